// Stand-in for the Minecraft server's console: builds the stand-in server with the world "world",
// a Vault economy and PlaceholderAPI, loads and enables jwSpawn from plugin.yml, then runs one
// console line at a time while the server ticks 20 times a second.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;

public class ConsoleHost {
    public final Server server = new Server();
    public final Plugin plugin;
    private final PluginManager plugins = server.getPluginManager();
    private final Economy economy = new Economy();

    /** The plugin's data folder is pluginsFolder/jwSpawn. */
    public ConsoleHost(File pluginsFolder) throws ReflectiveOperationException {
        Bukkit.setServer(server);
        server.worlds.put("world", new World("world"));
        // Vault and PlaceholderAPI are bare names here, enabled without loading any jar.
        plugins.enablePlugin(() -> "Vault");
        server.getServicesManager().register(Economy.class, economy, plugins.getPlugin("Vault"), ServicePriority.Normal);
        plugins.enablePlugin(() -> "PlaceholderAPI");
        plugin = plugins.loadPlugin(new File(pluginsFolder, "jwSpawn.jar"));
        plugins.enablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(new File("run/plugins"));
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) input.add(line);
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            // Ticks run only when no line arrives within 50 ms, so a burst of lines holds them
            // back, unlike a real server's steady 20 a second.
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) host.tick(1);
            else if (!host.handle(line)) break;
        }
    }

    /** Runs the scheduler's sync tasks for the given number of ticks, at once. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            try {
                server.getScheduler().tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Runs one console line; false once the server stops. */
    public boolean handle(String line) {
        String[] a = line.trim().split("\\s+");
        Player p = a.length > 1 ? server.players.get(a[1]) : null;
        if (p == null && a.length > 1 && Arrays.asList("quit", "op", "perm", "as", "tab", "move", "damage", "die",
                "respawn", "bed", "money", "papi").contains(a[0])) {
            server.show("No player named " + a[1]);
            return true;
        }
        try {
            switch (a[0]) {
                case "" -> { }
                case "join" -> join(a[1], a.length > 2 ? a[2] : "en_us");
                case "quit" -> p.setOnline(false);
                case "op" -> p.setOp(true);
                case "perm" -> p.addAttachment(plugin, a[2], true);
                case "as" -> server.dispatchCommand(p, rest(line, 2));
                case "tab" -> {
                    String[] words = rest(line, 2).split(" ", -1);
                    server.show("completions: " + server.getPluginCommand(words[0])
                            .tabComplete(p, words[0], Arrays.copyOfRange(words, 1, words.length)));
                }
                case "move" -> {
                    Location to = new Location(a.length > 5 ? server.getWorld(a[5]) : p.getWorld(),
                            Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
                            p.getLocation().getYaw(), p.getLocation().getPitch());
                    plugins.callEvent(new PlayerMoveEvent(p, p.getLocation(), to));
                    // The player moves to the typed spot without checking the event again, whereas
                    // a real server honours a cancelled move or a changed target.
                    p.moveTo(to);
                }
                case "damage" -> p.damage(1);
                case "die" -> p.setHealth(0);
                case "respawn" -> p.spigot().respawn();
                case "bed" -> p.setBedSpawnLocation(new Location(p.getWorld(),
                        Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
                case "money" -> economy.depositPlayer(p, Double.parseDouble(a[2]) - economy.getBalance(p));
                case "papi" -> server.show(PlaceholderAPI.setPlaceholders(p, rest(line, 2)));
                case "world" -> server.worlds.put(a[1], new World(a[1]));
                case "block" -> server.getWorld(a[1]).getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]),
                        Integer.parseInt(a[4])).setType(Material.valueOf(a[5].toUpperCase()));
                case "wait" -> {
                    for (int i = 0; i < Double.parseDouble(a[1]) * 20; i++) {
                        Thread.sleep(50);
                        tick(1);
                    }
                }
                case "stop" -> {
                    // Only this plugin is disabled on stop; a real server disables every plugin.
                    plugins.disablePlugin(plugin);
                    return false;
                }
                default -> server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (RuntimeException | InterruptedException e) {
            server.show("Error in '" + line + "': " + e);
        }
        return true;
    }

    private void join(String name, String locale) {
        Player player = server.players.computeIfAbsent(name,
                n -> new Player(n, locale, server.getWorld("world").getSpawnLocation()));
        if (player.isOnline()) return;
        player.setOnline(true);
        server.show(name + " joined the game");
        plugins.callEvent(new PlayerJoinEvent(player));
    }

    /** The line from its n-th word on. */
    private static String rest(String line, int n) {
        return line.stripLeading().split("\\s+", n + 1)[n];
    }
}
