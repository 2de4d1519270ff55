/*
 * Counts spawn teleports per player in memory and mirrors them to a YAML file, keyed by UUID
 * string, in the data folder. The constructor loads the file, and each increment rewrites the
 * whole file on the calling thread. getTopTeleports sorts the in-memory counts for the stats
 * listing.
 */
package ru.jw.spawn;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Teleport counts per player, kept in the statistics file of the data folder.
 */
public class StatsManager {
    private final jwSpawn plugin;
    private final Map<UUID, Integer> teleports = new HashMap<>();

    public StatsManager(jwSpawn plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        // Clearing first means a reload drops players who are no longer in the file instead of
        // keeping old counts.
        teleports.clear();
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(getFile());
        for (String key : yaml.getKeys(false)) {
            // Every top-level key must be a UUID string; UUID.fromString throws on any other key
            // and ends the load.
            teleports.put(UUID.fromString(key), yaml.getInt(key));
        }
    }

    public void incrementTeleports(UUID uuid) {
        // With statistics off, counts neither change nor get saved, but getTeleports still returns
        // what was loaded.
        if (!plugin.getConfigManager().isStatisticsEnabled()) return;
        // merge stores 1 for a player's first teleport and otherwise adds 1 to the stored count.
        teleports.merge(uuid, 1, Integer::sum);
        // A new YAML built from the whole map makes the file match memory exactly after every
        // increment.
        YamlConfiguration yaml = new YamlConfiguration();
        teleports.forEach((id, count) -> yaml.set(id.toString(), count));
        try {
            yaml.save(getFile());
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save statistics: " + e.getMessage());
        }
    }

    public int getTeleports(UUID uuid) {
        return teleports.getOrDefault(uuid, 0);
    }

    /**
     * At most limit players, highest count first.
     */
    public Map<UUID, Integer> getTopTeleports(int limit) {
        Map<UUID, Integer> top = new LinkedHashMap<>();
        // Example: Alex 2 and Steve 1 with limit 1 give {Alex=2}; the LinkedHashMap keeps the
        // sorted order for the caller.
        teleports.entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(limit)
                .forEach(entry -> top.put(entry.getKey(), entry.getValue()));
        return top;
    }

    private File getFile() {
        // The file name is read from the config on each call, so a name changed by reload applies
        // to the next load or save.
        return new File(plugin.getDataFolder(), plugin.getConfigManager().getStatisticsFile());
    }
}
