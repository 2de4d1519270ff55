// Stand-in for Bukkit's Particle: the particles the plugin and its config name.
package org.bukkit;

public enum Particle {
    PORTAL, SPELL_WITCH, SPELL_MOB, REDSTONE;

    public Class<?> getDataType() { return this == REDSTONE ? DustOptions.class : Void.class; }

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }

        @Override
        public String toString() { return "dust " + color + " size " + size; }
    }
}
