/*
 * Plugin entry point: it builds the config manager, economy hook, commands, listeners, stats, an
 * optional PlaceholderAPI expansion, the update checker and the AFK manager, and owns the
 * per-player maps handed to SpawnCommand through its getters. Countdown state is spread over
 * activeTeleports, teleportStartLocations and activeBossBars, all keyed by player UUID;
 * cancelTeleport, reloadPlugin and onDisable each cancel the scheduled task before dropping or
 * leaving those entries. reloadPlugin rebuilds listeners and the AFK manager from the freshly read
 * config.
 */
package ru.jw.spawn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import ru.jw.spawn.listeners.DamageListener;
import ru.jw.spawn.listeners.DeathListener;
import ru.jw.spawn.listeners.MoveListener;
import ru.jw.spawn.listeners.WelcomeListener;

public final class jwSpawn extends JavaPlugin {

    private ConfigManager configManager;
    private Economy economy;
    /**
     * UUID to the scheduler task id of a pending countdown; a present key makes spawnSelf refuse a
     * new request.
     */
    private final Map<UUID, Integer> activeTeleports = new HashMap<>();
    private final Map<UUID, Location> teleportStartLocations = new HashMap<>();
    private final Map<UUID, BossBar> activeBossBars = new HashMap<>();
    /**
     * UUID to the System.currentTimeMillis() of the last accepted /spawn, compared against the
     * configured cooldown.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final Map<UUID, Long> lastActivity = new HashMap<>();
    private AfkManager afkManager;
    private StatsManager statsManager;
    private UpdateChecker updateChecker;
    private PapiExpansion papiExpansion;

    // слушатели как поля
    private DeathListener deathListener;
    private MoveListener moveListener;
    private DamageListener damageListener;
    private WelcomeListener welcomeListener;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Created before economy, commands and listeners, since registerListeners reads the
        // cancel-on-move and cancel-on-damage options from it.
        configManager = new ConfigManager(this);
        setupEconomy();
        registerCommands();
        registerListeners();
        statsManager = new StatsManager(this);

        // PlaceholderAPI
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null && configManager.isPlaceholderApiEnabled()) {
            papiExpansion = new PapiExpansion(this);
            papiExpansion.register();
            getLogger().info("PlaceholderAPI expansion registered.");
        }

        // проверка обновлений
        updateChecker = new UpdateChecker(this);
        // Registered after registerListeners because that method unregisters every listener of
        // this plugin.
        getServer().getPluginManager().registerEvents(updateChecker, this);

        // AFK-менеджер
        afkManager = new AfkManager(this);
        afkManager.start();

        getLogger().info("jwSpawn 3.0.0 enabled!");
    }

    private void setupEconomy() {
        // economy stays null when Vault or an Economy provider is missing, and spawnSelf then
        // skips charging.
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
            if (rsp != null) {
                economy = rsp.getProvider();
                getLogger().info("Vault economy hooked.");
            }
        }
    }

    private void registerCommands() {
        SpawnCommand spawnCommand = new SpawnCommand(this);
        getCommand("spawn").setExecutor(spawnCommand);
        getCommand("spawn").setTabCompleter(spawnCommand);
        getCommand("jwspawn").setExecutor(spawnCommand);
        getCommand("jwspawn").setTabCompleter(spawnCommand);
    }

    private void registerListeners() {
        // Every listener of this plugin is removed first, so repeated calls from reloadPlugin
        // never register a handler twice.
        HandlerList.unregisterAll(this);
        // смерть
        deathListener = new DeathListener(this);
        getServer().getPluginManager().registerEvents(deathListener, this);
        // движение
        if (configManager.isCancelOnMove()) {
            moveListener = new MoveListener(this);
            getServer().getPluginManager().registerEvents(moveListener, this);
        } else {
            moveListener = null;
        }
        // урон
        if (configManager.isCancelOnDamage()) {
            damageListener = new DamageListener(this);
            getServer().getPluginManager().registerEvents(damageListener, this);
        } else {
            damageListener = null;
        }
        // приветствие
        welcomeListener = new WelcomeListener(this);
        getServer().getPluginManager().registerEvents(welcomeListener, this);
    }

    public void reloadPlugin() {
        // Tasks are cancelled before the maps are cleared, since the ids are held only in
        // activeTeleports. Cooldowns are wiped too, so every player may use /spawn again right
        // after a reload.
        activeTeleports.values().forEach(id -> getServer().getScheduler().cancelTask(id));
        activeTeleports.clear();
        teleportStartLocations.clear();
        activeBossBars.entrySet().forEach(entry -> {
            Player p = getServer().getPlayer(entry.getKey());
            if (p != null && p.isOnline()) p.hideBossBar(entry.getValue());
        });
        activeBossBars.clear();
        cooldowns.clear();

        // The file is reread first so loadConfig sees the new values, and registerListeners runs
        // after that to pick up changed cancel options.
        reloadConfig();
        configManager.loadConfig();

        registerListeners(); // перерегистрация с новыми настройками
        // registerListeners снимает все слушатели плагина, включая проверку обновлений
        if (updateChecker != null) getServer().getPluginManager().registerEvents(updateChecker, this);

        // The old AFK manager is stopped before a new one starts, so only one runs at a time.
        if (afkManager != null) afkManager.stop();
        afkManager = new AfkManager(this);
        afkManager.start();

        if (statsManager != null) statsManager.load();
        if (updateChecker != null) updateChecker.checkNow();

        getLogger().info("jwSpawn reloaded.");
    }

    @Override
    public void onDisable() {
        // Countdowns are cancelled and bars hidden for online players; the maps themselves are
        // left as they are.
        activeTeleports.values().forEach(id -> getServer().getScheduler().cancelTask(id));
        activeBossBars.forEach((uuid, bar) -> {
            Player p = getServer().getPlayer(uuid);
            if (p != null && p.isOnline()) p.hideBossBar(bar);
        });
        if (afkManager != null) afkManager.stop();
        getLogger().info("jwSpawn disabled.");
    }

    /**
     * Cancels the player's pending countdown, if any, and sends messageKey. Money and cooldown are
     * not given back.
     */
    public void cancelTeleport(Player player, String messageKey) {
        // Removing first yields the task id; no entry means no pending countdown, and then nothing
        // is sent.
        Integer taskId = activeTeleports.remove(player.getUniqueId());
        if (taskId == null) return;
        getServer().getScheduler().cancelTask(taskId);
        teleportStartLocations.remove(player.getUniqueId());
        BossBar bar = activeBossBars.remove(player.getUniqueId());
        if (bar != null) player.hideBossBar(bar);
        Message.send(player, this, messageKey);
    }

    // геттеры
    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Each of these getters returns the live map itself, so changes made by a caller are seen by
     * every other user.
     */
    public Map<UUID, Integer> getActiveTeleports() {
        return activeTeleports;
    }

    public Map<UUID, Location> getTeleportStartLocations() {
        return teleportStartLocations;
    }

    public Map<UUID, BossBar> getActiveBossBars() {
        return activeBossBars;
    }

    public Map<UUID, Long> getCooldowns() {
        return cooldowns;
    }

    public Map<UUID, Long> getLastActivity() {
        return lastActivity;
    }

    public Economy getEconomy() {
        return economy;
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }

    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }
}
