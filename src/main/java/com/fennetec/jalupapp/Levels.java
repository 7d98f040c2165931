/*
 * Turns an experience total into a level from "1" to "99" and a rank image name. The total is read
 * once, from MainActivity.xpFromSettings, when a Levels object is built. levelCheck then walks one
 * chain of rising thresholds and returns both results together in a two-element array. The value
 * is captured at construction, so an instance keeps reporting the level for the old total after
 * that static changes. A caller must create a new Levels to see an updated total.
 */
package com.fennetec.jalupapp;

import android.content.Context;

public class Levels {

    /**
     * The field initializer runs as part of construction, before the constructor body. After that
     * this private copy is not reassigned anywhere in the class, so it holds the total from the
     * moment the object was created.
     */
    private double experience = MainActivity.xpFromSettings;
    Context mContext;
    /**
     * userLevel and rankImage are null until the first levelCheck call. Each call then overwrites
     * both, so they hold the most recent result as well as being returned in the array.
     */
    String userLevel;
    String rankImage;

    /**
     * By the time this runs, experience already holds the total copied from MainActivity. Only the
     * context is set here.
     */
    public Levels(Context context){
        mContext = context;
    }

    /**
     * Each branch checks only an upper limit, because the branches before it have already ruled
     * out smaller totals. The first test of the form experience < limit that passes decides the
     * result, so each level covers the half-open range from the previous limit up to its own. For
     * example, 449.9 fails < 150, passes < 450 and gives level "2", while exactly 450 fails < 450
     * and becomes level "3". The returned array is {level, rankImage}.
     */
    public String[] levelCheck(){


        if (experience < 150) {
            // Any total below 150 is level 1, including zero and negative totals, since nothing
            // sets a lower bound.
            userLevel = "1";
            rankImage = "rank01";
        }
        else if (experience < 450) {
            // Up to level 42, rank images go in pairs. Levels 1 and 2 share rank01, levels 3 and 4
            // share rank02, and so on.
            userLevel = "2";
            rankImage = "rank01";
        }
        else if (experience < 1000) {
            // Level 3 covers 450 up to 999.99. That band is 550 wide, compared with 300 for level
            // 2 and 150 for level 1.
            userLevel = "3";
            rankImage = "rank02";
        }
        else if (experience < 1800){
            userLevel = "4";
            rankImage = "rank02";
        }
        else if (experience < 3500){
            userLevel = "5";
            rankImage = "rank03";
        }
        else if (experience < 5250){
            userLevel = "6";
            rankImage = "rank03";
        }
        else if (experience < 7050){
            userLevel = "7";
            rankImage = "rank04";
        }
        else if (experience < 8900){
            userLevel = "8";
            rankImage = "rank04";
        }
        else if (experience < 10800){
            userLevel = "9";
            rankImage = "rank05";
        }
        else if (experience < 12750){
            userLevel = "10";
            rankImage = "rank05";
        }
        else if (experience < 14750){
            userLevel = "11";
            rankImage = "rank06";
        }
        else if (experience < 16800){
            userLevel = "12";
            rankImage = "rank06";
        }
        else if (experience < 18900){
            userLevel = "13";
            rankImage = "rank07";
        }
        else if (experience < 21050){
            userLevel = "14";
            rankImage = "rank07";
        }
        else if (experience < 23250){
            userLevel = "15";
            rankImage = "rank08";
        }
        else if (experience < 25475){
            userLevel = "16";
            rankImage = "rank08";
        }
        else if (experience < 27725){
            userLevel = "17";
            rankImage = "rank09";
        }
        else if (experience < 30000){
            userLevel = "18";
            rankImage = "rank09";
        }
        else if (experience < 32400){
            userLevel = "19";
            rankImage = "rank10";
        }
        else if (experience < 35100){
            // As a traced example, 33000 fails every limit up to 32400, then passes < 35100. It
            // comes out as level "20" with rank10, the second level on that image.
            userLevel = "20";
            rankImage = "rank10";
        }
        else if (experience < 38200){
            userLevel = "21";
            rankImage = "rank11";
        }
        else if (experience < 41350){
            userLevel = "22";
            rankImage = "rank11";
        }
        else if (experience < 44550){
            userLevel = "23";
            rankImage = "rank12";
        }
        else if (experience < 47800){
            userLevel = "24";
            rankImage = "rank12";
        }
        else if (experience < 51100){
            userLevel = "25";
            rankImage = "rank13";
        }
        else if (experience < 54450){
            userLevel = "26";
            rankImage = "rank13";
        }
        else if (experience < 57850){
            userLevel = "27";
            rankImage = "rank14";
        }
        else if (experience < 61300){
            userLevel = "28";
            rankImage = "rank14";
        }
        else if (experience < 64800){
            userLevel = "29";
            rankImage = "rank15";
        }
        else if (experience < 68350){
            userLevel = "30";
            rankImage = "rank15";
        }
        else if (experience < 71950){
            userLevel = "31";
            rankImage = "rank16";
        }
        else if (experience < 75600){
            userLevel = "32";
            rankImage = "rank16";
        }
        else if (experience < 79300){
            userLevel = "33";
            rankImage = "rank17";
        }
        else if (experience < 83050){
            userLevel = "34";
            rankImage = "rank17";
        }
        else if (experience < 86850){
            userLevel = "35";
            rankImage = "rank18";
        }
        else if (experience < 90700){
            userLevel = "36";
            rankImage = "rank18";
        }
        else if (experience < 94600){
            userLevel = "37";
            rankImage = "rank19";
        }
        else if (experience < 98550){
            userLevel = "38";
            rankImage = "rank19";
        }
        else if (experience < 102600){
            userLevel = "39";
            rankImage = "rank20";
        }
        else if (experience < 107000){
            userLevel = "40";
            rankImage = "rank20";
        }
        else if (experience < 111500){
            userLevel = "41";
            rankImage = "rank21";
        }
        else if (experience < 116100){
            // Level 42 is the last of the paired levels. Levels 41 and 42 share rank21.
            userLevel = "42";
            rankImage = "rank21";
        }
        else if (experience < 120800){
            // From level 43 on, each rank image covers three levels instead of two. rank22 runs
            // from 43 to 45, and the pattern ends with rank40 covering 97 to 99.
            userLevel = "43";
            rankImage = "rank22";
        }
        else if (experience < 125600){
            userLevel = "44";
            rankImage = "rank22";
        }
        else if (experience < 130500){
            // Level 45 is the third level on rank22, which shows the three-per-image grouping that
            // starts at 43.
            userLevel = "45";
            rankImage = "rank22";
        }
        else if (experience < 135500){
            userLevel = "46";
            rankImage = "rank23";
        }
        else if (experience < 140600){
            userLevel = "47";
            rankImage = "rank23";
        }
        else if (experience < 145800){
            userLevel = "48";
            rankImage = "rank23";
        }
        else if (experience < 151200){
            userLevel = "49";
            rankImage = "rank24";
        }
        else if (experience < 157000){
            userLevel = "50";
            rankImage = "rank24";
        }
        else if (experience < 163000){
            userLevel = "51";
            rankImage = "rank24";
        }
        else if (experience < 169200){
            userLevel = "52";
            rankImage = "rank25";
        }
        else if (experience < 175600){
            userLevel = "53";
            rankImage = "rank25";
        }
        else if (experience < 182200){
            userLevel = "54";
            rankImage = "rank25";
        }
        else if (experience < 189000){
            userLevel = "55";
            rankImage = "rank26";
        }
        else if (experience < 196000){
            userLevel = "56";
            rankImage = "rank26";
        }
        else if (experience < 203200){
            userLevel = "57";
            rankImage = "rank26";
        }
        else if (experience < 210600){
            userLevel = "58";
            rankImage = "rank27";
        }
        else if (experience < 218200){
            userLevel = "59";
            rankImage = "rank27";
        }
        else if (experience < 226000){
            userLevel = "60";
            rankImage = "rank27";
        }
        else if (experience < 234000){
            userLevel = "61";
            rankImage = "rank28";
        }
        else if (experience < 242200){
            userLevel = "62";
            rankImage = "rank28";
        }
        else if (experience < 250600){
            userLevel = "63";
            rankImage = "rank28";
        }
        else if (experience < 259200){
            userLevel = "64";
            rankImage = "rank29";
        }
        else if (experience < 270200){
            // The bands widen faster from here. Level 64 spans 8600 points (250600 to 259200),
            // level 65 spans 11000 (259200 to 270200) and level 66 spans 13100.
            userLevel = "65";
            rankImage = "rank29";
        }
        else if (experience < 283300){
            userLevel = "66";
            rankImage = "rank29";
        }
        else if (experience < 298500){
            userLevel = "67";
            rankImage = "rank30";
        }
        else if (experience < 315800){
            userLevel = "68";
            rankImage = "rank30";
        }
        else if (experience < 335200){
            userLevel = "69";
            rankImage = "rank30";
        }
        else if (experience < 356700){
            userLevel = "70";
            rankImage = "rank31";
        }
        else if (experience < 380300){
            userLevel = "71";
            rankImage = "rank31";
        }
        else if (experience < 406000){
            userLevel = "72";
            rankImage = "rank31";
        }
        else if (experience < 433800){
            userLevel = "73";
            rankImage = "rank32";
        }
        else if (experience < 463700){
            userLevel = "74";
            rankImage = "rank32";
        }
        else if (experience < 495700){
            userLevel = "75";
            rankImage = "rank32";
        }
        else if (experience < 529800){
            userLevel = "76";
            rankImage = "rank33";
        }
        else if (experience < 566000){
            userLevel = "77";
            rankImage = "rank33";
        }
        else if (experience < 606000){
            userLevel = "78";
            rankImage = "rank33";
        }
        else if (experience < 648000){
            userLevel = "79";
            rankImage = "rank34";
        }
        else if (experience < 691000){
            userLevel = "80";
            rankImage = "rank34";
        }
        else if (experience < 734500){
            userLevel = "81";
            rankImage = "rank34";
        }
        else if (experience < 778500){
            userLevel = "82";
            rankImage = "rank35";
        }
        else if (experience < 823000){
            userLevel = "83";
            rankImage = "rank35";
        }
        else if (experience < 868000){
            userLevel = "84";
            rankImage = "rank35";
        }
        else if (experience < 913500){
            userLevel = "85";
            rankImage = "rank36";
        }
        else if (experience < 959500){
            userLevel = "86";
            rankImage = "rank36";
        }
        else if (experience < 1006000){
            userLevel = "87";
            rankImage = "rank36";
        }
        else if (experience < 1053500){
            userLevel = "88";
            rankImage = "rank37";
        }
        else if (experience < 1101600){
            userLevel = "89";
            rankImage = "rank37";
        }
        else if (experience < 1151600){
            userLevel = "90";
            rankImage = "rank37";
        }
        else if (experience < 1203600){
            userLevel = "91";
            rankImage = "rank38";
        }
        else if (experience < 1257600){
            userLevel = "92";
            rankImage = "rank38";
        }
        else if (experience < 1313600){
            userLevel = "93";
            rankImage = "rank38";
        }
        else if (experience < 1371600){
            userLevel = "94";
            rankImage = "rank39";
        }
        else if (experience < 1431600){
            userLevel = "95";
            rankImage = "rank39";
        }
        else if (experience < 1492600){
            userLevel = "96";
            rankImage = "rank39";
        }
        else if (experience < 1555600){
            userLevel = "97";
            rankImage = "rank40";
        }
        else if (experience < 1620000){
            // Level 98 covers 1555600 up to 1619999.99. It is the last level with an upper limit.
            userLevel = "98";
            rankImage = "rank40";
        }
        else {
            // Any total of 1620000 or more lands here as level 99, with no upper bound. A NaN
            // total also ends here, because every < comparison with NaN is false.
            userLevel = "99";
            rankImage = "rank40";
        }

        // The order is fixed: index 0 is the level number as a string and index 1 is the rank
        // image name.
        String[] levelDetails = {userLevel, rankImage};
        return levelDetails;
    }

}
