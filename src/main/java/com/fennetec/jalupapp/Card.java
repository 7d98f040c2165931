/*
 * Holds one study card as a set of public, mutable fields with no checks and no behaviour of its
 * own, so callers read and write the fields directly. There are two constructors: a bare one that
 * fills in placeholder content, and a full one that copies each argument into the field of the
 * same name.
 */
package com.fennetec.jalupapp;

public class Card {

    public String sentence; // front
    public String meaning; // back
    public String note; // extra hint
    public String soundone;
    public String soundtwo;
    public int cardnumber;
    public double multiplier;
    public double xppoints;
    public String deck;
    public int correct;
    public int incorrect;
    public int cardattempt;
    public double timeadded;
    public String setid;
    public String due;
    public int frozen;
    public String mode;
    public double studytime;
    public String image;
    public String plainsentence;
    public String data1;
    public double data2;
    public String lastdone;
    public String data3;

    // constructor
    public Card() {
        // Only sentence gets a value here. Every other String stays null and every number stays 0
        // or 0.0, so callers must fill the rest before relying on them.
        sentence = "hi";
    }

    /**
     * Arguments are copied unchanged, in the same order as the parameter list. Many neighbouring
     * parameters share a type, so passing correct and incorrect the wrong way round still compiles
     * but stores each count in the other field.
     */
    public Card(String sentence, String meaning, String note, String soundone, String soundtwo, int cardnumber, double multiplier, double xppoints, String deck, int correct, int incorrect,
                int cardattempt, double timeadded, String setid, String due, int frozen, String mode, double studytime, String image, String plainsentence, String data1, double data2, String lastdone, String data3){
        this.sentence = sentence;
        this.meaning = meaning;
        this.note = note;
        this.soundone = soundone;
        this.soundtwo = soundtwo;
        this.cardnumber = cardnumber;
        this.multiplier = multiplier;
        this.xppoints = xppoints;
        this.deck = deck;
        this.correct = correct;
        this.incorrect = incorrect;
        this.cardattempt = cardattempt;
        this.timeadded = timeadded;
        this.setid = setid;
        this.due = due;
        this.frozen = frozen;
        this.mode = mode;
        this.studytime = studytime;
        this.image = image;
        this.plainsentence = plainsentence;
        this.data1 = data1;
        this.data2 = data2;
        this.lastdone = lastdone;
        this.data3 = data3;
    }
}
