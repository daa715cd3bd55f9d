/*
 * Fetches news, products, topics, themes, editions, sources, comments, notifications and cities
 * from a remote HTTP API and sends user actions back to it. Each read method builds a GET URL from
 * root, a versioned path and query values taken from the Context (edition, followed topics, banned
 * sources, local city, FCM token), loads it through Tools.loadDecryptedUrl, and maps the JSON into
 * model objects. Most write methods start a new Thread per call, load the URL with Tools.loadUrl
 * and discard any error, so the caller gets no result. Read methods and the synchronous update
 * methods block the calling thread while the URL loads. Two static flags stop
 * updateUserPreferences and oldUpdateFollowedTopics from running a second time while one run is
 * still in progress.
 */
package com.example.hmo.bns.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.Learner;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsSection;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Theme;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static-only gateway to the server; it holds no per-instance state, and every URL is root
 * followed by a versioned path such as v5/ or v14/.
 */
public class DAO {

    // root url
    public static String root = "http://api.example/data/";

    /**
     * True while an updateUserPreferences worker is between its flag check and its reset; a call
     * that arrives in that window skips the upload but still runs the token wait and FCM topic
     * subscription.
     */
    private static boolean updatingUserPreferences = false;
    /**
     * True while an oldUpdateFollowedTopics worker is running; a second call that finds it set
     * does nothing at all.
     */
    private static boolean updatingFollowedTopics = false;

    /**
     * Builds the home feed sections. Each server section becomes a NewsSection whose items all
     * have view type 1, followed by one empty News with view type 0. Sections whose "data" array
     * is empty are dropped, and a final section of type 2 is always appended. Example: the server
     * returns two sections, the first with 3 items and the second with none; the result is [first
     * section with 4 items, type-2 section].
     */
    public static ArrayList<NewsSection> getSections(Context context) throws Exception {
        ArrayList<NewsSection> sectionList = new ArrayList<>();
        int edition = Tools.defaultEdition(context);
        String followedTopics = Topic.followedTopicsString(context);
        String bannedSources = Source.bannedSourcesString(context);
        // Query values are concatenated as they are, so followedTopics and bannedSources must
        // already be in the form the server expects.
        String url = root + "v5/getMultiNewsList.php?ok=" + Tools.flash(context) + "&edition=" + edition + "&topics=" + followedTopics + "&banned=" + bannedSources;
        String jsonData = Tools.loadDecryptedUrl(url);
        // A body starting with "null" returns the empty list before the type-2 section is
        // appended. Any other body that is not a JSON array makes the JSONArray constructor throw
        // to the caller.
        if (jsonData.startsWith("null")) { // if server returns null
            return sectionList;
        }
        JSONArray sectionsData = new JSONArray(jsonData);
        for (int i = 0; i < sectionsData.length(); i++) {
            JSONObject sectionJson = sectionsData.getJSONObject(i);
            NewsSection section = new NewsSection();
            section.setId(sectionJson.getInt("id"));
            section.setName(sectionJson.getString("section"));
            // The server sends the codes "BN" and "MSR" for its built-in sections; they are
            // replaced by localized strings, and any other name is kept as it is.
            if (section.getName().equals("BN"))
                section.setName(context.getResources().getString(R.string.breaking_news));
            if (section.getName().equals("MSR"))
                section.setName(context.getResources().getString(R.string.most_read));
            ArrayList<News> newsList = new ArrayList<>();
            JSONArray newsData = sectionJson.getJSONArray("data");
            for (int j = 0; j < newsData.length(); j++) {
                JSONObject newsJson = newsData.getJSONObject(j);
                News news = new News();
                // Numeric fields arrive as strings and go through Integer.parseInt; a non-numeric
                // value throws NumberFormatException and aborts the whole call, because this loop
                // has no per-item catch.
                news.setId(Integer.parseInt(newsJson.getString("idnews")));
                news.setTitle(newsJson.getString("titlenews"));
                news.setImage(newsJson.getString("imagenews"));
                news.setTemps(newsJson.getString("tempsnews"));
                news.setUrl(newsJson.getString("urlnews"));
                news.setVues(Integer.parseInt(newsJson.getString("vuesnews")));
                int isBreaking = Integer.parseInt(newsJson.getString("isbreaking"));
                // Only the value 1 marks an item as breaking; 0 or any other number gives false.
                boolean breaking = isBreaking == 1;
                news.setBreaking(breaking);
                news.setViewType(1);
                Source source = new Source();
                source.setId(Integer.parseInt(newsJson.getString("idsource")));
                source.setName(newsJson.getString("namesource"));
                source.setUrl(newsJson.getString("urlsource"));
                source.setIcon(newsJson.getString("iconsource"));
                news.setSource(source);
                newsList.add(news);
            }
            // An empty news list leaves the section out of the result entirely, so the trailing
            // item is added only when there is real content before it.
            if (newsList.size() > 0) { // check if news list size is at least one
                News moreNews = new News(); // trailing item with view type 0
                moreNews.setViewType(0);
                newsList.add(moreNews);
                section.setNewsList(newsList);
                sectionList.add(section);
            }
        }

        NewsSection section = new NewsSection();
        section.setType(2);
        sectionList.add(section);

        return sectionList;
    }

    /**
     * Fetches a product list for a category. Only catId and the optional search text go into the
     * URL. When cat is true, Learner.jsonEngData is called with true and then with false before
     * the request.
     */
    public static ArrayList<News> getNewsList(Context context, int catId, int subcatId, int page, int limit, Source sourceObj, String search, boolean cat) throws Exception {
        ArrayList<News> newsList = new ArrayList<>();
        int edition = Tools.defaultEdition(context);
        String followedTopics = Topic.followedTopicsString(context);
        String bannedSources = Source.bannedSourcesString(context);
        if (cat) {
            Learner.jsonEngData(context, true);
        }
        if (cat) {
            Learner.jsonEngData(context, false);
        }

        int source = 0;
        try {
            source = sourceObj.getId();
        } catch (Exception e) {
        }
        int local = 0;
        try {
            local = Tools.getUserLocalCity(context).getId();
        } catch (Exception e) {
        }
        // The search term is URI-encoded and the parameter is omitted when search is null or
        // empty. Example: catId 4 with search "red shoes" gives "...?idcat=4&search=red%20shoes".
        String url = root + "v1/getProducts.php?idcat=" + catId + (search == null || search.isEmpty() ? "" : "&search=" + Uri.encode(search));
        String jsonData = Tools.loadDecryptedUrl(url);
        // There is no "null" check here; a body that is not a JSON array throws JSONException to
        // the caller.
        JSONArray newsData = new JSONArray(jsonData);
        for (int j = 0; j < newsData.length(); j++) {
            JSONObject newsJson = newsData.getJSONObject(j);
            // entries that fail to parse are skipped
            try {
                News news = new News();
                news.setId(Integer.parseInt(newsJson.getString("idnews")));
                news.setTitle(newsJson.getString("titlenews"));
                news.setImage(newsJson.getString("imagenews"));
                // price and oldprice are strings parsed as floats, so "19.99" becomes 19.99f. A
                // missing or malformed value drops only this entry, because of the surrounding
                // catch.
                news.setPrice(Float.parseFloat(newsJson.getString("price")));
                news.setOldprice(Float.parseFloat(newsJson.getString("oldprice")));
                news.setSaller(newsJson.getString("seller"));
                // "left" is read with getInt, which in Android's org.json also accepts numeric
                // strings such as "3".
                news.setDayleft(newsJson.getInt("left"));
                newsList.add(news);
            } catch (Exception e) {
            }
        }
        return newsList;
    }

    /**
     * Loads topic categories, each holding its topics, for the saved edition. The local id sent is
     * 0 when the app version is below 10 and Tools.defaultLocal otherwise. Example: app version 9
     * sends local=0, and version 12 sends the saved local value.
     */
    public static ArrayList<TopicCat> getCatsAndTopics(Context context, int edition) throws Exception {
        ArrayList<TopicCat> cats = new ArrayList<>();
        int edition1 = Tools.defaultEdition(context);
        int local = 0;
        if (Tools.appVersion(context) < 10) {
            local = 0;
        } else {
            local = Tools.defaultLocal(context);
        }
        String url = root + "v5/getCatsAndTopics.php?local=" + local + "&edition=" + edition1;
        String jsonData = Tools.loadDecryptedUrl(url);
        if (jsonData.startsWith("null")) { // if server returns null
            return cats;
        }
        JSONArray catsData = new JSONArray(jsonData);
        for (int i = 0; i < catsData.length(); i++) {
            TopicCat topicCat = new TopicCat();
            JSONObject catJson = catsData.getJSONObject(i);
            // The "data" array is read before the name; if either key is missing, getJSONArray or
            // getString throws and the whole call fails.
            JSONArray topicsData = catJson.getJSONArray("data");
            topicCat.setName(catJson.getString("nametopiccat"));
            for (int j = 0; j < topicsData.length(); j++) {
                JSONObject topicJson = topicsData.getJSONObject(j);
                Topic topic = new Topic();
                topic.setId(Integer.parseInt(topicJson.getString("idtopic")));
                topic.setTitle(topicJson.getString("nomtopic"));
                topic.setPhoto(topicJson.getString("phototopic"));
                topic.setEdition(Integer.parseInt(topicJson.getString("editiontopic")));
                // editiontopic and ordretopic are numeric strings; a non-numeric value throws out
                // of the method.
                topic.setOrdre(Integer.parseInt(topicJson.getString("ordretopic")));
                topicCat.getTopics().add(topic);
            }
            cats.add(topicCat);
        }
        return cats;
    }

    /**
     * Loads themes for the current app version and edition. Each theme carries Topic objects that
     * have only their id set. Example: "topics": [3, 7] gives two Topic objects with ids 3 and 7
     * and default values in every other field.
     */
    public static List<Theme> getThemes(Context context) throws Exception {
        List<Theme> themes = new ArrayList<>();
        String url = root + "v8/getThemes.php?version=" + Tools.appVersion(context) + "&edition=" + Tools.defaultEdition(context);
        String jsonData = Tools.loadDecryptedUrl(url);
        if (jsonData.startsWith("null")) { // if server returns null
            return themes;
        }
        JSONArray themesData = new JSONArray(jsonData);
        for (int i = 0; i < themesData.length(); i++) {
            JSONObject themeJson = themesData.getJSONObject(i);
            JSONArray topicsIds = themeJson.getJSONArray("topics");
            Theme theme = new Theme();
            theme.setId(themeJson.getInt("idtheme"));
            theme.setName(themeJson.getString("nomtheme"));
            theme.setIcon(themeJson.getString("icontheme"));
            // nbrtopics is optional: when it is missing or not an int, the Theme keeps whatever
            // default its class gives that field.
            try {
                theme.setNbrTopics(themeJson.getInt("nbrtopics"));
            } catch (Exception e) {
            }
            for (int j = 0; j < topicsIds.length(); j++) {
                int id = topicsIds.getInt(j);
                Topic topic = new Topic();
                topic.setId(id);
                theme.getTopics().add(topic);
            }
            themes.add(theme);
        }
        return themes;
    }

    /**
     * Needs no Context because the edition list does not depend on user settings. idedition
     * arrives as a string and is parsed; a non-numeric value throws.
     */
    public static ArrayList<Edition> getEditions() throws Exception {
        ArrayList<Edition> editions = new ArrayList<>();
        String jsonData = Tools.loadDecryptedUrl(root + "v2/getEditions.php");
        if (jsonData.startsWith("null")) { // if server returns null
            return editions;
        }
        JSONArray editionsData = new JSONArray(jsonData);
        for (int u = 0; u < editionsData.length(); u++) {
            JSONObject editionJson = editionsData.getJSONObject(u);
            Edition edition = new Edition();
            edition.setId(Integer.parseInt(editionJson.getString("idedition")));
            edition.setName(editionJson.getString("nameedition"));
            edition.setDescription(editionJson.getString("descriptionedition"));
            edition.setIcon(editionJson.getString("iconedition"));
            editions.add(edition);
        }
        return editions;
    }

    /**
     * Fetches the sources that match the user's edition, followed topics and local city. The local
     * city id falls back to 0 when there is no stored city or its lookup throws.
     */
    public static ArrayList<Source> getMySources(Context context) throws Exception {
        ArrayList<Source> mySources = new ArrayList<>();
        int edition = Tools.defaultEdition(context);
        String followedTopics = Topic.followedTopicsString(context);
        int local = 0;
        try {
            local = Tools.getUserLocalCity(context).getId();
        } catch (Exception e) {
        }
        String url = root + "v14/getUserSources.php?ok=" + Tools.flash(context) + "&edition=" + edition + "&topics=" + followedTopics + "&local=" + local;
        String jsonData = Tools.loadDecryptedUrl(url);
        if (jsonData.startsWith("null")) { // if server returns null
            return mySources;
        }
        JSONArray sourcesData = new JSONArray(jsonData);
        for (int u = 0; u < sourcesData.length(); u++) {
            JSONObject sourceJson = sourcesData.getJSONObject(u);
            Source source = new Source();
            // Here idsource is read with getInt, unlike the feed parsers, which parse it from a
            // string.
            source.setId(sourceJson.getInt("idsource"));
            source.setName(sourceJson.getString("namesource"));
            source.setUrl(sourceJson.getString("urlsource"));
            source.setIcon(sourceJson.getString("iconsource"));
            mySources.add(source);
        }
        return mySources;
    }

    /**
     * Loads the comments for one news id. There is no "null" guard, so a body that is not a JSON
     * array throws. All count fields are parsed from strings, and a bad value aborts the whole
     * list.
     */
    public static List<Comment> getComments(int news) throws Exception {
        List<Comment> commentsList = new ArrayList<>();
        String url = root + "v9/getComments.php?news=" + news;
        String jsonData = Tools.loadDecryptedUrl(url);
        JSONArray pageData = new JSONArray(jsonData);
        for (int i = 0; i < pageData.length(); i++) {
            JSONObject commentJson = pageData.getJSONObject(i);
            Comment comment = new Comment();
            comment.setId(Integer.parseInt(commentJson.getString("idcomment")));
            comment.setLikecomment(Integer.parseInt(commentJson.getString("likescomment")));
            comment.setDislikecomment(Integer.parseInt(commentJson.getString("dislikescomment")));
            comment.setSubcomment(Integer.parseInt(commentJson.getString("subcomment")));
            comment.setComment(commentJson.getString("textcomment"));
            comment.setAgo(commentJson.getString("tempscomment"));
            User user = new User();
            user.setName(commentJson.getString("username"));
            user.setPhoto(commentJson.getString("userphoto"));
            user.setTotalcomment(Integer.parseInt(commentJson.getString("totalcomment")));
            // uwoman is optional; when it is missing or not a number, setWoman is never called and
            // the User keeps its default.
            try {
                int userWoman = Integer.parseInt(commentJson.getString("uwoman"));
                boolean isWoman = userWoman == 1;
                user.setWoman(isWoman);
            } catch (Exception e) {
            }

            comment.setUser(user);
            commentsList.add(comment);
        }
        return commentsList;
    }

    /**
     * Downloads the latest news with full text, topic and optional city. The FCM token is
     * concatenated as it is, so a null token appears in the URL as the text "null".
     */
    public static ArrayList<News> downloadNews(Context context) throws Exception {
        ArrayList<News> newsList = new ArrayList<>();
        int edition = Tools.defaultEdition(context);
        String followedTopics = Topic.followedTopicsString(context);
        String bannedSources = Source.bannedSourcesString(context);
        // The local city id falls back to 0 when there is no city or the lookup throws, so the
        // request still goes out.
        int local = 0;
        try {
            local = Tools.getUserLocalCity(context).getId();
        } catch (Exception e) {
        }
        String url = root + "v15/downloadLastNews.php?&edition=" + edition + "&topics=" + followedTopics + "&banned=" + bannedSources + "&local=" + local +
                "&fcm=" + FirebaseInstanceId.getInstance().getToken();
        String jsonData = Tools.loadDecryptedUrl(url);
        if (jsonData.startsWith("null")) {
            return newsList;
        }
        JSONArray newsData = new JSONArray(jsonData);
        for (int j = 0; j < newsData.length(); j++) {
            JSONObject newsJson = newsData.getJSONObject(j);
            News news = new News();
            news.setId(Integer.parseInt(newsJson.getString("idnews")));
            news.setTitle(newsJson.getString("titlenews"));
            news.setImage(newsJson.getString("imagenews"));
            news.setText(newsJson.getString("textnews"));
            news.setTemps(newsJson.getString("tempsnews"));
            news.setUrl(newsJson.getString("urlnews"));
            int isBreaking = Integer.parseInt(newsJson.getString("isbreaking"));
            boolean breaking = isBreaking == 1;
            news.setBreaking(breaking);
            Source source = new Source();
            source.setId(Integer.parseInt(newsJson.getString("idsource")));
            source.setName(newsJson.getString("namesource"));
            source.setUrl(newsJson.getString("urlsource"));
            source.setIcon(newsJson.getString("iconsource"));
            Topic topic = new Topic();
            // topicnews is required, and a missing value aborts the whole download. The four
            // fields after it are set in order inside one catch, so a missing key keeps the fields
            // set before it. Example: when editiontopic is missing, the title is set but edition,
            // photo and local are not.
            topic.setId(newsJson.getInt("topicnews"));
            try {
                topic.setTitle(newsJson.getString("nomtopic"));
                topic.setEdition(newsJson.getInt("editiontopic"));
                topic.setPhoto(newsJson.getString("phototopic"));
                topic.setLocal(newsJson.getInt("localtopic"));
            } catch (Exception e) {
            }
            City cityObj;
            // Any missing or wrongly typed city key turns the whole city into null, so callers
            // must handle a News with no local city.
            try {
                cityObj = new City();
                cityObj.setId(newsJson.getInt("idcity"));
                cityObj.setName(newsJson.getString("namecity"));
                cityObj.setCountry(newsJson.getInt("countrycity"));
                cityObj.setFollowers(newsJson.getInt("countrycity"));
            } catch (Exception e) {
                cityObj = null;
            }
            news.setSource(source);
            news.setTopic(topic);
            news.setLocal(cityObj);
            newsList.add(news);
        }
        return newsList;
    }

    /**
     * Loads one product's details and its related products. The required fields throw on absence
     * or bad format. The like and dislike counts fall back to 0.
     */
    public static News getNewsDetails(int id, Context context, boolean imageURL, boolean related) throws Exception {
        String url = root + "v1/getproductDetails.php?id=" + id;
        String jsonData = Tools.loadDecryptedUrl(url);
        JSONObject nDetailsData = new JSONObject(jsonData);
        News news = new News();
        news.setId(Integer.parseInt(nDetailsData.getString("idnews")));
        news.setTitle(nDetailsData.getString("titlenews"));
        news.setImage(nDetailsData.getString("imagenews"));
        news.setText(nDetailsData.getString("textnews"));
        news.setPrice(Float.parseFloat(nDetailsData.getString("price")));
        news.setOldprice(Float.parseFloat(nDetailsData.getString("oldprice")));
        news.setSaller(nDetailsData.getString("seller"));

        news.setDayleft(nDetailsData.getInt("left"));
        news.setVariables(nDetailsData.getString("variables"));
        news.setVariablename(nDetailsData.getString("variablename"));

        try {
            news.setNlikenews(nDetailsData.getInt("clikes"));
        } catch (Exception e) {
            news.setNlikenews(0);
        }
        try {
            news.setNdislikenews(nDetailsData.getInt("cdislikes"));
        } catch (Exception e) {
            news.setNdislikenews(0);
        }
        try {
            // Related items are parsed in order inside one try. A failure at item k keeps items
            // 0..k-1 already added, logs the stack trace and still returns the main item.
            JSONArray relatedNews = nDetailsData.getJSONArray("relatednews");
            for (int i = 0; i < relatedNews.length(); i++) {
                JSONObject relatedJson = relatedNews.getJSONObject(i);
                News newsObj = new News();
                newsObj.setId(Integer.parseInt(relatedJson.getString("idnews")));
                newsObj.setTitle(relatedJson.getString("titlenews"));
                newsObj.setImage(relatedJson.getString("imagenews"));
                newsObj.setPrice(Float.parseFloat(relatedJson.getString("price")));
                newsObj.setOldprice(Float.parseFloat(relatedJson.getString("oldprice")));
                newsObj.setSaller(relatedJson.getString("seller"));
                newsObj.setDayleft(relatedJson.getInt("left"));

                news.getRelated().add(newsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * Fire-and-forget notice that the notification for newsId was dismissed for this device's FCM
     * token; all errors are ignored.
     */
    public static void dismissNotificationOld(final int newsId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String url = root + "v11/dismissNotification.php?news=" + newsId + "&fcm=" + FirebaseInstanceId.getInstance().getToken();
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Uploads the full preference set (edition, topics, bans, local city, time zone, app version,
     * notification switches, FCM token) on a background thread. It first waits for an FCM token,
     * then subscribes to FCM topics, then uploads unless another upload is still in progress.
     */
    public static void updateUserPreferences(final Context context) {
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    boolean fcmDone = false;
                    // Polls for the token at most 20 times, sleeping 1 second before each check,
                    // so the wait is between 1 and about 20 seconds. If no token arrives, the
                    // thread goes on anyway and the URL carries "fcm=null".
                    for (int i=0;!fcmDone&&i<20;i++) {
                        try {
                            try {
                                TimeUnit.SECONDS.sleep(1);
                            } catch (Exception e) {
                            }
                            if (FirebaseInstanceId.getInstance().getToken() != null) {
                                fcmDone = true;
                            }
                        }catch (Exception e) {}
                    }
                    // The subscription runs whether or not the token arrived and before the busy
                    // flag is checked, so it happens even when the upload itself is skipped.
                    Topic.subscribeFCMTopics(context);
                    if (updatingUserPreferences == false) {
                        updatingUserPreferences = true;
                        try {
                            int edition = Tools.defaultEdition(context);
                            String followedTopics = Topic.followedTopicsString(context);
                            String bannedSources = Source.bannedSourcesString(context);
                            // When the default time zone ID cannot be read, an empty string is
                            // sent.
                            String timeZone = "";
                            try {
                                timeZone = TimeZone.getDefault().getID();
                            } catch (Exception e) {
                            }
                            int local;
                            try {
                                local = Tools.getUserLocalCity(context).getId();
                            } catch (Exception e) {
                                local = 0;
                            }
                            // The first three notification settings map in order to trends,
                            // alertes and others as 0 or 1. Example: active states true, false,
                            // true give trends=1, alertes=0, others=1.
                            ArrayList<Setting> notificationsSettings = Setting.getNotificationsSettings(context);
                            int trends = 0;
                            if (notificationsSettings.get(0).isActive(context))
                                trends = 1;
                            int alertes = 0;
                            if (notificationsSettings.get(1).isActive(context))
                                alertes = 1;
                            int others = 0;
                            if (notificationsSettings.get(2).isActive(context))
                                others = 1;

                            // When setting 6 is on, it overrides the three switches and sends all
                            // of them as 0.
                            if (Setting.checkSetting(6, context, false)) {
                                trends = 0;
                                alertes = 0;
                                others = 0;
                            }

                            String url = root + "v14/updateUserPreferences.php?edition=" + edition + "&topics=" + followedTopics + "&banned=" + bannedSources + "&local=" + local +
                                    "&timezone=" + timeZone + "&appversion=" + Tools.appVersion(context) + "&trends=" + trends + "&alertes=" + alertes + "&others=" + others +
                                    "&fcm=" + FirebaseInstanceId.getInstance().getToken();
                            Tools.loadUrl(url);
                        } catch (Exception e) {
                        }
                        // The flag is cleared outside the inner try, so a failure while building
                        // or loading the URL still frees it for the next call.
                        updatingUserPreferences = false;
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the current banned-source list together with the FCM token on a background thread; the
     * token is read once, and a null token is sent as "null".
     */
    public static void updateBannedSources(final Context context) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String token = FirebaseInstanceId.getInstance().getToken();
                String bannedSources = Source.bannedSourcesString(context);
                String url = root + "v1/updateBannedSources.php?fcm=" + token + "&banned=" + bannedSources;
                try {
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Sends the followed topics, time zone, app version and edition. It does nothing when another
     * run holds the flag, when there is no FCM token yet, or when the local store lists no
     * followed topics.
     */
    public static void oldUpdateFollowedTopics(final Context context) {
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    if (updatingFollowedTopics == false) {
                        updatingFollowedTopics = true;
                        String timeZone = "";
                        try {
                            timeZone = TimeZone.getDefault().getID();
                        } catch (Exception e) {
                        }
                        String token = FirebaseInstanceId.getInstance().getToken();
                        String followedTopics = Topic.followedTopicsString(context);
                        if (token != null && DBS.getInstance(context).followedTopics().size() > 0) {
                            String url = root + "v1/updateFollowedTopics.php?fcm=" + token + "&followed=" + followedTopics + "&time=" + timeZone + "&appversion=" + Tools.appVersion(context)
                                    + "&edition=" + Tools.defaultEdition(context);
                            try {
                                Tools.loadUrl(url);
                            } catch (Exception e) {
                            }
                        }
                        // The flag reset is reached on every path inside the guarded block,
                        // because the only call that can throw is wrapped in its own catch.
                        updatingFollowedTopics = false;
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Registers the chosen edition for this device; nothing is sent when there is no token or when
     * edition is 0.
     */
    public static void oldUpdateUserEdition(final int edition, final Context c) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String fcm = FirebaseInstanceId.getInstance().getToken();
                    if (fcm != null && edition != 0) {
                        String url = root + "v2/updateUserEdition.php?edition=" + edition + "&fcm=" + fcm;
                        Tools.loadUrl(url);
                    }
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Sends only the three notification switches with the FCM token, using the same index mapping
     * and setting-6 override as updateUserPreferences.
     */
    public static void oldUpdatenotificationchoix(final Context mycontext) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                ArrayList<Setting> notificationsSettings = Setting.getNotificationsSettings(mycontext);
                int trends = 0;
                if (notificationsSettings.get(0).isActive(mycontext))
                    trends = 1;
                int alertes = 0;
                if (notificationsSettings.get(1).isActive(mycontext))
                    alertes = 1;
                int others = 0;
                if (notificationsSettings.get(2).isActive(mycontext))
                    others = 1;

                if (Setting.checkSetting(6,mycontext,false)) {
                    trends = 0;
                    alertes = 0;
                    others = 0;
                }

                String token = FirebaseInstanceId.getInstance().getToken();
                String url = root + "v9/updatenotificationchoix.php?fcm=" + token + "&trends=" + trends + "&alertes=" + alertes + "&others=" + others;
                try {
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Registers a new device on the server with its time zone, app version and followed topics,
     * but only when fcm is non-null and non-empty.
     */
    public static void newUser(final String fcm, final Context c) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String timeZone = "";
                try {
                    timeZone = TimeZone.getDefault().getID();
                } catch (Exception e) {
                }

                try {
                    if (fcm != null && !fcm.isEmpty()) {
                        String followedTopics = Topic.followedTopicsString(c);
                        String url = root + "v1/newUser.php?fcm=" + fcm + "&time=" + timeZone + "&appversion=" + Tools.appVersion(c)
                                + "&topics=" + followedTopics;
                        Tools.loadUrl(url);
                        // After registration, a full preference upload starts only when at least
                        // one topic is followed; updateUserPreferences runs on its own new thread,
                        // so this worker does not wait for it.
                        if(DBS.getInstance(c).followedTopics().size()>0){
                            updateUserPreferences(c);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Places an order for product idpro. Email and phone are URI-encoded, and nothing is sent when
     * phone is null or empty.
     */
    public static void newOrder(final int idpro, final String email, final String phone, final Context c) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    if (phone != null && !phone.isEmpty()) {
                        String url = root + "v1/newOrder.php?idproduct=" + idpro + "&email=" + Uri.encode(email) + "&phone=" + Uri.encode(phone);
                        Log.d("###", url);
                        Tools.loadUrl(url);
                    }
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Fire-and-forget request that passes like and news through unchanged; it has no local side
     * effects.
     */
    public static void unlikeNews(final int like, final int news) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String url = root + "v1/unlikeNews.php?like=" + like + "&news=" + news;
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Same pattern as unlikeNews against the likeNews endpoint.
     */
    public static void likeNews(final int like, final int news) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String url = root + "v1/likeNews.php?like=" + like + "&news=" + news;
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Sends the news id together with the like and plus values as given; the Context is not used
     * by the request.
     */
    public static void nlikenews(final int like, final int plus, final int news, final Context c) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String url = root + "v1/nlikenews.php?news=" + news + "&like=" + like + "&plus=" + plus;
                    Log.d("###", url);
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Sends a contact message, with email and message URI-encoded and the FCM token passed as
     * "who".
     */
    public static void contactUs(final String email, final String message) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String url = root + "v1/contact.php?email=" + Uri.encode(email) + "&msg=" + Uri.encode(message) + "&who=" + FirebaseInstanceId.getInstance().getToken();
                try {
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * The tracking switch is checked on the caller's thread, and a thread is created only when it
     * is on. Any exception from that check is swallowed, and then nothing is sent.
     */
    public static void trackAction(Context context, final String action, final String type) {
        try {
            if (Tools.activateTracking(context)) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Both the action name and the type tag are URI-encoded; a failure is
                            // printed rather than silently dropped.
                            String url = root + "v11/trackAction.php?name=" + Uri.encode(action) + "&tag=" + Uri.encode(type);
                            Tools.loadUrl(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports an ad click code with the FCM token on a background thread; all errors are ignored.
     */
    public static void adClicked(int action) {
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        String url = root + "v11/adClick.php?action=" + action + "&fcm=" + FirebaseInstanceId.getInstance().getToken();
                        Tools.loadUrl(url);
                    } catch (Exception e) {
                    }
                }
            };
            thread.start();
        } catch (Exception e) {

        }
    }

    /**
     * Returns only the first element of the response array, with id and title set. An empty array
     * makes getJSONObject(0) throw.
     */
    public static Topic getonetopic(int id) throws Exception {
        String url = root + "v9/gettopicfromsource.php?id=" + id;
        String jsonData = Tools.loadDecryptedUrl(url);
        JSONArray topicsData = new JSONArray(jsonData);
        JSONObject topicJson = topicsData.getJSONObject(0);
        Topic topic = new Topic();
        topic.setId(Integer.parseInt(topicJson.getString("idtopic")));
        topic.setTitle(topicJson.getString("nomtopic"));
        return topic;
    }

    /**
     * Synchronous; the response body must be a plain integer. A non-numeric body throws
     * NumberFormatException, which is unchecked and so not covered by the declared IOException.
     */
    public static int updategender(String id, String text, Context c) throws IOException {
        String url = root + "v11/updategender.php?id=" + Uri.encode(id) + "&gender=" + Uri.encode(text);
        String jsonData = Tools.loadUrl(url);
        return Integer.parseInt(jsonData);
    }

    /**
     * Same contract as updategender: blocks the caller and returns the server's integer reply for
     * the email change.
     */
    public static int updateemail(String id, String text, Context c) throws IOException {
        String url = root + "v11/updateemail.php?id=" + Uri.encode(id) + "&email=" + Uri.encode(text);
        String jsonData = Tools.loadUrl(url);
        return Integer.parseInt(jsonData);
    }

    /**
     * Same contract as updategender: blocks the caller and returns the server's integer reply for
     * the name change.
     */
    public static int updateusernamename(String id, String text, Context c) throws IOException {
        String url = root + "v11/updateusername.php?id=" + Uri.encode(id) + "&name=" + Uri.encode(text);
        String jsonData = Tools.loadUrl(url);
        return Integer.parseInt(jsonData);
    }

    /**
     * User.updateUser runs on the caller's thread before any network work, so the stored user is
     * updated even if the upload later fails.
     */
    public static void createAccount(final Context c, final User user) {
        User.updateUser(user, c);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // isWoman is concatenated as a boolean and appears as "true" or "false"; age is
                // sent as its number, and the string fields are URI-encoded.
                String url = root + "v1/collectdata.php?uphone=" + Uri.encode(user.getPhone()) + "&uemail=" + Uri.encode(user.getEmail()) + "&age=" + user.getAge()
                        + "&username=" + Uri.encode(user.getName()) + "&userphoto=" + Uri.encode(user.getPhoto()) + "&userwoman=" + user.isWoman() +
                        "&fcm=" + FirebaseInstanceId.getInstance().getToken();
                try {
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Posts a comment or reply for a news item. The email sent is chosen in order: the non-empty
     * email argument, then the stored user's email, then "".
     */
    public static void addComment(final String comment, final News news, final Context context, final String email, final int subcomment, final int realSubComment) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String emailToPost = null;
                try {
                    // A null email throws NullPointerException here, which is caught, so null is
                    // treated like an empty string. Example: email null and no stored user gives
                    // "&email=".
                    if (!email.isEmpty()) {
                        emailToPost = email;
                    }
                } catch (Exception e) {
                }
                if (emailToPost == null) {
                    try {
                        emailToPost = User.getUser(context).getEmail();
                    } catch (Exception e) {
                    }
                }
                if (emailToPost == null)
                    emailToPost = "";
                String url = root + "v15/addComment.php?comment=" + Uri.encode(comment) + "&email=" + Uri.encode(emailToPost) +
                        "&news=" + news.getId() + "&subcomment=" + subcomment+"&realSubComment="+realSubComment;
                try {
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    public static void likeComment(final int like, final int plus, final int comment, final Context context) {
        Thread thread = new Thread() {
            // The email field starts as "" and stays "" when there is no stored user, so the
            // request is still sent with an empty email.
            public String email = "";

            @Override
            public void run() {
                try {
                    email = User.getUser(context).getEmail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String url = root + "v12/likeComment.php?email=" + Uri.encode(email) + "&comment=" + comment +
                            "&like=" + like + "&plus=" + plus;
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();

    }

    /**
     * Fire-and-forget report that a news item was shared.
     */
    public static void partageNews(final int news) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String url = root + "v5/partagenews.php?news=" + news;
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Sends the topic the user confirmed for a news item, then stores the server's integer reply
     * under "confirmedTopic" in the default SharedPreferences.
     */
    public static void cofirmTopic(final Context context, final int news, final int topicId) {
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        String token = FirebaseInstanceId.getInstance().getToken();
                        if (token != null) {
                            String url = root + "v15/confirmTopic.php?confirmedTopic=" + topicId + "&news=" + news + "&light=1" +
                                    "&fcm=" + FirebaseInstanceId.getInstance().getToken();
                            String jsonData = Tools.loadUrl(url);
                            int r = Integer.parseInt(jsonData);

                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = pref.edit();
                            // commit writes synchronously, which blocks only this worker thread. A
                            // null token, a network failure or a non-numeric reply leaves the
                            // stored value unchanged.
                            editor.putInt("confirmedTopic", r);
                            editor.commit();
                        }
                    } catch (Exception e) {

                    }
                }
            };
            thread.start();
        } catch (Exception e) {

        }
    }

    /**
     * Fire-and-forget notice that a news item was read aloud.
     */
    public static void readNewsAudio(final int news) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String url = root + "v10/audioReading.php?id=" + news;
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Sends a comment-update request for the given id and logs the URL under the "###" tag before
     * loading it.
     */
    public static void updatecomment(int id, final Context context) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String url = root + "v15/updateComment.php?id=" + id;
                Log.d("###", "urlupdate: " + url);
                try {
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }


    /**
     * Loads the user's notifications, each carrying the acting user and a News that has only its
     * id set. With no stored user, the email is "" and the request still goes out. A body that is
     * not a JSON array throws.
     */
    public static ArrayList<Notification> getNotifications(Context context) throws Exception {
        ArrayList<Notification> list = new ArrayList<>();
        String email = "";
        try {
            email = User.getUser(context).getEmail();
        } catch (Exception e) {
        }
        String url = root + "v10/getNotifications.php?email=" + Uri.encode(email);
        String jsonData = Tools.loadDecryptedUrl(url);
        JSONArray pageData = new JSONArray(jsonData);
        for (int i = 0; i < pageData.length(); i++) {
            JSONObject notificationJson = pageData.getJSONObject(i);
            Notification notification = new Notification();
            notification.setId(notificationJson.getInt("idNotif"));
            notification.setText(notificationJson.getString("notifText"));
            notification.setTime(notificationJson.getString("tempsNotif"));
            int isSeen = notificationJson.getInt("seenNotif");
            // Only seenNotif == 1 counts as seen; every other value is unseen.
            boolean seen = isSeen == 1;
            notification.setSeen(seen);
            User user = new User();
            user.setId(notificationJson.getString("uid"));
            user.setEmail(notificationJson.getString("uemail"));
            user.setName(notificationJson.getString("username"));
            user.setPhoto(notificationJson.getString("userphoto"));
            News news = new News();
            news.setId(notificationJson.getInt("newsid"));
            notification.setUser(user);
            notification.setNews(news);
            list.add(notification);
        }
        return list;
    }

    /**
     * Synchronous unread-count lookup; it returns 0 when there is no stored user, when the request
     * fails or when the reply is not an integer.
     */
    public static int numberOfNotifications(Context context) {
        User u = User.getUser(context);
        if (u != null) {
            String url = root + "v10/checkNotifsNumber.php?email=" + Uri.encode(u.getEmail());
            try {
                String jsonData = Tools.loadUrl(url);
                return Integer.parseInt(jsonData);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Suggests cities for typed text. The reply is an object whose "results" array is mapped to
     * City objects. Any failure ends the loop and returns what was parsed so far, possibly an
     * empty list, and never throws.
     */
    public static ArrayList<City> searchCity(String city, Context context) {
        ArrayList<City> list = new ArrayList<>();
        try {
            int edition = Tools.defaultEdition(context);
            String topics = Topic.followedTopicsString(context);
            // Encoding the parameter itself means the URL carries the escaped form. Example: "san
            // jose" is sent as "san%20jose".
            city = Uri.encode(city);
            String url = root + "v12/suggestionsvilles.php?name=" + city + "&followedtopics=" + topics + "&edition=" + edition;
            String jsonData = Tools.loadDecryptedUrl(url);
            JSONObject cities = new JSONObject(jsonData);
            JSONArray citiesData = cities.getJSONArray("results");
            for (int i = 0; i < citiesData.length(); i++) {
                JSONObject cityJson = citiesData.getJSONObject(i);
                City cityObj = new City();
                cityObj.setId(cityJson.getInt("idcity"));
                cityObj.setName(cityJson.getString("namecity"));
                cityObj.setCountry(cityJson.getInt("countrycity"));
                cityObj.setFollowers(cityJson.getInt("countrycity"));
                list.add(cityObj);
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Resolves a place found by GPS to a server city. The server supplies id, name and country,
     * and the input supplies the state and the short and long country names. Any failure,
     * including a null city argument, returns null.
     */
    public static City getCityUsingGPS(City city, Context context) {
        City cityObj = null;
        try {
            String url = root + "v15/getlocationgps.php?city=" + Uri.encode(city.getName()) + "&state=" + Uri.encode(city.getState()) + "&country=" + city.getCountryShortName()+
                    "&fcm=" + FirebaseInstanceId.getInstance().getToken();
            String jsonData = Tools.loadDecryptedUrl(url);
            JSONObject cityJson = new JSONObject(jsonData);
            cityObj = new City();
            cityObj.setId(cityJson.getInt("idcity"));
            cityObj.setName(cityJson.getString("namecity"));
            cityObj.setCountry(cityJson.getInt("countrycity"));
            cityObj.setFollowers(cityJson.getInt("countrycity"));
            cityObj.setState(city.getState());
            cityObj.setCountryShortName(city.getCountryShortName());
            cityObj.setCountryLongName(city.getCountryLongName());
        } catch (Exception e) {
            cityObj = null;
        }
        return cityObj;
    }

    /**
     * Loads one city by id. It returns null on any failure after printing the stack trace, so
     * callers must check for null.
     */
    public static City getCity(int id) {
        City cityObj = new City();
        try {
            String url = root + "v11/getCity.php?id=" + id;
            String jsonData = Tools.loadDecryptedUrl(url);
            JSONObject cityJson = new JSONObject(jsonData);
            cityObj.setId(cityJson.getInt("idcity"));
            cityObj.setName(cityJson.getString("namecity"));
            cityObj.setCountry(cityJson.getInt("countrycity"));
            cityObj.setFollowers(cityJson.getInt("countrycity"));
        } catch (Exception e) {
            e.printStackTrace();
            cityObj = null;
        }
        return cityObj;
    }

    /**
     * Records the new reaction in the local store before the request. Both steps share one try, so
     * a local failure means the request is never sent.
     */
    public static void reactNews(final Context context, final int newReaction, final int oldReaction, final News news) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    DBS.getInstance(context).likeNews(news.getId(),newReaction);
                    String url = root + "v14/reactionNews.php?reaction=" + newReaction + "&news=" + news.getId() + "&oldreaction=" + oldReaction;
                    Tools.loadUrl(url);
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Fetches the default topics and edition for a first run, follows each topic locally, then
     * starts a preference upload. It returns 1 whenever any step throws.
     */
    public static int getDefaultEdition(Context context) {
        int edition = 1;
        try {
            String url = root + "v2/getDefaultTopics.php";
            String jsonData = Tools.loadDecryptedUrl(url);
            JSONObject editionData = new JSONObject(jsonData);
            JSONArray topicsData = editionData.getJSONArray("topics");
            for (int i = 0; i < topicsData.length(); i++) {
                JSONObject topicJson = topicsData.getJSONObject(i);
                Topic topic = new Topic();
                topic.setId(Integer.parseInt(topicJson.getString("idtopic")));
                topic.setTitle(topicJson.getString("nomtopic"));
                topic.setPhoto(topicJson.getString("phototopic"));
                topic.setEdition(Integer.parseInt(topicJson.getString("editiontopic")));
                topic.setOrdre(Integer.parseInt(topicJson.getString("ordretopic")));
                // Topics are followed one by one as they are parsed. If item k fails, topics
                // 0..k-1 stay followed, the upload is never started and 1 is returned.
                topic.follow(context);
            }
            updateUserPreferences(context);
            // The edition is parsed after the upload has started. Example: a valid topic list with
            // "edition": "x" leaves the topics followed and the upload running, and still returns
            // 1.
            edition = Integer.parseInt(editionData.getString("edition"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return edition;
    }

    /**
     * Collects the "photoup" string from each array element. On any failure it returns the photos
     * gathered so far, possibly none, and never throws.
     */
    public static ArrayList<String> getPhotosForUsers() {
        ArrayList<String> photosList = new ArrayList<>();
        String url = root + "v12/getUsersPhotos.php";
        try {
            String jsonData = Tools.loadDecryptedUrl(url);
            JSONArray photosData = new JSONArray(jsonData);
            for (int i = 0; i < photosData.length(); i++) {
                JSONObject data = photosData.getJSONObject(i);
                photosList.add(data.getString("photoup"));
            }
        } catch (Exception e) {
        }
        return photosList;
    }
}
