/*
 * Shows each player's active contract as a boss bar, keeping one bar per UUID that is created on
 * first display and reused after that. showOrUpdate turns progress into a ratio from 0 to 1 and
 * sets the title, colour and style from the config on every call, so a config reload applies at
 * the next update. refresh looks up the contract through ContractManager first. remove and
 * removeAll detach the bars and hide them.
 */
package fr.obtavan.villagecontracts.manager;

import fr.obtavan.villagecontracts.VillageContractsPlugin;
import fr.obtavan.villagecontracts.contract.Contract;
import fr.obtavan.villagecontracts.contract.PlayerContract;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class QuestBossBarManager {

    private final VillageContractsPlugin plugin;
    private final Map<UUID, BossBar> bars = new HashMap<>();

    public QuestBossBarManager(VillageContractsPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * When bars are disabled, this returns without touching an existing bar. The ratio is clamped,
     * so 7 of 10 gives 0.7. The total is at least 1, so a zero amount cannot cause a division by
     * zero.
     */
    public void showOrUpdate(Player player, Contract contract, PlayerContract playerContract) {
        if (!plugin.getConfig().getBoolean("bossbar.enabled", true)) return;
        if (contract == null || playerContract == null) {
            remove(player);
            return;
        }

        int current = Math.min(playerContract.getProgress(), contract.getAmount());
        int total = Math.max(1, contract.getAmount());
        double progress = Math.max(0.0, Math.min(1.0, (double) current / total));

        BossBar bar = bars.computeIfAbsent(player.getUniqueId(), uuid -> {
            BossBar created = Bukkit.createBossBar("", getColor(progress), getStyle());
            created.addPlayer(player);
            created.setVisible(true);
            return created;
        });

        // A reused bar may no longer list this player, so the player is attached again before
        // updating.
        if (!bar.getPlayers().contains(player)) bar.addPlayer(player);
        // A finished contract replaces the configured title with a claim prompt and also sends
        // that prompt to the action bar.
        if (progress >= 1.0) {
            bar.setTitle(ChatColor.GREEN + "✔ Quête terminée - /vcontract claim");
            player.sendActionBar(Component.text("✔ Quête terminée ! Utilisez /vcontract claim"));
        } else {
            bar.setTitle(buildTitle(contract, current, total));
        }
        bar.setProgress(progress);
        bar.setColor(getColor(progress));
        bar.setStyle(getStyle());
        bar.setVisible(true);
    }

    public void refresh(Player player, ContractManager contractManager) {
        PlayerContract active = contractManager.getActiveContract(player.getUniqueId());
        if (active == null) {
            remove(player);
            return;
        }
        showOrUpdate(player, contractManager.getContract(active.getContractId()), active);
    }

    public void remove(Player player) {
        BossBar bar = bars.remove(player.getUniqueId());
        if (bar != null) {
            bar.removePlayer(player);
            bar.setVisible(false);
        }
    }

    /**
     * Detaches all players from every bar and empties the map, so the next showOrUpdate creates
     * fresh bars.
     */
    public void removeAll() {
        for (BossBar bar : bars.values()) {
            bar.removeAll();
            bar.setVisible(false);
        }
        bars.clear();
    }

    /**
     * Fills the {quest}, {current}, {total}, {type} and {target} placeholders. The display name is
     * stripped of colours so the format's own colours apply.
     */
    private String buildTitle(Contract contract, int current, int total) {
        String format = plugin.getConfig().getString("bossbar.title", "&6Quête: &f{quest} &7- &e{current}&7/&e{total}");
        return color(format
                .replace("{quest}", ChatColor.stripColor(contract.getDisplayName()))
                .replace("{current}", String.valueOf(current))
                .replace("{total}", String.valueOf(total))
                .replace("{type}", contract.getType().name())
                .replace("{target}", contract.getTarget()));
    }

    /**
     * With dynamic colour on, the bar is red below 0.33, yellow from 0.33, blue from 0.66 and
     * green when full. Otherwise it uses the fixed configured colour.
     */
    private BarColor getColor(double progress) {
        boolean dynamic = plugin.getConfig().getBoolean("bossbar.dynamic-color", true);
        if (!dynamic) return parseColor(plugin.getConfig().getString("bossbar.color", "YELLOW"));
        if (progress >= 1.0) return BarColor.GREEN;
        if (progress >= 0.66) return BarColor.BLUE;
        if (progress >= 0.33) return BarColor.YELLOW;
        return BarColor.RED;
    }

    /**
     * A style name that is unknown or missing falls back to SEGMENTED_10 instead of failing.
     */
    private BarStyle getStyle() {
        String raw = plugin.getConfig().getString("bossbar.style", "SEGMENTED_10");
        try {
            return BarStyle.valueOf(raw.toUpperCase());
        } catch (Exception ignored) {
            return BarStyle.SEGMENTED_10;
        }
    }

    /**
     * An unrecognised colour name falls back to YELLOW.
     */
    private BarColor parseColor(String raw) {
        try {
            return BarColor.valueOf(raw.toUpperCase());
        } catch (Exception ignored) {
            return BarColor.YELLOW;
        }
    }

    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text == null ? "" : text);
    }
}
