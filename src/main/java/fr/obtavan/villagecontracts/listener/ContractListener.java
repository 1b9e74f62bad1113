/*
 * Turns game events into contract progress through ContractManager.addProgress, passing the
 * player, a ContractType and the enum name of the matching mob, block, caught item or entered
 * biome, with an amount of one. Each handler first filters out events that must not count: kills
 * without a player killer, fishing states other than a caught item, and moves that stay in the
 * same biome. Joining and quitting go to the same manager to show or hide the player's boss bar.
 */
package fr.obtavan.villagecontracts.listener;

import fr.obtavan.villagecontracts.VillageContractsPlugin;
import fr.obtavan.villagecontracts.contract.ContractType;
import fr.obtavan.villagecontracts.manager.ContractManager;

import org.bukkit.block.Biome;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ContractListener implements Listener {
    private final VillageContractsPlugin plugin;
    private final ContractManager manager;

    public ContractListener(VillageContractsPlugin plugin, ContractManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @EventHandler
    public void onKill(EntityDeathEvent event) {
        // Only kills by a player count.
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;
        // The target is the entity type's enum name, such as ZOMBIE; the tests expect a kill of
        // any other type to leave a KILL ZOMBIE contract unchanged.
        manager.addProgress(killer, ContractType.KILL, event.getEntity().getType().name(), 1);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        manager.addProgress(event.getPlayer(), ContractType.BREAK, event.getBlock().getType().name(), 1);
    }

    @EventHandler
    public void onFish(PlayerFishEvent event) {
        // Only a caught item counts, not casts, misses or hooked entities.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH || !(event.getCaught() instanceof Item item)) return;
        manager.addProgress(event.getPlayer(), ContractType.FISH, item.getItemStack().getType().name(), 1);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // Exploring counts once per crossing into another biome, not for each step inside it.
        Biome from = event.getFrom().getBlock().getBiome();
        Biome to = event.getTo().getBlock().getBiome();
        if (from == to) return;
        // The destination biome is the target, so a walk from DESERT into FOREST can only advance
        // a FOREST contract, and a second DESERT step from inside the desert adds nothing.
        manager.addProgress(event.getPlayer(), ContractType.EXPLORE, to.name(), 1);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // A saved active contract shows its bar again.
        manager.refreshBossBar(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        manager.hideBossBar(event.getPlayer());
    }
}
