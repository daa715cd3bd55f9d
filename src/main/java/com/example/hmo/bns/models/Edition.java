package com.example.hmo.bns.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

/**
 * A news edition (language or country version). The chosen edition id is kept in the default
 * SharedPreferences under "edition", the key DBS also reads.
 */
public class Edition implements Serializable {

    private int id = 0;
    private String name;
    private String description;
    private String icon;

    /**
     * Returns 0 when no edition has been stored yet; Tools.defaultEdition then fetches and saves
     * one.
     */
    public static int currentEdition(Context c)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        return preferences.getInt("edition", 0);
    }

    public static void updateEdition(Context c, int edition)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("edition", edition);
        editor.commit();
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
