// Stand-in host: a player typed in at the console server; what they see is printed as [NAME] ….
package server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class ConsolePlayer extends ConsoleEntity implements Player {
    private final ConsoleServer server;
    private final String name;
    private final boolean op;
    /**
     * 36 slots only; a Bukkit player inventory has 41, with armour and off hand.
     */
    private final ConsoleInventory inventory = new ConsoleInventory("Inventory", 36);
    ConsoleInventory openInventory;
    Map<ConsoleBossBar, String> shownBars = new HashMap<>();

    public ConsolePlayer(ConsoleServer server, String name, boolean op, Location location) {
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
        this.op = op;
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(this, permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, ChatColor.stripColor(message));
    }

    @Override
    public void sendActionBar(Component message) {
        server.print(name, "action bar: " + (message instanceof TextComponent text ? text.content() : message.toString()));
    }

    @Override
    public ConsoleInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory opened) {
        // Any Inventory other than a ConsoleInventory fails this cast.
        openInventory = (ConsoleInventory) opened;
        server.print(name, "opens " + ChatColor.stripColor(openInventory.getTitle()));
        openInventory.describe().forEach(line -> server.print(name, line));
        return openInventory::getTitle;
    }

    @Override
    public void closeInventory() {
        if (openInventory != null) server.print(name, "closes " + ChatColor.stripColor(openInventory.getTitle()));
        openInventory = null;
    }

    /**
     * Does nothing; Bukkit's resends the inventory to the client.
     */
    @Override
    public void updateInventory() {
    }
}
