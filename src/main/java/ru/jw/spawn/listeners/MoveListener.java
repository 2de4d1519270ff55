/*
 * Cancels a pending countdown once a player's move leaves the block they started it in. The start
 * location comes from the plugin's teleportStartLocations map, so a player without an entry there
 * has no countdown and is ignored. The group or global cancel-on-move setting can turn the check
 * off.
 */
package ru.jw.spawn.listeners;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import ru.jw.spawn.jwSpawn;

/**
 * Cancels a pending countdown when the player leaves the block it started in.
 */
public class MoveListener implements Listener {
    private final jwSpawn plugin;

    public MoveListener(jwSpawn plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location start = plugin.getTeleportStartLocations().get(player.getUniqueId());
        // The map lookup comes first so that players who aren't teleporting leave before any
        // config is read.
        if (start == null || !plugin.getConfigManager().isEffectiveCancelOnMove(player)) return;
        Location to = event.getTo();
        // Поворот головы не считается — сравниваются только блоки
        if (to.getWorld() != start.getWorld() || to.getBlockX() != start.getBlockX()
                || to.getBlockY() != start.getBlockY() || to.getBlockZ() != start.getBlockZ()) {
            // Example: a start in block 0 64 0 survives a move to 0.9 64 0.1, since that is still
            // block 0 64 0, but a move to 7 64 5 changes blockX and cancels.
            plugin.cancelTeleport(player, "teleport-cancelled-move");
        }
    }
}
