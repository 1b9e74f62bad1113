/*
 * Objective kinds a contract can have; each Contract holds exactly one.
 */
package fr.obtavan.villagecontracts.contract;

public enum ContractType {
    KILL,
    BREAK,
    DELIVER,
    FISH,
    EXPLORE
}
