/*
 * Replaces the normal villager right-click for players with the use permission: the interaction is
 * cancelled and the contracts menu opens for that villager's biome and profession.
 */
package fr.obtavan.villagecontracts.listener;

import fr.obtavan.villagecontracts.manager.ContractManager;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

public class VillagerListener implements Listener {
    private final ContractManager manager;

    public VillagerListener(ContractManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onVillagerClick(PlayerInteractEntityEvent event) {
        if (event.getRightClicked().getType() != EntityType.VILLAGER) return;

        Player player = event.getPlayer();
        // Players without the permission keep the normal villager interaction.
        if (!player.hasPermission("villagecontracts.use")) return;

        event.setCancelled(true);
        // The event fires once for each hand; both are cancelled, only the main hand opens the menu.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Villager villager = (Villager) event.getRightClicked();
        player.sendMessage(manager.color("&a" + villager.getProfession().name() + ": &fJ'ai des contrats pour mon métier."));
        // The biome is read at the block where the villager stands, so the menu follows the
        // villager's location and job.
        manager.openMenu(player, villager.getLocation().getBlock().getBiome(), villager.getProfession());
    }
}
