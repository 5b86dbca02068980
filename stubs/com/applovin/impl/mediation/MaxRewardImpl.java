// Stand-in for AppLovin MAX (not served here): the reward that a rewarded ad's user earned.
package com.applovin.impl.mediation;

public final class MaxRewardImpl {
    private final String label;
    private final int amount;

    private MaxRewardImpl(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    /** The reward when the network names none. */
    public static MaxRewardImpl createDefault() {
        return new MaxRewardImpl("", 0);
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
