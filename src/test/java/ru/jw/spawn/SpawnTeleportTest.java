/*
 * Covers the teleport itself on the console host: instant teleports with counting and logging, the
 * stats listing, countdowns with title, chat and boss-bar timers and group overrides, the
 * safe-block search, economy charges, message switches with language and action bar, and the
 * Discord webhook filter. Each test builds its config, runs console lines and checks the printed
 * output or files in the data folder.
 */
package ru.jw.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.HttpStandIn;

class SpawnTeleportTest extends HostTest {

    @Test
    void instantTeleportCountsAndLogs() throws Exception {
        start("teleport-delay: 0", "logging: {enabled: true}");
        String out = run("join Steve", "op Steve", "as Steve spawn set 3 64 3", "as Steve spawn");
        assertTrue(out.contains("[Steve] teleport: world 3.0 64.0 3.0\n[Steve] chat: [jwSpawn] Teleported to spawn!"));
        // One teleport must leave a single count of 1 in the default statistics file.
        assertTrue(Files.readString(data("spawn-stats.yml").toPath()).endsWith(": 1\n"));
        assertTrue(Files.readString(data("spawn-teleports.log").toPath()).contains("] Steve teleported to spawn"));
    }

    @Test
    void statsListsPlayersByCount() throws Exception {
        start("teleport-delay: 0");
        String out = run("join Steve", "join Alex", "op Steve", "as Steve spawn set", "as Steve spawn",
                "as Alex spawn", "as Alex spawn", "as Steve spawn stats");
        // Alex, with 2 teleports, must come before Steve with 1.
        assertTrue(out.endsWith("Top spawn teleports:\n[Steve] chat: [jwSpawn] Alex: 2\n[Steve] chat: [jwSpawn] Steve: 1"));
    }

    @Test
    void countdownShowsTimersAndGroupsOverride() throws Exception {
        // The global delay is 3 s while the fast group waits 1 s with a red boss bar; each
        // teleport costs 5.
        start("teleport-delay: 3", "timer: {title: {enabled: true}}", "economy: {enabled: true, base-cost: 5}",
                "groups: {fast: {permission: group.fast, teleport-delay: 1, bossbar: {enabled: true, color: RED}}}");
        String out = run("join Steve", "join Alex", "perm Steve jw.spawn.set", "perm Alex group.fast", "money Steve 20",
                "money Alex 20", "as Steve spawn set 3 64 3", "as Steve spawn", "as Steve spawn", "as Alex spawn") + ticks(1);
        // The 5 charge for the first call is directly followed by the refusal of Steve's second
        // call while his countdown is pending.
        assertTrue(out.contains("[Steve] money taken: 5.0, balance 15.0\n[Steve] chat: [jwSpawn] You are already teleporting."));
        assertTrue(out.contains("[Steve] chat: Teleporting in 3..."));
        assertTrue(out.contains("[Steve] title: 3 / Teleporting to spawn"));
        // Steve is in no group and the global boss bar is off, so he must see none.
        assertFalse(out.contains("[Steve] bossbar"));
        assertTrue(out.contains("[Alex] bossbar shown: Teleport in 1 s RED PROGRESS"));
        // After 20 ticks, 1 s, only Alex's shorter countdown has finished.
        out = ticks(20);
        assertTrue(out.contains("[Alex] teleport: world 3.0 64.0 3.0") && !out.contains("[Steve] teleport"));
        // Another 40 ticks bring Steve to his 3 s delay.
        assertTrue(ticks(40).contains("[Steve] teleport: world 3.0 64.0 3.0"));
    }

    @Test
    void unsafeSpawnMovesToSafeBlock() throws Exception {
        start("teleport-delay: 0", "safe-teleport: {enabled: true}");
        String out = run("join Steve", "op Steve", "as Steve spawn set", "block world 0 64 0 LAVA", "as Steve spawn");
        // Lava at the spawn's feet makes block 0 64 0 unsafe. The scan runs dx upward from -radius
        // and keeps only strictly closer hits, so the first safe block at distance 1, -1 64 0,
        // wins and is centred to -0.5 and 0.5.
        assertTrue(out.contains("[Steve] teleport: world -0.5 64.0 0.5"));
    }

    @Test
    void economyTakesGroupCostAndRefusesShortMoney() throws Exception {
        // Alex holds both vip and premium, and the test expects the vip cost of 30 to be charged.
        start("teleport-delay: 0", "economy: {enabled: true, base-cost: 100, group-costs: {vip: 30, premium: 10}}");
        String out = run("join Steve", "join Alex", "perm Steve jw.spawn.set", "perm Alex vip", "perm Alex premium", "as Steve spawn set",
                "money Alex 50", "money Steve 50", "as Alex spawn", "as Steve spawn");
        assertTrue(out.contains("[Alex] money taken: 30.0, balance 20.0\n[Alex] teleport"));
        // Steve has 50 and no group, so the base cost of 100 refuses him before any teleport.
        assertTrue(out.contains("[Steve] chat: [jwSpawn] You need 100.00 to teleport to spawn."));
        assertFalse(out.contains("[Steve] teleport"));
    }

    @Test
    void messagesFollowSwitchesLanguageAndActionBar() throws Exception {
        // The message switch silences only the self-teleport message; the teleport itself still
        // happens.
        start("teleport-delay: 0", "messages: {spawn-teleport-self: false}");
        // Ivan joins with the ru_ru client locale, so his refusal must come in Russian while the
        // default language is still unchanged.
        String out = run("join Steve", "join Ivan ru_ru", "op Steve", "as Steve spawn set", "as Steve spawn", "as Ivan spawn del");
        assertFalse(out.contains("Teleported to spawn!"));
        assertTrue(out.contains("[Ivan] chat: [jwSpawn] У вас нет прав на это."));
        config("language", "ru");
        config("send-all-messages-to-actionbar", true);
        // After the reload the language is Russian for everyone, and the action-bar option moves
        // Steve's reply out of chat.
        assertTrue(run("spawn reload", "as Steve spawn del").contains("[Steve] actionbar: [jwSpawn] Спавн удалён."));
    }

    @Test
    void webhookPostsOnlyListedEvents() throws Exception {
        HttpStandIn http = new HttpStandIn(0, "3.0.0");
        try {
            start("teleport-delay: 0", "discord-webhook: {enabled: true, url: 'http://127.0.0.1:" + http.getPort()
                    + "/hook', events: [TELEPORT]}");
            run("join Steve", "op Steve", "as Steve spawn set", "as Steve spawn");
            await(() -> http.posts.size() == 1);
            // The body must be exactly the JSON with player, event and a bracketed time.
            assertTrue(http.posts.get(0).matches("\\{\"content\": \"Steve: TELEPORT \\(.+\\)\"}"));
            // Only JOIN is listed from now on, so the next teleport must not post.
            config("discord-webhook.events", List.of("JOIN"));
            run("spawn reload", "as Steve spawn");
            // Nothing signals the absence of a post, so a fixed pause precedes the count check.
            Thread.sleep(500);
            assertEquals(1, http.posts.size());
        } finally {
            http.stop();
        }
    }
}
