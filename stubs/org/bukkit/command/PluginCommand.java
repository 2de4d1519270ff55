// Stand-in for Bukkit's PluginCommand: a command from plugin.yml with its executor and completer.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage) {
        super(usage);
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public CommandExecutor getExecutor() { return executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Throws with no completer set; Bukkit tries the executor, then player names.
        return completer.onTabComplete(sender, this, alias, args);
    }
}
