/*
 * Posts a one-line JSON message, "name: event (time)", to the configured Discord webhook for
 * events listed in the config. send checks the switches and reads the URL, time zone and player
 * name on the calling thread. It then builds and sends the request in an async scheduler task,
 * where a status of 300 or more, or any exception, becomes a logged warning.
 */
package ru.jw.spawn;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.entity.Player;

/**
 * Posts plugin events to a Discord webhook.
 */
public final class DiscordWebhook {

    private DiscordWebhook() {
    }

    /**
     * Sends only when the webhook is enabled, has a URL and lists the event. The request runs off
     * the main thread; a failure only logs a warning.
     */
    public static void send(jwSpawn plugin, String event, Player player) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isDiscordWebhookEnabled() || cfg.getDiscordWebhookUrl().isEmpty()
                || !cfg.getDiscordWebhookEvents().contains(event)) return;
        String url = cfg.getDiscordWebhookUrl();
        // The values are read here, before the async task, so the task touches neither the config
        // nor the Player object.
        String timezone = cfg.getDiscordWebhookTimezone();
        String name = player.getName();
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // ZoneId.of sits inside the try, so an invalid time-zone name ends up in the
                // warning below instead of escaping the task.
                String time = ZonedDateTime.now(ZoneId.of(timezone)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z"));
                // The name and event go into the JSON as they are, giving for example {"content":
                // "Steve: TELEPORT (<time>)"}.
                String json = "{\"content\": \"" + name + ": " + event + " (" + time + ")\"}";
                HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(json))
                        .build();
                int status = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
                // Only 2xx and lower codes pass silently; redirects, client errors and server
                // errors are all logged.
                if (status >= 300) plugin.getLogger().warning("Discord webhook answered " + status);
            } catch (Exception e) {
                plugin.getLogger().warning("Discord webhook failed: " + e.getMessage());
            }
        });
    }
}
