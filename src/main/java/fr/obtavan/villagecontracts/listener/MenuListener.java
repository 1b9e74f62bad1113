package fr.obtavan.villagecontracts.listener;

import fr.obtavan.villagecontracts.manager.ContractManager;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Lets a player accept a daily contract by clicking its item in the contracts menu.
 */
public class MenuListener implements Listener {
    private final ContractManager manager;

    public MenuListener(ContractManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        // Only the daily contracts menu is handled, recognised by its title.
        if (!event.getView().getTitle().equals(manager.color("&2Contrats journaliers"))) return;

        // Every click in the menu is cancelled so no item can be taken out.
        event.setCancelled(true);
        // The click stays cancelled even when a non-player clicked.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        ItemStack item = event.getCurrentItem();
        // An empty slot gives a null item, and items without meta or lore are skipped.
        ItemMeta meta = item == null ? null : item.getItemMeta();
        List<String> lore = meta == null ? null : meta.getLore();
        if (lore == null || lore.isEmpty()) return;

        // ContractsMenu keeps the contract's ID line last; the profile item has none.
        String last = ChatColor.stripColor(lore.get(lore.size() - 1));
        if (!last.startsWith("ID: ")) return;
        // The menu closes only when acceptContract returns true; a refused accept leaves it open.
        if (manager.acceptContract(player, last.substring("ID: ".length()))) {
            player.closeInventory();
        }
    }
}
