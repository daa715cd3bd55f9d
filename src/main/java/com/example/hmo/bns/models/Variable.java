/*
 * Pairs an int id with a title and keeps one shared static list. getSettings(Context) clears that
 * list and refills it with four localized size labels in the order S, M, L, XL. Every caller gets
 * the same list instance, so a later refill changes what earlier callers hold.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

public class Variable {

    private int id = 0;
    private String title = "";

    private static ArrayList<Variable> settings = new ArrayList<>();

    public Variable() {
    }

    public Variable(int id, String title) {
        this.id = id;
        this.title = title;
    }



    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static ArrayList<Variable> getSettings() {
        return settings;
    }

    /**
     * Every entry gets id 0, so callers can tell the four sizes apart only by position or title.
     */
    public static ArrayList<Variable> getSettings(Context context) {
        settings.clear();

        Variable s = new Variable();
        s.setId(0);
        s.setTitle(context.getString(R.string.sizeS));
        Variable m = new Variable();
        m.setId(0);
        m.setTitle(context.getString(R.string.sizeM));
        Variable l = new Variable();
        l.setId(0);
        l.setTitle(context.getString(R.string.sizeL));
        Variable xl = new Variable();
        xl.setId(0);
        xl.setTitle(context.getString(R.string.sizeXL));

        settings.add(s);
        settings.add(m);
        settings.add(l);
        settings.add(xl);

        return settings;
    }

    /**
     * Replaces the shared list; the next getSettings(Context) clears and refills whichever list
     * was set here.
     */
    public static void setSettings(ArrayList<Variable> settings) {
        Variable.settings = settings;
    }
}
