package util;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// install-tracking urls of downloaded apps, by package name
public class InstallRecords {
    private static final InstallRecords INSTANCE = new InstallRecords();
    private final Map<String, Set<String>> records = new ConcurrentHashMap<>();

    public static InstallRecords getInstance() {
        return INSTANCE;
    }

    public Set<String> get(String pkg) {
        return pkg == null ? null : records.get(pkg);
    }

    public void remove(String pkg) {
        if (pkg != null) records.remove(pkg);
    }
}
