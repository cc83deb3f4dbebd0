// Part of the stand-in for the app's web service: the records it keeps, in memory and optionally in a file.
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Tables of rows keyed by id, plus the sessions (userCode to user id). With a file, the whole
 * store is read at start and written after each request that changed it.
 */
final class Store implements Serializable {
    private static final long serialVersionUID = 1L;

    /** One record: field name to value; "id" holds its key. */
    static final class Row extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        long id() {
            return l("id");
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : v.toString();
        }

        long l(String k) {
            Object v = get(k);
            if (v instanceof Number) return ((Number) v).longValue();
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        Row set(Object... kv) {
            for (int i = 0; i + 1 < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
            return this;
        }
    }

    private final Map<String, TreeMap<Long, Row>> tables = new HashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    private long nextId = 100001;
    transient File file;
    transient boolean dirty;

    static Store open(String path) {
        Store s = null;
        if (path != null && !path.isEmpty() && new File(path).isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
                s = (Store) in.readObject();
            } catch (Exception e) {
                Server.log("store file " + path + " not read: " + e);
            }
        }
        if (s == null) s = new Store();
        s.file = path == null || path.isEmpty() ? null : new File(path);
        return s;
    }

    synchronized void save() {
        if (file == null || !dirty) return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(this);
            dirty = false;
        } catch (Exception e) {
            Server.log("store file " + file + " not written: " + e);
        }
    }

    synchronized long nextId() {
        dirty = true;
        return nextId++;
    }

    synchronized TreeMap<Long, Row> table(String name) {
        return tables.computeIfAbsent(name, k -> new TreeMap<>());
    }

    synchronized Row insert(String table, Object... kv) {
        Row r = new Row();
        r.put("id", nextId());
        r.set(kv);
        table(table).put(r.id(), r);
        return r;
    }

    synchronized Row get(String table, long id) {
        return table(table).get(id);
    }

    synchronized List<Row> find(String table, Predicate<Row> p) {
        List<Row> out = new ArrayList<>();
        for (Row r : table(table).values()) if (p.test(r)) out.add(r);
        return out;
    }

    synchronized Row first(String table, Predicate<Row> p) {
        for (Row r : table(table).values()) if (p.test(r)) return r;
        return null;
    }

    synchronized Row delete(String table, long id) {
        dirty = true;
        return table(table).remove(id);
    }

    /** Marks the store changed, for rows edited in place. */
    synchronized void touch() {
        dirty = true;
    }

    /**
     * A data file of content that users don't make (channels, configuration...), which an operator
     * may edit: read from the folder named by the system property stubserver.data (default
     * stubs/server/stubserver/data, beside these sources), else from the class path
     * (stubserver/data/NAME). Read on each call; null when there is none.
     */
    static String data(String name) {
        File f = new File(System.getProperty("stubserver.data", "stubs/server/stubserver/data"), name);
        try {
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            try (InputStream in = Store.class.getResourceAsStream("data/" + name)) {
                if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Server.log("data file " + name + " not read: " + e);
        }
        return null;
    }

    /** A data file holding JSON, parsed (see {@link Json#parse}); null when there is none. */
    static Object dataJson(String name) {
        String text = data(name);
        try {
            return text == null ? null : Json.parse(text);
        } catch (Exception e) {
            Server.log("data file " + name + " not read: " + e);
            return null;
        }
    }
}
