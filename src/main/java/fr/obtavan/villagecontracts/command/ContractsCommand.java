/*
 * Handles the contracts command and its tab completion. Subcommands are matched case-insensitively
 * in a fixed order: reload, top, reputation and reset run for any sender, and all of them but top
 * need the admin permission. Claim, journal, abandon and reroll need a player with the use
 * permission, and any other or missing argument opens the contracts menu. ContractManager does all
 * the real work.
 */
package fr.obtavan.villagecontracts.command;

import fr.obtavan.villagecontracts.VillageContractsPlugin;
import fr.obtavan.villagecontracts.manager.ContractManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ContractsCommand implements CommandExecutor, TabCompleter {
    private final VillageContractsPlugin plugin;
    private final ContractManager manager;

    public ContractsCommand(VillageContractsPlugin plugin, ContractManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Admin subcommands are checked before the player check, so they also work from the
        // console.
        if (args.length >= 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("villagecontracts.admin")) {
                // The denial text comes from settings.no-permission when set; the reputation and
                // reset branches use a fixed message instead.
                sender.sendMessage(manager.color(plugin.getConfig().getString("settings.no-permission", "&cPas la permission.")));
                return true;
            }
            plugin.reloadPlugin();
            sender.sendMessage(manager.color("&aVillageContracts rechargé."));
            return true;
        }

        // No permission check: any sender, console included, can list the leaderboard.
        if (args.length >= 1 && args[0].equalsIgnoreCase("top")) {
            sender.sendMessage(manager.color("&6Top contrats:"));
            List<String> lines = manager.getTopLines();
            if (lines.isEmpty()) {
                sender.sendMessage(manager.color("&7Aucun joueur classé."));
            } else {
                // Lines are sent as returned, without passing through color.
                lines.forEach(sender::sendMessage);
            }
            return true;
        }

        if (args.length >= 1 && args[0].equalsIgnoreCase("reputation")) {
            if (!sender.hasPermission("villagecontracts.admin")) {
                sender.sendMessage(manager.color("&cPas la permission."));
                return true;
            }
            // A second argument is required; any arguments after it are ignored.
            if (args.length < 2) {
                sender.sendMessage(manager.color("&cUsage: /vcontracts reputation <joueur>"));
                return true;
            }
            // Bukkit.getPlayer looks up online players only, so offline names get the not-found
            // reply.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(manager.color("&cJoueur introuvable."));
                return true;
            }
            // The whole line, the three values included, passes through color once, so the
            // ampersand codes between fields take effect.
            sender.sendMessage(manager.color("&6Réputation de " + target.getName()
                    + ": &f" + manager.getReputation(target.getUniqueId())
                    + " &7| niveau &f" + manager.getLevel(target.getUniqueId())
                    + " &7| série &f" + manager.getStreak(target.getUniqueId())));
            return true;
        }

        if (args.length >= 1 && args[0].equalsIgnoreCase("reset")) {
            if (!sender.hasPermission("villagecontracts.admin")) {
                sender.sendMessage(manager.color("&cPas la permission."));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(manager.color("&cUsage: /vcontracts reset <joueur>"));
                return true;
            }
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(manager.color("&cJoueur introuvable."));
                return true;
            }
            // Only online players can be reset, since the target is resolved the same way as for
            // reputation.
            manager.resetPlayer(target.getUniqueId());
            sender.sendMessage(manager.color("&aDonnées réinitialisées pour " + target.getName() + "."));
            return true;
        }

        // Everything below needs a Player; console senders that reach this point get the
        // in-game-only message.
        if (sender instanceof Player player) {
            if (!player.hasPermission("villagecontracts.use")) {
                player.sendMessage(manager.color(plugin.getConfig().getString("settings.no-permission", "&cPas la permission.")));
                return true;
            }

            if (args.length >= 1 && args[0].equalsIgnoreCase("claim")) {
                manager.claim(player);
                return true;
            }
            if (args.length >= 1 && args[0].equalsIgnoreCase("journal")) {
                manager.sendJournal(player);
                return true;
            }
            if (args.length >= 1 && args[0].equalsIgnoreCase("abandon")) {
                manager.abandon(player);
                return true;
            }
            if (args.length >= 1 && args[0].equalsIgnoreCase("reroll")) {
                manager.reroll(player);
                return true;
            }
            // Reached with no arguments or an unrecognised first argument, e.g. /contracts foo
            // opens the menu.
            manager.openMenu(player);
        } else {
            sender.sendMessage("Commande utilisable en jeu uniquement.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // First-argument suggestions add the three admin subcommands only for senders with the
        // admin permission; the list is not narrowed by what was typed.
        if (args.length == 1) {
            return sender.hasPermission("villagecontracts.admin")
                    ? List.of("claim", "journal", "abandon", "reroll", "top", "reload", "reputation", "reset")
                    : List.of("claim", "journal", "abandon", "reroll", "top");
        }
        if (args.length == 2 && sender.hasPermission("villagecontracts.admin")
                && (args[0].equalsIgnoreCase("reputation") || args[0].equalsIgnoreCase("reset"))) {
            // Suggests every online player's name as the second argument of reputation or reset.
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }
        // An empty list gives no suggestions for any other position.
        return new ArrayList<>();
    }
}
