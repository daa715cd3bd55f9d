package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DBS;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A theme groups topics; choosing one follows all of its topics.
 */
public class Theme implements Serializable {

    private int id = 0;
    private int nbrTopics = 0;

    private String name;
    private String icon;

    private ArrayList<Topic> topics = new ArrayList<>();

    /**
     * Stores every topic as followed in the local DBS only. Callers send the preferences with
     * DAO.updateUserPreferences afterwards, which also subscribes the followed topics to FCM.
     */
    public static void followTopicsFromTheme(ArrayList<Topic> topics, Context c)
    {
        DBS dbs = DBS.getInstance(c);
        for (Topic topic : topics)
        {
            dbs.followTopic(topic);
        }
    }

    public String getName() {
        return name;
    }

    public int getNbrTopics() {
        return nbrTopics;
    }

    /**
     * Returns the live list; DAO adds the theme's topic ids through this getter.
     */
    public ArrayList<Topic> getTopics() {
        return topics;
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

    public void setNbrTopics(int nbrTopics) {
        this.nbrTopics = nbrTopics;
    }
}
