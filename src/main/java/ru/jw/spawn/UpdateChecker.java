package ru.jw.spawn;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Reads the latest version as plain text from update-url and tells the console and joining
 * players with jwspawn.update when it differs from this one.
 */
public class UpdateChecker implements Listener {
    private final jwSpawn plugin;
    private volatile String latestVersion;

    public UpdateChecker(jwSpawn plugin) {
        this.plugin = plugin;
        checkNow();
    }

    /**
     * Fetches off the main thread; does nothing when auto-update is off or update-url is empty.
     */
    public void checkNow() {
        ConfigManager cfg = plugin.getConfigManager();
        String url = cfg.getUpdateUrl();
        if (!cfg.isAutoUpdateEnabled() || url.isEmpty()) return;
        String current = plugin.getDescription().getVersion();
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                String latest = HttpClient.newHttpClient()
                        .send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString())
                        .body().trim();
                latestVersion = latest.equals(current) ? null : latest;
                if (latestVersion != null) {
                    plugin.getLogger().warning("A new version of jwSpawn is available: " + latest + " (running " + current + ")");
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Update check failed: " + e.getMessage());
            }
        });
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (latestVersion != null && event.getPlayer().hasPermission("jwspawn.update")) {
            Message.send(event.getPlayer(), plugin, "update-available", "<version>", latestVersion);
        }
    }
}
