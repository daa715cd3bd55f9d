/*
 * Serializable model of one feed item: an article's text, media, source, topic and city, optional
 * price fields, reaction and total counters, and its comments and related items; a News with view
 * type 12 stands for an ad cell instead. Static helpers hand list queries to DAO and DBS. The like
 * and dislike methods keep nlikenews and ndislikenews in step with this device's vote stored in
 * DBS, undoing the previous vote before counting a new one. Title-based checks such as isLive and
 * isVideoFromTitle read the trimmed title set by setTitle.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class News implements Serializable {

    private static final long serialVersionUID = 195637L;

    private int id;
    private String title;
    private String text;
    private String image;
    private City local;
    private Topic topic;
    private String url;
    private int vues = 0;
    private Source source;
    private String variablename;
    private String variables;
    private float price;
    private float oldprice;
    private String saller;
    private String temps;
    private int dayleft;
    private boolean video = false;
    private boolean breaking = false;
    private boolean hot = false;

    private int imageMessage;
    private String ctaMessage;

    // Ads previously loaded ?
    private boolean adsLoaded = false;

    // RecyclerView cell view type
    private int viewType = 0;

    // Reactions
    private int hahas = 0;
    private int wows = 0;
    private int sads = 0;
    private int angries = 0;

    // Total (Comment | Vues | Share)
    private int ttcomments = 0;
    private int ttvues = 0;
    private int ttpartages = 0;

    // News is loaded (link, stats, comments)
    private boolean loaded = false;
    // News is liked
    private boolean liked = false;

    private ArrayList<Comment> comments = new ArrayList<>();
    private ArrayList<News> related = new ArrayList<>();

    // Likes && dislikes
    private int nlikenews = 0;
    private int ndislikenews = 0;


    public News() {
    }

    /**
     * Creates an otherwise empty item whose only set value is view type 12, so a RecyclerView list
     * can render an ad cell in its place.
     */
    public static News getAds() {
        News news = new News();
        news.setViewType(12);
        return news;
    }

    /**
     * Delegates to DAO with a news id; any DAO failure propagates to the caller.
     */
    public static List<Comment> getAllComment(int id) throws Exception {
        return DAO.getComments(id);
    }

    /**
     * Passes every filter straight to DAO; this class applies none of them itself.
     */
    public static ArrayList<News> getNewsList(Context ctx, int catId, int duration, int topic, int localcity, Source source, String searchword, boolean isFavVideo) throws Exception{
        return DAO.getNewsList(ctx, catId, duration, topic, localcity, source, searchword, isFavVideo);
    }

    /**
     * Reads from the local DBS store rather than DAO, passing lastid and focus through unchanged.
     */
    public static ArrayList<News> getSyncNews(Context c, int lastid, int focus) {
        DBS dbs = DBS.getInstance(c);
        return dbs.getSyncNews(lastid, focus);
    }

    /**
     * Clears the DBS record for this id only; unlike cleanLikes, it leaves the counters untouched.
     */
    public void DbDisLikeNews(Context c) {
        DBS.getInstance(c).unlikeNews(getId());
    }

    /**
     * Queries DBS by this item's id and the given type, the same pair that DbLikeNews writes.
     */
    public boolean DbIsNewsLiked(Context c, int type) {
        return DBS.getInstance(c).isNewsLiked(getId(), type);
    }

    public void DbLikeNews(Context c, int type) {
        DBS.getInstance(c).likeNews(getId(), type);
    }

    /**
     * Removes this device's earlier vote, if any: a stored like lowers nlikenews, a stored dislike
     * lowers ndislikenews, and nunlikenews clears the record, so a new vote replaces the old one
     * rather than adding to it.
     */
    public void cleanLikes(Context c) {
        if (DBS.getInstance(c).nisnewsLiked(getId())) { // si cette news est liked
            nlikenews--;
            DBS.getInstance(c).nunlikenews(id);
        }

        if (DBS.getInstance(c).nisnewsDisliked(getId())) { // si cette news est disliked
            ndislikenews--;
            DBS.getInstance(c).nunlikenews(id);
        }
    }

    public int getAngries() {
        return angries;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public String getCtaMessage() {
        return ctaMessage;
    }

    public int getDayleft() {
        return dayleft;
    }

    public int getHahas() {
        return hahas;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getImageMessage() {
        return imageMessage;
    }

    public City getLocal() {
        return local;
    }

    public int getNdislikenews() {
        return ndislikenews;
    }

    public int getNlikenews() {
        return nlikenews;
    }

    public float getOldprice() {
        return oldprice;
    }


    public float getPrice() {
        return price;
    }

    public ArrayList<News> getRelated() {
        return related;
    }

    public int getSads() {
        return sads;
    }

    public String getSaller() {
        return saller;
    }

    public Source getSource() {
        return source;
    }

    public String getTemps() {
        return temps;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public Topic getTopic() {
        return topic;
    }

    public int getTtcomments() {
        return ttcomments;
    }

    public int getTtpartages() {
        return ttpartages;
    }

    public int getTtvues() {
        return ttvues;
    }

    /**
     * Returns 1 when the item is breaking or hot, otherwise 0; the two flags count alike.
     */
    public int getType() {
        if (isBreaking() || isHot()) {
            return 1;
        }
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public String getVariablename() {
        return variablename;
    }

    public String getVariables() {
        return variables;
    }

    public int getViewType() {
        return viewType;
    }

    public int getVues() {
        return vues;
    }

    public int getWows() {
        return wows;
    }

    public boolean isAdsLoaded() {
        return adsLoaded;
    }

    public boolean isBreaking() {
        return breaking;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * The title must be set, or this throws; word boundaries around "live" keep it from matching
     * words merely containing those letters.
     */
    public boolean isLive() {
        // (?s) lets '.' cross line breaks, so a multi-line title still matches; e.g. 'Direct :
        // séance' matches by prefix and 'Match en direct' by substring.
        return getTitle().toLowerCase().contains("en direct") || getTitle().toLowerCase().startsWith("direct") || getTitle().toLowerCase().matches("(?s).*\\blive\\b.*");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isTrending() {
        // The threshold is strictly above 99 views, so 100 is the first trending count; it reads
        // vues, not ttvues.
        return getVues() > 99;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isVideoFromTitle() {
        // Matches either spelling anywhere in the title, so 'Vidéo : ...' counts; a null title
        // throws.
        return getTitle().toLowerCase().contains("video") || getTitle().toLowerCase().contains("vidéo");
    }

    /**
     * Same steps as nlikenews, but raises ndislikenews and stores type 0.
     */
    public int ndislikenews(Context c) {
        cleanLikes(c);
        ndislikenews++;
        DBS.getInstance(c).nlikenews(id, 0);
        return ndislikenews;
    }

    /**
     * Example: with 4 likes, 1 dislike and a stored dislike, cleanLikes drops dislikes to 0, then
     * likes become 5, DBS records type 1 and 5 is returned. Liking twice leaves the count
     * unchanged because the earlier like is removed first.
     */
    public int nlikenews(Context c) {
        cleanLikes(c);
        nlikenews++;
        DBS.getInstance(c).nlikenews(id, 1);
        return nlikenews;
    }

    public void setAdsLoaded(boolean adsLoaded) {
        this.adsLoaded = adsLoaded;
    }

    public void setAngries(int angries) {
        this.angries = angries;
    }

    public void setBreaking(boolean breaking) {
        this.breaking = breaking;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setCtaMessage(String ctaMessage) {
        this.ctaMessage = ctaMessage;
    }

    public void setDayleft(int dayleft) {
        this.dayleft = dayleft;
    }

    public void setHahas(int hahas) {
        this.hahas = hahas;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageMessage(int imageMessage) {
        this.imageMessage = imageMessage;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLocal(City local) {
        this.local = local;
    }

    public void setNdislikenews(int ndislikenews) {
        this.ndislikenews = ndislikenews;
    }

    public void setNlikenews(int nlikenews) {
        this.nlikenews = nlikenews;
    }

    public void setOldprice(float oldprice) {
        this.oldprice = oldprice;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRelated(ArrayList<News> related) {
        this.related = related;
    }

    public void setSads(int sads) {
        this.sads = sads;
    }

    public void setSaller(String saller) {
        this.saller = saller;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setTemps(String temps) {
        this.temps = temps;
    }

    public void setText(String text) {
        // trim throws on null, so the catch stores the null as given instead of failing.
        try {
            this.text = text.trim();
        } catch (Exception e) {
            this.text = text;
        }
    }

    public void setTitle(String title) {
        // Unlike setText there is no guard here, so a null title throws; isLive and
        // isVideoFromTitle also need a title to be set.
        this.title = title.trim();
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setTtcomments(int ttcomments) {
        this.ttcomments = ttcomments;
    }

    public void setTtpartages(int ttpartages) {
        this.ttpartages = ttpartages;
    }

    public void setTtvues(int ttvues) {
        this.ttvues = ttvues;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVariablename(String variablename) {
        this.variablename = variablename;
    }

    public void setVariables(String variables) {
        this.variables = variables;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setVues(int vues) {
        this.vues = vues;
    }

    public void setWows(int wows) {
        this.wows = wows;
    }

    /**
     * Builds the share URL from the id alone, e.g. id 42 gives the base address followed by 42.
     */
    public String sharingLink(Context c) {
        return "http://news.publisher.example/" + getId();
    }
}
