// Stand-in for Bukkit's EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
    private final Entity entity;

    /**
     * Cause and damage are dropped, where Bukkit's event exposes getCause and getDamage.
     */
    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        this.entity = damagee;
    }

    public Entity getEntity() { return entity; }

    public enum DamageCause {
        CUSTOM
    }
}
