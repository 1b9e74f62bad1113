// Stand-in host: a chest view or a player's inventory, stacks of at most 64.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class ConsoleInventory implements PlayerInventory {
    private final String title;
    private ItemStack[] items;

    public ConsoleInventory(String title, int size) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    /**
     * Fills the stacks of the same item first, then empty slots; what does not fit comes back
     * under the index of the argument it came from.
     */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int remaining = stacks[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && remaining > 0; slot++) {
                    if (pass == 0 ? !stacks[i].isSimilar(items[slot]) : items[slot] != null) continue;
                    if (items[slot] == null) {
                        items[slot] = stacks[i].clone();
                        items[slot].setAmount(0);
                    }
                    // Every stack holds up to 64 here; Bukkit stops at the item's own maximum,
                    // which can be 16 or 1.
                    int put = Math.min(64 - items[slot].getAmount(), remaining);
                    items[slot].setAmount(items[slot].getAmount() + put);
                    remaining -= put;
                }
            }
            if (remaining > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(remaining);
                leftovers.put(i, rest);
            }
        }
        return leftovers;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public void setContents(ItemStack[] contents) {
        // The array replaces the slots, so its length becomes the size; Bukkit rejects a longer
        // array and empties slots past a shorter one.
        items = contents.clone();
    }

    /**
     * One line a filled slot: slot, material, amount, name and lore, colour codes stripped.
     */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) continue;
            ItemMeta meta = items[slot].getItemMeta();
            String line = "  " + slot + ": " + items[slot].getType() + " x" + items[slot].getAmount();
            if (meta != null && meta.getDisplayName() != null) line += " \"" + meta.getDisplayName() + "\"";
            if (meta != null && meta.getLore() != null) line += " " + meta.getLore();
            lines.add(ChatColor.stripColor(line));
        }
        return lines;
    }
}
