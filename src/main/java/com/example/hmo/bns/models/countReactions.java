package com.example.hmo.bns.models;

/**
 * A reaction id (1 like, 2 haha, 3 wow, 4 sad, 5 angry) with its count, as sorted by
 * Tools when drawing the reaction icons.
 */
public class countReactions {

    public int id;
    public int count;

    public countReactions(int id, int count) {
        this.id = id;
        this.count = count;
    }
}
