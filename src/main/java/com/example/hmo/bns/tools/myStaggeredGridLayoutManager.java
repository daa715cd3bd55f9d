package com.example.hmo.bns.tools;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The staggered grid used by the news lists.
 */
public class myStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public myStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
