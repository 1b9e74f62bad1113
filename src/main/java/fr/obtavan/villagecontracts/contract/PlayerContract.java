/*
 * Tracks one player's progress on a contract identified by its id.
 */
package fr.obtavan.villagecontracts.contract;

public class PlayerContract {
    private final String contractId;
    private int progress;

    public PlayerContract(String contractId, int progress) {
        this.contractId = contractId;
        this.progress = progress;
    }

    public String getContractId() {
        return contractId;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Adds without bounds, so a negative amount can push progress below zero.
     */
    public void addProgress(int amount) {
        progress += amount;
    }

    /**
     * Clamps at zero: setProgress(-3) stores 0.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
    }
}
