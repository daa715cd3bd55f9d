package com.example.hmo.bns.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the sections list. Type 0 is a news section, 1 an ad card and 2 the more topics
 * button (see SectionAdapter).
 */
public class NewsSection implements Serializable {

    private int id = 0;
    private int type = 0;
    private String name;

    private ArrayList<News> newsList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsList(ArrayList<News> newsList) {
        this.newsList = newsList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
