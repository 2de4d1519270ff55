// Stand-in for Bukkit's PermissionAttachment; the grant itself is kept by the CommandSender.
package org.bukkit.permissions;

public class PermissionAttachment {
}
