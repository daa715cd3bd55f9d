package com.example.hmo.bns.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named group of topics, as listed by the topics selection.
 */
public class TopicCat implements Serializable {

    private String name;

    private ArrayList<Topic> topics = new ArrayList<>();

    /**
     * Returns the live list; DAO fills it through this getter.
     */
    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public void setName(String name) {
        this.name = name;
    }
}
