#!/usr/bin/env python3
"""Compile the tree and list the errors per source file; with --write, repeat leaving out each file that fails
(and so its dependents) until the build compiles, and write the files left out to build/excluded.txt.

usage: python3 build/prune.py NAME [--start FILE] [--write] [--rounds N]
  NAME      build directory target-NAME (each developer its own)
  --start   list of files left out to begin with (default: none, the whole tree)
  --write   write the final list to build/excluded.txt
Errors go to target-NAME/errors-<round>.txt (paths relative to src/main/java, or stubs/...)."""
import os, re, subprocess, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
args = sys.argv[1:]
name = args[0]
start = args[args.index("--start") + 1] if "--start" in args else None
rounds = int(args[args.index("--rounds") + 1]) if "--rounds" in args else 30
target = os.path.join(base, "target-" + name)
os.makedirs(target, exist_ok=True)
excl_file = os.path.join(target, "excluded.txt")
excluded = set()
if start:
    excluded = {l.strip() for l in open(start) if l.strip() and not l.startswith("#")}

src_prefix = os.path.join(target, "src") + "/"
stubs_prefix = os.path.join(target, "stubs") + "/"
err_re = re.compile(r"^\[ERROR\] (?:file://)?(/[^:\s]+\.(?:kt|java))(?::\[?(\d+)[,:](\d+)\]?)?\s*(.*)")

for rnd in range(1, rounds + 1):
    open(excl_file, "w").write("\n".join(sorted(excluded)) + "\n")
    proc = subprocess.run(["mvn", "-B", "-o", "-q", "compile", "-Dbuild.dir=" + target, "-Dexcluded.file=" + excl_file],
                          cwd=base, capture_output=True, text=True)
    out = proc.stdout + proc.stderr
    errors, last = {}, None
    for line in out.splitlines():
        m = None if "Attempt to recreate a file for type" in line else err_re.match(line)
        if not m:
            if last and re.match(r"^(\[ERROR\])?\s+symbol:", line):
                last[-1] += " [" + line.split("symbol:", 1)[1].strip() + "]"
            continue
        path = m.group(1)
        rel = path[len(src_prefix):] if path.startswith(src_prefix) else os.path.relpath(path, base)
        rel = "stubs/" + path[len(stubs_prefix):] if path.startswith(stubs_prefix) else rel
        last = errors.setdefault(rel, [])
        last.append("%s:%s: %s" % (rel, m.group(2), m.group(4)))
    with open(os.path.join(target, "errors-%d.txt" % rnd), "w") as f:
        for rel in sorted(errors):
            f.write("\n".join(errors[rel]) + "\n")
    print("round %d: exit %d, %d files with errors, %d left out" % (rnd, proc.returncode, len(errors), len(excluded)), flush=True)
    if proc.returncode == 0:
        break
    if not errors:
        print(out[-3000:])
        sys.exit(1)
    fixed = [r for r in errors if os.path.exists(os.path.join(base, r if r.startswith("stubs/") else "src/main/java/" + r))]
    if not fixed or "--write" not in args and rnd >= 2 and not any(r.endswith(".kt") for r in errors):
        if not fixed:
            print("errors outside src/main/java (stubs or generated): see errors-%d.txt" % rnd)
        break
    excluded.update(fixed)

if "--write" in args and proc.returncode == 0:
    with open(os.path.join(base, "build", "excluded.txt"), "w") as f:
        f.write("\n".join(sorted(excluded)) + "\n")
    print("wrote build/excluded.txt: %d files left out" % len(excluded))
