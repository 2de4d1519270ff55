// Stand-in for Vault's EconomyResponse; no caller of the stand-in economy reads it.
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
