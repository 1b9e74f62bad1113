/*
 * Loads contract definitions from the plugin config, picks each player's daily offer, and drives a
 * single active contract per player from acceptance through progress to reward. Definitions live
 * in an ordered map keyed by config id. Active contracts live in a UUID map that is written
 * through the storage after most changes and shown on screen by the boss bar manager. Kill-style
 * progress arrives through addProgress and completes on its own, whereas delivery contracts are
 * measured from the inventory and finish only through claim. Reputation, completions and streak
 * are read from and written to the storage, and the level is derived from the completion count.
 */
package fr.obtavan.villagecontracts.manager;

import fr.obtavan.villagecontracts.VillageContractsPlugin;
import fr.obtavan.villagecontracts.contract.Contract;
import fr.obtavan.villagecontracts.contract.ContractType;
import fr.obtavan.villagecontracts.contract.PlayerContract;
import fr.obtavan.villagecontracts.menu.ContractsMenu;
import fr.obtavan.villagecontracts.storage.PlayerDataStorage;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

public class ContractManager {

    private final VillageContractsPlugin plugin;
    private final PlayerDataStorage storage;
    private final QuestBossBarManager bossBarManager;
    /**
     * Keyed by config id. Insertion order follows the config, and that is the order in which
     * candidates are filtered and the fallback scan runs before shuffling.
     */
    private final Map<String, Contract> contracts = new LinkedHashMap<>();

    // Cache runtime des quêtes actives, sauvegardé dans le storage à chaque modification.
    private final Map<UUID, PlayerContract> activeContracts = new HashMap<>();

    public ContractManager(VillageContractsPlugin plugin, PlayerDataStorage storage, QuestBossBarManager bossBarManager) {
        this.plugin = plugin;
        this.storage = storage;
        this.bossBarManager = bossBarManager;
    }

    /**
     * Rebuilds the definitions from the contracts section, clearing first so that a reload drops
     * ids that were removed. Each entry is parsed in its own try block, so a bad enum name such as
     * an unknown type or reward material logs a warning and skips only that entry. Target, biomes,
     * professions and difficulty are upper-cased here, and the later matching and the difficulty
     * switch rely on that.
     */
    public void loadContracts() {
        contracts.clear();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("contracts");
        // With no section the map stays empty, and every later lookup returns null.
        if (section == null) return;

        for (String id : section.getKeys(false)) {
            String path = "contracts." + id + ".";
            try {
                String displayName = color(plugin.getConfig().getString(path + "display-name", id));
                List<String> lore = plugin.getConfig().getStringList(path + "lore").stream().map(this::color).toList();
                ContractType type = ContractType.valueOf(plugin.getConfig().getString(path + "type", "KILL").toUpperCase());
                String target = plugin.getConfig().getString(path + "target", "ZOMBIE").toUpperCase();
                int amount = plugin.getConfig().getInt(path + "amount", 1);
                Material rewardMaterial = Material.valueOf(plugin.getConfig().getString(path + "reward.material", "EMERALD").toUpperCase());
                int rewardAmount = plugin.getConfig().getInt(path + "reward.amount", 1);
                List<String> biomes = plugin.getConfig().getStringList(path + "biomes").stream().map(String::toUpperCase).toList();
                List<String> professions = plugin.getConfig().getStringList(path + "professions").stream().map(String::toUpperCase).toList();
                String category = plugin.getConfig().getString(path + "category", type.name());
                String difficulty = plugin.getConfig().getString(path + "difficulty", "NORMAL").toUpperCase();
                int minLevel = plugin.getConfig().getInt(path + "min-level", 1);
                boolean rare = plugin.getConfig().getBoolean(path + "rare", false);
                String chainNext = plugin.getConfig().getString(path + "chain-next", "none");
                contracts.put(id, new Contract(id, displayName, lore, type, target, amount, rewardMaterial, rewardAmount, biomes, professions, category, difficulty, minLevel, rare, chainNext));
            } catch (Exception e) {
                plugin.getLogger().warning("Contrat invalide: " + id + " -> " + e.getMessage());
            }
        }
    }

    public void openMenu(Player player) {
        openMenu(player, player.getLocation().getBlock().getBiome(), "ALL");
    }

    public void openMenu(Player player, Biome biome, Villager.Profession profession) {
        openMenu(player, biome, profession.name());
    }

    /**
     * Records the player's current name in storage before opening, which is the name the
     * leaderboard lines later read back.
     */
    public void openMenu(Player player, Biome biome, String professionKey) {
        storage.setName(player.getUniqueId(), player.getName());
        new ContractsMenu(this, biome, professionKey).open(player);
    }

    public Collection<Contract> getContracts() {
        return contracts.values();
    }

    public Contract getContract(String id) {
        return contracts.get(id);
    }

    public PlayerContract getActiveContract(UUID uuid) {
        return activeContracts.get(uuid);
    }

    /**
     * Returns the live map, not a copy. Changes made through it skip the save and boss bar update
     * that setActiveContract and removeActiveContract perform.
     */
    public Map<UUID, PlayerContract> getActiveContracts() {
        return activeContracts;
    }

    public void loadActiveContracts() {
        activeContracts.clear();
        activeContracts.putAll(storage.loadActiveContracts());
    }

    public void saveActiveContracts() {
        storage.saveActiveContracts(activeContracts);
    }

    /**
     * Every write is saved immediately. The boss bar is refreshed only when the player is online.
     */
    public void setActiveContract(UUID uuid, PlayerContract contract) {
        activeContracts.put(uuid, contract);
        saveActiveContracts();

        Player p = plugin.getServer().getPlayer(uuid);
        if (p != null) bossBarManager.refresh(p, this);
    }

    public void removeActiveContract(UUID uuid) {
        activeContracts.remove(uuid);
        saveActiveContracts();

        Player p = plugin.getServer().getPlayer(uuid);
        if (p != null) bossBarManager.remove(p);
    }

    public int getReputation(UUID uuid) {
        return storage.getReputation(uuid);
    }

    public int getCompleted(UUID uuid) {
        return storage.getCompleted(uuid);
    }

    public int getStreak(UUID uuid) {
        return storage.getStreak(uuid);
    }

    public int getBestStreak(UUID uuid) {
        return storage.getBestStreak(uuid);
    }

    /**
     * Level starts at 1 and rises once per block of completions: with contracts-per-level 5 and 12
     * completions, 1 + 12/5 = 3. The Math.max guard keeps a zero or negative setting from dividing
     * by zero.
     */
    public int getLevel(UUID uuid) {
        return 1 + (getCompleted(uuid) / Math.max(1, plugin.getConfig().getInt("settings.contracts-per-level", 5)));
    }

    /**
     * Clears the stored stats first, then drops the active contract, which also saves and hides
     * the bar.
     */
    public void resetPlayer(UUID uuid) {
        storage.resetPlayer(uuid);
        removeActiveContract(uuid);
    }

    /**
     * Builds the player's offer deterministically. Both random generators are seeded from the
     * UUID, today's date, profession, biome and the stored reroll token, so reopening the menu on
     * the same day shows the same list. A new day or a different token value gives a new draw.
     */
    public List<Contract> getDailyContracts(Player player, Biome biome, String professionKey) {
        String biomeName = biome.name().toUpperCase();
        String prof = professionKey == null ? "ALL" : professionKey.toUpperCase();
        int level = getLevel(player.getUniqueId());
        double rareChance = plugin.getConfig().getDouble("settings.rare-contract-chance", 0.10);
        LocalDate day = LocalDate.now();
        int token = storage.getRerollToken(player.getUniqueId());
        // Uses a separate seed with an extra "rare" element, so the rare rolls come from a
        // different sequence than the shuffle.
        Random rareRandom = new Random(Objects.hash(player.getUniqueId(), day.toString(), prof, biomeName, token, "rare"));

        // Each rare contract is kept only when its draw is at or below the chance, so with the
        // default 0.10 about one in ten survives. Draws happen in map order, so for a given seed
        // and config the outcome is repeatable.
        List<Contract> filtered = contracts.values().stream()
                .filter(c -> c.matchesBiome(biomeName))
                .filter(c -> c.matchesProfession(prof))
                .filter(c -> c.getMinLevel() <= level)
                .filter(c -> !c.isRare() || rareRandom.nextDouble() <= rareChance)
                .collect(Collectors.toCollection(ArrayList::new));

        // Fallback intelligent: si un métier très spécifique manque de contrats, on ajoute les contrats villageois généraux.
        if (filtered.size() < plugin.getConfig().getInt("settings.daily-contracts", 3) && !"ALL".equals(prof)) {
            // Adds non-rare contracts that match the general "ALL" profession. Ones already
            // present are skipped, so no duplicate appears.
            for (Contract c : contracts.values()) {
                if (!filtered.contains(c) && c.matchesBiome(biomeName) && c.matchesProfession("ALL") && c.getMinLevel() <= level && !c.isRare()) {
                    filtered.add(c);
                }
            }
        }

        // Shuffles, then cuts the list to settings.daily-contracts (default 3). Fewer are returned
        // when too few candidates exist, and an empty list when none match.
        Collections.shuffle(filtered, new Random(Objects.hash(player.getUniqueId(), day.toString(), prof, biomeName, token)));
        return filtered.stream().limit(plugin.getConfig().getInt("settings.daily-contracts", 3)).toList();
    }

    /**
     * Allows only one active contract per player, so a second accept is refused with a hint. An
     * unknown id returns false without a message. The new contract starts at progress 0.
     */
    public boolean acceptContract(Player player, String contractId) {
        if (activeContracts.containsKey(player.getUniqueId())) {
            player.sendMessage(color("&cTu as déjà un contrat actif. Fais &f/vcontracts journal&c ou &f/vcontracts abandon&c."));
            return false;
        }
        Contract contract = contracts.get(contractId);
        if (contract == null) return false;
        if (contract.getMinLevel() > getLevel(player.getUniqueId())) {
            player.sendMessage(color("&cTon niveau de contrat est trop bas."));
            return false;
        }

        storage.setName(player.getUniqueId(), player.getName());
        setActiveContract(player.getUniqueId(), new PlayerContract(contractId, 0));
        player.sendMessage(color("&aTu as accepté: " + contract.getDisplayName()));
        bossBarManager.refresh(player, this);
        return true;
    }

    public void abandon(Player player) {
        if (!activeContracts.containsKey(player.getUniqueId())) {
            player.sendMessage(color("&cTu n'as aucun contrat actif."));
            return;
        }
        removeActiveContract(player.getUniqueId());
        player.sendMessage(color("&eContrat abandonné."));
    }

    /**
     * Checks today's reroll count against settings.daily-rerolls (default 1), so with the default
     * the second reroll of the day is refused. After recording the reroll, it reopens the menu for
     * the player's current biome.
     */
    public void reroll(Player player) {
        int max = plugin.getConfig().getInt("settings.daily-rerolls", 1);
        if (storage.getRerollsToday(player.getUniqueId()) >= max) {
            player.sendMessage(color("&cTu as déjà utilisé tes rerolls du jour."));
            return;
        }
        storage.addReroll(player.getUniqueId());
        player.sendMessage(color("&aTes contrats du jour ont été relancés."));
        openMenu(player);
    }

    /**
     * Delivery progress is synced before printing, without saving, so the shown count reflects the
     * current inventory.
     */
    public void sendJournal(Player player) {
        storage.setName(player.getUniqueId(), player.getName());
        player.sendMessage(color("&6--- Journal des contrats ---"));
        player.sendMessage(color("&7Niveau: &f" + getLevel(player.getUniqueId()) + " &7| Réputation: &f" + getReputation(player.getUniqueId())));
        player.sendMessage(color("&7Terminés: &f" + getCompleted(player.getUniqueId()) + " &7| Série: &f" + getStreak(player.getUniqueId()) + " &7(meilleure: &f" + getBestStreak(player.getUniqueId()) + "&7)"));
        PlayerContract active = activeContracts.get(player.getUniqueId());
        if (active == null) {
            player.sendMessage(color("&7Contrat actif: &faucun"));
            return;
        }
        // The active id can outlive its definition after a config reload, which is why a null
        // lookup is reported here.
        Contract c = contracts.get(active.getContractId());
        if (c == null) {
            player.sendMessage(color("&cContrat actif introuvable dans la config."));
            return;
        }

        if (c.getType() == ContractType.DELIVER) {
            syncDeliveryProgress(player, false);
        }

        player.sendMessage(color("&7Actif: " + c.getDisplayName() + " &f" + active.getProgress() + "&7/&f" + c.getAmount()));
        player.sendMessage(color("&7Objectif: &f" + c.getType().name() + " " + c.getTarget()));
        if (c.getType() == ContractType.DELIVER) {
            player.sendMessage(color("&8Livraison: utilise &f/vcontract claim&8 quand tu as les objets."));
        }
    }

    /**
     * Met à jour la barre de progression d'une quête de livraison d'après l'inventaire du joueur.
     * Cela donne un retour visuel même si le joueur n'utilise pas encore /vcontract claim.
     */
    public void syncDeliveryProgress(Player player, boolean save) {
        // Progress is the inventory count capped at the required amount, so needing 16 while
        // holding 40 gives 16. An invalid target material returns without any message here, while
        // claim reports it.
        PlayerContract active = activeContracts.get(player.getUniqueId());
        if (active == null) return;
        Contract contract = contracts.get(active.getContractId());
        if (contract == null || contract.getType() != ContractType.DELIVER) return;

        final Material material;
        try {
            material = Material.valueOf(contract.getTarget().toUpperCase());
        } catch (IllegalArgumentException ex) {
            return;
        }

        int available = Math.min(countInventory(player, material), contract.getAmount());
        if (available != active.getProgress()) {
            active.setProgress(available);
            bossBarManager.showOrUpdate(player, contract, active);
            // Saving is optional so that display-only callers, such as the journal, avoid a
            // storage write.
            if (save) saveActiveContracts();
        } else {
            // Même si la progression n'a pas changé, on rafraîchit l'affichage de la BossBar.
            bossBarManager.showOrUpdate(player, contract, active);
        }
    }

    /**
     * Delivery contracts are settled from the inventory at claim time. Other types pay out here
     * only once addProgress has brought progress up to the amount.
     */
    public boolean claim(Player player) {
        PlayerContract active = activeContracts.get(player.getUniqueId());
        if (active == null) {
            player.sendMessage(color("&cTu n'as aucun contrat actif."));
            return false;
        }
        Contract contract = contracts.get(active.getContractId());
        if (contract == null) {
            player.sendMessage(color("&cContrat actif introuvable dans la config."));
            return false;
        }

        if (contract.getType() == ContractType.DELIVER) {
            final Material material;
            try {
                material = Material.valueOf(contract.getTarget().toUpperCase());
            } catch (IllegalArgumentException ex) {
                player.sendMessage(color("&cObjet de livraison invalide dans la config: " + contract.getTarget()));
                return false;
            }
            int available = countInventory(player, material);
            active.setProgress(Math.min(available, contract.getAmount()));
            bossBarManager.showOrUpdate(player, contract, active);

            // The short case still stores the measured progress: needing 16 while holding 10
            // reports 6 missing and saves 10.
            if (available < contract.getAmount()) {
                player.sendMessage(color("&cIl te manque encore &f" + (contract.getAmount() - available) + " &cobjet(s) pour terminer cette quête."));
                saveActiveContracts();
                return false;
            }

            // Only the required amount is taken, even if the player holds more.
            removeInventory(player, material, contract.getAmount());
            active.setProgress(contract.getAmount());
            saveActiveContracts();
            completeContract(player, contract);
            return true;
        }

        if (active.getProgress() < contract.getAmount()) {
            player.sendMessage(color("&cCette quête n'est pas encore terminée: &f" + Math.min(active.getProgress(), contract.getAmount()) + "&7/&f" + contract.getAmount()));
            return false;
        }

        completeContract(player, contract);
        return true;
    }

    /**
     * Sums the stack sizes of the exact material across all slots returned by getContents. Empty
     * slots come back as null and are skipped.
     */
    private int countInventory(Player player, Material material) {
        int total = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == material) total += item.getAmount();
        }
        return total;
    }

    /**
     * Takes from slots in inventory order until the amount is met, so removing 20 from stacks of
     * 16 and 10 empties the first and leaves 6 in the second. Emptied slots are set to null. The
     * edited array is then written back with setContents, which is what applies the changes. If
     * fewer items exist than requested, everything matching is removed and the loop simply ends.
     */
    private void removeInventory(Player player, Material material, int amount) {
        int remaining = amount;
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item == null || item.getType() != material) continue;
            int take = Math.min(item.getAmount(), remaining);
            item.setAmount(item.getAmount() - take);
            if (item.getAmount() <= 0) contents[i] = null;
            remaining -= take;
            if (remaining <= 0) break;
        }
        player.getInventory().setContents(contents);
        player.updateInventory();
    }

    /**
     * Ignores events that don't match the active contract's type and target, with the target
     * compared case-insensitively. Progress may go past the amount, and the message clamps what is
     * shown. Completion happens as soon as the amount is reached. The save runs afterwards, so it
     * captures either the cleared slot or a chained follow-up.
     */
    public void addProgress(Player player, ContractType type, String target, int amount) {
        PlayerContract active = activeContracts.get(player.getUniqueId());
        if (active == null) return;
        Contract contract = contracts.get(active.getContractId());
        if (contract == null || contract.getType() != type || !contract.getTarget().equalsIgnoreCase(target)) return;

        active.addProgress(amount);
        player.sendMessage(color("&eProgression contrat: &f" + Math.min(active.getProgress(), contract.getAmount()) + "&7/&f" + contract.getAmount()));
        bossBarManager.showOrUpdate(player, contract, active);
        if (active.getProgress() >= contract.getAmount()) {
            completeContract(player, contract);
        }
        saveActiveContracts();
    }

    /**
     * Reward size is the base plus bonuses, capped at one stack of 64. For example, base 2, level
     * 3 (+2), DIFFICILE (+2) and a streak of 7 (7/3 = +2) give 8. Level and streak are read before
     * addCompleted and updateStreak run, so the bonus uses the values from before this completion.
     * Any difficulty other than the three named ones, including the default NORMAL, gives +1.
     */
    public void completeContract(Player player, Contract contract) {
        int levelBonus = Math.max(0, getLevel(player.getUniqueId()) - 1);
        int difficultyBonus = switch (contract.getDifficulty()) {
            case "FACILE" -> 0;
            case "DIFFICILE" -> 2;
            case "EXPERT" -> 4;
            default -> 1;
        };
        int streakBonus = plugin.getConfig().getBoolean("settings.streak-reward-bonus", true) ? Math.min(5, getStreak(player.getUniqueId()) / 3) : 0;
        int rewardAmount = Math.min(64, contract.getRewardAmount() + levelBonus + difficultyBonus + streakBonus);
        ItemStack reward = new ItemStack(contract.getRewardMaterial(), rewardAmount);
        HashMap<Integer, ItemStack> leftovers = player.getInventory().addItem(reward);
        // Whatever does not fit in the inventory is dropped at the player's location instead of
        // being lost.
        leftovers.values().forEach(item -> player.getWorld().dropItemNaturally(player.getLocation(), item));

        storage.addReputation(player.getUniqueId(), plugin.getConfig().getInt("settings.reputation-per-contract", 1));
        storage.addCompleted(player.getUniqueId());
        storage.updateStreak(player.getUniqueId());
        // The slot is cleared before the chain check so the follow-up can be set directly. A
        // chain-next id that is missing from the config ends the chain without any message.
        removeActiveContract(player.getUniqueId());

        player.sendMessage(color(plugin.getConfig().getString("settings.complete-message", "&aContrat terminé ! Récompense reçue.")));
        if (contract.hasChainNext() && contracts.containsKey(contract.getChainNext())) {
            setActiveContract(player.getUniqueId(), new PlayerContract(contract.getChainNext(), 0));
            player.sendMessage(color("&bSuite débloquée: " + contracts.get(contract.getChainNext()).getDisplayName()));
        }
        player.sendMessage(color("&6Niveau contrat: &f" + getLevel(player.getUniqueId()) + " &7| &6Réputation: &f" + getReputation(player.getUniqueId()) + " &7| &6Série: &f" + getStreak(player.getUniqueId())));
    }

    public void refreshBossBar(Player player) {
        bossBarManager.refresh(player, this);
    }

    public void hideBossBar(Player player) {
        bossBarManager.remove(player);
    }

    /**
     * Rebuilds each online player's bar from the current active map, which also removes bars for
     * players without a contract.
     */
    public void refreshAllBossBars() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            bossBarManager.refresh(player, this);
        }
    }

    /**
     * Ranks every player known to storage by completions, highest first, and keeps ten. The
     * comparator queries storage for both sides on each comparison.
     */
    public List<String> getTopLines() {
        return storage.getKnownPlayers().stream()
                .sorted((a, b) -> Integer.compare(getCompleted(b), getCompleted(a)))
                .limit(10)
                .map(uuid -> "&e" + storage.getName(uuid) + " &7- &f" + getCompleted(uuid) + " contrats &7(niv. " + getLevel(uuid) + ", série " + getStreak(uuid) + ")")
                .map(this::color)
                .toList();
    }

    /**
     * Translates & colour codes, and a null input becomes an empty string.
     */
    public String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text == null ? "" : text);
    }
}
