// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    /**
     * Nothing is checked here, while Bukkit throws InvalidDescriptionException when name, main or
     * version is missing.
     */
    public PluginDescriptionFile(InputStream stream) {
        yaml = new Yaml().load(stream);
    }

    public String getName() { return (String) yaml.get("name"); }

    public String getMain() { return (String) yaml.get("main"); }

    public String getVersion() { return String.valueOf(yaml.get("version")); }

    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
    }

    public List<Permission> getPermissions() {
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) yaml.getOrDefault("permissions", Map.of());
        return permissions.entrySet().stream().map(e -> new Permission(e.getKey(),
                PermissionDefault.getByName(String.valueOf(e.getValue().get("default"))))).toList();
    }
}
