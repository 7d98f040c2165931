/*
 * Holds one named setting with two doubles, settingnumber and value, copied from the constructor
 * into public fields.
 */
package com.fennetec.jalupapp;

public class User {
    public String settingname;
    public double settingnumber;
    public double value;

    public User(String settingname, double settingnumber, double value){
        this.settingname = settingname;
        this.settingnumber = settingnumber;
        this.value = value;
    }
}
