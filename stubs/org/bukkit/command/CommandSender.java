// Stand-in for Paper's CommandSender, an Adventure Audience. Permissions are decided as the server
// does: an explicit grant, else the default that plugin.yml gives, else op.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.audience.Audience;

import org.bukkit.Bukkit;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public abstract class CommandSender implements Audience {
    private final String name;
    private boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();

    protected CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }

    public void setOp(boolean op) { this.op = op; }

    public boolean hasPermission(String name) {
        Boolean granted = permissions.get(name);
        if (granted != null) return granted;
        Permission permission = Bukkit.getPluginManager().getPermission(name);
        return permission != null ? permission.getDefault().getValue(op) : op;
    }

    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        // Only this exact name is set here; on Bukkit an attachment also grants the child
        // permissions that the named permission declares.
        permissions.put(name, value);
        return new PermissionAttachment();
    }

    public void sendMessage(String message) { receive("chat", message); }

    @Override
    public void sendMessage(Component message) { sendMessage(plain(message)); }

    /** Server side: prints what this sender receives. */
    protected void receive(String kind, String text) {
        Bukkit.getServer().show("[" + name + "] " + kind + ": " + text);
    }

    protected static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
