// Stand-in for Vault's Economy service: balances kept in memory, money taken printed as one line.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    public boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }

    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player) - amount;
        balances.put(player.getUniqueId(), balance);
        Bukkit.getServer().show("[" + player.getName() + "] money taken: " + amount + ", balance " + balance);
        // The response is empty here, unlike Vault's, which carries the amount, the new balance
        // and whether the transaction succeeded.
        return new EconomyResponse();
    }

    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player) + amount;
        balances.put(player.getUniqueId(), balance);
        return new EconomyResponse();
    }
}
