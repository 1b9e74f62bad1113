/*
 * Exercises the plug-in's commands, menu, listeners and saved data through the console server of
 * ServerHarness, one scenario per test. Each test seeds players.yml or edits config.yml, calls
 * start(), plays lines such as "join Alex", "Alex /contracts", "Alex click 11" or "tick 40", and
 * asserts on the printed transcript or on values read back from players.yml. A few tests fire
 * events directly through server.callEvent for cases no typed line produces. Data saved before
 * server.stop() is read again by the next start() on the same folder.
 */
package fr.obtavan.villagecontracts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import server.ConsoleEntity;

class PluginJobsTest extends ServerHarness {

    @Test
    void enablesWithItsFilesAndAnswersItsCommand() throws Exception {
        start();
        assertTrue(Files.exists(file("config.yml")) && Files.exists(file("players.yml")));
        assertShows(run("join Alex", "Alex /vcontract journal"), "[Alex] --- Journal des contrats ---", "[Alex] Contrat actif: aucun");
    }

    @Test
    void restartKeepsSavedData() throws Exception {
        start();
        String menu = run("join Alex", "Alex /contracts");
        // Slot 11 holds a contract; accepting it saves its ID, which must still be there after the
        // stop and the new start.
        run("Alex click 11");
        server.stop();
        start();
        String out = run("join Alex", "Alex /contracts journal");
        assertShows(out, "[Alex] boss bar: Quête: ", "[Alex] Actif: ");
        assertEquals(idAt(menu, 11), saved("Alex", "contract-id"));
    }

    @Test
    void menuClickAcceptsTheContractAndIsCancelled() throws Exception {
        start();
        String menu = run("join Alex", "Alex /contracts");
        // Slot 4 is the profile item, whose lore has no ID line, so clicking it neither accepts
        // anything nor lets an item be taken.
        String profile = run("Alex click 4");
        assertFalse(profile.contains("accepté") || profile.contains("takes"), profile);
        String out = run("Alex click 11");
        assertShows(out, "[Alex] Tu as accepté: ", "[Alex] closes Contrats journaliers", "[Alex] boss bar: ");
        assertFalse(out.contains("takes"), out);
        assertEquals(idAt(menu, 11), saved("Alex", "contract-id"));
        assertShows(run("Alex /contracts", "Alex click 13"), "Actif: 0/", "déjà un contrat actif");
    }

    @Test
    void gameEventsAdvanceOnlyMatchingContracts() throws Exception {
        edit("players.yml", player("Alex") + "contract-id", "chasse_zombies");
        edit("players.yml", player("Bea") + "contract-id", "mineur");
        edit("players.yml", player("Cid") + "contract-id", "peche");
        edit("players.yml", player("Dan") + "contract-id", "explorateur");
        start();
        // The amount is lowered to 2 after start and picked up by the reload, so one desert entry
        // leaves Dan at 1/2 and a second finishes it.
        edit("config.yml", "contracts.explorateur.amount", 2);
        run("/contracts reload");
        assertShows(run("join Alex", "join Bea", "join Cid", "join Dan"), "[Alex] boss bar: Quête: Chasse aux zombies - 0/5");
        assertShows(run("Dan walk DESERT"), "[Dan] Progression contrat: 1/2");
        Player cid = server.getPlayer("Cid");
        // A FISHING state is a cast, not a catch, so this event must leave Cid's progress
        // unchanged.
        server.callEvent(new PlayerFishEvent(cid, new ConsoleEntity.ConsoleItem(cid.getLocation(), new ItemStack(Material.COD)), PlayerFishEvent.State.FISHING));
        // Each event here has the wrong target for its player's contract; Dan is already in the
        // desert, so walking DESERT adds nothing, and FOREST is a new biome but not his target.
        String others = run("Alex kill SKELETON", "Bea break DIRT", "Cid fish SALMON", "Dan walk DESERT", "Dan walk FOREST");
        assertFalse(others.contains("Progression"), others);
        String out = run("Alex kill ZOMBIE", "Bea break STONE", "Cid fish COD", "Dan walk DESERT");
        assertShows(out, "[Alex] Progression contrat: 1/5", "[Bea] Progression contrat: 1/10", "[Cid] Progression contrat: 1/3",
                "[Dan] Progression contrat: 2/2", "[Dan] Contrat terminé ! Récompense reçue.", "[Dan] boss bar removed");
        assertShows(run("Dan inventory"), "EMERALD x");
    }

    @Test
    void commandOpensTheMenuAndRefusesTheConsole() throws Exception {
        start();
        String out = run("join Alex", "Alex /contracts");
        assertShows(out, "[Alex] opens Contrats journaliers", "4: EMERALD x1 \"Ton niveau: 1\"");
        // Three contracts are offered; splitting on "ID: " counts them plus one.
        assertEquals(3, out.split("ID: ").length - 1, out);
        assertShows(run("/contracts"), "[console] Commande utilisable en jeu uniquement.");
    }

    @Test
    void villagerClickOpensTheMenuOfItsProfessionAndBiome() throws Exception {
        start();
        String out = run("join Alex", "Alex villager FISHERMAN RIVER");
        assertShows(out, "[Alex] FISHERMAN: J'ai des contrats pour mon métier.", "Métier PNJ: FISHERMAN", "Biome: RIVER");
        assertFalse(out.contains("trades with the villager"), out);
        assertEquals(1, out.split("opens Contrats journaliers").length - 1, out);

        Player alex = server.getPlayer("Alex");
        PlayerInteractEntityEvent cow = new PlayerInteractEntityEvent(alex, new ConsoleEntity(EntityType.COW, alex.getLocation(), UUID.randomUUID()), EquipmentSlot.HAND);
        // An empty run() clears the output, so the next run() holds only what the cow click
        // printed, which must be nothing, and the click must stay uncancelled.
        run();
        server.callEvent(cow);
        assertFalse(cow.isCancelled());
        assertEquals("", run());
    }

    @Test
    void deliveryFollowsTheInventoryAndClaimTakesTheExactAmount() throws Exception {
        edit("players.yml", player("Alex") + "contract-id", "moisson");
        start();
        run("join Alex", "Alex give WHEAT 10");
        // 10 of 16 wheat gives 0.625, shown as 0.63 with a YELLOW bar once 40 ticks pass, without
        // any game event.
        assertShows(run("tick 40"), "[Alex] boss bar: Quête: Moisson de blé - 10/16 (0.63, YELLOW)");
        assertShows(run("Alex /contracts claim", "Alex inventory"), "Il te manque encore 6 objet(s)", "0: WHEAT x10");
        String out = run("Alex give WHEAT 10", "Alex /contracts claim", "Alex inventory");
        // With 20 wheat the claim takes exactly 16, leaves 4, pays 4 emeralds and clears the saved
        // contract.
        assertShows(out, "Contrat terminé !", "0: WHEAT x4", "EMERALD x4");
        assertNull(saved("Alex", "contract-id"));
    }

    @Test
    void journalShowsLevelReputationStreakAndActiveContract() throws Exception {
        edit("players.yml", player("Alex") + "completed", 6);
        edit("players.yml", player("Alex") + "reputation", 3);
        edit("players.yml", player("Alex") + "streak", 2);
        edit("players.yml", player("Alex") + "contract-id", "chasse_zombies");
        edit("players.yml", player("Alex") + "progress", 2);
        start();
        // Six completed contracts show as level 2, and the objective line joins the contract type
        // and its target.
        assertShows(run("join Alex", "Alex /contracts journal"), "Niveau: 2 | Réputation: 3", "Terminés: 6 | Série: 2",
                "Actif: Chasse aux zombies 2/5", "Objectif: KILL ZOMBIE");
    }

    @Test
    void abandonFreesTheSlotAndRemovesTheBar() throws Exception {
        edit("players.yml", player("Alex") + "contract-id", "chasse_zombies");
        start();
        run("join Alex");
        assertShows(run("Alex /contracts abandon"), "[Alex] Contrat abandonné.", "[Alex] boss bar removed");
        assertNull(saved("Alex", "contract-id"));
        assertShows(run("Alex /contracts abandon"), "[Alex] Tu n'as aucun contrat actif.");
        assertShows(run("Alex /contracts", "Alex click 11"), "[Alex] Tu as accepté: ");
    }

    @Test
    void rerollWorksOnceADay() throws Exception {
        start();
        assertShows(run("join Alex", "Alex /contracts reroll"), "[Alex] Tes contrats du jour ont été relancés.", "[Alex] opens Contrats journaliers");
        // The one daily reroll is saved as reroll-token 1, which the second attempt runs into.
        assertEquals(1, saved("Alex", "reroll-token"));
        assertShows(run("Alex /contracts reroll"), "[Alex] Tu as déjà utilisé tes rerolls du jour.");
    }

    @Test
    void topListsPlayersByCompletedContracts() throws Exception {
        start();
        assertShows(run("/contracts top"), "[console] Aucun joueur classé.");
        // The server is stopped before names are seeded, so the next start finds both players in
        // players.yml without anyone joining.
        server.stop();
        edit("players.yml", player("Alex") + "name", "Alex");
        edit("players.yml", player("Alex") + "completed", 2);
        edit("players.yml", player("Bea") + "name", "Bea");
        edit("players.yml", player("Bea") + "completed", 7);
        start();
        // Players are ordered by completed count, Bea's 7 above Alex's 2.
        assertShows(run("/contracts top"), "[console] Top contrats:\n[console] Bea - 7 contrats (niv. 2, série 0)\n[console] Alex - 2 contrats");
    }

    @Test
    void reloadPicksUpTheEditedConfig() throws Exception {
        start();
        edit("config.yml", "contracts.mineur.display-name", "&7Pierre neuve");
        assertShows(run("join Alex", "Alex /contracts reload"), "[Alex] Pas la permission.");
        assertShows(run("/contracts reload", "Alex /contracts"), "[console] VillageContracts rechargé.", "\"Pierre neuve\"");
    }

    @Test
    void reputationAndResetAreForAdminsAndNeedAnOnlinePlayer() throws Exception {
        edit("players.yml", player("Alex") + "reputation", 4);
        edit("players.yml", player("Alex") + "contract-id", "chasse_zombies");
        start();
        run("join Alex", "join Bob op");
        for (String command : new String[] {"reputation", "reset"}) {
            // For both subcommands a non-admin is refused, an admin without a name gets the usage
            // line, and an unknown name is reported as not found.
            assertShows(run("Alex /contracts " + command + " Alex", "Bob /contracts " + command, "Bob /contracts " + command + " Zed"),
                    "[Alex] Pas la permission.", "[Bob] Usage: /vcontracts " + command + " <joueur>", "[Bob] Joueur introuvable.");
        }
        assertShows(run("Bob /contracts reputation alex"), "[Bob] Réputation de Alex: 4 | niveau 1 | série 0");
        assertShows(run("/contracts reset Alex"), "[console] Données réinitialisées pour Alex.", "[Alex] boss bar removed");
        // Reset removes the stored reputation key rather than writing 0.
        assertNull(saved("Alex", "reputation"));
        assertShows(run("Alex /contracts journal"), "Réputation: 0", "Contrat actif: aucun");
    }

    @Test
    void tabCompletesSubcommandsAndPlayerNames() throws Exception {
        start();
        run("join Alex", "join Bob op");
        assertShows(run("tab Alex /contracts"), "[Alex] completes: [claim, journal, abandon, reroll, top]");
        // The admin-only subcommands reload, reputation and reset are offered to the op Bob but
        // not to Alex.
        assertShows(run("tab Bob /vcontracts"), "[Bob] completes: [claim, journal, abandon, reroll, top, reload, reputation, reset]");
        // Player names are completed only for an admin's reset and reputation; a non-admin, or
        // top, gets an empty list.
        assertShows(run("tab Bob /contracts reset", "tab Bob /contracts reputation", "tab Alex /contracts reset", "tab Bob /contracts top"),
                "[Bob] completes: [Alex, Bob]\n[Bob] completes: [Alex, Bob]\n[Alex] completes: []\n[Bob] completes: []");
    }

    @Test
    void bossBarShowsOnAcceptAndFollowsProgress() throws Exception {
        start();
        String menu = run("join Alex", "Alex /contracts");
        int slot = 11;
        while (!idAt(menu, slot).equals("chasse_zombies")) slot += 2;
        assertShows(run("Alex click " + slot), "[Alex] boss bar: Quête: Chasse aux zombies - 0/5 (0.00, RED)");
        assertShows(run("Alex kill ZOMBIE", "Alex kill ZOMBIE"), "[Alex] boss bar: Quête: Chasse aux zombies - 2/5 (0.40, YELLOW)");
    }
}
