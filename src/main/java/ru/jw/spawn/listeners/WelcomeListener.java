/*
 * Greets a player on their first join only, judged by hasPlayedBefore, when welcome is enabled.
 * Each configured line gets <player> replaced and is parsed as MiniMessage. The player is then
 * teleported to the spawn if that option is on and a spawn is set.
 */
package ru.jw.spawn.listeners;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.jw.spawn.ConfigManager;
import ru.jw.spawn.Message;
import ru.jw.spawn.jwSpawn;

/**
 * Greets a player on the first join, and optionally sends them to the spawn.
 */
public class WelcomeListener implements Listener {
    private final jwSpawn plugin;

    public WelcomeListener(jwSpawn plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isWelcomeEnabled() || player.hasPlayedBefore()) return;
        for (String line : cfg.getWelcomeMessage()) {
            // These lines bypass Message.send, so they carry no prefix and always go to chat, even
            // when the action-bar option is on.
            player.sendMessage(Message.parseGradient(line.replace("<player>", player.getName())));
        }
        Location spawn = cfg.getSpawnLocation();
        // With no spawn set the greeting is still sent, but there is no teleport.
        if (cfg.isWelcomeTeleportToSpawn() && spawn != null) {
            player.teleport(spawn);
        }
    }
}
