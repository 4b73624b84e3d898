// Stand-in for the server API: a configuration of top-level keys, kept in the order they were read or set.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public abstract void save(File file) throws IOException;

    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    /** Only the root, "", is a section here: every key holds a plain value. */
    public FileConfiguration getConfigurationSection(String path) {
        return path.isEmpty() ? this : null;
    }

    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }
}
