// Stand-in for Bukkit's PluginManager: loads, enables and disables plugins, keeps their commands
// and permissions from plugin.yml, and passes events to the @EventHandler methods of listeners.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    /** Server side: commands of the loaded plugins by name. */
    public final Map<String, PluginCommand> commands = new HashMap<>();
    /** Server side: registered listeners and their plugins, in order. */
    public final List<Map.Entry<Listener, Plugin>> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new HashMap<>();

    /**
     * Loads the plugin whose plugin.yml and classes are on the class path (the stand-in opens no
     * jar); its data folder is named after it beside the given file, as on the server.
     */
    public Plugin loadPlugin(File file) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(file.getParentFile(), description.getName()));
        description.getCommands().forEach((name, values) ->
                commands.put(name, new PluginCommand(String.valueOf(values.getOrDefault("usage", "/" + name)))));
        description.getPermissions().forEach(this::addPermission);
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void enablePlugin(Plugin plugin) {
        plugins.putIfAbsent(plugin.getName(), plugin);
        if (plugin instanceof JavaPlugin javaPlugin) javaPlugin.onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin instanceof JavaPlugin javaPlugin) javaPlugin.onDisable();
        HandlerList.unregisterAll(plugin);
    }

    public void addPermission(Permission permission) { permissions.put(permission.getName(), permission); }

    public Permission getPermission(String name) { return permissions.get(name); }

    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(Map.entry(listener, plugin)); }

    public void callEvent(Event event) {
        for (Map.Entry<Listener, Plugin> entry : listeners) {
            for (Method method : entry.getKey().getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(entry.getKey(), event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + entry.getValue().getName());
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
