package com.example.hmo.bns.models;

import java.io.Serializable;

/**
 * One option of a news dialog. The id picks the action and the type picks the title suffix (see
 * OptionDialogAdapter); icon is a drawable resource id.
 */
public class OptionDialog implements Serializable {

    private int id = 0;
    private int type = 0;
    private int icon;

    private String title;
    private String description;

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
