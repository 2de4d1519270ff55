// Stand-in for a Paper player: an Adventure Audience whose chat, action bar, title, boss bars,
// sounds and teleports are printed as one plain line each.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class Player extends CommandSender implements OfflinePlayer, Entity {
    private final UUID id = UUID.randomUUID();
    private final String locale;
    private Location location;
    private Location bedSpawn;
    private boolean online;
    private boolean playedBefore;
    private boolean dead;

    public Player(String name, String locale, Location location) {
        super(name, false);
        this.locale = locale;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() { return id; }

    public String getLocale() { return locale; }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public boolean isOnline() { return online; }

    public boolean hasPlayedBefore() { return playedBefore; }

    public void setBedSpawnLocation(Location location) { bedSpawn = location; }

    /** Server side: the player joins (true) or quits (false); a later join has played before. */
    public void setOnline(boolean online) {
        if (this.online && !online) playedBefore = true;
        this.online = online;
    }

    /** Server side: the player walks to a position, with no teleport. */
    public void moveTo(Location to) { location = to; }

    public boolean teleport(Location to) {
        // No teleport event is fired here, where Bukkit calls PlayerTeleportEvent, which can
        // cancel the move.
        location = to.clone();
        receive("teleport", to.format());
        return true;
    }

    public void damage(double amount) {
        Bukkit.getPluginManager().callEvent(new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount));
        receive("damage", String.valueOf(amount));
    }

    public void setHealth(double health) {
        // Only a health of zero or less has an effect here, killing the player once; Bukkit sets
        // any health from zero to the maximum and throws outside that range.
        if (health > 0 || dead) return;
        dead = true;
        receive("death", location.format());
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        receive("sound", sound + " volume " + volume + " pitch " + pitch);
    }

    @Override
    public void sendActionBar(Component message) { receive("actionbar", plain(message)); }

    @Override
    public void showTitle(Title title) { receive("title", plain(title.title()) + " / " + plain(title.subtitle())); }

    @Override
    public void showBossBar(BossBar bar) { receive("bossbar shown", plain(bar.name()) + " " + bar.color() + " " + bar.overlay()); }

    @Override
    public void hideBossBar(BossBar bar) { receive("bossbar hidden", plain(bar.name())); }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        /** Respawns a dead player at its bed, else at the world spawn, as PlayerRespawnEvent leaves it. */
        public void respawn() {
            if (!dead) return;
            dead = false;
            Location at = bedSpawn != null ? bedSpawn : location.getWorld().getSpawnLocation();
            PlayerRespawnEvent event = new PlayerRespawnEvent(Player.this, at, bedSpawn != null);
            Bukkit.getPluginManager().callEvent(event);
            location = event.getRespawnLocation().clone();
            receive("respawn", location.format());
        }
    }
}
