// Stand-in for the Paper/Bukkit API (no registry serves it): only what the plug-in calls.
package org.bukkit.entity;

import net.kyori.adventure.audience.Audience;

import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, Audience {
    void updateInventory();
}
