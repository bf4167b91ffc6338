/*
 * Carries four string lists named Health, Life, Love and Wealth, with no logic of its own. Each
 * list is null until its setter runs, and @Keep preserves the capitalized member names from
 * shrinker renaming.
 */
package com.evvemex.wonder.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class HandAnswerInfo {
    private List<String> Health;
    private List<String> Life;
    private List<String> Love;
    private List<String> Wealth;

    public List<String> getHealth() {
        return Health;
    }

    public List<String> getLife() {
        return Life;
    }

    public List<String> getLove() {
        return Love;
    }

    public List<String> getWealth() {
        return Wealth;
    }

    /**
     * Setters store the caller's list reference and getters return that same reference, so changes
     * made through either side are shared.
     */
    public void setHealth(List<String> health) {
        Health = health;
    }

    public void setLife(List<String> life) {
        Life = life;
    }

    public void setLove(List<String> love) {
        Love = love;
    }

    public void setWealth(List<String> wealth) {
        Wealth = wealth;
    }
}
