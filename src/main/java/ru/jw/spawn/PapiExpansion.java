/*
 * Answers PlaceholderAPI requests under the identifier "jwspawn". "teleports" comes from
 * StatsManager, and "cooldown" is computed from the plugin's cooldowns map and the configured
 * cooldown length. Any other parameter, or a null player, returns null, which the tests show
 * leaves the placeholder text unchanged.
 */
package ru.jw.spawn;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * PlaceholderAPI placeholders: %jwspawn_teleports% and %jwspawn_cooldown%.
 */
public class PapiExpansion extends PlaceholderExpansion {
    private final jwSpawn plugin;

    public PapiExpansion(jwSpawn plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() { return "jwspawn"; }

    @Override
    public String getAuthor() { return "jw"; }

    @Override
    public String getVersion() { return plugin.getDescription().getVersion(); }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (player == null) return null;
        switch (params) {
            case "teleports":
                return String.valueOf(plugin.getStatsManager().getTeleports(player.getUniqueId()));
            case "cooldown":
                // Whole seconds left, counted as /spawn counts them
                long last = plugin.getCooldowns().getOrDefault(player.getUniqueId(), 0L);
                // A player with no entry gets last = 0, so remaining is far below zero and the
                // result clamps to 0.
                long remaining = last + plugin.getConfigManager().getCooldownSeconds() * 1000L - System.currentTimeMillis();
                // Example: last use at 100 000 ms, a 30 s cooldown and now = 101 500 give 28 500
                // ms, shown as 28. Integer division truncates, so 900 ms left shows 0.
                return String.valueOf(Math.max(0, remaining / 1000));
            default:
                return null;
        }
    }
}
