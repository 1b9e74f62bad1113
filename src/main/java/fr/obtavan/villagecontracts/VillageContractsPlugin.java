/*
 * Bootstraps the contract system: builds the storage, boss-bar and contract managers, loads saved
 * data, wires the contracts command and three event listeners, and starts a repeating task that
 * resyncs delivery progress for every online player. Shutdown saves active contracts and removes
 * boss bars, and reloadPlugin re-reads the config while the server runs.
 */
package fr.obtavan.villagecontracts;

import fr.obtavan.villagecontracts.command.ContractsCommand;
import fr.obtavan.villagecontracts.listener.ContractListener;
import fr.obtavan.villagecontracts.listener.MenuListener;
import fr.obtavan.villagecontracts.listener.VillagerListener;
import fr.obtavan.villagecontracts.manager.ContractManager;
import fr.obtavan.villagecontracts.manager.QuestBossBarManager;
import fr.obtavan.villagecontracts.storage.PlayerDataStorage;

import org.bukkit.plugin.java.JavaPlugin;

public final class VillageContractsPlugin extends JavaPlugin {
    private ContractManager contractManager;
    private PlayerDataStorage playerDataStorage;
    private QuestBossBarManager questBossBarManager;

    @Override
    public void onEnable() {
        // Writes the bundled config only when none exists yet, so later getConfig reads find the
        // default keys.
        saveDefaultConfig();

        playerDataStorage = new PlayerDataStorage(this);
        questBossBarManager = new QuestBossBarManager(this);
        contractManager = new ContractManager(this, playerDataStorage, questBossBarManager);

        playerDataStorage.load();
        contractManager.loadContracts();
        contractManager.loadActiveContracts();

        ContractsCommand command = new ContractsCommand(this, contractManager);
        getCommand("contracts").setExecutor(command);
        getCommand("contracts").setTabCompleter(command);

        getServer().getPluginManager().registerEvents(new ContractListener(this, contractManager), this);
        getServer().getPluginManager().registerEvents(new MenuListener(contractManager), this);
        getServer().getPluginManager().registerEvents(new VillagerListener(contractManager), this);

        // Runs on the main thread every 40 ticks, first 40 ticks after enable, once per online
        // player each time.
        getServer().getScheduler().runTaskTimer(this, () -> getServer().getOnlinePlayers()
                .forEach(player -> contractManager.syncDeliveryProgress(player, true)), 40L, 40L);

        getLogger().info("VillageContracts 26.5.1 active !");
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable that follows an enable which stopped before these fields
        // were set.
        if (playerDataStorage != null) {
            contractManager.saveActiveContracts();
        }
        if (questBossBarManager != null) {
            questBossBarManager.removeAll();
        }
    }

    /**
     * Re-reads the config, rebuilds contract definitions from it, saves active contracts and
     * refreshes boss bars; player data is not reloaded here.
     */
    public void reloadPlugin() {
        reloadConfig();
        contractManager.loadContracts();
        contractManager.saveActiveContracts();
        contractManager.refreshAllBossBars();
    }
}
