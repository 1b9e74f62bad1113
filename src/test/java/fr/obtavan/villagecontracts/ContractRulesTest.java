/*
 * Checks the plug-in's contract rules end to end through ServerHarness. players.yml is seeded
 * before start(), config.yml is edited and then reloaded, typed lines are played with run(), and
 * the printed output or saved player data is compared. The cases are which contracts the daily and
 * villager menus offer, how rewards grow and overflow, how completion moves streak and level,
 * chain follow-ups, and skipping an invalid contract on load.
 */
package fr.obtavan.villagecontracts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ContractRulesTest extends ServerHarness {

    @Test
    void dailyListFiltersByBiomeProfessionLevelAndRarity() throws Exception {
        edit("players.yml", player("Bea") + "completed", 5);
        start();
        run("join Alex", "join Bea");
        assertEquals(run("Alex villager FARMER"), run("Alex villager FARMER"));

        // Of the general contracts only mineur stays, so each list holds all that it may.
        edit("config.yml", "contracts.chasse_zombies", null);
        edit("config.yml", "contracts.explorateur", null);
        // A chance of 1.0 lets relique into the librarian's list; the later reload at 0.0 removes
        // it again.
        edit("config.yml", "settings.rare-contract-chance", 1.0);
        run("/contracts reload");
        assertEquals("[mineur]", ids(run("Alex /contracts")));
        // Bea was seeded with 5 completed contracts, which adds chasse_squelettes to her list
        // while Alex, with none, does not get it.
        assertEquals("[chasse_squelettes, mineur]", ids(run("Bea /contracts")));
        assertEquals("[mineur, moisson]", ids(run("Alex villager FARMER")));
        assertEquals("[mineur]", ids(run("Alex villager FISHERMAN")));
        assertEquals("[mineur, peche]", ids(run("Alex villager FISHERMAN RIVER")));
        assertEquals("[mineur, relique]", ids(run("Alex villager LIBRARIAN")));
        edit("config.yml", "settings.rare-contract-chance", 0.0);
        run("/contracts reload");
        assertEquals("[mineur]", ids(run("Alex villager LIBRARIAN")));
    }

    @Test
    void rewardAddsBonusesIsCappedAt64AndDropsWhatDoesNotFit() throws Exception {
        // Level 3 (+2), DIFFICILE (+2) and a streak of 7 (+2) on a base of 4.
        edit("players.yml", player("Alex") + "completed", 10);
        edit("players.yml", player("Alex") + "streak", 7);
        edit("players.yml", player("Alex") + "contract-id", "explorateur");
        edit("players.yml", player("Bea") + "contract-id", "explorateur");
        start();
        assertShows(run("join Alex", "Alex walk DESERT", "Alex inventory"), "[Alex]   0: EMERALD x10\n");

        edit("config.yml", "contracts.explorateur.reward.amount", 70);
        run("/contracts reload");
        // 2304 dirt is 36 stacks of 64, enough to fill the inventory, so the reward of 70, capped
        // at 64, finds no room and is dropped in the world.
        String out = run("join Bea", "Bea give DIRT 2304", "Bea walk DESERT", "Bea inventory");
        assertShows(out, "[world] 64 EMERALD dropped at 0 64 0");
        assertFalse(out.contains("EMERALD x"), out);
    }

    @Test
    void completionUpdatesStreakAndLevel() throws Exception {
        String today = LocalDate.now().toString();
        // Alex last completed yesterday with streak 4 and goes to 5; Bea's last day was three days
        // ago, so her streak restarts at 1 while best-streak stays 6; Cid already completed today,
        // so his 3 is kept.
        for (String[] p : new String[][] {{"Alex", LocalDate.now().minusDays(1).toString(), "4"},
                {"Bea", LocalDate.now().minusDays(3).toString(), "6"}, {"Cid", today, "3"}}) {
            edit("players.yml", player(p[0]) + "last-completed-day", p[1]);
            edit("players.yml", player(p[0]) + "streak", Integer.parseInt(p[2]));
            edit("players.yml", player(p[0]) + "best-streak", Integer.parseInt(p[2]));
            edit("players.yml", player(p[0]) + "completed", 4);
            edit("players.yml", player(p[0]) + "contract-id", "explorateur");
        }
        start();
        String out = run("join Alex", "join Bea", "join Cid", "Alex walk DESERT", "Bea walk DESERT", "Cid walk DESERT");
        // Four completed contracts plus this one show as level 2 for all three players.
        assertShows(out, "[Alex] Niveau contrat: 2 | Réputation: 1 | Série: 5", "[Bea] Niveau contrat: 2 | Réputation: 1 | Série: 1",
                "[Cid] Niveau contrat: 2 | Réputation: 1 | Série: 3");
        assertEquals(5, saved("Alex", "best-streak"));
        assertEquals(6, saved("Bea", "best-streak"));
        assertEquals(today, saved("Bea", "last-completed-day"));
    }

    @Test
    void chainNextStartsTheFollowUp() throws Exception {
        edit("players.yml", player("Alex") + "contract-id", "chasse_zombies");
        edit("players.yml", player("Alex") + "progress", 4);
        start();
        String out = run("join Alex", "Alex kill ZOMBIE");
        // chasse_zombies needs 5 kills and stood at 4, so this kill finishes it and the follow-up
        // starts at 0 of 3.
        assertShows(out, "[Alex] Suite débloquée: Chasse aux squelettes", "[Alex] boss bar: Quête: Chasse aux squelettes - 0/3");
        assertEquals("chasse_squelettes", saved("Alex", "contract-id"));
        assertEquals(0, saved("Alex", "progress"));
    }

    @Test
    void invalidContractIsSkippedWhileTheOthersLoad() throws Exception {
        start();
        Files.writeString(file("config.yml"), Files.readString(file("config.yml"))
                .replace("\ncontracts:\n", "\ncontracts:\n  casse:\n    type: DANSE\n"));
        run("/contracts reload");
        String out = run("join Alex", "Alex /contracts");
        // Splitting on "ID: " gives one more piece than there are contract lines, so 3 means three
        // contracts are still listed.
        assertEquals(3, out.split("ID: ").length - 1, out);
        assertFalse(out.contains("casse"), out);
    }

    /**
     * The contract IDs of a menu, sorted.
     */
    private static String ids(String menu) {
        List<String> ids = new ArrayList<>();
        // The closing bracket after the ID bounds the captured word; sorting makes the result
        // independent of menu order.
        Matcher m = Pattern.compile("ID: (\\w+)\\]").matcher(menu);
        while (m.find()) ids.add(m.group(1));
        Collections.sort(ids);
        return ids.toString();
    }
}
