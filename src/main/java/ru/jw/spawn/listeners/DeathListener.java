/*
 * Handles deaths in two steps. With auto-respawn on, onDeath schedules a forced respawn one tick
 * later. onRespawn then replaces the respawn location with the spawn when death teleport is
 * enabled and a spawn is set. A bed spawn is left alone unless override-bed is on.
 */
package ru.jw.spawn.listeners;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

import ru.jw.spawn.ConfigManager;
import ru.jw.spawn.jwSpawn;

/**
 * Respawn at the spawn after death, and auto-respawn.
 */
public class DeathListener implements Listener {
    private final jwSpawn plugin;

    public DeathListener(jwSpawn plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        if (!plugin.getConfigManager().isAutoRespawnEnabled()) return;
        // The player is captured here so the delayed task respawns the same player.
        Player player = event.getEntity();
        // Через тик после смерти, как нажатие кнопки возрождения
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> player.spigot().respawn(), 1L);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        ConfigManager cfg = plugin.getConfigManager();
        Location spawn = cfg.getSpawnLocation();
        // Without a spawn, or with death teleport off, the server's own respawn location stays.
        if (!cfg.isDeathTeleportEnabled() || spawn == null) return;
        // Кровать остаётся точкой возрождения, если override-bed выключен
        if (event.isBedSpawn() && !cfg.isOverrideBed()) return;
        // ListenersTest checks both branches: Steve respawns at the set spawn, while Alex, with
        // override-bed off, keeps his bed at 9 64 9.
        event.setRespawnLocation(spawn);
    }
}
