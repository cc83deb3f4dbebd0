package util;

public class PackageUtil {
    // "package:com.foo" (an ACTION_PACKAGE_ADDED data string) gives "com.foo"
    public static String getPackageName(String data) {
        if (data == null) return null;
        return data.startsWith("package:") ? data.substring(8) : data;
    }
}
