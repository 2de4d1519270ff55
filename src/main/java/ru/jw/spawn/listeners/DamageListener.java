/*
 * Cancels a player's pending spawn countdown through plugin.cancelTeleport when they take damage
 * and the effective cancel-on-damage setting, the group override or else the global value, is
 * true. Damage to any other entity is ignored.
 */
package ru.jw.spawn.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

import ru.jw.spawn.jwSpawn;

/**
 * Cancels a pending countdown when the player takes damage.
 */
public class DamageListener implements Listener {
    private final jwSpawn plugin;

    public DamageListener(jwSpawn plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player && plugin.getConfigManager().isEffectiveCancelOnDamage(player)) {
            plugin.cancelTeleport(player, "teleport-cancelled-damage");
        }
    }
}
