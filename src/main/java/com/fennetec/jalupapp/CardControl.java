package com.fennetec.jalupapp;

import android.view.View;
import android.widget.ImageButton;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds per-instance styling state. cardStyling() and loadKanjiAssist() change these fields, so
 * reusing one instance carries values from earlier calls.
 */
class CardControl {

    String bgColor = "#FAF7F2";
    String textColor = "#00204A";
    String customFont = "";
    String furigana;
    String fontSize = "185%";
    String fontFamily = "Verdana";

    String currentKanjiAssist = "My super asssist";
    String currentDeck = "";
    String homeKanjiAssist = "";
    String homeDeck = "";
    String kanjiAssistGap = "";


    public CardControl() {

    }


    // shows or hides the sound buttons and the divider depending on the card type
    public void setSoundButtons(String soundType,  ImageButton soundOneButton, ImageButton soundTwoButton, ImageButton soundThreeButton, final View divider) {

        // control which sound icons are visible or not
        int typeValue = -1;
        // A null soundType throws NullPointerException here. An unknown code leaves typeValue at
        // -1 and goes to the default branch.
        switch(soundType) {
            case "kc":
                typeValue = 0;
                break;
            case "jb":
                typeValue = 1;
                break;
            case "ji":
                typeValue = 2;
                break;
            case "ja":
                typeValue = 3;
                break;
            case "je":
                typeValue = 4;
                break;
            case "jh":
                typeValue = 5;
                break;
            case "kk":
                typeValue = 6;
                break;
            case "jm":
                typeValue = 7;
                break;
            case "jc":
                typeValue = 8;
                break;
        }
        switch (typeValue) {
            case 0: // kc Main Kana Card for speaking
                soundOneButton.setVisibility(View.VISIBLE); // visible for the top sound icon
                soundTwoButton.setVisibility(View.INVISIBLE); // invisible for the bottom sound icon
                soundThreeButton.setVisibility(View.VISIBLE);
                // The divider is only switched on when it is GONE. An INVISIBLE divider stays
                // INVISIBLE in these branches.
                if (divider.getVisibility() == View.GONE) {
                    divider.setVisibility(View.VISIBLE);
                }
                break;
            case 1: // jb // basic Japanese to English
                soundOneButton.setVisibility(View.INVISIBLE);
                soundTwoButton.setVisibility(View.VISIBLE);
                soundThreeButton.setVisibility(View.INVISIBLE);
                if (divider.getVisibility() == View.GONE) {
                    divider.setVisibility(View.VISIBLE);
                }
                break;
            case 2: // ji // basic Japanese to English
                soundOneButton.setVisibility(View.INVISIBLE);
                soundTwoButton.setVisibility(View.VISIBLE);
                soundThreeButton.setVisibility(View.INVISIBLE);
                if (divider.getVisibility() == View.GONE) {
                    divider.setVisibility(View.VISIBLE);
                }
                break;
            case 8: // jc
                soundOneButton.setVisibility(View.INVISIBLE);
                soundTwoButton.setVisibility(View.INVISIBLE);
                soundThreeButton.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.GONE);
                break;
            case 3: // ja // intermediate Japanese to Japanese
                soundOneButton.setVisibility(View.INVISIBLE); // invisible for the sound icon on top
                soundTwoButton.setVisibility(View.VISIBLE);
                soundThreeButton.setVisibility(View.INVISIBLE);
                if (divider.getVisibility() == View.GONE) { // Make the connected divider visible if it is
                    divider.setVisibility(View.VISIBLE);
                }
                break;
            case 4: // je // English to ? (any non-acctented Japanese card)
                soundOneButton.setVisibility(View.INVISIBLE);
                soundTwoButton.setVisibility(View.VISIBLE);
                soundThreeButton.setVisibility(View.INVISIBLE);
                if (divider.getVisibility() == View.GONE) {
                    divider.setVisibility(View.VISIBLE);
                }
                break;
            case 5: // jh // intermediate Japanese to Japanese
                soundOneButton.setVisibility(View.INVISIBLE); // invisible for the sound icon on top
                soundTwoButton.setVisibility(View.VISIBLE);
                soundThreeButton.setVisibility(View.INVISIBLE);
                if (divider.getVisibility() == View.GONE) { // Make the connected divider visible if it is
                    divider.setVisibility(View.VISIBLE);
                }
                break;
            case 6: // kk no card so show nothing
                soundOneButton.setVisibility(View.INVISIBLE);
                soundTwoButton.setVisibility(View.INVISIBLE);
                soundThreeButton.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.GONE);
                break;
            case 7: // jm no card so show nothing
                soundOneButton.setVisibility(View.INVISIBLE);
                soundTwoButton.setVisibility(View.INVISIBLE);
                soundThreeButton.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.GONE);
                break;
            // This branch hides all three buttons but leaves the divider as it was.
            default:
                soundOneButton.setVisibility(View.INVISIBLE);
                soundTwoButton.setVisibility(View.INVISIBLE);
                soundThreeButton.setVisibility(View.INVISIBLE);
                break;
        }
    }


    // set HTML and CSS to render any questions
    public String cardStyling(Boolean rubyStatus, Boolean darkMode) {

        // if want don't want furigana just nullify the furigana display command
        if (rubyStatus) {
            // rubyStatus true means furigana is shown, so no hiding rule is added. A null Boolean
            // throws when it is unboxed.
            furigana = "";
        } else {
            furigana = "ruby rt {display: none;}";
        }

        // dark theme option colors
        if (darkMode) {
            bgColor = "#202124";
            textColor = "#FFFFFF";
        } else {
            bgColor = "#FAF7F2";
            textColor = "#00204A";
        }

        // sets the default styling, scale, colors etc of the card
        String cardBlank = "<meta name=viewport content='width=device-width, minimum-scale=1, initial-scale=1, " +
                "shrink-to-fit=no'>" +
                "<head><style type=\"text/css\"> "
                + customFont + // set font here
               " body {font-family: " + fontFamily + "; font-size: " + fontSize + "; "
                + "text-align: center; padding-top: 3%} "
                + "a:link {color: " + textColor + "; "
                + "background-color: transparent; text-decoration: none;}"
                + " hr { border: none; height: 1px; background-color: DEDEDE } "
                + furigana + // this is where the flag is assigned to hide the ruby furigana
                "</style>" + "</head>"
                + "<body style='background-color:" + bgColor + "; color: " + textColor + ";'>";

        // The result is only the opening head and body markup. The caller appends the card content
        // after the body tag.
        return  cardBlank;
    }


    // Kanji Assist Method
    public String loadKanjiAssist(String sentence) {
        // The result is returned, not stored. This field is left empty afterwards.
        currentKanjiAssist = "";

        // keep only the kanji characters of the sentence
        String kanjiOnly = sentence.replaceAll("[^\\u4E00-\\u9FA0\\u3005]", "");
        // add pipes around the characters for the file name
        StringBuilder sb = new StringBuilder();
        // create a list to store each kanji to make sure not already added
        Set<Character> seen = new LinkedHashSet<>(); // this should preserve the sequence

        // The LinkedHashSet drops repeats but keeps first-seen order. For example, "日本語日" gives
        // {日, 本, 語}.
        for (int i = 0; i < kanjiOnly.length(); i++) {
            seen.add(kanjiOnly.charAt(i));
        }

        // Each kanji k becomes "|k-kkan|". For {日, 本} the output is "|日-日kan||本-本kan|".
        for (char k : seen) {
            sb.append("|");
            sb.append(k);
            sb.append("-");
            sb.append(k);
            sb.append("kan|");
        }
        return String.valueOf(sb);
    }

}
