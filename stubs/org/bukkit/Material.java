// Stand-in for Bukkit's Material: only the blocks the stand-in world and the plugin use.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), LAVA(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() { return solid; }
}
