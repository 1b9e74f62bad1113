// Stand-in host: an entity of the console server's world (no Minecraft server can be had here).
package server;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

public class ConsoleEntity implements LivingEntity {
    private final EntityType type;
    private final UUID uniqueId;
    protected Location location;
    private Player killer;

    public ConsoleEntity(EntityType type, Location location, UUID uniqueId) {
        this.type = type;
        this.location = location;
        this.uniqueId = uniqueId;
    }

    public ConsoleEntity killedBy(Player player) {
        killer = player;
        return this;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    public static class ConsoleVillager extends ConsoleEntity implements Villager {
        private final Profession profession;

        public ConsoleVillager(Location location, Profession profession) {
            super(EntityType.VILLAGER, location, UUID.randomUUID());
            this.profession = profession;
        }

        @Override
        public Profession getProfession() {
            return profession;
        }
    }

    /**
     * Also a LivingEntity through its superclass, which a Bukkit Item never is, so instanceof
     * LivingEntity checks pass here.
     */
    public static class ConsoleItem extends ConsoleEntity implements Item {
        private final ItemStack stack;

        public ConsoleItem(Location location, ItemStack stack) {
            super(EntityType.ITEM, location, UUID.randomUUID());
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }
    }
}
