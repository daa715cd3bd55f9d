/*
 * Keeps a news app's local state in one SQLite database: the user's like or dislike per news item
 * and comment, followed topics, banned sources, on/off settings, engagement points per source and
 * topic, and a cached batch of news with their sources. Every method works through the static db
 * handle, which the constructor opens, so the static getSyncNews and syncNews need an instance
 * (usually from getInstance) to exist first. syncNews writes the News and Sources cache and
 * refreshes followed Topics rows, and getSyncNews reads News back in pages and rebuilds each
 * source from Sources. The two engagement tables are trimmed to their newest 100 rows after each
 * topic engagement.
 */
package com.example.hmo.bns.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.example.hmo.bns.models.Learner;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;

import java.util.ArrayList;

/**
 * Both getInstance and the public constructor work, but every construction reassigns the shared
 * static db, so all instances end up on the last handle opened.
 */
public class DBS extends SQLiteOpenHelper {
    public static final String dbname="db";
    /**
     * A higher version makes SQLiteOpenHelper call onUpgrade, which only re-runs onCreate's CREATE
     * IF NOT EXISTS statements.
     */
    public static final int dbversion=6;
    private static DBS mInstance = null;
    /**
     * Static so that the static news-cache methods can reach it; it stays null until the first
     * constructor runs.
     */
    static SQLiteDatabase db;
    public Context context;
    public DBS(Context context) {
        super(context,dbname,null,dbversion);
        // Only the application context is kept, so the helper holds no reference to the Activity
        // or Service that created it.
        this.context=context.getApplicationContext();
        // Opening here runs onCreate or onUpgrade at once, so the tables exist before any other
        // method is called.
        db=getWritableDatabase();
    }
    /**
     * The first call creates the instance and later calls return it whatever ctx they pass.
     */
    public static DBS getInstance(Context ctx) {
        if (mInstance == null){

            mInstance = new DBS(ctx.getApplicationContext());

        }

        return mInstance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // In NewsLike, CommentLike, Settings, Topics and BANNEDSOURCES the caller's own id is the
        // primary key, so a second row with the same id is rejected and each item has at most one
        // row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NewsLike` (`id`INTEGER PRIMARY KEY,`type`INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `CommentLike` (`id`INTEGER PRIMARY KEY,`type`INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Settings` (`id`INTEGER PRIMARY KEY, `svalue`TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Topics` (`id`INTEGER PRIMARY KEY, `name`TEXT,`edition`INTEGER,`ordre`INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `BANNEDSOURCES` (`id`INTEGER PRIMARY KEY,`name`TEXT,`url`TEXT )");
        // With AUTOINCREMENT, ids only grow, so the highest ids are the newest rows, which
        // cleanEngagements and the DESC reads depend on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Engagements` (`id`INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`source`INTEGER,`points`INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `EngagementsTopics` (`id`INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`topic`INTEGER,`points`INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `News` (`idnews` INTEGER PRIMARY KEY, `titlenews` TEXT, `imagenews` TEXT,`textnews` TEXT,`sourcenews` INTEGER,`topicnews` INTEGER,`urlnews` INTEGER,`temsnews` TEXT,`isbreaking` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Sources` (`idsource` INTEGER PRIMARY KEY, `namesource` TEXT, `urlsource` TEXT, `iconsource` TEXT)");


    }
    public void cleanEngagements(){
        // Keeps the 100 highest ids, for example with ids 1 to 130 present rows 1 to 30 are
        // deleted, and fewer than 100 rows deletes nothing.
        db.execSQL("DELETE FROM Engagements WHERE id NOT IN (SELECT id FROM Engagements ORDER BY id DESC LIMIT 100) ");
        db.execSQL("DELETE FROM EngagementsTopics WHERE id NOT IN (SELECT id FROM EngagementsTopics ORDER BY id DESC LIMIT 100) ");

    }
    /**
     * Ordered by source id, highest first, not by when the source was banned.
     */
    public ArrayList<Source> bannedSources(){
        ArrayList<Source> l=new ArrayList<>();
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM BANNEDSOURCES ORDER BY id DESC", new String[] {});
            while(r.moveToNext()) {
                Source o=new Source();
                o.setId(Integer.parseInt(r.getString(r.getColumnIndex("id"))));
                o.setName(r.getString(r.getColumnIndex("name")));
                o.setUrl(r.getString(r.getColumnIndex("url")));
                l.add(o);
            }
        }finally {
            r.close();
        }
        return l;
    }
    /**
     * Returns topics with only their id set, in no set order; a failure while closing the cursor
     * is ignored.
     */
    public ArrayList<Topic> followedTopics(){
        ArrayList<Topic> l=new ArrayList<>();
        Cursor r=db.rawQuery("SELECT * FROM Topics" , new String[] {});
        while(r.moveToNext()) {

            Topic o=new Topic();
            o.setId(Integer.parseInt(r.getString(r.getColumnIndex("id"))));
            l.add(o);

        }
        try {
            r.close();
        }catch (Exception e){

        }
        return l;
    }
    /**
     * Newest first, with one Learner per row holding the source id and its points, so a source
     * appears once per engagement and callers must sum.
     */
    public ArrayList<Learner> getEngagementStats(){
        ArrayList<Learner> l=new ArrayList<>();
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM Engagements ORDER BY id DESC" , new String[] {});
            while(r.moveToNext()) {

                Learner o=new Learner();
                o.setSource(Integer.parseInt(r.getString(r.getColumnIndex("source"))));
                o.setPoints(Integer.parseInt(r.getString(r.getColumnIndex("points"))));
                l.add(o);

            }
        }finally {
            r.close();
        }

        return l;
    }
    public ArrayList<Learner> getEngagementStatsTopics(){
        ArrayList<Learner> l=new ArrayList<>();
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM EngagementsTopics ORDER BY id DESC" , new String[] {});
            while(r.moveToNext()) {

                Learner o=new Learner();
                // The topic id goes into the Learner's source field, so callers read topic ids
                // through getSource.
                o.setSource(Integer.parseInt(r.getString(r.getColumnIndex("topic"))));
                o.setPoints(Integer.parseInt(r.getString(r.getColumnIndex("points"))));
                l.add(o);

            }
        }finally {
            r.close();
        }

        return l;
    }
    public void removeAllTopics(){
        db.execSQL("DELETE FROM Topics");
    }


    /**
     * Sorted by the ordre value stored when the topic was followed, with id, title and edition
     * filled in.
     */
    public ArrayList<Topic> getAllTopics(){
        ArrayList<Topic> l=new ArrayList<>();
        Cursor r=null;
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            int editionIndex = preferences.getInt("edition", 1);
            r=db.rawQuery("SELECT * FROM Topics " +
                    "order by ordre" , new String[] {});
            while(r.moveToNext()) {

                Topic o=new Topic();
                o.setId(Integer.parseInt(r.getString(r.getColumnIndex("id"))));
                o.setTitle(r.getString(r.getColumnIndex("name")));
                o.setEdition(Integer.parseInt(r.getString(r.getColumnIndex("edition"))));
                l.add(o);

            }
        }finally {
            r.close();
        }
        return l;
    }
    /**
     * Counts every Topics row, with no edition filter; COUNT(*) always yields one row, so the loop
     * returns on its first pass.
     */
    public int nbrTopicsInEdition() {
        Cursor r=null;
        try {
            r = db.rawQuery("SELECT COUNT(*) as cc FROM Topics ", new String[]{});
            while (r.moveToNext()) {
                return Integer.parseInt(r.getString(r.getColumnIndex("cc")));

            }
        }finally {
            r.close();
        }

        return 0;
    }
    /**
     *
     * @return the stored reaction type (1 for like, 0 for dislike), or 0 if there is none
     */
    public int getNewsOldReaction(int news){
        Cursor r=null;
        try {

            // id is the primary key, so at most one row matches and the first row read is the
            // answer.
            r=db.rawQuery("SELECT * FROM NewsLike WHERE id= "+news, new String[] {});
            while(r.moveToNext()) {
                return Integer.parseInt(r.getString(r.getColumnIndex("type")));

            }

        }finally {
            r.close();
        }

        return 0 ;
    }
    /**
     * True only when a reaction exists and its type is 1; nisnewsDisliked is the same check for
     * type 0.
     */
    public boolean nisnewsLiked(int newsId){
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM NewsLike WHERE type=1 AND id= "+newsId, new String[] {});
            return r.moveToNext();
        }finally {
            r.close();
        }
    }
    public boolean nisnewsDisliked(int newsId){
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM NewsLike WHERE type=0 AND id= "+newsId, new String[] {});
            return r.moveToNext();
        }finally {
            r.close();
        }
    }
    /**
     * Unlike likeNews this does not delete first: if the news already has a reaction the primary
     * key rejects the insert, the exception is swallowed and the old reaction stays.
     */
    public void nlikenews(int newsid,int tpe){
        try {
            db.execSQL("INSERT INTO NewsLike (id,type) values ('" + newsid + "','" + tpe + "') ");
        }catch (Exception e){

        }
    }
    /**
     * An id of 0 or less is skipped. Trimming runs only after a topic engagement, so Engagements
     * grows until then.
     */
    public void insertEngagement(News news,int points){
        // Points are written as quoted text, and SQLite's INTEGER affinity stores them as numbers,
        // which the getters parse back from strings.
        if(news.getSource().getId()>0)
            db.execSQL("INSERT INTO Engagements (source,points) values ('" + news.getSource().getId() + "','" + points + "') ");
        if(news.getTopic().getId()>0){
            db.execSQL("INSERT INTO EngagementsTopics (topic,points) values ('" + news.getTopic().getId() + "','" + points + "') ");
            // Trimming both tables here means only topic engagements bound the Engagements table.
            cleanEngagements();
        }

    }
    public void nunlikenews(int newsid){

        db.execSQL("DELETE FROM NewsLike WHERE id="+newsid);
    }
    /**
     * Deleting first keeps one row per news, so switching from like (1) to dislike (0) replaces
     * the type instead of failing on the primary key.
     */
    public void likeNews(int newsid,int tpe){
        unlikeNews(newsid);
        db.execSQL("INSERT INTO NewsLike (id,type) values ('"+newsid+"','"+tpe+"') ");
    }
    public void unlikeNews(int newsid){

        db.execSQL("DELETE FROM NewsLike WHERE id="+newsid);
    }
    /**
     * True for a reaction of either type, since type is not part of the query.
     */
    public boolean isNewsLiked(int newsId,int type){
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM NewsLike WHERE id= "+newsId, new String[] {});
            return r.moveToNext();
        }finally {
            r.close();
        }
    }
    public boolean isTopicFollowed(int id){
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM Topics WHERE id= "+id, new String[] {});
            return r.moveToNext();
        }finally {
            r.close();
        }
    }
    public boolean isSourceBanned(int id){
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM BANNEDSOURCES WHERE id= "+id, new String[] {});
            return r.moveToNext();
        }finally {
            r.close();
        }
    }
    public boolean isCommentLiked(int comment){
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM CommentLike WHERE type=1 AND id= "+comment, new String[] {});
            return r.moveToNext();
        }finally {
            r.close();
        }
    }
    public boolean isCommentDisliked(int comment){
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM CommentLike WHERE type=0 AND id= "+comment, new String[] {});
            return r.moveToNext();
        }finally {
            r.close();
        }
    }
    /**
     * A comment that already has a reaction keeps it, because the duplicate insert fails silently;
     * call unlikeComment first to change its type.
     */
    public void likeComment(int commentid,int tpe){
        try {
            db.execSQL("INSERT INTO CommentLike (id,type) values ('" + commentid + "','" + tpe + "') ");
        }catch (Exception e){

        }
    }
    public void unlikeComment(int commentid){

        db.execSQL("DELETE FROM CommentLike WHERE id="+commentid);
    }

    /**
     * Tables that already exist keep their columns and data; only tables missing from the old
     * schema are created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
    /**
     * Delete then insert, since db.insert does not overwrite an existing id and would leave the
     * old value.
     */
    public void updateSetting(Setting setting){
        removeSetting( setting);
        addSetting( setting);
    }

    public void removeSetting(Setting setting){
        db.execSQL("DELETE FROM Settings WHERE id="+setting.getId());
    }
    public void addSetting(Setting setting) {

        ContentValues values = new ContentValues();
        // A setting is stored as the text ok when active and ko otherwise; isSettingActive
        // compares against ok.
        String svalue="ko";
        if(setting.getActive())svalue="ok";
        values.put("id",setting.getId());
        values.put("svalue",svalue );
        db.insert("Settings",null, values);



    }
    /**
     * Checking first means banning an already banned source does nothing, and the row keeps its
     * earlier name and url.
     */
    public void banneSource(Source source) {
        if(!isSourceBanned(source.getId())) {
            ContentValues values = new ContentValues();
            values.put("id", source.getId());
            values.put("name", source.getName());
            values.put("url", source.getUrl());
            db.insert("BANNEDSOURCES", null, values);

        }

    }

    public  void unbanneSource(Source source){
        db.execSQL("DELETE FROM BANNEDSOURCES WHERE id="+source.getId());

    }
    /**
     * Returns ifnot only when no row exists for the setting; a stored value other than ok gives
     * false.
     */
    public boolean isSettingActive(Setting setting,boolean ifnot) {

        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM Settings WHERE id= "+setting.getId(), new String[] {});
            while(r.moveToNext()) {
                return (r.getString(r.getColumnIndex("svalue")).equals("ok"));

            }

        }finally {
            r.close();
        }

        return ifnot;




    }
    /**
     * The default passed on is the setting's own getActive, not ifnot, for example id 5 listed
     * with getActive true and no stored row gives true even when ifnot is false; ifnot is used
     * only when the id is in neither list or building the lists throws.
     */
    public boolean checkSetting(int settingID,boolean ifnot) {
        try {
            ArrayList<Setting> l = new ArrayList<>();

            l.addAll(Setting.getSettings(context));
            l.addAll(Setting.getNotificationsSettings(context));

            for (Setting s : l) {
                if (s.getId() == settingID)
                    return isSettingActive(s, s.getActive());
            }

        }catch (Exception e){

        }
        return ifnot;



    }
    public void unfollowTopic(Topic topic){

        db.execSQL("DELETE FROM Topics WHERE id="+topic.getId());
    }
    /**
     * ordre is stored here because getAllTopics sorts on it, and syncNews later updates only name
     * and edition.
     */
    public void followTopic(Topic topic) {
        if(!isTopicFollowed(topic.getId())) {

            ContentValues values = new ContentValues();

            values.put("id",topic.getId());
            values.put("name",topic.getTitle());
            values.put("edition",topic.getEdition());
            values.put("ordre",topic.getOrdre());
            db.insert("Topics",null, values);

        }


    }
    /**
     * With no cached row the Source is returned as freshly constructed, and each news row costs
     * one extra query here.
     */
    private static Source getSource(int sourceid){
        Source source= new Source();
        Cursor r=null;
        try {
            r=db.rawQuery("SELECT * FROM Sources where idsource =" + sourceid + " ", new String[] {});
            while(r.moveToNext()) {
                source.setId(Integer.parseInt(r.getString(r.getColumnIndex("idsource"))));
                source.setName(r.getString(r.getColumnIndex("namesource")));

                source.setUrl(r.getString(r.getColumnIndex("urlsource")));
                source.setIcon(r.getString(r.getColumnIndex("iconsource")));


            }
        }finally {
            r.close();
        }

        return source;
    }
    // Topics of cached news are not restored; callers get null
    private static Topic getTopic(int topicid){
        return null;
    }
    /**
     * Pages newest first: focus above 0 returns only that news or an empty list; otherwise lastId
     * 0 gives the 10 highest ids, and lastId 250 gives up to 10 ids below 250, so passing the
     * smallest id of a page fetches the next.
     */
    public static ArrayList<News> getSyncNews(int lastId, int focus){
        ArrayList<News> l=new ArrayList<>();
        Cursor r=null;
        try {
            if(focus>0)
            r=db.rawQuery("SELECT * FROM News WHERE idnews="+focus, new String[] {});
            else
            r = db.rawQuery("SELECT * FROM News WHERE (idnews<" + lastId + " OR " + lastId + "=0) ORDER BY idnews DESC LIMIT 10", new String[]{});
            while (r.moveToNext()) {

                News o = new News();
                o.setId(r.getInt(r.getColumnIndex("idnews")));
                o.setTitle(r.getString(r.getColumnIndex("titlenews")));
                o.setImage(r.getString(r.getColumnIndex("imagenews")));
                o.setText(r.getString(r.getColumnIndex("textnews")));
                Source source = getSource(r.getInt(r.getColumnIndex("sourcenews")));
                // Each returned News carries a null topic, so callers must not dereference
                // getTopic on cached news.
                Topic topic = getTopic(r.getInt(r.getColumnIndex("topicnews")));
                o.setSource(source);
                o.setTopic(topic);
                o.setUrl(r.getString(r.getColumnIndex("urlnews")));
                o.setTemps(r.getString(r.getColumnIndex("temsnews")));


                l.add(o);

            }
        }finally {
            r.close();
        }
        return l;
    }
    /**
     * News are replaced as a whole batch, while Sources are upserted and followed Topics updated;
     * neither is ever cleared. Each write has its own try, so a bad item (for example a null
     * source) loses only that row.
     */
    public static void syncNews(ArrayList<News> newsList){
        try {
            // The whole cache is cleared before inserting, so an empty list leaves News empty and
            // a failed delete lets new rows mix with old ones.
            db.execSQL("DELETE FROM News");
        }catch (Exception e){

        }
        for(News n:newsList){
            try {
                ContentValues values = new ContentValues();


                values.put("idnews", n.getId());
                values.put("titlenews", n.getTitle());
                values.put("imagenews", n.getImage());
                values.put("textnews", n.getText());
                values.put("sourcenews", n.getSource().getId());
                values.put("topicnews", n.getTopic().getId());
                values.put("urlnews", n.getUrl());
                values.put("temsnews", n.getTemps());

                // REPLACE means a news id repeated in the list keeps the values of its last
                // occurrence.
                db.insertWithOnConflict("News",null, values,SQLiteDatabase.CONFLICT_REPLACE);

            }catch (Exception e){

            }
            try {
                ContentValues sourceValues = new ContentValues();


                sourceValues.put("idsource", n.getSource().getId());
                sourceValues.put("namesource", n.getSource().getName());
                sourceValues.put("urlsource", n.getSource().getUrl());
                sourceValues.put("iconsource", n.getSource().getIcon());

                // Replacing on idsource keeps one row per source with the latest name, url and
                // icon, which getSource reads back.
                db.insertWithOnConflict("Sources",null, sourceValues,SQLiteDatabase.CONFLICT_REPLACE);
            }catch (Exception e){

            }
            try {
                ContentValues topicValues = new ContentValues();


                // Topics is the same table that isTopicFollowed and followedTopics read, so only a
                // topic already followed is updated there.
                topicValues.put("id", n.getTopic().getId());
                topicValues.put("name", n.getTopic().getTitle());
                topicValues.put("edition", n.getTopic().getEdition());

                // An update leaves the other columns, so a followed topic keeps its ordre.
                db.update("Topics", topicValues, "id=?", new String[]{String.valueOf(n.getTopic().getId())});
            }catch (Exception e){

            }

        }


    }
}
