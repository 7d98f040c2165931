/*
 * Keeps two values on the Application object for as long as the process lives: the deck code to
 * load, which starts as "kc", and the tutorial card number, which starts at 1.0.
 */
package com.fennetec.jalupapp;

import android.app.Application;

public class GlobalVariables extends Application {
    private String loadDeckVariable = "kc";  // default
    private double currentCardTutorial = 1.0; // default

    public String getloadDeckVariable() {
        return loadDeckVariable;
    }

    public double getCurrentCardTutorial() {
        return currentCardTutorial;
    }

    /**
     * Nothing is checked, so any string replaces the current code.
     */
    public void setLoadDeckVariable(String deckID) { loadDeckVariable = deckID; }

    public void setCurrentCardTutorial(double cardNumber) { currentCardTutorial = cardNumber;  }
}
