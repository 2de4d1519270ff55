/*
 * Holds one group's overrides, read once from its config section into fields that never change.
 * Each field is null when its key is absent, and callers such as the effective-setting getters
 * fall back to the global value in that case. Boss-bar colour and style names go through the same
 * ConfigManager parsers as the global settings.
 */
package ru.jw.spawn;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.configuration.ConfigurationSection;

/**
 * One entry of "groups" in config.yml. A getter returns null when its key is absent, so the global
 * value applies.
 */
public class GroupSettings {
    private final Integer teleportDelay;
    private final Boolean cancelOnMove;
    private final Boolean cancelOnDamage;
    private final Boolean bossBarEnabled;
    private final BossBar.Color bossBarColor;
    private final BossBar.Overlay bossBarStyle;

    public GroupSettings(ConfigurationSection section, ConfigManager config) {
        // The contains check separates an absent key from an explicit 0; getInt alone would return
        // 0 for both, and a group would then silently get an instant teleport.
        teleportDelay = section.contains("teleport-delay") ? section.getInt("teleport-delay") : null;
        // The default passed to getBoolean applies only when the key exists but holds no boolean:
        // true for both cancel flags, false for bossbar.enabled.
        cancelOnMove = section.contains("cancel-on-move") ? section.getBoolean("cancel-on-move", true) : null;
        cancelOnDamage = section.contains("cancel-on-damage") ? section.getBoolean("cancel-on-damage", true) : null;
        bossBarEnabled = section.contains("bossbar.enabled") ? section.getBoolean("bossbar.enabled", false) : null;
        // Те же имена цветов и стилей, что и в глобальных настройках
        bossBarColor = section.contains("bossbar.color") ? config.parseBossBarColor(section.getString("bossbar.color")) : null;
        bossBarStyle = section.contains("bossbar.style") ? config.parseBossBarOverlay(section.getString("bossbar.style")) : null;
    }

    public Integer getTeleportDelay() { return teleportDelay; }
    public Boolean getCancelOnMove() { return cancelOnMove; }
    public Boolean getCancelOnDamage() { return cancelOnDamage; }
    public Boolean getBossBarEnabled() { return bossBarEnabled; }
    public BossBar.Color getBossBarColor() { return bossBarColor; }
    public BossBar.Overlay getBossBarStyle() { return bossBarStyle; }
}
