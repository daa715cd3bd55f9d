// Stand-in for the app's server behind DAO.root. It answers every URL that DAO builds, from its own
// data file (shop.json), and keeps what the app sends in memory: orders, accounts, comments, likes,
// read notifications, contact messages and the preferences of each push token.
// Answers read through Tools.loadDecryptedUrl are AES/CBC/PKCS5Padding encrypted and hex encoded on
// one line; answers read through Tools.loadUrl are plain text.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ShopServer {

    // cipher that MCrypt.decrypt reverses
    private static final byte[] KEY = "bns-shop-key-16b".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "bns-shop-iv-16by".getBytes(StandardCharsets.US_ASCII);

    // the product link the app shares and its deep link reads, ending with the product id
    private static final String PRODUCT_LINK = "http://news.publisher.example/";

    // most products sent by downloadLastNews
    private static final int DOWNLOAD_LIMIT = 20;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Data data;

    // accounts by email
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    // preferences by push token
    private final Map<String, Map<String, String>> preferences = new HashMap<>();
    private int lastUserId = 0;
    private int lastCommentId = 0;

    public ShopServer(int port, File data) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            this.data = gson.fromJson(reader, Data.class);
        }
        for (User user : this.data.users) {
            users.put(user.email, user);
            lastUserId = Math.max(lastUserId, num(user.id));
        }
        for (Comment comment : this.data.comments) {
            lastCommentId = Math.max(lastCommentId, comment.id);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // orders received, oldest first: id, product, title, email, phone, time
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    // contact messages received, oldest first: email, msg, who, time
    public synchronized List<Map<String, String>> messages() {
        return new ArrayList<>(messages);
    }

    // the account with this email (id, name, photo, woman), or null when there is none
    public synchronized Map<String, String> account(String email) {
        User user = users.get(email);
        if (user == null) {
            return null;
        }
        Map<String, String> account = new HashMap<>();
        account.put("id", user.id);
        account.put("name", user.name);
        account.put("photo", user.photo);
        account.put("woman", String.valueOf(user.woman));
        return account;
    }

    // times the product was shared (partagenews), 0 for an unknown product
    public synchronized int shares(int id) {
        Product product = product(id);
        return product == null ? 0 : product.shares;
    }

    // what the app last sent for one push token (edition, topics, banned, local, ...)
    public synchronized Map<String, String> preferences(String token) {
        return new HashMap<>(prefs(token));
    }

    //_______________________________________________________________________________________________//
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/img/")) {
                body = png(path);
                type = "image/png";
            } else {
                String answer = null;
                if (path.startsWith("/data/")) {
                    answer = answer(path.substring("/data/".length()), query(exchange.getRequestURI().getRawQuery()));
                }
                if (answer == null) {
                    status = 404;
                    answer = "not found";
                }
                body = answer.getBytes(StandardCharsets.UTF_8);
                if (path.endsWith(".html")) {
                    type = "text/html; charset=utf-8";
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // the answer to one DAO url, or null when there is no such endpoint
    private synchronized String answer(String endpoint, Map<String, String> q) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        switch (endpoint) {

            case "faq.html": // the page WebOageLoaderFAQ shows
                return "<html><body><h1>FAQ</h1><p>Orders are paid through the payment link of each product."
                        + " Write to us from Contact us for anything else.</p></body></html>";

            // products ------------------------------------------------------------------------
            case "v1/getProducts.php": { // DAO.getNewsList: a search word, when sent, in the product's or its category's name, of any category
                int category = num(q.get("idcat"));
                String word = text(q.get("search")).trim().toLowerCase();
                JsonArray list = new JsonArray();
                for (Product product : data.products) {
                    if (word.isEmpty() ? product.category == category : product.title.toLowerCase().contains(word)
                            || categoryName(product.category).toLowerCase().contains(word)) {
                        list.add(productItem(product));
                    }
                }
                return encode(list);
            }
            case "v1/getproductDetails.php": { // DAO.getNewsDetails
                Product product = product(num(q.get("id")));
                if (product == null) {
                    return encode("null");
                }
                product.views++;
                JsonObject details = productItem(product);
                details.addProperty("textnews", product.text);
                details.addProperty("variables", product.variables);
                details.addProperty("variablename", product.variablename);
                details.addProperty("clikes", product.likes);
                details.addProperty("cdislikes", product.dislikes);
                JsonArray related = new JsonArray();
                for (int id : product.related) {
                    if (product(id) != null) {
                        related.add(productItem(product(id)));
                    }
                }
                details.add("relatednews", related);
                return encode(details);
            }
            case "v5/getMultiNewsList.php": { // DAO.getSections: one section per category
                Set<Integer> banned = ids(q.get("banned"));
                JsonArray sections = new JsonArray();
                for (Category category : data.categories) {
                    JsonArray items = new JsonArray();
                    for (Product product : data.products) {
                        if (product.category == category.id && !banned.contains(product.source)) {
                            items.add(newsItem(product));
                        }
                    }
                    if (items.size() > 0) {
                        JsonObject section = new JsonObject();
                        section.addProperty("id", category.id);
                        section.addProperty("section", category.name);
                        section.add("data", items);
                        sections.add(section);
                    }
                }
                return encode(sections);
            }
            case "v15/downloadLastNews.php": { // DAO.downloadNews: newest products of the followed topics
                Set<Integer> topics = ids(q.get("topics"));
                Set<Integer> banned = ids(q.get("banned"));
                List<Product> latest = new ArrayList<>();
                for (Product product : data.products) {
                    if (!banned.contains(product.source) && (topics.isEmpty() || topics.contains(product.topic))) {
                        latest.add(product);
                    }
                }
                Collections.sort(latest, new Comparator<Product>() {
                    @Override
                    public int compare(Product p1, Product p2) {
                        return Long.compare(p2.time, p1.time);
                    }
                });
                JsonArray list = new JsonArray();
                for (Product product : latest.subList(0, Math.min(DOWNLOAD_LIMIT, latest.size()))) {
                    JsonObject item = newsItem(product);
                    item.addProperty("textnews", product.text);
                    item.addProperty("topicnews", product.topic);
                    Topic topic = topic(product.topic);
                    if (topic != null) {
                        item.addProperty("nomtopic", topic.name);
                        item.addProperty("editiontopic", topic.edition);
                        item.addProperty("phototopic", image(topic.photo));
                        item.addProperty("localtopic", topic.local);
                    }
                    list.add(item);
                }
                return encode(list);
            }
            case "v1/nlikenews.php": // DAO.nlikenews: like 1 for likes, 0 for dislikes; plus 1 adds, 0 takes back
                return count(product(num(q.get("news"))), num(q.get("like")), num(q.get("plus")) == 1);
            case "v1/likeNews.php": // DAO.likeNews
                return count(product(num(q.get("news"))), num(q.get("like")), true);
            case "v1/unlikeNews.php": // DAO.unlikeNews
                return count(product(num(q.get("news"))), num(q.get("like")), false);
            case "v5/partagenews.php": { // DAO.partageNews
                Product product = product(num(q.get("news")));
                if (product == null) {
                    return "0";
                }
                product.shares++;
                return "1";
            }
            case "v1/newOrder.php": { // DAO.newOrder
                Product product = product(num(q.get("idproduct")));
                String phone = text(q.get("phone"));
                if (product == null || phone.isEmpty()) {
                    return "0";
                }
                Map<String, String> order = new LinkedHashMap<>();
                order.put("id", String.valueOf(orders.size() + 1));
                order.put("product", String.valueOf(product.id));
                order.put("title", product.title);
                order.put("email", text(q.get("email")));
                order.put("phone", phone);
                order.put("time", String.valueOf(now));
                orders.add(order);
                return order.get("id");
            }

            // accounts ------------------------------------------------------------------------
            case "v1/collectdata.php": { // DAO.createAccount: makes the account, or changes the one with this email
                String email = text(q.get("uemail"));
                User user = users.get(email);
                if (user == null) {
                    user = new User();
                    user.id = String.valueOf(++lastUserId);
                    user.email = email;
                    users.put(email, user);
                }
                user.name = text(q.get("username"));
                user.photo = text(q.get("userphoto"));
                user.woman = "true".equals(q.get("userwoman"));
                user.phone = text(q.get("uphone"));
                user.age = text(q.get("age"));
                user.fcm = text(q.get("fcm"));
                return user.id;
            }
            case "v11/updateusername.php": { // DAO.updateusernamename: 1 changed, 0 no such account
                User user = users.get(text(q.get("id")));
                if (user == null) {
                    return "0";
                }
                user.name = text(q.get("name"));
                return "1";
            }
            case "v11/updateemail.php": { // DAO.updateemail: the account is found by its old email
                String oldEmail = text(q.get("id"));
                String newEmail = text(q.get("email"));
                User user = users.get(oldEmail);
                if (user == null || newEmail.isEmpty() || (users.containsKey(newEmail) && !newEmail.equals(oldEmail))) {
                    return "0";
                }
                users.remove(oldEmail);
                user.email = newEmail;
                users.put(newEmail, user);
                for (Comment comment : data.comments) {
                    if (comment.email.equals(oldEmail)) {
                        comment.email = newEmail;
                    }
                }
                for (Notification notification : data.notifications) {
                    if (notification.email.equals(oldEmail)) {
                        notification.email = newEmail;
                    }
                    if (notification.from.equals(oldEmail)) {
                        notification.from = newEmail;
                    }
                }
                return "1";
            }
            case "v11/updategender.php": { // DAO.updategender: gender 1 woman, 0 man
                User user = users.get(text(q.get("id")));
                String gender = text(q.get("gender"));
                if (user == null || !(gender.equals("0") || gender.equals("1"))) {
                    return "0";
                }
                user.woman = gender.equals("1");
                return "1";
            }
            case "v12/getUsersPhotos.php": { // DAO.getPhotosForUsers
                JsonArray photos = new JsonArray();
                for (String photo : data.userPhotos) {
                    JsonObject item = new JsonObject();
                    item.addProperty("photoup", image(photo));
                    photos.add(item);
                }
                return encode(photos);
            }

            // notifications -------------------------------------------------------------------
            case "v10/getNotifications.php": { // DAO.getNotifications: newest first, then all are read
                String email = text(q.get("email"));
                List<Notification> mine = new ArrayList<>();
                for (Notification notification : data.notifications) {
                    if (!email.isEmpty() && notification.email.equals(email)) {
                        mine.add(notification);
                    }
                }
                Collections.sort(mine, new Comparator<Notification>() {
                    @Override
                    public int compare(Notification n1, Notification n2) {
                        return Long.compare(n2.time, n1.time);
                    }
                });
                JsonArray list = new JsonArray();
                for (Notification notification : mine) {
                    User from = users.get(notification.from);
                    JsonObject item = new JsonObject();
                    item.addProperty("idNotif", notification.id);
                    item.addProperty("notifText", notification.text);
                    item.addProperty("tempsNotif", String.valueOf(notification.time));
                    item.addProperty("seenNotif", notification.seen ? 1 : 0);
                    item.addProperty("uid", from == null ? "" : from.id);
                    item.addProperty("uemail", from == null ? "" : from.email);
                    item.addProperty("username", from == null ? "" : from.name);
                    item.addProperty("userphoto", from == null ? "" : image(from.photo));
                    item.addProperty("newsid", notification.product);
                    list.add(item);
                    notification.seen = true;
                }
                return encode(list);
            }
            case "v10/checkNotifsNumber.php": { // DAO.numberOfNotifications: the unread ones
                String email = text(q.get("email"));
                int unread = 0;
                for (Notification notification : data.notifications) {
                    if (!email.isEmpty() && notification.email.equals(email) && !notification.seen) {
                        unread++;
                    }
                }
                return String.valueOf(unread);
            }

            // comments ------------------------------------------------------------------------
            case "v9/getComments.php": { // DAO.getComments: each comment followed by its replies
                int product = num(q.get("news"));
                JsonArray list = new JsonArray();
                for (Comment comment : comments(product, 0)) {
                    list.add(commentItem(comment));
                    for (Comment reply : comments(product, comment.id)) {
                        list.add(commentItem(reply));
                    }
                }
                return encode(list);
            }
            case "v15/addComment.php": { // DAO.addComment: subcomment is the comment replied to, 0 for none
                Product product = product(num(q.get("news")));
                String text = text(q.get("comment"));
                if (product == null || text.trim().isEmpty()) {
                    return "0";
                }
                Comment comment = new Comment();
                comment.id = ++lastCommentId;
                comment.product = product.id;
                comment.email = text(q.get("email"));
                comment.text = text;
                comment.time = now;
                comment.subcomment = num(q.get("subcomment"));
                comment.realSubComment = num(q.get("realSubComment"));
                data.comments.add(comment);
                return String.valueOf(comment.id);
            }
            case "v12/likeComment.php": { // DAO.likeComment: like 1 for likes, 0 for dislikes; plus 1 adds, 0 takes back
                Comment comment = comment(num(q.get("comment")));
                if (comment == null) {
                    return "0";
                }
                int change = num(q.get("plus")) == 1 ? 1 : -1;
                if (num(q.get("like")) == 1) {
                    comment.likes += change;
                } else {
                    comment.dislikes += change;
                }
                return "1";
            }
            case "v15/updateComment.php": { // DAO.updatecomment: a reported comment is no longer listed
                Comment comment = comment(num(q.get("id")));
                if (comment == null) {
                    return "0";
                }
                comment.reported = true;
                return "1";
            }

            // editions, topics, themes, sources -----------------------------------------------
            case "v2/getEditions.php": { // DAO.getEditions
                JsonArray list = new JsonArray();
                for (Edition edition : data.editions) {
                    JsonObject item = new JsonObject();
                    item.addProperty("idedition", String.valueOf(edition.id));
                    item.addProperty("nameedition", edition.name);
                    item.addProperty("descriptionedition", edition.description);
                    item.addProperty("iconedition", image(edition.icon));
                    list.add(item);
                }
                return encode(list);
            }
            case "v2/getDefaultTopics.php": { // DAO.getDefaultEdition
                JsonArray topics = new JsonArray();
                for (int id : data.defaultTopics) {
                    if (topic(id) != null) {
                        topics.add(topicItem(topic(id)));
                    }
                }
                JsonObject defaults = new JsonObject();
                defaults.addProperty("edition", String.valueOf(data.defaultEdition));
                defaults.add("topics", topics);
                return encode(defaults);
            }
            case "v5/getCatsAndTopics.php": { // DAO.getCatsAndTopics: topics of the edition, local ones of the city only
                int edition = num(q.get("edition"));
                int local = num(q.get("local"));
                JsonArray cats = new JsonArray();
                for (TopicCat topicCat : data.topicCats) {
                    JsonArray topics = new JsonArray();
                    for (Topic topic : topicCat.topics) {
                        if (topic.edition == edition && (topic.local == 0 || topic.local == local)) {
                            topics.add(topicItem(topic));
                        }
                    }
                    if (topics.size() > 0) {
                        JsonObject cat = new JsonObject();
                        cat.addProperty("nametopiccat", topicCat.name);
                        cat.add("data", topics);
                        cats.add(cat);
                    }
                }
                return encode(cats);
            }
            case "v8/getThemes.php": { // DAO.getThemes
                int edition = num(q.get("edition"));
                JsonArray list = new JsonArray();
                for (Theme theme : data.themes) {
                    if (theme.edition == edition) {
                        JsonObject item = new JsonObject();
                        item.addProperty("idtheme", theme.id);
                        item.addProperty("nomtheme", theme.name);
                        item.addProperty("icontheme", image(theme.icon));
                        item.addProperty("nbrtopics", theme.topics.size());
                        JsonArray topics = new JsonArray();
                        for (int id : theme.topics) {
                            topics.add(new JsonPrimitive(id));
                        }
                        item.add("topics", topics);
                        list.add(item);
                    }
                }
                return encode(list);
            }
            case "v14/getUserSources.php": { // DAO.getMySources: sources of the edition and of the followed topics
                int edition = num(q.get("edition"));
                Set<Integer> topics = ids(q.get("topics"));
                JsonArray list = new JsonArray();
                for (Source source : data.sources) {
                    if (source.edition == edition && (topics.isEmpty() || topics.contains(source.topic))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("idsource", source.id);
                        item.addProperty("namesource", source.name);
                        item.addProperty("urlsource", source.url);
                        item.addProperty("iconsource", image(source.icon));
                        list.add(item);
                    }
                }
                return encode(list);
            }

            // cities --------------------------------------------------------------------------
            case "v12/suggestionsvilles.php": { // DAO.searchCity: cities whose name holds the text
                String name = text(q.get("name")).trim().toLowerCase();
                JsonArray results = new JsonArray();
                for (City city : data.cities) {
                    if (city.name.toLowerCase().contains(name)) {
                        results.add(cityItem(city));
                    }
                }
                JsonObject cities = new JsonObject();
                cities.add("results", results);
                return encode(cities);
            }
            case "v15/getlocationgps.php": { // DAO.getCityUsingGPS: the city of that name in that country
                String name = text(q.get("city")).trim();
                String country = text(q.get("country")).trim();
                for (City city : data.cities) {
                    Country cityCountry = country(city.country);
                    if (city.name.equalsIgnoreCase(name) && cityCountry != null && cityCountry.code.equalsIgnoreCase(country)) {
                        prefs(text(q.get("fcm"))).put("local", String.valueOf(city.id));
                        return encode(cityItem(city));
                    }
                }
                return encode("null");
            }
            case "v11/getCity.php": { // DAO.getCity
                int id = num(q.get("id"));
                for (City city : data.cities) {
                    if (city.id == id) {
                        return encode(cityItem(city));
                    }
                }
                return encode("null");
            }

            // what the app tells about itself -------------------------------------------------
            case "v14/updateUserPreferences.php": { // DAO.updateUserPreferences
                Map<String, String> prefs = prefs(text(q.get("fcm")));
                for (String key : new String[]{"edition", "topics", "banned", "local", "timezone", "appversion", "trends", "alertes", "others"}) {
                    prefs.put(key, text(q.get(key)));
                }
                return "1";
            }
            case "v1/updateBannedSources.php": // DAO.updateBannedSources
                prefs(text(q.get("fcm"))).put("banned", text(q.get("banned")));
                return "1";
            case "v1/newUser.php": { // DAO.newUser
                Map<String, String> prefs = prefs(text(q.get("fcm")));
                prefs.put("timezone", text(q.get("time")));
                prefs.put("appversion", text(q.get("appversion")));
                prefs.put("topics", text(q.get("topics")));
                return "1";
            }
            case "v1/contact.php": { // DAO.contactUs
                Map<String, String> message = new LinkedHashMap<>();
                message.put("email", text(q.get("email")));
                message.put("msg", text(q.get("msg")));
                message.put("who", text(q.get("who")));
                message.put("time", String.valueOf(now));
                messages.add(message);
                return "1";
            }
        }
        return null;
    }

    //_______________________________________________________________________________________________//
    // the fields of a product in a list
    private JsonObject productItem(Product product) {
        Source source = source(product.source);
        JsonObject item = new JsonObject();
        item.addProperty("idnews", String.valueOf(product.id));
        item.addProperty("titlenews", product.title);
        item.addProperty("imagenews", image(product.image));
        item.addProperty("price", String.valueOf(product.price));
        item.addProperty("oldprice", String.valueOf(product.oldprice));
        item.addProperty("seller", source == null ? "" : source.name);
        item.addProperty("left", product.left);
        return item;
    }

    // the fields of a product as a news item with its source
    private JsonObject newsItem(Product product) {
        Source source = source(product.source);
        JsonObject item = new JsonObject();
        item.addProperty("idnews", String.valueOf(product.id));
        item.addProperty("titlenews", product.title);
        item.addProperty("imagenews", image(product.image));
        item.addProperty("tempsnews", String.valueOf(product.time));
        item.addProperty("urlnews", PRODUCT_LINK + product.id);
        item.addProperty("vuesnews", String.valueOf(product.views));
        item.addProperty("isbreaking", String.valueOf(product.breaking));
        item.addProperty("idsource", String.valueOf(product.source));
        item.addProperty("namesource", source == null ? "" : source.name);
        item.addProperty("urlsource", source == null ? "" : source.url);
        item.addProperty("iconsource", source == null ? "" : image(source.icon));
        return item;
    }

    private JsonObject topicItem(Topic topic) {
        JsonObject item = new JsonObject();
        item.addProperty("idtopic", String.valueOf(topic.id));
        item.addProperty("nomtopic", topic.name);
        item.addProperty("phototopic", image(topic.photo));
        item.addProperty("editiontopic", String.valueOf(topic.edition));
        item.addProperty("ordretopic", String.valueOf(topic.order));
        return item;
    }

    private JsonObject commentItem(Comment comment) {
        User user = comment.email.isEmpty() ? null : users.get(comment.email);
        int total = 0;
        for (Comment other : data.comments) {
            if (!other.reported && !comment.email.isEmpty() && other.email.equals(comment.email)) {
                total++;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("idcomment", String.valueOf(comment.id));
        item.addProperty("likescomment", String.valueOf(comment.likes));
        item.addProperty("dislikescomment", String.valueOf(comment.dislikes));
        item.addProperty("textcomment", comment.text);
        item.addProperty("tempscomment", String.valueOf(comment.time));
        item.addProperty("subcomment", String.valueOf(comment.subcomment));
        item.addProperty("username", user == null ? "" : user.name);
        item.addProperty("userphoto", user == null ? "" : image(user.photo));
        item.addProperty("totalcomment", String.valueOf(total));
        item.addProperty("uwoman", user != null && user.woman ? "1" : "0");
        return item;
    }

    private JsonObject cityItem(City city) {
        JsonObject item = new JsonObject();
        item.addProperty("idcity", city.id);
        item.addProperty("namecity", city.name);
        item.addProperty("countrycity", city.country);
        return item;
    }

    // listed comments of a product under one parent (0 for the top ones), oldest first
    private List<Comment> comments(int product, int parent) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : data.comments) {
            if (comment.product == product && comment.subcomment == parent && !comment.reported) {
                list.add(comment);
            }
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment c1, Comment c2) {
                return c1.id - c2.id;
            }
        });
        return list;
    }

    // changes the likes (like 1) or dislikes (like 0) of a product; as for comments, a count is not
    // held at 0, so that a taking back which the app's threads send ahead of its adding ends right
    private String count(Product product, int like, boolean add) {
        if (product == null) {
            return "0";
        }
        int change = add ? 1 : -1;
        if (like == 1) {
            product.likes += change;
        } else {
            product.dislikes += change;
        }
        return "1";
    }

    private Product product(int id) {
        for (Product product : data.products) {
            if (product.id == id) {
                return product;
            }
        }
        return null;
    }

    private String categoryName(int id) {
        for (Category category : data.categories) {
            if (category.id == id) {
                return category.name;
            }
        }
        return "";
    }

    private Comment comment(int id) {
        for (Comment comment : data.comments) {
            if (comment.id == id) {
                return comment;
            }
        }
        return null;
    }

    private Source source(int id) {
        for (Source source : data.sources) {
            if (source.id == id) {
                return source;
            }
        }
        return null;
    }

    private Topic topic(int id) {
        for (TopicCat topicCat : data.topicCats) {
            for (Topic topic : topicCat.topics) {
                if (topic.id == id) {
                    return topic;
                }
            }
        }
        return null;
    }

    private Country country(int id) {
        for (Country country : data.countries) {
            if (country.id == id) {
                return country;
            }
        }
        return null;
    }

    private Map<String, String> prefs(String token) {
        Map<String, String> prefs = preferences.get(token);
        if (prefs == null) {
            prefs = new HashMap<>();
            preferences.put(token, prefs);
        }
        return prefs;
    }

    // data file images are paths on this server
    private String image(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return "http://127.0.0.1:" + port() + "/" + path;
    }

    // a small square of one colour, the same for the same path
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 16, 16);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    //_______________________________________________________________________________________________//
    private String encode(JsonElement json) throws Exception {
        return encode(gson.toJson(json));
    }

    // what MCrypt.decrypt turns back into the text
    private static String encode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) {
            return q;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException e) {
                // the app puts some values in unencoded; those are kept as sent
            }
            q.put(key, value);
        }
        return q;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static int num(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // "*2*40*" as the ids 2 and 40
    private static Set<Integer> ids(String value) {
        Set<Integer> ids = new HashSet<>();
        for (String id : text(value).split("\\*")) {
            if (num(id) != 0) {
                ids.add(num(id));
            }
        }
        return ids;
    }

    //_______________________________________________________________________________________________//
    // the data file, read by gson; the fields that change are kept here too
    private static class Data {
        List<Category> categories;
        List<Edition> editions;
        int defaultEdition;
        List<Integer> defaultTopics;
        List<TopicCat> topicCats;
        List<Theme> themes;
        List<Source> sources;
        List<Country> countries;
        List<City> cities;
        List<String> userPhotos;
        List<User> users;
        List<Notification> notifications;
        List<Comment> comments;
        List<Product> products;
    }

    private static class Category {
        int id;
        String name;
    }

    private static class Edition {
        int id;
        String name;
        String description;
        String icon;
    }

    private static class TopicCat {
        String name;
        List<Topic> topics;
    }

    private static class Topic {
        int id;
        String name;
        String photo;
        int edition;
        int order;
        int local;
    }

    private static class Theme {
        int id;
        String name;
        String icon;
        int edition;
        List<Integer> topics;
    }

    // a seller
    private static class Source {
        int id;
        String name;
        String url;
        String icon;
        int edition;
        int topic;
    }

    private static class Country {
        int id;
        String code;
        String name;
    }

    private static class City {
        int id;
        String name;
        int country;
    }

    private static class User {
        String id;
        String email;
        String name;
        String photo;
        boolean woman;
        String phone;
        String age;
        String fcm;
    }

    private static class Notification {
        int id;
        String email;
        String text;
        long time;
        boolean seen;
        String from;
        int product;
    }

    private static class Comment {
        int id;
        int product;
        String email;
        String text;
        long time;
        int subcomment;
        int realSubComment;
        int likes;
        int dislikes;
        boolean reported;
    }

    private static class Product {
        int id;
        int category;
        String title;
        String image;
        String text;
        int source;
        int topic;
        double price;
        double oldprice;
        int left;
        String variablename;
        String variables;
        int likes;
        int dislikes;
        List<Integer> related;
        long time;
        int views;
        int breaking;
        int shares;
    }
}
