/*
 * Immutable definition of one contract: its objective type, target and amount, its reward, filters
 * on biome, villager profession and minimum level, and an optional link to a follow-up contract.
 * The two match methods decide whether the contract fits a given biome or profession name.
 */
package fr.obtavan.villagecontracts.contract;

import java.util.List;

import org.bukkit.Material;

public class Contract {
    private final String id;
    private final String displayName;
    private final String target;
    private final String category;
    private final String difficulty;
    private final String chainNext;
    private final List<String> lore;
    private final List<String> biomes;
    private final List<String> professions;
    private final ContractType type;
    private final int amount;
    private final int rewardAmount;
    private final int minLevel;
    private final Material rewardMaterial;
    private final boolean rare;

    /**
     * The lists are stored as passed, not copied, so later changes to them show through the
     * getters.
     */
    public Contract(String id,
                    String displayName,
                    List<String> lore,
                    ContractType type,
                    String target,
                    int amount,
                    Material rewardMaterial,
                    int rewardAmount,
                    List<String> biomes,
                    List<String> professions,
                    String category,
                    String difficulty,
                    int minLevel,
                    boolean rare,
                    String chainNext) {
        this.id = id;
        this.displayName = displayName;
        this.lore = lore;
        this.type = type;
        this.target = target;
        this.amount = amount;
        this.rewardMaterial = rewardMaterial;
        this.rewardAmount = rewardAmount;
        this.biomes = biomes;
        this.professions = professions;
        this.category = category;
        this.difficulty = difficulty;
        this.minLevel = minLevel;
        this.rare = rare;
        this.chainNext = chainNext;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getLore() {
        return lore;
    }

    public ContractType getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public int getAmount() {
        return amount;
    }

    public Material getRewardMaterial() {
        return rewardMaterial;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public List<String> getBiomes() {
        return biomes;
    }

    public List<String> getProfessions() {
        return professions;
    }

    public String getCategory() {
        return category;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public boolean isRare() {
        return rare;
    }

    public String getChainNext() {
        return chainNext;
    }

    /**
     * A follow-up exists only when chainNext is non-null, not blank and not the word none in any
     * case; e.g. "NONE" and "  " both give false.
     */
    public boolean hasChainNext() {
        return chainNext != null && !chainNext.isBlank() && !chainNext.equalsIgnoreCase("none");
    }

    /**
     * A null or empty list, or one holding exactly "ALL", accepts every biome; otherwise names
     * compare case-insensitively, so ["plains"] matches "PLAINS". The ALL check is case-sensitive,
     * so "all" only matches a biome literally named all.
     */
    public boolean matchesBiome(String biomeName) {
        if (biomes == null || biomes.isEmpty() || biomes.contains("ALL")) {
            return true;
        }
        return biomes.stream().anyMatch(b -> b.equalsIgnoreCase(biomeName));
    }

    /**
     * Same rule as matchesBiome applied to profession names: null, empty or a list containing
     * exact "ALL" matches any profession.
     */
    public boolean matchesProfession(String professionName) {
        if (professions == null || professions.isEmpty() || professions.contains("ALL")) {
            return true;
        }
        return professions.stream().anyMatch(p -> p.equalsIgnoreCase(professionName));
    }
}
