package ru.jw.spawn;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleHost;

/**
 * Runs jwSpawn on the console host, as a server admin would.
 */
abstract class HostTest {
    @TempDir
    File plugins;
    ConsoleHost host;

    /** Starts the host with these config.yml lines; keys left out take the defaults in code. */
    void start(String... config) throws Exception {
        File data = new File(plugins, "jwSpawn");
        data.mkdirs();
        Files.write(new File(data, "config.yml").toPath(), List.of(config));
        host = new ConsoleHost(plugins);
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        int from = host.server.shown.size();
        for (String line : lines) host.handle(line);
        return String.join("\n", host.server.shown.subList(from, host.server.shown.size()));
    }

    String ticks(int ticks) {
        int from = host.server.shown.size();
        host.tick(ticks);
        return String.join("\n", host.server.shown.subList(from, host.server.shown.size()));
    }

    /** Changes config.yml on disk, as an admin editing it. */
    void config(String path, Object value) throws Exception {
        File file = new File(plugins, "jwSpawn/config.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        yaml.set(path, value);
        yaml.save(file);
    }

    File data(String name) {
        return new File(plugins, "jwSpawn/" + name);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }
}
