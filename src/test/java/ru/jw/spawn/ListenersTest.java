/*
 * Drives the move, damage, death and welcome listeners through HostTest's console host. Console
 * lines such as join, perm, move, damage, die and bed act as players and the server, and the
 * printed output is checked. At 20 ticks a second, ticks(60) spans 3 s, longer than the 2 s delay
 * used here.
 */
package ru.jw.spawn;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ListenersTest extends HostTest {

    @Test
    void movingOffTheBlockCancelsButStepsWithinItDoNot() throws Exception {
        start("teleport-delay: 2");
        // The move to 0.9 64 0.1 is expected to stay inside the block where Steve's countdown
        // started, so the countdown must survive it.
        run("join Steve", "perm Steve jw.spawn.set", "as Steve spawn set 5 64 5", "as Steve spawn", "move Steve 0.9 64 0.1");
        assertTrue(ticks(60).contains("[Steve] teleport: world 5.0 64.0 5.0"));
        // Block 7 64 5 differs from the start block, so this move cancels the new countdown.
        String out = run("as Steve spawn", "move Steve 7 64 5");
        assertTrue(out.contains("[Steve] chat: [jwSpawn] Teleport cancelled: you moved."));
        // A cancelled countdown must produce no teleport in the following 3 s.
        assertFalse(ticks(60).contains("teleport:"));
    }

    @Test
    void damageCancelsAndGroupCanKeepCountdownOnMove() throws Exception {
        // The calm group overrides cancel-on-move only, so damage still cancels for its members
        // through the global default.
        start("teleport-delay: 2", "groups: {calm: {permission: group.calm, cancel-on-move: false}}");
        String out = run("join Steve", "join Alex", "perm Steve jw.spawn.set", "perm Alex group.calm",
                "as Steve spawn set 5 64 5", "as Steve spawn", "damage Steve", "as Alex spawn", "move Alex 9 64 9");
        assertTrue(out.contains("[Steve] chat: [jwSpawn] Teleport cancelled: you took damage."));
        out = ticks(60);
        // Alex teleports even though he moved, because his group keeps the countdown, while
        // Steve's damage-cancelled countdown never completes.
        assertTrue(out.contains("[Alex] teleport") && !out.contains("[Steve] teleport"));
    }

    @Test
    void deathRespawnsAtSpawnOrKeptBedAutomatically() throws Exception {
        // override-bed is false, so a bed spawn has to win over the spawn.
        start("death-teleport: {enabled: true, override-bed: false}", "auto-respawn: {enabled: true}");
        run("join Steve", "join Alex", "perm Steve jw.spawn.set", "as Steve spawn set 5 64 5", "bed Alex 9 64 9",
                "die Steve", "die Alex");
        // One tick matches the one-tick delay DeathListener uses before forcing the respawn.
        String out = ticks(1);
        assertTrue(out.contains("[Steve] respawn: world 5.0 64.0 5.0"));
        assertTrue(out.contains("[Alex] respawn: world 9.0 64.0 9.0"));
    }

    @Test
    void onlyFirstJoinIsWelcomed() throws Exception {
        start("welcome: {enabled: true}");
        // Op sets the spawn first, so Steve's first join below gets both the greeting and the
        // teleport.
        run("join Op", "op Op", "as Op spawn set 5 64 5");
        String out = run("join Steve");
        assertTrue(out.contains("[Steve] chat: Welcome to the server, Steve!\n"));
        assertTrue(out.contains("[Steve] teleport: world 5.0 64.0 5.0"));
        // After quitting and rejoining Steve has played before, so no greeting follows.
        assertFalse(run("quit Steve", "join Steve").contains("Welcome"));
    }
}
