package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.fragments.newsFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One engagement entry: points earned by a source (or by a topic, for the EngagementsTopics rows
 * that DBS reads into the same field).
 */
public class Learner {

    private int source = 0;
    private int points = 0;

    /**
     * Records points for the news' source and topic in DBS. Points used by the callers: 1 comments
     * read, 2 like, 3 comment, share or page share. A news without a source or topic is only
     * partly recorded, and the failure is ignored.
     */
    public static void engage(Context c, News news, int points)
    {
        try {
            DBS.getInstance(c).insertEngagement(news, points);
        } catch (Exception e) { }
    }

    /**
     * Sums the stored points per source (sources true) or per topic (sources false) and keeps the
     * ids that reach newsFragment.minPoints, as a JSON object of id to points. For example, rows
     * (4, 3), (4, 20) and (9, 2) give {"4":23}. Any failure gives "{}".
     */
    public static String jsonEngData(Context c, boolean sources)
    {
        JSONObject engData = new JSONObject();
        try {
            DBS dbs = DBS.getInstance(c);
            ArrayList<Learner> stats = sources ? dbs.getEngagementStats() : dbs.getEngagementStatsTopics();
            JSONObject totals = new JSONObject();
            for (Learner l : stats)
            {
                String key = String.valueOf(l.source);
                totals.put(key, totals.optInt(key, 0) + l.points);
            }
            Iterator<String> keys = totals.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                if (totals.getInt(key) >= newsFragment.minPoints) {
                    engData.put(key, totals.getInt(key));
                }
            }
        } catch (Exception e) {
            return "{}";
        }
        return engData.toString();
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
