// Stand-in for Bukkit's PermissionDefault: who holds a permission nobody granted.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    public boolean getValue(boolean op) {
        return switch (this) {
            case TRUE -> true;
            case FALSE -> false;
            case OP -> op;
            case NOT_OP -> !op;
        };
    }

    /**
     * Unrecognised names give OP here, where Bukkit's getByName returns null.
     */
    public static PermissionDefault getByName(String name) {
        return switch (name.toLowerCase().replace("_", " ")) {
            case "true" -> TRUE;
            case "false" -> FALSE;
            case "not op" -> NOT_OP;
            default -> OP;
        };
    }
}
