// Stand-in for Bukkit's Command.
package org.bukkit.command;

public abstract class Command {
    private final String usage;

    /**
     * Built from the usage text alone, where Bukkit's Command takes a name.
     */
    protected Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() { return usage; }
}
