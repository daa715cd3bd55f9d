/*
 * Holds a news source (id, url, name, icon) whose banned state is kept in DBS. banne and unbanne
 * change that state and then call DAO.updateBannedSources, while the static helpers read the
 * banned list back from DBS.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;

import java.io.Serializable;
import java.util.ArrayList;

public class Source implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized Source objects readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 299837L;

    private int id = 0;
    private String url;
    private String name;
    private String icon;

    /**
     * Joins banned source ids between asterisks. For example, ids 3 and 7 give "*3*7*", and no
     * banned sources give "*".
     */
    public static String bannedSourcesString(Context my)
    {
        String formated  = "*";
        for (Source s : getAllBannedSources(my))
        {
            formated += s.getId() + "*";
        }
        return formated;
    }
    public static ArrayList<Source> getAllBannedSources(Context c)
    {
        return DBS.getInstance(c).bannedSources();
    }

    public static boolean isSourceBanned(Context c, int sourceId)
    {
        return DBS.getInstance(c).isSourceBanned(sourceId);
    }

    /**
     * DBS is updated before DAO.updateBannedSources is called. Neither call is wrapped in a try,
     * so a failure propagates to the caller.
     */
    public void banne(Context c)
    {
        DBS.getInstance(c).banneSource(this);
        DAO.updateBannedSources(c);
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

    public String getUrl() {
        return url;
    }

    public boolean isBanned(Context c)
    {
        return DBS.getInstance(c).isSourceBanned(getId());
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void unbanne(Context c)
    {
        DBS.getInstance(c).unbanneSource(this);
        DAO.updateBannedSources(c);
    }
}
