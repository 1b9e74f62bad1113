/*
 * Stores per-player data in players.yml under a "players" section keyed by UUID string. The stored
 * fields are the active contract id and progress, reputation, completed count, daily streak,
 * reroll counters and last known name. The file loads lazily on the first getData call if load was
 * not called first. Each method that changes data writes the whole file through save before
 * returning. Day-based values compare ISO date strings from LocalDate.now(), so a new calendar day
 * resets the daily reroll count and decides whether a streak continues.
 */
package fr.obtavan.villagecontracts.storage;

import fr.obtavan.villagecontracts.VillageContractsPlugin;
import fr.obtavan.villagecontracts.contract.PlayerContract;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerDataStorage {
    private final VillageContractsPlugin plugin;
    /**
     * Both stay null until load runs; save does nothing while either is null.
     */
    private File file;
    private FileConfiguration data;

    public PlayerDataStorage(VillageContractsPlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        file = new File(plugin.getDataFolder(), "players.yml");
        // A failure to create the file is only logged, and loading still goes ahead on the same
        // path.
        if (!file.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                file.createNewFile();
            } catch (IOException ex) {
                plugin.getLogger().severe("Impossible de créer players.yml");
            }
        }
        data = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getData() {
        // Lazy load, so callers need not call load first.
        if (data == null) load();
        return data;
    }

    public Map<UUID, PlayerContract> loadActiveContracts() {
        Map<UUID, PlayerContract> loaded = new HashMap<>();
        ConfigurationSection section = getData().getConfigurationSection("players");
        if (section == null) return loaded;

        // getKeys(false) gives only the direct children, the UUID strings. A key that is not a
        // valid UUID throws IllegalArgumentException and is skipped. A player without a
        // contract-id gets no entry, and a missing progress reads as 0.
        for (String key : section.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                String id = getData().getString("players." + key + ".contract-id");
                int progress = getData().getInt("players." + key + ".progress", 0);
                if (id != null) loaded.put(uuid, new PlayerContract(id, progress));
            } catch (IllegalArgumentException ignored) {}
        }
        return loaded;
    }

    public void saveActiveContracts(Map<UUID, PlayerContract> contracts) {
        // Contract fields are cleared for every stored player first. A player absent from the map
        // therefore loses their active contract in the file, while their reputation, streak and
        // other fields stay.
        ConfigurationSection section = getData().getConfigurationSection("players");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                getData().set("players." + key + ".contract-id", null);
                getData().set("players." + key + ".progress", null);
            }
        }
        for (Map.Entry<UUID, PlayerContract> entry : contracts.entrySet()) {
            String path = "players." + entry.getKey() + ".";
            getData().set(path + "contract-id", entry.getValue().getContractId());
            getData().set(path + "progress", entry.getValue().getProgress());
        }
        save();
    }

    public int getReputation(UUID uuid) {
        return getData().getInt("players." + uuid + ".reputation", 0);
    }

    public void setReputation(UUID uuid, int value) {
        // Clamped at zero: adding -5 to a reputation of 3 stores 0, not -2.
        getData().set("players." + uuid + ".reputation", Math.max(0, value));
        save();
    }

    public void addReputation(UUID uuid, int amount) {
        // A negative amount lowers reputation, with the zero floor applied by setReputation.
        setReputation(uuid, getReputation(uuid) + amount);
    }

    public int getCompleted(UUID uuid) {
        return getData().getInt("players." + uuid + ".completed", 0);
    }

    public void addCompleted(UUID uuid) {
        getData().set("players." + uuid + ".completed", getCompleted(uuid) + 1);
        save();
    }

    public int getStreak(UUID uuid) {
        return getData().getInt("players." + uuid + ".streak", 0);
    }

    public int getBestStreak(UUID uuid) {
        return getData().getInt("players." + uuid + ".best-streak", 0);
    }

    public void updateStreak(UUID uuid) {
        LocalDate today = LocalDate.now();
        // A missing day matches neither date below, so a first completion starts the streak at 1.
        String last = getData().getString("players." + uuid + ".last-completed-day", "");
        int current = getStreak(uuid);

        // Only the first completion of a day counts; later ones the same day change nothing and
        // skip the save.
        if (last.equals(today.toString())) return;
        // A streak of 4 last completed yesterday becomes 5, while a gap of two or more days resets
        // it to 1.
        if (last.equals(today.minusDays(1).toString())) current++;
        else current = 1;

        getData().set("players." + uuid + ".streak", current);
        // best-streak only ever rises: a reset to 1 keeps an earlier best of 7.
        getData().set("players." + uuid + ".best-streak", Math.max(current, getBestStreak(uuid)));
        getData().set("players." + uuid + ".last-completed-day", today.toString());
        save();
    }

    public int getRerollToken(UUID uuid) {
        return getData().getInt("players." + uuid + ".reroll-token", 0);
    }

    public int getRerollsToday(UUID uuid) {
        String today = LocalDate.now().toString();
        String stored = getData().getString("players." + uuid + ".reroll-day", "");
        // A count stored on an earlier day reads as 0 without being cleared from the file.
        if (!today.equals(stored)) return 0;
        return getData().getInt("players." + uuid + ".rerolls-today", 0);
    }

    public void addReroll(UUID uuid) {
        String today = LocalDate.now().toString();
        // Read today's count before the stored day is overwritten, so a new day starts from zero
        int rerollsToday = getRerollsToday(uuid);
        getData().set("players." + uuid + ".reroll-day", today);
        getData().set("players." + uuid + ".rerolls-today", rerollsToday + 1);
        // Unlike rerolls-today, reroll-token grows on every reroll and is never reset by a new
        // day.
        getData().set("players." + uuid + ".reroll-token", getRerollToken(uuid) + 1);
        save();
    }

    public void setName(UUID uuid, String name) {
        getData().set("players." + uuid + ".name", name);
        save();
    }

    public String getName(UUID uuid) {
        // With no stored name, the first eight characters of the UUID string are returned.
        return getData().getString("players." + uuid + ".name", uuid.toString().substring(0, 8));
    }

    public void resetPlayer(UUID uuid) {
        // Setting the UUID path itself to null removes that player's whole section, every field at
        // once.
        getData().set("players." + uuid, null);
        save();
    }

    public List<UUID> getKnownPlayers() {
        ConfigurationSection section = getData().getConfigurationSection("players");
        // This branch returns an unmodifiable empty list, while the other returns a new ArrayList.
        if (section == null) return List.of();
        List<UUID> ids = new ArrayList<>();
        for (String key : section.getKeys(false)) {
            try { ids.add(UUID.fromString(key)); } catch (IllegalArgumentException ignored) {}
        }
        return ids;
    }

    public void save() {
        // Called before load, save writes nothing and reports nothing.
        if (data == null || file == null) return;
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Impossible de sauvegarder players.yml");
        }
    }
}
