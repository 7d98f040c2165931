/*
 * Holds four strings for one entry, setid, soundone, sentence and note, stored exactly as passed
 * to the constructor.
 */
package com.fennetec.jalupapp;

public class Listen {

    String setid;
    String soundone;
    String sentence;
    String note;

    public Listen(String setid, String soundone, String sentence, String note){
        this.setid = setid;
        this.soundone = soundone;
        this.sentence = sentence;
        this.note = note;
    }
}
