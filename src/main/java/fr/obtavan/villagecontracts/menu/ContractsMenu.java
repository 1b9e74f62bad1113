/*
 * Builds and opens a three-row chest menu listing a player's daily contracts for the villager
 * profession and biome this menu was created with. open asks the ContractManager for the day's
 * contracts and places up to three icons in the middle row. It also puts a profile emerald in the
 * top row showing the player's level, reputation, completed count and streak. createContractItem
 * turns each Contract into an icon whose lore shows progress if it is the player's active
 * contract. All player stats and colour-code translation come from the manager, and the menu keeps
 * no state of its own.
 */
package fr.obtavan.villagecontracts.menu;

import fr.obtavan.villagecontracts.contract.Contract;
import fr.obtavan.villagecontracts.contract.PlayerContract;
import fr.obtavan.villagecontracts.manager.ContractManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ContractsMenu {
    private final ContractManager manager;
    private final Biome biome;
    private final String profession;

    public ContractsMenu(ContractManager manager, Biome biome, String profession) {
        this.manager = manager;
        this.biome = biome;
        this.profession = profession;
    }

    public void open(Player player) {
        // A null holder ties the inventory to no block or entity, and 27 slots make three rows of
        // nine.
        Inventory inv = Bukkit.createInventory(null, 27, manager.color("&2Contrats journaliers"));

        List<Contract> daily = manager.getDailyContracts(player, biome, profession);
        // Slots 11, 13 and 15 are columns three, five and seven of the middle row, leaving a gap
        // between icons.
        int[] slots = {11, 13, 15};
        // Bounded by both lengths: with two contracts only slots 11 and 13 are filled, and any
        // contract past the third is not shown.
        for (int i = 0; i < Math.min(slots.length, daily.size()); i++) {
            inv.setItem(slots[i], createContractItem(daily.get(i), player));
        }

        ItemStack profile = new ItemStack(Material.EMERALD);
        ItemMeta meta = profile.getItemMeta();
        meta.setDisplayName(manager.color("&aTon niveau: &f" + manager.getLevel(player.getUniqueId())));
        meta.setLore(List.of(
                manager.color("&7Métier PNJ: &f" + profession),
                manager.color("&7Biome: &f" + biome.name()),
                manager.color("&7Réputation: &f" + manager.getReputation(player.getUniqueId())),
                manager.color("&7Contrats terminés: &f" + manager.getCompleted(player.getUniqueId())),
                manager.color("&7Série journalière: &f" + manager.getStreak(player.getUniqueId())),
                manager.color("&7Commandes: &f/vcontracts journal, reroll, abandon"),
                manager.color("&8Les choix changent chaque jour.")
        ));
        profile.setItemMeta(meta);
        // Slot 4 is the centre of the top row, above the contract icons.
        inv.setItem(4, profile);

        player.openInventory(inv);
    }

    private ItemStack createContractItem(Contract contract, Player player) {
        // A switch expression on an enum must be exhaustive, so a new contract type needs its own
        // case here.
        Material iconMaterial = switch (contract.getType()) {
            case KILL -> Material.IRON_SWORD;
            case BREAK -> Material.IRON_PICKAXE;
            case DELIVER -> Material.CHEST;
            case FISH -> Material.FISHING_ROD;
            case EXPLORE -> Material.COMPASS;
        };

        // Rare contracts replace the type icon with a nether star whatever their type.
        if (contract.isRare()) iconMaterial = Material.NETHER_STAR;
        ItemStack item = new ItemStack(iconMaterial);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(contract.getDisplayName());

        // The contract's lore is copied into a new list so the lines appended below do not modify
        // the contract's own list.
        List<String> lore = new ArrayList<>(contract.getLore());
        lore.add(manager.color("&7Catégorie: &f" + contract.getCategory()));
        lore.add(manager.color("&7Difficulté: &f" + contract.getDifficulty()));
        lore.add(manager.color("&7Récompense: &f" + contract.getRewardAmount() + " " + contract.getRewardMaterial().name()));
        lore.add(manager.color("&7Niveau requis: &f" + contract.getMinLevel()));
        if (contract.isRare()) lore.add(manager.color("&dContrat rare"));
        if (contract.hasChainNext()) lore.add(manager.color("&bChaîne de quête"));

        // Progress is shown only when the player's active contract has this contract's id, e.g.
        // "3/10" with progress 3 and an amount of 10; any other contract invites a click.
        PlayerContract active = manager.getActiveContract(player.getUniqueId());
        if (active != null && active.getContractId().equals(contract.getId())) {
            lore.add(manager.color("&bActif: &f" + active.getProgress() + "&7/&f" + contract.getAmount()));
        } else {
            lore.add(manager.color("&aClique pour accepter"));
        }
        // The id is added last, so it is the final lore line on every contract icon.
        lore.add(manager.color("&8ID: " + contract.getId()));
        meta.setLore(lore);
        // Hides the attribute tooltip that tool and weapon icons such as the sword would otherwise
        // show.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        return item;
    }
}
