/*
 * Covers the /spawn command end to end on the console host. The tests check default files written
 * on enable, set with coordinates and a world, teleporting other players or everyone, delete,
 * reload and alias, refusals for permission, cooldown and blacklisted world, tab completion, and
 * the fallback for unknown effect names. Outputs are console lines prefixed with the receiving
 * player or CONSOLE.
 */
package ru.jw.spawn;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.ConsoleHost;

class SpawnCommandTest extends HostTest {

    @Test
    void enableWritesDefaultsAndDisableCancelsCountdown() throws Exception {
        // The host is built without start, so no config.yml exists and the plugin must write its
        // defaults and locale files itself.
        host = new ConsoleHost(plugins);
        assertTrue(data("config.yml").isFile() && data("locales/messages_ru.yml").isFile());
        assertTrue(String.join("\n", host.server.shown).contains("Vault economy hooked."));
        // An op holds the example group's permission, whose boss bar is on.
        String out = run("join Steve", "op Steve", "as Steve spawn set", "as Steve spawn", "stop");
        assertTrue(out.contains("[Steve] chat: [jwSpawn] Spawn set at your location."));
        // Stopping the server has to hide a boss bar shown for a pending countdown.
        assertTrue(out.contains("[Steve] bossbar hidden"));
        // 100 ticks, 5 s, pass with no teleport, showing that disabling cancelled the countdown.
        assertFalse(ticks(100).contains("teleport:"));
    }

    @Test
    void setCoordinatesSurvivesRestart() throws Exception {
        start("teleport-delay: 0");
        // The second set names an unknown world, is refused with "World not found.", and leaves
        // the spawn at 10 64 -5.
        String out = run("join Steve", "op Steve", "as Steve spawn set 10 64 -5", "as Steve spawn set 1 2 3 nowhere", "stop");
        assertTrue(out.contains("Spawn set at 10.0, 64.0, -5.0 in world."));
        assertTrue(out.contains("World not found."));
        // A new host on the same plugins folder acts as a restart, so the spawn must come back
        // from disk.
        host = new ConsoleHost(plugins);
        assertTrue(run("join Steve", "as Steve spawn").contains("[Steve] teleport: world 10.0 64.0 -5.0"));
    }

    @Test
    void otherAllAndDel() throws Exception {
        start("teleport-delay: 0");
        // "spawn Nobody" names no online player and is answered with "not found".
        String out = run("join Steve", "join Alex", "op Steve", "as Steve spawn set 5 64 5", "as Steve spawn Alex", "as Steve spawn Nobody");
        assertTrue(out.contains("[Alex] teleport: world 5.0 64.0 5.0"));
        assertTrue(out.contains("[Steve] chat: [jwSpawn] Alex was teleported to spawn."));
        assertTrue(out.contains("[Alex] chat: [jwSpawn] Steve teleported you to spawn."));
        assertTrue(out.contains("Player Nobody not found."));
        // The console's "spawn all" must teleport every online player, wherever they stand.
        out = run("move Alex 1 64 1", "move Steve 2 64 2", "spawn all");
        assertTrue(out.contains("[Alex] teleport") && out.contains("[Steve] teleport"));
        // After the console deletes the spawn, Steve's /spawn must report that no spawn is set.
        out = run("spawn del", "as Steve spawn");
        assertTrue(out.contains("[CONSOLE] chat: [jwSpawn] Spawn deleted."));
        assertTrue(out.contains("[Steve] chat: [jwSpawn] The spawn is not set."));
    }

    @Test
    void reloadReadsConfigFromDiskConsoleAndAlias() throws Exception {
        start("teleport-delay: 0");
        run("join Steve", "op Steve", "as Steve spawn set");
        // The new prefix is written to disk only, so it must appear after "spawn reload" and not
        // before.
        config("prefix", "[S] ");
        String out = run("spawn", "spawn reload", "as Steve jwspawn");
        assertTrue(out.contains("[CONSOLE] chat: Only players can use this command."));
        assertTrue(out.contains("[CONSOLE] chat: [S] jwSpawn reloaded."));
        assertTrue(out.contains("[Steve] chat: [S] Teleported to spawn!"));
    }

    @Test
    void rulesRefuse() throws Exception {
        // Cooldown and a blacklist of the "nether" world are both on, so each refusal can be
        // tested in turn.
        start("teleport-delay: 0", "cooldown: {enabled: true, seconds: 60}",
                "blacklisted-worlds: {enabled: true, worlds: [nether]}");
        // Steve holds no permissions, so spawn set is refused; his earlier /spawn fails because no
        // spawn exists yet.
        String out = run("join Steve", "join Alex", "as Steve spawn", "as Steve spawn set");
        assertTrue(out.contains("[Steve] chat: [jwSpawn] The spawn is not set."));
        assertTrue(out.contains("[Steve] chat: [jwSpawn] You don't have permission to do that."));
        out = run("perm Alex jw.spawn.set", "perm Alex jwspawn.cooldown.bypass", "as Alex spawn set",
                "as Steve spawn", "as Steve spawn", "as Alex spawn", "as Alex spawn");
        // The remaining time truncates to whole seconds, giving 59 or 60 depending on elapsed
        // milliseconds.
        assertTrue(out.contains("[Steve] chat: [jwSpawn] Wait 59 s before using /spawn again.")
                || out.contains("[Steve] chat: [jwSpawn] Wait 60 s before using /spawn again."));
        // Three pieces from the split mean exactly two Alex teleports, so the bypass permission
        // lets both of his calls through.
        assertTrue(out.split("\\[Alex\\] teleport").length == 3);
        // Creates the nether world and moves Alex into it, so his next /spawn hits the blacklist.
        run("world nether", "move Alex 0 64 0 nether");
        assertTrue(run("as Alex spawn").contains("[Alex] chat: [jwSpawn] You can't use /spawn in this world."));
    }

    @Test
    void tabCompletionFollowsPermissions() throws Exception {
        start();
        // Steve, without permissions, gets nothing; Alex gets del and the player names; the "A"
        // prefix narrows the list to Alex.
        String out = run("join Steve", "join Alex", "perm Alex jwspawn.tp", "perm Alex jwspawn.del",
                "tab Steve spawn ", "tab Alex spawn ", "tab Alex spawn A");
        assertTrue(out.contains("completions: []\ncompletions: [del, Steve, Alex]\ncompletions: [Alex]"));
    }

    @Test
    void unknownEffectNamesFallBack() throws Exception {
        // Every effect name here is unknown, so each must fall back to its default.
        start("timer: {bossbar: {enabled: true, color: MAUVE, style: WAVY}, sound: {tick: {sound: NOPE}},"
                + " particles: {tick: {enabled: true, type: SPARKLES}}}");
        assertTrue(String.join("\n", host.server.shown).contains("Invalid bossbar color 'MAUVE', using BLUE"));
        // ticks(1) is appended so the first countdown tick, with its sound and particles, is in
        // the output.
        String out = run("join Steve", "perm Steve jw.spawn.set", "as Steve spawn set", "as Steve spawn") + ticks(1);
        // MAUVE and WAVY fall back to BLUE and PROGRESS; the next lines show the fallback sound
        // and particle.
        assertTrue(out.contains("Teleport in 5 s BLUE PROGRESS"));
        assertTrue(out.contains("[Steve] sound: BLOCK_NOTE_BLOCK_HAT"));
        assertTrue(out.contains("[world] particles PORTAL x20"));
    }
}
