// Stand-in for Bukkit's HandlerList; the listeners themselves are kept by the PluginManager.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {

    public static void unregisterAll(Plugin plugin) {
        Bukkit.getPluginManager().listeners.removeIf(entry -> entry.getValue() == plugin);
    }

    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().listeners.removeIf(entry -> entry.getKey() == listener);
    }
}
