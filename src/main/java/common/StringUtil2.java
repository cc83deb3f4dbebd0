package common;

public class StringUtil2 {
    public static String concat(StringBuilder sb, Object... parts) {
        for (Object p : parts) sb.append(p);
        return sb.toString();
    }
}
