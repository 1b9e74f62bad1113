// Stand-in for the Paper/Bukkit API (no registry serves it): only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();

    Biome getBiome();
}
