// Part of the stand-in for the app's web service: writes the JSON text the app parses.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A minimal JSON writer for maps, lists, strings, numbers, booleans and null, and a reader of the
 * same (for the data files beside the stand-in).
 */
final class Json {
    private Json() {
    }

    /** Builds an ordered map from key, value pairs: obj("status", 1, "code", "x"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** JSON text the app sent, written back as it stands. */
    static final class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Raw) {
            sb.append(((Raw) v).text);
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Iterable) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Iterable<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    /** Reads JSON text: objects as ordered maps, arrays as lists, numbers as Long or Double. */
    static Object parse(String text) {
        int[] at = {0};
        Object v = value(text, at);
        skip(text, at);
        if (at[0] != text.length()) throw new IllegalArgumentException("JSON: text after the value at " + at[0]);
        return v;
    }

    private static void skip(String t, int[] at) {
        while (at[0] < t.length() && Character.isWhitespace(t.charAt(at[0]))) at[0]++;
    }

    private static Object value(String t, int[] at) {
        skip(t, at);
        if (at[0] >= t.length()) throw new IllegalArgumentException("JSON: value expected at " + at[0]);
        char c = t.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            at[0]++;
            skip(t, at);
            if (t.charAt(at[0]) == '}') {
                at[0]++;
                return m;
            }
            while (true) {
                skip(t, at);
                String k = string(t, at);
                skip(t, at);
                expect(t, at, ':');
                m.put(k, value(t, at));
                skip(t, at);
                if (t.charAt(at[0]) == ',') {
                    at[0]++;
                    continue;
                }
                expect(t, at, '}');
                return m;
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            at[0]++;
            skip(t, at);
            if (t.charAt(at[0]) == ']') {
                at[0]++;
                return l;
            }
            while (true) {
                l.add(value(t, at));
                skip(t, at);
                if (t.charAt(at[0]) == ',') {
                    at[0]++;
                    continue;
                }
                expect(t, at, ']');
                return l;
            }
        }
        if (c == '"') return string(t, at);
        for (String w : new String[] {"true", "false", "null"}) {
            if (t.startsWith(w, at[0])) {
                at[0] += w.length();
                return w.equals("null") ? null : Boolean.valueOf(w);
            }
        }
        int start = at[0];
        while (at[0] < t.length() && "+-0123456789.eE".indexOf(t.charAt(at[0])) >= 0) at[0]++;
        String n = t.substring(start, at[0]);
        if (n.isEmpty()) throw new IllegalArgumentException("JSON: unexpected '" + c + "' at " + start);
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private static void expect(String t, int[] at, char c) {
        if (at[0] >= t.length() || t.charAt(at[0]) != c) throw new IllegalArgumentException("JSON: '" + c + "' expected at " + at[0]);
        at[0]++;
    }

    private static String string(String t, int[] at) {
        expect(t, at, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = t.charAt(at[0]++);
            if (c == '"') return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = t.charAt(at[0]++);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u': sb.append((char) Integer.parseInt(t.substring(at[0], at[0] + 4), 16)); at[0] += 4; break;
                default: sb.append(e);
            }
        }
    }
}
