// Stand-in for Bukkit's FileConfiguration: a configuration read from and saved to a YAML file
// with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration extends ConfigurationSection {

    /**
     * Declares no exceptions; Bukkit's load(Reader) throws IOException and
     * InvalidConfigurationException for bad YAML.
     */
    public void load(Reader reader) {
        map.clear();
        Object root = new Yaml().load(reader);
        if (root instanceof Map<?, ?> values) values.forEach((key, value) -> set(String.valueOf(key), value));
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(toMap()), StandardCharsets.UTF_8);
    }
}
