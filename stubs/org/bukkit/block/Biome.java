// Stand-in for the Paper/Bukkit API (no registry serves it): only what the plug-in calls.
package org.bukkit.block;

public enum Biome {
    PLAINS, FOREST, DESERT, TAIGA, SAVANNA, JUNGLE, SWAMP, SNOWY_PLAINS, RIVER, OCEAN, BEACH
}
