package ru.jw.spawn;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sends locale messages with the prefix, placeholders and MiniMessage formatting.
 */
public final class Message {

    private Message() {
    }

    /**
     * pairs are placeholder/value pairs, e.g. "<player>", name.
     */
    public static void send(CommandSender sender, jwSpawn plugin, String key, String... pairs) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isMessageEnabled(key)) return;
        String text = cfg.getMessageText(key, sender instanceof Player player ? player : null);
        // Пустой текст — сообщение выключено в файле локали
        if (text == null || text.isEmpty()) return;
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        Component comp = parseGradient(cfg.getPrefix() + text);
        if (cfg.isSendAllMessagesToActionbar() && sender instanceof Player player) {
            player.sendActionBar(comp);
        } else {
            sender.sendMessage(comp);
        }
    }

    /**
     * Parses MiniMessage text, so gradients and colour tags work.
     */
    public static Component parseGradient(String text) {
        return MiniMessage.miniMessage().deserialize(text);
    }
}
