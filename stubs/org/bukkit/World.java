// Stand-in for a Bukkit world: a stone floor at y 63, blocks set by the console host, and
// particles printed as one line.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    /** Server side: the block type at a position, stone at y 63 unless set otherwise. */
    public Material typeAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y == 63 ? Material.STONE : Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) { blocks.put(List.of(x, y, z), type); }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, null);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data) {
        Bukkit.getServer().show("[" + name + "] particles " + particle + " x" + count + " at " + location.format()
                + (data != null ? " with " + data : ""));
    }
}
