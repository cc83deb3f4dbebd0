#!/usr/bin/env python3
"""Build step before compiling (run by Maven at generate-sources):
unpack the AARs (classes into target/classes, test AARs into target/test-classes), rewrite their res/ for aapt 1,
copy src/main/java less build/excluded.txt into target/src, run aapt to make R and resources.ap_,
write each library package's R from the merged R.txt, and write Robolectric's test_config.properties."""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.abspath(sys.argv[1])
excluded_file = sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
EXTRA_R_PACKAGES = ["com.android.mosken", "com.elrilin.sdk.api"]


def aar_paths(listing):
    path = os.path.join(target, listing)
    if not os.path.exists(path):
        return []
    return [l.split(":")[-1].strip() for l in open(path) if l.strip().endswith(".aar")]


def unpack_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith(".class") and not n.startswith("META-INF/") or n.endswith(".kotlin_module"):
                z.extract(n, dest)


def rewrite_values(path):
    text = open(path, encoding="utf-8").read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")', r'\1\2', new)
    new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def declare_ids(res_dir, out_dir):
    """aapt 1 rejects @id/x before its @+id/x: declare every id of a res dir up front."""
    declared, used = set(), set()
    for root, _, files in os.walk(res_dir):
        for f in files:
            if not f.endswith(".xml"):
                continue
            text = open(os.path.join(root, f), encoding="utf-8", errors="replace").read()
            declared.update(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text))
            declared.update(re.findall(r'<item\s+name="([^"]+)"\s+type="id"', text))
            used.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', text))
    missing = sorted(used - declared)
    if not missing:
        return None
    os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
    with open(os.path.join(out_dir, "values", "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in missing) + "</resources>\n")
    return out_dir


def unpack_aars():
    res_dirs, packages = [], []
    for listing, classes in (("aars.txt", "classes"), ("test-aars.txt", "test-classes")):
        for aar in aar_paths(listing):
            name = aar.split(os.sep)[-4] + "_" + os.path.basename(aar)[:-4]
            dest = os.path.join(target, "aars", name)
            stamp = os.path.join(dest, ".unpacked-2")
            if not os.path.exists(stamp):
                shutil.rmtree(dest, ignore_errors=True)
                zipfile.ZipFile(aar).extractall(dest)
                out = os.path.join(target, classes)
                if os.path.exists(os.path.join(dest, "classes.jar")):
                    unpack_jar(os.path.join(dest, "classes.jar"), out)
                libs = os.path.join(dest, "libs")
                if os.path.isdir(libs):
                    for j in os.listdir(libs):
                        if j.endswith(".jar"):
                            unpack_jar(os.path.join(libs, j), out)
                res = os.path.join(dest, "res")
                if os.path.isdir(res):
                    for root, _, files in os.walk(res):
                        if os.path.basename(root).startswith("values"):
                            for f in files:
                                if f.endswith(".xml"):
                                    rewrite_values(os.path.join(root, f))
                    declare_ids(res, os.path.join(dest, "ids-res"))
                open(stamp, "w").close()
            if classes != "classes":
                continue
            if os.path.isdir(os.path.join(dest, "res")):
                res_dirs.append(os.path.join(dest, "res"))
                if os.path.isdir(os.path.join(dest, "ids-res")):
                    res_dirs.append(os.path.join(dest, "ids-res"))
            manifest = os.path.join(dest, "AndroidManifest.xml")
            if os.path.exists(manifest) and os.path.exists(os.path.join(dest, "R.txt")):
                pkg = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
                if pkg:
                    packages.append((pkg.group(1), os.path.join(dest, "R.txt")))
    return res_dirs, packages


def copy_tree(src, dest, excluded):
    wanted = set()
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel not in excluded and not any(rel.startswith(e) for e in excluded if e.endswith("/")):
                wanted.add(rel)
    for root, _, files in os.walk(dest):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), dest)
            if rel not in wanted:
                os.remove(os.path.join(root, f))
    for rel in wanted:
        s, d = os.path.join(src, rel), os.path.join(dest, rel)
        if not os.path.exists(d) or os.path.getmtime(d) < os.path.getmtime(s) or os.path.getsize(d) != os.path.getsize(s):
            os.makedirs(os.path.dirname(d), exist_ok=True)
            shutil.copy2(s, d)


def copy_sources():
    """src/main/java and stubs/ less the files build/excluded.txt and build/older-duplicates.txt name (stubs/ entries start with "stubs/")."""
    excluded = set()
    for path in (excluded_file, os.path.join(base, "build", "older-duplicates.txt")):
        if os.path.exists(path):
            excluded |= {l.strip() for l in open(path) if l.strip() and not l.startswith("#")}
    copy_tree(os.path.join(base, "src", "main", "java"), os.path.join(target, "src"), excluded)
    copy_tree(os.path.join(base, "stubs"), os.path.join(target, "stubs"),
              {e[len("stubs/"):] for e in excluded if e.startswith("stubs/")})


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, symbols, out_root):
    by_type = {}
    for (typ, name) in names:
        if (typ, name) in symbols:
            by_type.setdefault(typ, []).append((name,) + symbols[(typ, name)])
    lines = ["package %s;" % package, "", "public final class R {"]
    for typ in sorted(by_type):
        lines.append("  public static final class %s {" % typ)
        for name, jtype, value in sorted(by_type[typ]):
            lines.append("    public static final %s %s = %s;" % (jtype, name, "new int[]" + value if jtype == "int[]" else value))
        lines.append("  }")
    lines.append("}")
    d = os.path.join(out_root, *package.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("\n".join(lines) + "\n")


def run_aapt(res_dirs, packages):
    gen = os.path.join(target, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    app_res = os.path.join(base, "src", "main", "res")
    app_ids = os.path.isdir(app_res) and declare_ids(app_res, os.path.join(target, "app-ids-res"))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml")]
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    if app_ids:
        cmd += ["-S", app_ids]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--output-text-symbols", target, "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)
    symbols = read_symbols(os.path.join(target, "R.txt"))
    for package, rtxt in packages:
        write_r(package, read_symbols(rtxt).keys(), symbols, gen)
    for package in EXTRA_R_PACKAGES:
        write_r(package, symbols.keys(), symbols, gen)


def test_config():
    d = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
        f.write("android_custom_package=com.obvetro.client\n")


res_dirs, packages = unpack_aars()
copy_sources()
run_aapt(res_dirs, packages)
test_config()
