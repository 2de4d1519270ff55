/*
 * Handles the /spawn and /jwspawn commands and their tab completion. onCommand routes on the first
 * argument: no argument starts a self-teleport, named subcommands set, delete, mass-teleport,
 * reload or show stats, and any other word is taken as a player name. A self-teleport runs its
 * checks, charges and stamps the cooldown, then either teleports at once or starts a repeating
 * one-second task that counts down, updates the boss bar and finally teleports. The countdown
 * lives in the plugin's shared per-UUID maps (task id, start location, boss bar), and each way out
 * of it removes its entries so a new /spawn is accepted again.
 */
package ru.jw.spawn;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SpawnCommand implements CommandExecutor, TabCompleter {

    /**
     * Owning plugin, the source of config, economy, stats and the shared per-player maps read and
     * written here.
     */
    private final jwSpawn plugin;

    public SpawnCommand(jwSpawn plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console may still run subcommands that take arguments; only the bare form, which
        // needs a Player to teleport, is refused here.
        if (!(sender instanceof Player) && args.length == 0) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        // /spawn без аргументов – телепорт себя
        if (args.length == 0) {
            return spawnSelf((Player) sender);
        }

        // The first argument is lowercased, so "SET" and "Set" both match "set"; a player whose
        // name equals a subcommand word can't be reached through the default branch.
        switch (args[0].toLowerCase()) {
            case "set":
                // The coordinate form needs all three of args[1..3] to parse as numbers; anything
                // else, e.g. "/spawn set 10 64" or "/spawn set here", falls back to setting the
                // spawn at the sender's own location.
                if (args.length >= 4 && isNumeric(args[1]) && isNumeric(args[2]) && isNumeric(args[3])) {
                    return spawnSetCoords(sender, args);
                } else {
                    return spawnSet(sender);
                }
            case "del":
                return spawnDel(sender);
            case "all":
                return spawnAll(sender);
            case "reload":
                return reloadCommand(sender);
            case "stats":
                return spawnStats(sender);
            default:
                return spawnOther(sender, args[0]);
        }
    }

    // ---------- reload ----------
    private boolean reloadCommand(CommandSender sender) {
        if (!sender.hasPermission("jwspawn.reload")) {
            Message.send(sender, plugin, "no-permission");
            return true;
        }
        // reloadPlugin cancels every pending countdown and clears all cooldowns before rereading
        // the config, so a reload affects online players, not just settings.
        plugin.reloadPlugin();
        Message.send(sender, plugin, "spawn-reload");
        return true;
    }

    // ---------- /spawn (self) ----------
    private boolean spawnSelf(Player player) {
        if (!player.hasPermission("jwspawn.spawn")) {
            Message.send(player, plugin, "no-permission");
            return true;
        }
        ConfigManager cfg = plugin.getConfigManager();

        // blacklist worlds check
        if (cfg.isBlacklistWorldsEnabled() && cfg.getBlacklistWorlds().contains(player.getWorld().getName())) {
            Message.send(player, plugin, "blacklisted-world");
            return true;
        }

        // cooldown check (unless bypass)
        if (cfg.isCooldownEnabled() && !player.hasPermission("jwspawn.cooldown.bypass")) {
            long last = plugin.getCooldowns().getOrDefault(player.getUniqueId(), 0L);
            // A player with no entry counts as last used at 0, so remaining is negative. Example:
            // cooldown 30 s, last use 27 500 ms ago gives remaining 2 500 ms, shown as "2" because
            // the division truncates.
            long remaining = last + (cfg.getCooldownSeconds() * 1000L) - System.currentTimeMillis();
            if (remaining > 0) {
                Message.send(player, plugin, "cooldown-active", "<time>", String.valueOf(remaining / 1000));
                return true;
            }
        }

        Location spawn = cfg.getSpawnLocation();
        if (spawn == null) {
            Message.send(player, plugin, "spawn-not-set");
            return true;
        }

        // already teleporting: refused before any charge or cooldown
        if (plugin.getActiveTeleports().containsKey(player.getUniqueId())) {
            Message.send(player, plugin, "active-teleport");
            return true;
        }

        // economy check
        if (cfg.isEconomyEnabled() && plugin.getEconomy() != null) {
            double cost = cfg.getGroupCost(player);
            if (!plugin.getEconomy().has(player, cost)) {
                Message.send(player, plugin, "insufficient-funds", "<cost>", String.format("%.2f", cost));
                return true;
            }
            plugin.getEconomy().withdrawPlayer(player, cost);
        }

        // set cooldown
        if (cfg.isCooldownEnabled()) {
            plugin.getCooldowns().put(player.getUniqueId(), System.currentTimeMillis());
        }

        // A delay of zero or below, as resolved per player by the config, skips the countdown
        // entirely.
        int delay = cfg.getEffectiveTeleportDelay(player);
        if (delay <= 0) {
            // instant teleport (with safe fallback)
            Location dest = cfg.isSafeTeleportEnabled() ? SafeTeleportUtil.findSafe(spawn, cfg.getSafeTeleportRadius()) : spawn;
            player.teleport(dest);
            Message.send(player, plugin, "spawn-teleport-self");
            playCompleteEffects(player);
            logTeleport(player);
            plugin.getStatsManager().incrementTeleports(player.getUniqueId());
            DiscordWebhook.send(plugin, "TELEPORT", player);
            return true;
        }

        // delayed teleport
        GroupSettings gs = cfg.getGroupSettings(player);
        // Group settings override global ones field by field: a group whose boss-bar flag is null
        // falls back to the global flag, and colour and style below work the same way.
        boolean bbEnabled = (gs != null && gs.getBossBarEnabled() != null) ? gs.getBossBarEnabled() : cfg.isBossBarEnabled();
        BossBar bossBar = null;
        if (bbEnabled) {
            // Any failure building or showing the bar is logged and the countdown goes on without
            // a bar, since finalBossBar then stays null.
            try {
                BossBar.Color color = (gs != null && gs.getBossBarColor() != null) ? gs.getBossBarColor() : cfg.getBossBarColor();
                BossBar.Overlay overlay = (gs != null && gs.getBossBarStyle() != null) ? gs.getBossBarStyle() : cfg.getBossBarStyle();
                String text = cfg.getMessageText("timer-bossbar", player).replace("<seconds>", String.valueOf(delay));
                bossBar = BossBar.bossBar(Message.parseGradient(text), 1.0f, color, overlay);
                player.showBossBar(bossBar);
                // Registering the bar by UUID lets the cleanup paths here and in the plugin hide
                // it later.
                plugin.getActiveBossBars().put(player.getUniqueId(), bossBar);
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to create BossBar: " + e.getMessage());
            }
        }

        // Snapshot of where the countdown started, stored next to the task id once the task is
        // scheduled.
        Location startLocation = player.getLocation().clone();
        // A one-element array so the anonymous task can decrement the counter; a plain local would
        // have to be effectively final.
        int[] secondsLeft = {delay};
        final BossBar finalBossBar = bossBar;
        // Runs first with no delay and then every 20 ticks. With delay 3 the runs show 3, 2, 1,
        // and the fourth run, at secondsLeft 0, teleports, so the player waits about delay
        // seconds.
        int taskId = new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    // A player who logs out mid-countdown has their entries removed and the task
                    // stops without teleporting.
                    if (!player.isOnline()) {
                        cleanup();
                        cancel();
                        return;
                    }

                    if (secondsLeft[0] <= 0) {
                        // Entries are removed before teleporting, so the player may start another
                        // /spawn as soon as this one lands.
                        plugin.getActiveTeleports().remove(player.getUniqueId());
                        plugin.getTeleportStartLocations().remove(player.getUniqueId());
                        // The destination is resolved at arrival, not when the countdown began.
                        Location dest = cfg.isSafeTeleportEnabled() ? SafeTeleportUtil.findSafe(spawn, cfg.getSafeTeleportRadius()) : spawn;
                        player.teleport(dest);
                        Message.send(player, plugin, "spawn-teleport-self");
                        playCompleteEffects(player);
                        logTeleport(player);
                        plugin.getStatsManager().incrementTeleports(player.getUniqueId());
                        DiscordWebhook.send(plugin, "TELEPORT", player);
                        BossBar bar = plugin.getActiveBossBars().remove(player.getUniqueId());
                        if (bar != null) player.hideBossBar(bar);
                        cancel();
                        return;
                    }

                    sendTimerOutputs(player, secondsLeft[0]);
                    playTickSound(player);
                    playParticles(player, false);

                    if (finalBossBar != null) {
                        try {
                            // Progress falls linearly from 1.0; with delay 4 it reads 1.0, 0.75,
                            // 0.5, 0.25 over the runs. delay is above zero on this path, so the
                            // division is never by zero.
                            float progress = (float) secondsLeft[0] / delay;
                            String text = cfg.getMessageText("timer-bossbar", player).replace("<seconds>", String.valueOf(secondsLeft[0]));
                            finalBossBar.name(Message.parseGradient(text));
                            finalBossBar.progress(progress);
                        } catch (Exception e) {
                            plugin.getLogger().warning("BossBar update error: " + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // An error is logged and this run ends, but the task keeps its schedule and
                    // the next run tries again.
                    plugin.getLogger().severe("Timer error: " + e.getMessage());
                } finally {
                    // The decrement sits in finally so the counter still advances when a run
                    // throws; otherwise a repeating error would hold the countdown at the same
                    // second.
                    secondsLeft[0]--;
                }
            }

            // Teardown for the logout path; the arrival path performs the same removals inline.
            private void cleanup() {
                plugin.getActiveTeleports().remove(player.getUniqueId());
                plugin.getTeleportStartLocations().remove(player.getUniqueId());
                BossBar bar = plugin.getActiveBossBars().remove(player.getUniqueId());
                if (bar != null) player.hideBossBar(bar);
            }
        }.runTaskTimer(plugin, 0L, 20L).getTaskId();

        // The task id is known only after runTaskTimer returns, so it is recorded here;
        // cancelTeleport and reloadPlugin use it to stop the countdown.
        plugin.getActiveTeleports().put(player.getUniqueId(), taskId);
        plugin.getTeleportStartLocations().put(player.getUniqueId(), startLocation);
        return true;
    }

    /**
     * Sends one countdown tick through every enabled channel, substituting seconds for the
     * "<seconds>" placeholder in each message.
     */
    private void sendTimerOutputs(Player player, int seconds) {
        ConfigManager config = plugin.getConfigManager();
        String sec = String.valueOf(seconds);

        if (config.isTimerChatEnabled()) {
            String text = config.getMessageText("timer-chat", player).replace("<seconds>", sec);
            Component comp = Message.parseGradient(text);
            player.sendMessage(comp);
            // When chat mirroring and the action-bar timer are both on, the action bar sent below
            // replaces this one in the same tick.
            if (config.isSendAllMessagesToActionbar()) {
                player.sendActionBar(comp);
            }
        }

        if (config.isTimerActionbarEnabled()) {
            String text = config.getMessageText("timer-actionbar", player).replace("<seconds>", sec);
            player.sendActionBar(Message.parseGradient(text));
        }

        if (config.isTimerTitleEnabled()) {
            String title = config.getMessageText("timer-title", player).replace("<seconds>", sec);
            String subtitle = config.getMessageText("timer-subtitle", player).replace("<seconds>", sec);
            // No fade in or out and a one-second stay, matching the 20-tick period so each title
            // gives way to the next.
            Title.Times times = Title.Times.of(Duration.ZERO, Duration.ofSeconds(1), Duration.ZERO);
            player.showTitle(Title.title(Message.parseGradient(title), Message.parseGradient(subtitle), times));
        }
    }

    private void playTickSound(Player player) {
        ConfigManager config = plugin.getConfigManager();
        if (config.isTickSoundEnabled()) {
            player.playSound(player.getLocation(), config.getTickSound(), SoundCategory.PLAYERS,
                    config.getTickSoundVolume(), config.getTickSoundPitch());
        }
    }

    /**
     * Arrival feedback: the optional completion sound, then the completion particles.
     */
    private void playCompleteEffects(Player player) {
        ConfigManager config = plugin.getConfigManager();
        if (config.isCompleteSoundEnabled()) {
            player.playSound(player.getLocation(), config.getCompleteSound(), SoundCategory.PLAYERS,
                    config.getCompleteSoundVolume(), config.getCompleteSoundPitch());
        }
        playParticles(player, true);
    }

    /**
     * complete picks the completion particle set; false picks the per-tick set used during the
     * countdown.
     */
    private void playParticles(Player player, boolean complete) {
        ConfigManager cfg = plugin.getConfigManager();
        if (complete) {
            if (cfg.isCompleteParticlesEnabled()) {
                spawnParticle(player, cfg.getCompleteParticle(), cfg.getCompleteParticleCount(),
                        cfg.getCompleteParticleOffset(), cfg.getCompleteParticleData());
            }
        } else {
            if (cfg.isTickParticlesEnabled()) {
                spawnParticle(player, cfg.getTickParticle(), cfg.getTickParticleCount(),
                        cfg.getTickParticleOffset(), cfg.getTickParticleData());
            }
        }
    }

    private void spawnParticle(Player player, Particle particle, int count, double offset, Object data) {
        // The data object is passed only when the particle type declares a data class other than
        // Void; otherwise the no-data overload is used and any configured data is ignored.
        if (data != null && particle.getDataType() != Void.class) {
            // Spawned one block above the player's feet, spread equally on all three axes by
            // offset.
            player.getWorld().spawnParticle(particle, player.getLocation().add(0,1,0), count, offset, offset, offset, data);
        } else {
            player.getWorld().spawnParticle(particle, player.getLocation().add(0,1,0), count, offset, offset, offset);
        }
    }

    /**
     * Appends one line per teleport to the configured file inside the plugin's data folder,
     * stamped with the local date-time; a write failure is only logged, so the teleport itself is
     * unaffected.
     */
    private void logTeleport(Player player) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isLoggingEnabled()) return;
        File file = new File(plugin.getDataFolder(), cfg.getLogFile());
        try (PrintWriter pw = new PrintWriter(new FileWriter(file, true))) {
            pw.println("[" + LocalDateTime.now() + "] " + player.getName() + " teleported to spawn");
        } catch (IOException e) {
            plugin.getLogger().warning("Could not log teleport: " + e.getMessage());
        }
    }

    // ---------- /spawn set <x> <y> <z> [world] ----------
    private boolean spawnSetCoords(CommandSender sender, String[] args) {
        // Setting by coordinates needs a Player even when a world is given, because the permission
        // check and the default world come from the player.
        if (sender instanceof Player player) {
            if (!player.hasPermission("jw.spawn.set")) {
                Message.send(player, plugin, "no-permission");
                return true;
            }
            try {
                double x = Double.parseDouble(args[1]);
                double y = Double.parseDouble(args[2]);
                double z = Double.parseDouble(args[3]);
                World world = player.getWorld();
                // An optional fifth argument names the world; otherwise the sender's current world
                // is used.
                if (args.length > 4) {
                    world = Bukkit.getWorld(args[4]);
                    if (world == null) {
                        player.sendMessage("§cWorld not found.");
                        return true;
                    }
                }
                Location loc = new Location(world, x, y, z);
                plugin.getConfigManager().setSpawnLocation(loc);
                // Only the message is rounded to one decimal; e.g. 12.345 shows as 12.3 while the
                // Location holds the full value.
                String coords = String.format("%.1f, %.1f, %.1f", x, y, z);
                String worldName = world.getName();
                Message.send(player, plugin, "spawn-set-coords",
                        "<coords>", coords,
                        "<world>", worldName);
            } catch (NumberFormatException e) {
                player.sendMessage("§cInvalid coordinates.");
            }
            return true;
        } else {
            sender.sendMessage("Only players can set spawn.");
            return true;
        }
    }

    private boolean spawnSet(CommandSender sender) {
        if (sender instanceof Player player) {
            if (!player.hasPermission("jw.spawn.set")) {
                Message.send(player, plugin, "no-permission");
                return true;
            }
            // The player's current location, including the direction they face, is passed on as
            // the new spawn.
            plugin.getConfigManager().setSpawnLocation(player.getLocation());
            Message.send(player, plugin, "spawn-set");
            return true;
        } else {
            sender.sendMessage("Only players can set spawn.");
            return true;
        }
    }

    private boolean spawnDel(CommandSender sender) {
        if (!sender.hasPermission("jwspawn.del")) {
            Message.send(sender, plugin, "no-permission");
            return true;
        }
        // Deleting when nothing is set reports "spawn-not-set" instead of confirming.
        if (plugin.getConfigManager().getSpawnLocation() == null) {
            Message.send(sender, plugin, "spawn-not-set");
            return true;
        }
        plugin.getConfigManager().deleteSpawnLocation();
        Message.send(sender, plugin, "spawn-deleted");
        return true;
    }

    private boolean spawnAll(CommandSender sender) {
        if (!sender.hasPermission("jwspawn.tpall")) {
            Message.send(sender, plugin, "no-permission");
            return true;
        }
        Location spawn = plugin.getConfigManager().getSpawnLocation();
        if (spawn == null) {
            Message.send(sender, plugin, "spawn-not-set");
            return true;
        }
        // Teleports every online player, the sender included, at once: no countdown, cost,
        // cooldown, blacklist or safe-spot search applies.
        for (Player online : Bukkit.getOnlinePlayers()) {
            online.teleport(spawn);
        }
        Message.send(sender, plugin, "spawn-teleport-all");
        return true;
    }

    private boolean spawnOther(CommandSender sender, String targetName) {
        if (!sender.hasPermission("jwspawn.tp")) {
            Message.send(sender, plugin, "no-permission");
            return true;
        }
        Location spawn = plugin.getConfigManager().getSpawnLocation();
        if (spawn == null) {
            Message.send(sender, plugin, "spawn-not-set");
            return true;
        }
        // Only online players with that exact name, ignoring case, are found.
        Player target = Bukkit.getPlayerExact(targetName);
        if (target == null) {
            Message.send(sender, plugin, "player-not-found", "<player>", targetName);
            return true;
        }
        // Like /spawn all, this skips the target's countdown, cost and cooldown; both sender and
        // target are told.
        target.teleport(spawn);
        Message.send(sender, plugin, "spawn-teleport-other", "<player>", target.getName());
        Message.send(target, plugin, "spawn-teleported-by-other", "<sender>", sender.getName());
        return true;
    }

    private boolean spawnStats(CommandSender sender) {
        if (!sender.hasPermission("jwspawn.stats")) {
            Message.send(sender, plugin, "no-permission");
            return true;
        }
        // Up to ten entries from the stats manager, listed in the returned map's own order.
        Map<UUID, Integer> top = plugin.getStatsManager().getTopTeleports(10);
        Message.send(sender, plugin, "statistics-header");
        top.forEach((uuid, count) -> {
            // Names resolve only for online players; anyone offline is listed as "Unknown".
            Player p = Bukkit.getPlayer(uuid);
            String name = (p != null) ? p.getName() : "Unknown";
            Message.send(sender, plugin, "statistics-player", "<player>", name, "<count>", String.valueOf(count));
        });
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed; each subcommand appears only with its matching
        // permission, and online player names only with jwspawn.tp.
        if (args.length == 1) {
            List<String> completions = new ArrayList<>();
            if (sender.hasPermission("jw.spawn.set")) completions.add("set");
            if (sender.hasPermission("jwspawn.del")) completions.add("del");
            if (sender.hasPermission("jwspawn.tpall")) completions.add("all");
            if (sender.hasPermission("jwspawn.reload")) completions.add("reload");
            if (sender.hasPermission("jwspawn.stats")) completions.add("stats");
            if (sender.hasPermission("jwspawn.tp")) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    completions.add(p.getName());
                }
            }
            // Case-insensitive prefix match on what was typed; an empty first argument keeps every
            // candidate.
            return completions.stream().filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase())).toList();
        }
        return List.of();
    }

    /**
     * True whenever Double.parseDouble accepts the string, so forms like "-5.5", "1e3" and "NaN"
     * count as numeric.
     */
    private boolean isNumeric(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
