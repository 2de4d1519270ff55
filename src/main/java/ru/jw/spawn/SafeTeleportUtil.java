package ru.jw.spawn;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Finds a spot near the spawn where a player can stand.
 */
public final class SafeTeleportUtil {

    private SafeTeleportUtil() {
    }

    /**
     * Returns the spawn when it is safe, else the nearest safe block within radius, centred on it
     * with the spawn's yaw and pitch, else the spawn itself.
     */
    public static Location findSafe(Location spawn, int radius) {
        World world = spawn.getWorld();
        int x = spawn.getBlockX();
        int y = spawn.getBlockY();
        int z = spawn.getBlockZ();
        if (isSafe(world, x, y, z)) return spawn;
        Location best = spawn;
        int bestDistance = Integer.MAX_VALUE;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int distance = dx * dx + dy * dy + dz * dz;
                    if (distance < bestDistance && isSafe(world, x + dx, y + dy, z + dz)) {
                        bestDistance = distance;
                        best = new Location(world, x + dx + 0.5, y + dy, z + dz + 0.5, spawn.getYaw(), spawn.getPitch());
                    }
                }
            }
        }
        return best;
    }

    // Твёрдый блок под ногами, ноги и голова свободны, лавы нет
    private static boolean isSafe(World world, int x, int y, int z) {
        Material below = world.getBlockAt(x, y - 1, z).getType();
        Material feet = world.getBlockAt(x, y, z).getType();
        Material head = world.getBlockAt(x, y + 1, z).getType();
        return below.isSolid() && !feet.isSolid() && !head.isSolid()
                && below != Material.LAVA && feet != Material.LAVA && head != Material.LAVA;
    }
}
