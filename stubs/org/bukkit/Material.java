// Stand-in for the Paper/Bukkit API (no registry serves it): only what the plug-in calls.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, OAK_LOG, COAL_ORE, IRON_ORE, WHEAT, BREAD, CARROT, COD, SALMON,
    EMERALD, DIAMOND, IRON_INGOT, GOLD_INGOT, IRON_SWORD, IRON_PICKAXE, CHEST, FISHING_ROD, COMPASS, NETHER_STAR
}
