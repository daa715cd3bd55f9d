/*
 * Holds one in-app notification: who triggered it, the related news, its time, a seen flag and a
 * template text. getText fills the template's placeholders with localized strings on each call and
 * leaves the stored template intact.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

public class Notification {
    private int id;
    private String text;
    private User user;
    private boolean seen = false;
    private News news;
    private String time;

    public int getId() {
        return id;
    }

    public News getNews() {
        return news;
    }

    /**
     * Each of the four {…} markers is replaced wherever it occurs; any other marker stays as
     * written, and a null template throws.
     */
    public String getText(Context c) {
        String p = text;

        p = p.replace("{personne}",c.getResources().getString(R.string.notif_personne));
        p = p.replace("{aimecom}",c.getResources().getString(R.string.notif_aimecom));
        p = p.replace("{et}",c.getResources().getString(R.string.and));
        p = p.replace("{autresaimentcom}",c.getResources().getString(R.string.autresaimentcom));

        return p;
    }

    public String getTime() {
        return time;
    }

    public User getUser() {
        return user;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
