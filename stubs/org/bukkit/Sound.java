// Stand-in for Bukkit's Sound: the sounds the plugin and its config name.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_HAT, ENTITY_PLAYER_LEVELUP
}
