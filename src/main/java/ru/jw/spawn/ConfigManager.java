/*
 * Loads config.yml into typed fields, turns names of boss bar styles, sounds and particles into
 * enum values, reads the en and ru locale files, and answers per-player questions about delay,
 * cancel rules, cost and message text. loadConfig is the single loading path: the constructor
 * calls it once, and a later call re-reads the file from disk, overwrites the settings fields and
 * clears the groups, groupCosts, messageEnabled and localeMessages maps before refilling them. The
 * per-player methods walk the groups and groupCosts maps in config order and take the first entry
 * whose permission the player holds. setSpawnLocation and deleteSpawnLocation write through the
 * plugin's config and save it, so the stored spawn survives the next loadConfig.
 */
package ru.jw.spawn;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Holds one snapshot of the settings that loadConfig reassigns in place, so a primitive value a
 * caller copied out before a reload is not updated by it.
 */
public class ConfigManager {
    /**
     * Supplies the config file, data folder, logger and bundled resources used throughout.
     */
    private final jwSpawn plugin;
    /**
     * Null until config names a loaded world or setSpawnLocation is called; deleteSpawnLocation
     * sets it back to null.
     */
    private Location spawnLocation = null;

    // Глобальные настройки (значения по умолчанию)
    private int teleportDelay;
    /**
     * Global fallbacks used by the isEffective methods when the player's group leaves the value
     * unset.
     */
    private boolean cancelOnMove;
    private boolean cancelOnDamage;
    private boolean deathTeleportEnabled;
    private boolean overrideBed;
    private String prefix;
    /**
     * Holds "auto", "none" or a language code; resolveLanguage reads it case-insensitively.
     */
    private String language;
    private boolean sendAllMessagesToActionbar;

    // Таймер
    private boolean timerChatEnabled;
    private boolean timerActionbarEnabled;
    private boolean timerTitleEnabled;

    // BossBar
    private boolean bossBarEnabled;
    /**
     * Assigned only from parseBossBarColor or the BLUE default, so it is never null after
     * loadConfig.
     */
    private BossBar.Color bossBarColor;
    private BossBar.Overlay bossBarStyle; // Bukkit BarStyle — это Overlay в Adventure

    // Звуки таймера
    private boolean tickSoundEnabled;
    /**
     * parseSound falls back to BLOCK_NOTE_BLOCK_HAT for an unknown name, including for
     * completeSound, whose own default is ENTITY_PLAYER_LEVELUP.
     */
    private Sound tickSound;
    private float tickSoundVolume;
    private float tickSoundPitch;
    private boolean completeSoundEnabled;
    private Sound completeSound;
    private float completeSoundVolume;
    private float completeSoundPitch;

    // Чёрный список миров
    private boolean blacklistWorldsEnabled;
    /**
     * Set to an empty list rather than null when the blacklisted-worlds section is missing.
     */
    private List<String> blacklistWorlds;

    // Cooldown
    private boolean cooldownEnabled;
    private int cooldownSeconds;

    // Частицы
    private boolean tickParticlesEnabled;
    private Particle tickParticle;
    private int tickParticleCount;
    private double tickParticleOffset;
    private Object tickParticleData; // DustOptions или null

    private boolean completeParticlesEnabled;
    private Particle completeParticle;
    private int completeParticleCount;
    private double completeParticleOffset;
    private Object completeParticleData;

    // Экономика
    private boolean economyEnabled;
    private double baseCost;
    /**
     * Iteration follows the key order of the group-costs section, which decides which cost
     * getGroupCost picks for a player holding several permissions.
     */
    private final Map<String, Double> groupCosts = new LinkedHashMap<>(); // пермиссия -> стоимость

    // Логирование
    private boolean loggingEnabled;
    private String logFile;

    // Безопасный телепорт
    private boolean safeTeleportEnabled;
    private int safeTeleportRadius;

    // Приветственное сообщение
    private boolean welcomeEnabled;
    private boolean welcomeTeleportToSpawn;

    // AFK
    private boolean afkEnabled;
    private int afkTimeoutSeconds;
    /**
     * Never null after loadConfig, because the missing-section branch assigns an empty list.
     */
    private List<String> afkExemptPermissions;

    // Авто-респавн
    private boolean autoRespawnEnabled;

    // PlaceholderAPI
    private boolean placeholderApiEnabled;

    // Статистика
    private boolean statisticsEnabled;
    private String statisticsFile;

    // Автообновление
    private boolean autoUpdateEnabled;
    private String updateUrl;

    // Discord Webhook
    private boolean discordWebhookEnabled;
    private String discordWebhookUrl;
    private List<String> discordWebhookEvents;
    /**
     * Kept as a time-zone ID string with a default of Europe/Moscow; nothing here checks that it
     * is a valid zone.
     */
    private String discordWebhookTimezone;

    // Группы (пермиссия -> настройки)
    private final Map<String, GroupSettings> groups = new LinkedHashMap<>();
    // Тумблеры сообщений
    private final Map<String, Boolean> messageEnabled = new HashMap<>();
    // Локальные сообщения
    private final Map<String, Map<String, String>> localeMessages = new HashMap<>();

    /**
     * Loads immediately, so a new instance is fully populated before any getter is called.
     */
    public ConfigManager(jwSpawn plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // Re-reads config.yml from disk first; without this step a reload would see the cached
        // copy instead of the edited file.
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        // Spawn location
        String worldName = config.getString("spawn.world", "");
        // An empty world name is the value deleteSpawnLocation writes, so in that case no Location
        // is built.
        if (!worldName.isEmpty()) {
            // getWorld returns null for a world that is not loaded, and then no Location is built
            // either.
            World world = Bukkit.getWorld(worldName);
            if (world != null) {
                // Yaw and pitch are stored as doubles in YAML and narrowed to float for Location;
                // a missing coordinate reads as 0.
                spawnLocation = new Location(world,
                        config.getDouble("spawn.x"),
                        config.getDouble("spawn.y"),
                        config.getDouble("spawn.z"),
                        (float) config.getDouble("spawn.yaw"),
                        (float) config.getDouble("spawn.pitch"));
            }
        }

        // Основные
        teleportDelay = config.getInt("teleport-delay", 5);
        cancelOnMove = config.getBoolean("cancel-on-move", true);
        cancelOnDamage = config.getBoolean("cancel-on-damage", true);
        deathTeleportEnabled = config.getBoolean("death-teleport.enabled", false);
        overrideBed = config.getBoolean("death-teleport.override-bed", true);
        prefix = config.getString("prefix", "[jwSpawn] ");
        language = config.getString("language", "auto");
        sendAllMessagesToActionbar = config.getBoolean("send-all-messages-to-actionbar", false);


        // Авто-респавн
        ConfigurationSection ar = config.getConfigurationSection("auto-respawn");
        // A missing auto-respawn section counts as disabled, the same as enabled: false.
        if (ar != null) {
            autoRespawnEnabled = ar.getBoolean("enabled", false);
        } else {
            autoRespawnEnabled = false;
        }

        // Таймер
        ConfigurationSection timer = config.getConfigurationSection("timer");
        // The defaults below appear three times: in each sub-section's else branch and in the
        // branch for a missing timer section. A changed default has to be edited in every copy for
        // the cases to agree.
        if (timer != null) {
            timerChatEnabled = timer.getBoolean("chat.enabled", true);
            timerActionbarEnabled = timer.getBoolean("actionbar.enabled", false);
            timerTitleEnabled = timer.getBoolean("title.enabled", false);

            ConfigurationSection bb = timer.getConfigurationSection("bossbar");
            if (bb != null) {
                bossBarEnabled = bb.getBoolean("enabled", false);
                // An invalid color name logs a warning and becomes BLUE, so the load does not
                // fail.
                bossBarColor = parseBossBarColor(bb.getString("color", "BLUE"));
                // Accepts both Bukkit-style names such as SEGMENTED_6 and Adventure names such as
                // NOTCHED_6.
                bossBarStyle = parseBossBarOverlay(bb.getString("style", "PROGRESS"));
            } else {
                bossBarEnabled = false;
                bossBarColor = BossBar.Color.BLUE;
                bossBarStyle = BossBar.Overlay.PROGRESS;
            }

            ConfigurationSection sound = timer.getConfigurationSection("sound");
            if (sound != null) {
                tickSoundEnabled = sound.getBoolean("tick.enabled", true);
                // An unknown name here becomes BLOCK_NOTE_BLOCK_HAT with a warning in the log.
                tickSound = parseSound(sound.getString("tick.sound", "BLOCK_NOTE_BLOCK_HAT"));
                tickSoundVolume = (float) sound.getDouble("tick.volume", 1.0);
                tickSoundPitch = (float) sound.getDouble("tick.pitch", 1.0);

                completeSoundEnabled = sound.getBoolean("complete.enabled", true);
                completeSound = parseSound(sound.getString("complete.sound", "ENTITY_PLAYER_LEVELUP"));
                completeSoundVolume = (float) sound.getDouble("complete.volume", 1.0);
                completeSoundPitch = (float) sound.getDouble("complete.pitch", 1.0);
            } else {
                // значения по умолчанию
                tickSoundEnabled = true;
                tickSound = Sound.BLOCK_NOTE_BLOCK_HAT;
                tickSoundVolume = 1.0f;
                tickSoundPitch = 1.0f;
                completeSoundEnabled = true;
                completeSound = Sound.ENTITY_PLAYER_LEVELUP;
                completeSoundVolume = 1.0f;
                completeSoundPitch = 1.0f;
            }

            ConfigurationSection particles = timer.getConfigurationSection("particles");
            if (particles != null) {
                ConfigurationSection tickP = particles.getConfigurationSection("tick");
                if (tickP != null) {
                    tickParticlesEnabled = tickP.getBoolean("enabled", false);
                    // parseParticle turns an unknown type into PORTAL with a warning.
                    tickParticle = parseParticle(tickP.getString("type", "PORTAL"));
                    tickParticleCount = tickP.getInt("count", 20);
                    tickParticleOffset = tickP.getDouble("offset", 0.5);
                    // Runs after the particle is resolved because the extra data depends on the
                    // particle type; for most types it is null.
                    tickParticleData = parseParticleData(tickParticle, tickP);
                } else {
                    tickParticlesEnabled = false;
                    tickParticle = Particle.PORTAL;
                    tickParticleCount = 20;
                    tickParticleOffset = 0.5;
                    tickParticleData = null;
                }
                ConfigurationSection compP = particles.getConfigurationSection("complete");
                if (compP != null) {
                    completeParticlesEnabled = compP.getBoolean("enabled", false);
                    // An unknown type here also becomes PORTAL, not this entry's SPELL_WITCH
                    // default.
                    completeParticle = parseParticle(compP.getString("type", "SPELL_WITCH"));
                    completeParticleCount = compP.getInt("count", 50);
                    completeParticleOffset = compP.getDouble("offset", 1.0);
                    completeParticleData = parseParticleData(completeParticle, compP);
                } else {
                    completeParticlesEnabled = false;
                    completeParticle = Particle.SPELL_WITCH;
                    completeParticleCount = 50;
                    completeParticleOffset = 1.0;
                    completeParticleData = null;
                }
            } else {
                tickParticlesEnabled = false;
                tickParticle = Particle.PORTAL;
                tickParticleCount = 20;
                tickParticleOffset = 0.5;
                tickParticleData = null;
                completeParticlesEnabled = false;
                completeParticle = Particle.SPELL_WITCH;
                completeParticleCount = 50;
                completeParticleOffset = 1.0;
                completeParticleData = null;
            }
        } else {
            // Секция таймера отсутствует — ставим дефолты
            timerChatEnabled = true;
            timerActionbarEnabled = false;
            timerTitleEnabled = false;
            bossBarEnabled = false;
            bossBarColor = BossBar.Color.BLUE;
            bossBarStyle = BossBar.Overlay.PROGRESS;
            tickSoundEnabled = true;
            tickSound = Sound.BLOCK_NOTE_BLOCK_HAT;
            tickSoundVolume = 1.0f;
            tickSoundPitch = 1.0f;
            completeSoundEnabled = true;
            completeSound = Sound.ENTITY_PLAYER_LEVELUP;
            completeSoundVolume = 1.0f;
            completeSoundPitch = 1.0f;
            tickParticlesEnabled = false;
            tickParticle = Particle.PORTAL;
            tickParticleCount = 20;
            tickParticleOffset = 0.5;
            tickParticleData = null;
            completeParticlesEnabled = false;
            completeParticle = Particle.SPELL_WITCH;
            completeParticleCount = 50;
            completeParticleOffset = 1.0;
            completeParticleData = null;
        }

        // Чёрный список
        ConfigurationSection bl = config.getConfigurationSection("blacklisted-worlds");
        if (bl != null) {
            blacklistWorldsEnabled = bl.getBoolean("enabled", false);
            // getStringList returns the entries as written in config; an absent worlds key gives
            // an empty list.
            blacklistWorlds = bl.getStringList("worlds");
        } else {
            blacklistWorldsEnabled = false;
            blacklistWorlds = new ArrayList<>();
        }

        // Cooldown
        ConfigurationSection cd = config.getConfigurationSection("cooldown");
        // The cooldown length defaults to 60 seconds whether the key or the whole section is
        // missing.
        if (cd != null) {
            cooldownEnabled = cd.getBoolean("enabled", false);
            cooldownSeconds = cd.getInt("seconds", 60);
        } else {
            cooldownEnabled = false;
            cooldownSeconds = 60;
        }

        // Экономика
        ConfigurationSection eco = config.getConfigurationSection("economy");
        if (eco != null) {
            economyEnabled = eco.getBoolean("enabled", false);
            baseCost = eco.getDouble("base-cost", 100.0);
            // Cleared in both branches, so costs from an earlier load do not linger after an entry
            // is removed from config.
            groupCosts.clear();
            ConfigurationSection gc = eco.getConfigurationSection("group-costs");
            if (gc != null) {
                // Each direct key is taken as a permission node and its value as the price;
                // insertion follows the config key order, which the LinkedHashMap keeps.
                for (String key : gc.getKeys(false)) {
                    groupCosts.put(key, gc.getDouble(key));
                }
            }
        } else {
            // With no economy section the price stays at a base cost of 100 and no group prices
            // apply.
            economyEnabled = false;
            baseCost = 100.0;
            groupCosts.clear();
        }

        // Логирование
        ConfigurationSection log = config.getConfigurationSection("logging");
        if (log != null) {
            loggingEnabled = log.getBoolean("enabled", false);
            logFile = log.getString("file", "spawn-teleports.log");
        } else {
            loggingEnabled = false;
            logFile = "spawn-teleports.log";
        }

        // Безопасный телепорт
        ConfigurationSection safe = config.getConfigurationSection("safe-teleport");
        if (safe != null) {
            safeTeleportEnabled = safe.getBoolean("enabled", false);
            safeTeleportRadius = safe.getInt("search-radius", 5);
        } else {
            safeTeleportEnabled = false;
            safeTeleportRadius = 5;
        }

        // Приветственное сообщение
        ConfigurationSection welcome = config.getConfigurationSection("welcome");
        if (welcome != null) {
            welcomeEnabled = welcome.getBoolean("enabled", false);
            welcomeTeleportToSpawn = welcome.getBoolean("teleport-to-spawn", true);
        } else {
            welcomeEnabled = false;
            welcomeTeleportToSpawn = true;
        }

        // AFK
        ConfigurationSection afkSec = config.getConfigurationSection("afk");
        // timeout-seconds defaults to 300, that is five minutes.
        if (afkSec != null) {
            afkEnabled = afkSec.getBoolean("enabled", false);
            afkTimeoutSeconds = afkSec.getInt("timeout-seconds", 300);
            afkExemptPermissions = afkSec.getStringList("exempt-permissions");
        } else {
            afkEnabled = false;
            afkTimeoutSeconds = 300;
            afkExemptPermissions = new ArrayList<>();
        }

        // PlaceholderAPI
        placeholderApiEnabled = config.getBoolean("placeholderapi.enabled", true);

        // Статистика
        ConfigurationSection stats = config.getConfigurationSection("statistics");
        // Statistics default to on both when the key is absent and when the whole section is
        // missing, unlike most features here.
        if (stats != null) {
            statisticsEnabled = stats.getBoolean("enabled", true);
            statisticsFile = stats.getString("file", "spawn-stats.yml");
        } else {
            statisticsEnabled = true;
            statisticsFile = "spawn-stats.yml";
        }

        // Автообновление
        autoUpdateEnabled = config.getBoolean("auto-update", true);
        // Empty string when unset.
        updateUrl = config.getString("update-url", "");

        // Discord Webhook
        ConfigurationSection dw = config.getConfigurationSection("discord-webhook");
        // events becomes an empty list when the key is absent.
        if (dw != null) {
            discordWebhookEnabled = dw.getBoolean("enabled", false);
            discordWebhookUrl = dw.getString("url", "");
            discordWebhookEvents = dw.getStringList("events");
            discordWebhookTimezone = dw.getString("timezone", "Europe/Moscow");
        } else {
            discordWebhookEnabled = false;
            discordWebhookUrl = "";
            discordWebhookEvents = new ArrayList<>();
            discordWebhookTimezone = "Europe/Moscow";
        }

        // Группы
        groups.clear();
        // Only sub-sections that contain a permission key become groups, and the map key is that
        // permission, not the section name.
        ConfigurationSection gs = config.getConfigurationSection("groups");
        if (gs != null) {
            for (String key : gs.getKeys(false)) {
                ConfigurationSection group = gs.getConfigurationSection(key);
                if (group != null && group.contains("permission")) {
                    // Two groups that name the same permission leave one entry: the later settings
                    // replace the earlier ones but keep the earlier position in iteration order.
                    groups.put(group.getString("permission"), new GroupSettings(group, this));
                }
            }
        }

        // Тумблеры сообщений
        messageEnabled.clear();
        // Each direct key under messages is a toggle; a value that is not a boolean reads as true.
        ConfigurationSection msgs = config.getConfigurationSection("messages");
        if (msgs != null) {
            for (String key : msgs.getKeys(false)) {
                messageEnabled.put(key, msgs.getBoolean(key, true));
            }
        }

        // Локальные сообщения
        localeMessages.clear();
        // Makes sure the folder exists before the locale files are checked.
        File localesDir = new File(plugin.getDataFolder(), "locales");
        if (!localesDir.exists()) {
            localesDir.mkdirs();
        }
        // Only en and ru are loaded, so any other language code finds no map in getMessageText and
        // falls back to en.
        for (String loc : new String[]{"en", "ru"}) {
            File file = new File(localesDir, "messages_" + loc + ".yml");
            if (!file.exists()) {
                // Copies the bundled default without overwriting an existing file, so edits to the
                // file on disk survive reloads.
                plugin.saveResource("locales/messages_" + loc + ".yml", false);
            }
            YamlConfiguration locConfig = YamlConfiguration.loadConfiguration(file);
            Map<String, String> map = new HashMap<>();
            // Only top-level keys are read, so message keys are flat names.
            for (String key : locConfig.getKeys(false)) {
                map.put(key, locConfig.getString(key));
            }
            // Fills the map for this language, which the clear above emptied.
            localeMessages.put(loc, map);
        }
    }

    // --- Парсеры ---

    BossBar.Color parseBossBarColor(String name) {
        // toUpperCase makes the match case-insensitive. valueOf throws IllegalArgumentException
        // for an unknown name, and that exception is turned into a warning and the BLUE fallback.
        try {
            return BossBar.Color.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid bossbar color '" + name + "', using BLUE");
            return BossBar.Color.BLUE;
        }
    }

    /**
     * Package-private, like parseBossBarColor, so other classes in the package can call it. For
     * example, "segmented_10" upper-cases to SEGMENTED_10 and yields NOTCHED_10, while an unknown
     * name logs a warning and yields PROGRESS.
     */
    BossBar.Overlay parseBossBarOverlay(String name) {
        switch (name.toUpperCase()) {
            case "SOLID":
            case "PROGRESS":
                return BossBar.Overlay.PROGRESS;
            case "SEGMENTED_6":
            case "NOTCHED_6":
                return BossBar.Overlay.NOTCHED_6;
            case "SEGMENTED_10":
            case "NOTCHED_10":
                return BossBar.Overlay.NOTCHED_10;
            case "SEGMENTED_12":
            case "NOTCHED_12":
                return BossBar.Overlay.NOTCHED_12;
            case "SEGMENTED_20":
            case "NOTCHED_20":
                return BossBar.Overlay.NOTCHED_20;
            default:
                plugin.getLogger().warning("Invalid bossbar style '" + name + "', using PROGRESS");
                return BossBar.Overlay.PROGRESS;
        }
    }

    /**
     * Does a case-insensitive enum lookup with a logged fallback, in the same way as
     * parseBossBarColor.
     */
    private Sound parseSound(String name) {
        try {
            return Sound.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound '" + name + "', using BLOCK_NOTE_BLOCK_HAT");
            return Sound.BLOCK_NOTE_BLOCK_HAT;
        }
    }

    /**
     * Lookup is case-insensitive, so "portal" and "PORTAL" both resolve; an unknown name falls
     * back to PORTAL.
     */
    private Particle parseParticle(String name) {
        try {
            return Particle.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid particle '" + name + "', using PORTAL");
            return Particle.PORTAL;
        }
    }

    /**
     * Builds DustOptions only when a color key is present and the particle is REDSTONE or
     * SPELL_MOB; every other case returns null.
     */
    private Object parseParticleData(Particle particle, ConfigurationSection section) {
        String colorHex = section.getString("color");
        if (colorHex != null && (particle == Particle.REDSTONE || particle == Particle.SPELL_MOB)) {
            // Color.decode reads a hex string such as #FF8800 as red 255, green 136 and blue 0,
            // which are then rebuilt as a Bukkit color; the dust size is fixed at 1.0.
            java.awt.Color awtColor = java.awt.Color.decode(colorHex);
            return new Particle.DustOptions(org.bukkit.Color.fromRGB(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue()), 1.0f);
        }
        return null;
    }

    // --- Методы получения эффективных настроек для игрока ---

    public int getEffectiveTeleportDelay(Player player) {
        // The group is looked up on every call, so a change in the player's permissions takes
        // effect on the next call without a reload.
        GroupSettings gs = getGroupSettings(player);
        // A null from the group means the value is not set and falls through to the global one.
        // With a global delay of 5 and a group delay of 2 the result is 2; a group without a
        // delay, or no group, gives 5.
        return (gs != null && gs.getTeleportDelay() != null) ? gs.getTeleportDelay() : teleportDelay;
    }

    public boolean isEffectiveCancelOnMove(Player player) {
        GroupSettings gs = getGroupSettings(player);
        // Same fallback rule as the delay: an unset group value defers to cancel-on-move.
        return (gs != null && gs.getCancelOnMove() != null) ? gs.getCancelOnMove() : cancelOnMove;
    }

    public boolean isEffectiveCancelOnDamage(Player player) {
        GroupSettings gs = getGroupSettings(player);
        // Same fallback rule again, deferring to cancel-on-damage.
        return (gs != null && gs.getCancelOnDamage() != null) ? gs.getCancelOnDamage() : cancelOnDamage;
    }

    /**
     * Returns the first group, in config order, whose permission the player has, or null when none
     * match or no groups are defined.
     */
    public GroupSettings getGroupSettings(Player player) {
        for (Map.Entry<String, GroupSettings> entry : groups.entrySet()) {
            if (player.hasPermission(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public double getGroupCost(Player player) {
        // Простая логика: ищем первую подходящую группу, иначе базовая стоимость
        for (Map.Entry<String, Double> entry : groupCosts.entrySet()) {
            // A player holding several cost permissions pays the amount of the first one in config
            // order, not the lowest amount.
            if (player.hasPermission(entry.getKey())) {
                return entry.getValue();
            }
        }
        // Reached when no permission matches or group-costs is empty.
        return baseCost;
    }

    /**
     * Возвращает список строк приветственного сообщения.
     * Текст берётся из locales/welcome.yml в папке данных плагина.
     */
    public List<String> getWelcomeMessage() {
        // Reads from disk on every call, so edits to welcome.yml apply without loadConfig; the
        // file is copied from the bundled resource only when it is missing.
        File file = new File(plugin.getDataFolder(), "locales/welcome.yml");
        if (!file.exists()) {
            plugin.saveResource("locales/welcome.yml", false);
        }
        // getStringList gives an empty list when lines is absent.
        return YamlConfiguration.loadConfiguration(file).getStringList("lines");
    }

    // --- Геттеры для остальных настроек ---
    public Location getSpawnLocation() { return spawnLocation; }
    /**
     * These are the global values; the getEffective methods above apply group overrides on top of
     * them.
     */
    public int getTeleportDelay() { return teleportDelay; }
    public boolean isCancelOnMove() { return cancelOnMove; }
    public boolean isCancelOnDamage() { return cancelOnDamage; }
    public boolean isDeathTeleportEnabled() { return deathTeleportEnabled; }
    public boolean isOverrideBed() { return overrideBed; }
    public String getPrefix() { return prefix; }
    public boolean isSendAllMessagesToActionbar() { return sendAllMessagesToActionbar; }
    public boolean isAutoRespawnEnabled() { return autoRespawnEnabled; }
    public boolean isTimerChatEnabled() { return timerChatEnabled; }
    public boolean isTimerActionbarEnabled() { return timerActionbarEnabled; }
    public boolean isTimerTitleEnabled() { return timerTitleEnabled; }
    public boolean isBossBarEnabled() { return bossBarEnabled; }
    public BossBar.Color getBossBarColor() { return bossBarColor; }
    public BossBar.Overlay getBossBarStyle() { return bossBarStyle; }
    public boolean isTickSoundEnabled() { return tickSoundEnabled; }
    public Sound getTickSound() { return tickSound; }
    public float getTickSoundVolume() { return tickSoundVolume; }
    public float getTickSoundPitch() { return tickSoundPitch; }
    public boolean isCompleteSoundEnabled() { return completeSoundEnabled; }
    public Sound getCompleteSound() { return completeSound; }
    public float getCompleteSoundVolume() { return completeSoundVolume; }
    public float getCompleteSoundPitch() { return completeSoundPitch; }
    public boolean isBlacklistWorldsEnabled() { return blacklistWorldsEnabled; }
    public List<String> getBlacklistWorlds() { return blacklistWorlds; }
    public boolean isCooldownEnabled() { return cooldownEnabled; }
    public int getCooldownSeconds() { return cooldownSeconds; }
    public boolean isTickParticlesEnabled() { return tickParticlesEnabled; }
    public Particle getTickParticle() { return tickParticle; }
    public int getTickParticleCount() { return tickParticleCount; }
    public double getTickParticleOffset() { return tickParticleOffset; }
    /**
     * Holds a Particle.DustOptions from parseParticleData or null.
     */
    public Object getTickParticleData() { return tickParticleData; }
    public boolean isCompleteParticlesEnabled() { return completeParticlesEnabled; }
    public Particle getCompleteParticle() { return completeParticle; }
    public int getCompleteParticleCount() { return completeParticleCount; }
    public double getCompleteParticleOffset() { return completeParticleOffset; }
    public Object getCompleteParticleData() { return completeParticleData; }
    public boolean isEconomyEnabled() { return economyEnabled; }
    public double getBaseCost() { return baseCost; }
    public boolean isLoggingEnabled() { return loggingEnabled; }
    public String getLogFile() { return logFile; }
    public boolean isSafeTeleportEnabled() { return safeTeleportEnabled; }
    public int getSafeTeleportRadius() { return safeTeleportRadius; }
    public boolean isWelcomeEnabled() { return welcomeEnabled; }
    public boolean isWelcomeTeleportToSpawn() { return welcomeTeleportToSpawn; }
    public boolean isAfkEnabled() { return afkEnabled; }
    public int getAfkTimeoutSeconds() { return afkTimeoutSeconds; }
    public List<String> getAfkExemptPermissions() { return afkExemptPermissions; }
    public boolean isPlaceholderApiEnabled() { return placeholderApiEnabled; }
    public boolean isStatisticsEnabled() { return statisticsEnabled; }
    public String getStatisticsFile() { return statisticsFile; }
    public boolean isAutoUpdateEnabled() { return autoUpdateEnabled; }
    public String getUpdateUrl() { return updateUrl; }
    public boolean isDiscordWebhookEnabled() { return discordWebhookEnabled; }
    public String getDiscordWebhookUrl() { return discordWebhookUrl; }
    public List<String> getDiscordWebhookEvents() { return discordWebhookEvents; }
    public String getDiscordWebhookTimezone() { return discordWebhookTimezone; }
    /**
     * A key absent from the messages section counts as enabled.
     */
    public boolean isMessageEnabled(String key) { return messageEnabled.getOrDefault(key, true); }

    /**
     * Tries the player's resolved language first, then en, then returns an empty string. With
     * language set to none, the first step is skipped and en is used directly.
     */
    public String getMessageText(String key, Player player) {
        String lang = resolveLanguage(player);
        if (lang != null) {
            Map<String, String> locMap = localeMessages.get(lang);
            if (locMap != null && locMap.containsKey(key)) {
                return locMap.get(key);
            }
        }
        // fallback to en
        Map<String, String> enMap = localeMessages.get("en");
        if (enMap != null && enMap.containsKey(key)) {
            return enMap.get(key);
        }
        // Returns an empty string rather than null when neither map has the key.
        return "";
    }

    private String resolveLanguage(Player player) {
        // none turns off per-player language, which leaves only the en fallback in getMessageText.
        if (language.equalsIgnoreCase("none")) {
            return null;
        }
        if (language.equalsIgnoreCase("auto")) {
            // Without a player, auto resolves to en.
            if (player == null) return "en";
            String loc = player.getLocale();
            // A locale without an underscore cannot be split into language and region, so it falls
            // back to en.
            if (loc == null || !loc.contains("_")) return "en";
            // Keeps only the language part: a client locale of ru_ru gives ru, and en_us gives en.
            return loc.split("_")[0].toLowerCase();
        }
        // Any other setting is used as a fixed code for every player; for example, RU becomes ru.
        return language.toLowerCase();
    }

    public void setSpawnLocation(Location loc) {
        // Stores a copy, so later changes to the caller's Location do not move the spawn.
        this.spawnLocation = loc.clone();
        // Writes into the in-memory config and saves it, because loadConfig starts with
        // reloadConfig; an unsaved spawn would be lost on the next reload.
        FileConfiguration config = plugin.getConfig();
        config.set("spawn.world", loc.getWorld().getName());
        config.set("spawn.x", loc.getX());
        config.set("spawn.y", loc.getY());
        config.set("spawn.z", loc.getZ());
        config.set("spawn.yaw", loc.getYaw());
        config.set("spawn.pitch", loc.getPitch());
        plugin.saveConfig();
    }

    public void deleteSpawnLocation() {
        this.spawnLocation = null;
        FileConfiguration config = plugin.getConfig();
        // The empty world name makes loadConfig skip building a Location, so the deletion persists
        // across reloads; the zeroed coordinates only keep the keys present.
        config.set("spawn.world", "");
        config.set("spawn.x", 0.0);
        config.set("spawn.y", 0.0);
        config.set("spawn.z", 0.0);
        config.set("spawn.yaw", 0.0);
        config.set("spawn.pitch", 0.0);
        // Saved right away for the same reason as in setSpawnLocation.
        plugin.saveConfig();
    }

}
