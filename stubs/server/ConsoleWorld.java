// Stand-in host: the console server's one world, every block PLAINS and AIR until an action sets it.
package server;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class ConsoleWorld implements World {
    private final ConsoleServer server;
    private final Map<String, ConsoleBlock> blocks = new HashMap<>();

    public ConsoleWorld(ConsoleServer server) {
        this.server = server;
    }

    @Override
    public ConsoleBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new ConsoleBlock());
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // Unlike Bukkit, which drops the item with a small random offset, this stub prints the
        // drop and places the item exactly at the given spot.
        server.print("world", item.getAmount() + " " + item.getType() + " dropped at "
                + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
        return new ConsoleEntity.ConsoleItem(location, item);
    }

    public static class ConsoleBlock implements Block {
        Material type = Material.AIR;
        Biome biome = Biome.PLAINS;

        @Override
        public Material getType() {
            return type;
        }

        @Override
        public Biome getBiome() {
            return biome;
        }
    }
}
