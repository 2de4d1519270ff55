/*
 * Teleports players to the configured spawn once their last-activity stamp, kept in the plugin's
 * shared lastActivity map, is older than the AFK timeout. start registers the move and join
 * handlers, which refresh the stamp, and schedules check every 20 ticks. stop cancels that timer
 * and unregisters the handlers, so a reload has to call stop before a new start or two checks
 * would run. Players holding any exempt permission are skipped.
 */
package ru.jw.spawn;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sends players idle for afk.timeout-seconds to the spawn.
 */
public class AfkManager implements Listener {
    private final jwSpawn plugin;
    /**
     * Stays null when start returns early because AFK is off, which is why stop tests it before
     * cancelling.
     */
    private BukkitTask task;

    public AfkManager(jwSpawn plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // With AFK disabled nothing is registered or scheduled, so the handlers below never fire
        // either.
        if (!plugin.getConfigManager().isAfkEnabled()) return;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        // Проверка раз в секунду
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::check, 20L, 20L);
    }

    public void stop() {
        if (task != null) task.cancel();
        HandlerList.unregisterAll(this);
    }

    private void check() {
        ConfigManager cfg = plugin.getConfigManager();
        Location spawn = cfg.getSpawnLocation();
        Map<UUID, Long> lastActivity = plugin.getLastActivity();
        long now = System.currentTimeMillis();
        for (Player player : Bukkit.getOnlinePlayers()) {
            // A player with no stamp yet starts the clock now.
            Long last = lastActivity.putIfAbsent(player.getUniqueId(), now);
            // last is null only when putIfAbsent just created the stamp. Example with a 1 s
            // timeout and a stamp at 10 000 ms: at 10 900 the gap is 900 < 1000, so the player is
            // skipped; at 11 000 they are sent. A null spawn skips everyone.
            if (spawn == null || last == null || now - last < cfg.getAfkTimeoutSeconds() * 1000L) continue;
            if (cfg.getAfkExemptPermissions().stream().anyMatch(player::hasPermission)) continue;
            player.teleport(spawn);
            Message.send(player, plugin, "afk-teleport");
            // Re-stamping after the teleport restarts the clock, so an idle player is sent again
            // only after another full timeout, not on every one-second check.
            lastActivity.put(player.getUniqueId(), now);
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // Every move event refreshes the stamp, with no threshold on how far the player moved.
        plugin.getLastActivity().put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getLastActivity().put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }
}
