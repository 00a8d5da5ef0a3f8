package com.dalroza.enterprise.client.cvc.scorecard;

/**
 * this {@link Enum} will hold premium and revenue score card options
 */
public enum ScoreCardOption {
    /**
     * PREMIUM is the default set in init; REVENUE is set only by the revenue button.
     */
    PREMIUM, REVENUE
}
