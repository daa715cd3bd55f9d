/*
 * Holds a news topic record whose followed state is stored in DBS. follow and unfollow change DBS
 * first, then push preferences through DAO, then subscribe or unsubscribe the Firebase Cloud
 * Messaging topic named by Tools.topicName(id). Each runs in one try block, so a failure at any
 * step skips the later ones silently. subscribeFCMTopics re-subscribes every followed topic plus a
 * local-city topic.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Topic implements Serializable {
    private int id = 0;
    private int edition = 0;
    private int ordre = 0;
    private int local = 0;

    private String title;
    private String photo;

    private boolean selected = false;

    /**
     * Starts as an empty list; setSources replaces the reference rather than copying into it.
     */
    private ArrayList<Source> sources = new ArrayList<>();

    public static ArrayList<Topic> followedTopics(Context c)
    {
        return DBS.getInstance(c).followedTopics();
    }

    /**
     * Same format as the banned-source string: followed ids 2 and 5 give "*2*5*", and none gives
     * "*".
     */
    public static String followedTopicsString(Context my)
    {
        String formated  = "*";
        for (Topic s : followedTopics(my))
        {
            formated += s.getId() + "*";
        }
        return formated;
    }
    public static ArrayList<Topic> getAllTopics(Context c)
    {
        return DBS.getInstance(c).getAllTopics();
    }

    /**
     * Unlike the other static helpers, this one lets exceptions from DAO.getCatsAndTopics reach
     * the caller.
     */
    public static ArrayList<TopicCat> getTopics(Context c, int edition) throws Exception
    {
        return DAO.getCatsAndTopics(c, edition);
    }

    public static boolean isFollowing(Context c, int topicId)
    {
        return DBS.getInstance(c).isTopicFollowed(topicId);
    }

    /**
     * Blocks the calling thread for 1 s, then 0.9 s after each followed topic. For example, three
     * topics take about 3.7 s before the city subscription. Any exception ends the loop and skips
     * the city topic, and it is swallowed.
     */
    public static void subscribeFCMTopics(Context c)
    {
        try { TimeUnit.SECONDS.sleep(1); } catch (Exception e) { }
        try {
            ArrayList<Topic> followed = followedTopics(c);
            for (Topic tp : followed)
            {
                FirebaseMessaging.getInstance().subscribeToTopic(Tools.topicName(tp.getId()));
                Thread.sleep(900);
            }
            // subscribe to local city
            FirebaseMessaging.getInstance().subscribeToTopic("c_"+ Tools.getUserLocalCity(c).getId());
        } catch (Exception e) { }
    }

    /**
     * If the DBS write throws, neither DAO nor messaging runs. If DAO throws, the topic stays
     * followed locally but no messaging subscription is made.
     */
    public void follow(Context c)
    {
        try
        {
            DBS.getInstance(c).followTopic(this);
            // update preferences
            DAO.updateUserPreferences(c);
            FirebaseMessaging.getInstance().subscribeToTopic(Tools.topicName(getId()));
        }
        catch (Exception e){ }
    }

    public int getEdition() {
        return edition;
    }

    public int getId() {
        return id;
    }

    public int getLocal() {
        return local;
    }

    public int getOrdre() {
        return ordre;
    }

    public String getPhoto() {
        return photo;
    }

    public ArrayList<Source> getSources() {
        return sources;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFollowed(Context c)
    {
        return DBS.getInstance(c).isTopicFollowed(getId());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSources(ArrayList<Source> sources) {
        this.sources = sources;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Mirrors follow in the same order. A DAO failure leaves the topic unfollowed locally while
     * the messaging subscription stays in place.
     */
    public void unfollow(Context c)
    {
        try
        {
            DBS.getInstance(c).unfollowTopic(this);
            // update preferences
            DAO.updateUserPreferences(c);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(Tools.topicName(getId()));
        }
        catch (Exception e){ }
    }
}
