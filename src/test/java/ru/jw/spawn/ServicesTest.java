/*
 * Covers the AFK timer, the update check and the PlaceholderAPI expansion on the console host.
 * HttpStandIn plays the remote HTTP server, answering with a fixed body.
 */
package ru.jw.spawn;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.HttpStandIn;

class ServicesTest extends HostTest {

    @Test
    void idlePlayersGoToSpawnUnlessExemptAndReloadStopsTheOldCheck() throws Exception {
        // The one-second timeout is short enough that "wait 2.5" spans a full timeout plus the
        // once-per-second check.
        start("afk: {enabled: true, timeout-seconds: 1, exempt-permissions: [afk.exempt]}");
        String out = run("join Steve", "join Alex", "perm Alex afk.exempt", "perm Steve jw.spawn.set",
                "as Steve spawn set 5 64 5", "wait 2.5");
        assertTrue(out.contains("[Steve] teleport: world 5.0 64.0 5.0\n[Steve] chat: [jwSpawn] You were idle"));
        assertFalse(out.contains("[Alex] teleport"));
        // The change is made on disk and applied by "spawn reload"; the next assert passes only if
        // reload stopped the old AFK timer.
        config("afk.enabled", false);
        assertFalse(run("spawn reload", "wait 2.5").contains("teleport"));
    }

    @Test
    void joiningOpHearsOfNewerVersionOnly() throws Exception {
        HttpStandIn same = new HttpStandIn(0, "3.0.0");
        HttpStandIn newer = new HttpStandIn(0, "3.1.0");
        try {
            // The test expects "3.0.0" to equal the running plugin version, so this answer must
            // produce no notice.
            start("update-url: http://127.0.0.1:" + same.getPort() + "/");
            run("join Steve", "op Steve", "quit Steve");
            // The check runs off the main thread with nothing to wait on, so a fixed pause lets it
            // finish first.
            Thread.sleep(1000);
            assertFalse(run("join Steve").contains("available"));
            config("update-url", "http://127.0.0.1:" + newer.getPort() + "/");
            run("spawn reload", "quit Steve");
            // await polls up to 100 times at 50 ms, about 5 s, for the console warning from the
            // async check.
            await(() -> String.join("\n", host.server.shown).contains("A new version of jwSpawn is available: 3.1.0"));
            assertTrue(run("join Steve").contains("[Steve] chat: [jwSpawn] jwSpawn 3.1.0 is available."));
        } finally {
            same.stop();
            newer.stop();
        }
    }

    @Test
    void placeholdersGiveTeleportsAndCooldown() throws Exception {
        // With no delay, the first /spawn teleports at once, counts 1 teleport and starts the 30 s
        // cooldown.
        start("teleport-delay: 0", "cooldown: {enabled: true, seconds: 30}");
        String out = run("join Steve", "perm Steve jw.spawn.set", "as Steve spawn set", "as Steve spawn",
                "papi Steve %jwspawn_teleports% %jwspawn_cooldown% %jwspawn_other%");
        // Truncating to whole seconds gives 29 once any millisecond has passed, else 30; the
        // unknown placeholder comes back as typed.
        assertTrue(out.matches("(?s).*\n1 (29|30) %jwspawn_other%$"));
    }
}
