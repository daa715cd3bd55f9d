/*
 * Drives screens that the app never starts by hosting them the way a caller would: the comments
 * pop on a product page or on a bare activity, the downloaded-products fragment, and a section
 * list built from the server's sections. Each test builds its host with Robolectric and shows the
 * screen. It then reads rows through row(), which scrolls a RecyclerView to a position and forces
 * a measure and layout pass, so that the row's view exists. Effects on the server are checked by
 * polling DAO or the test server with waitFor, because those results arrive after the tap. The pop
 * from addComment.getInstance() is shared across showings, so a test closes it with the back icon
 * and idles the looper before showing it again.
 */
package com.example.hmo.bns;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hmo.bns.adapters.SectionAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.fragments.downloadednews;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsSection;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.pops.addComment;
import com.example.hmo.bns.pops.selectTopics;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens nothing in the app starts, each shown here by a caller as the app's own
 * code would host it.
 */
public class CallerScreensTest extends ShopTest {

    // product 7 has comment 1 (Omar), its reply 2 (Amina) and comment 3 (Leo)
    private static final int PRODUCT = 7;

    /**
     * The controller is kept, not only the activity, so that the page can be recreated later to
     * check that the reply's options pop outlives a configuration change.
     */
    @Test
    public void commentsPopListsPostsAReplyUnderItsThreadCountsReactionsAndReports() throws Exception {
        News product = new News();
        product.setId(PRODUCT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadNewsActivity.class).putExtra("news", product);
        ActivityController<ReadNewsActivity> turning = Robolectric.buildActivity(ReadNewsActivity.class, intent).setup();
        ReadNewsActivity page = turning.get();

        RecyclerView list = showComments(page, (addComment) addComment.getInstance(), product);
        assertEquals("Omar", text(row(list, 0), R.id.commentUserName));
        assertEquals("Yes, mine is full grain leather.", text(row(list, 1), R.id.commentText));
        // The reply row carries a left margin of 40, which places it visibly under the comment it
        // answers.
        assertEquals(40, margin(row(list, 1)));
        // rows is taken before posting. Locally the new reply is appended at the end, at index
        // rows, while the server stores it inside its thread, so the reopened pop shows it at
        // index 2.
        int rows = list.getAdapter().getItemCount();

        // a reply to Amina's reply stays in Omar's thread
        row(list, 1).findViewById(R.id.replayCommentBtn).performClick();
        // Replying pre-fills the input with the replied-to user's name prefix, so the text sent is
        // that prefix followed by whatever is appended.
        EditText input = addComment.getInstance().getDialog().findViewById(R.id.addCommentTxt);
        assertEquals("@Amina: ", input.getText().toString());
        input.append("Thanks, ordered one.");
        addComment.getInstance().getDialog().findViewById(R.id.sendBdn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        assertEquals("@Amina: Thanks, ordered one.", text(row(list, rows), R.id.commentText));
        // the post binds the rows again: a reply's photo stays 12px under a comment's
        int photo = Math.round(40 * page.getResources().getDisplayMetrics().density);
        assertEquals(photo, row(list, 0).findViewById(R.id.userPhoto).getLayoutParams().width);
        assertEquals(photo - 12, row(list, 1).findViewById(R.id.userPhoto).getLayoutParams().width);
        // Index 2 in the server's list means the new reply was stored after the reply it answers
        // and before the third comment.
        waitFor(() -> texts(DAO.getComments(PRODUCT)).indexOf("@Amina: Thanks, ordered one.") == 2);

        // The back icon plus an idle of the main looper lets the dismissal finish before the same
        // shared pop is shown again and fetches its comments anew.
        addComment.getInstance().getDialog().findViewById(R.id.icback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = showComments(page, (addComment) addComment.getInstance(), product);
        View reply = row(again, 2);
        assertEquals("@Amina: Thanks, ordered one.", text(reply, R.id.commentText));
        assertEquals(40, margin(reply));

        // like, then dislike: one reaction at a time, on the row and on the server
        Comment omar = DAO.getComments(PRODUCT).get(0);
        View first = row(again, 0);
        first.findViewById(R.id.likeCommentBtn).performClick();
        assertEquals(String.valueOf(omar.getLikecomment() + 1), text(first, R.id.commentLikes));
        waitFor(() -> DAO.getComments(PRODUCT).get(0).getLikecomment() == omar.getLikecomment() + 1);
        // Binding a later row between the two taps checks that the dislike acts on the first row's
        // own state rather than on the row that bound last.
        row(again, 3); // Leo's row binds last: the dislike still takes Omar's like back
        first = row(again, 0);
        first.findViewById(R.id.dislikeCommentBtn).performClick();
        assertEquals(String.valueOf(omar.getLikecomment()), text(first, R.id.commentLikes));
        assertEquals(String.valueOf(omar.getDislikecomment() + 1), text(first, R.id.commentDislikes));
        waitFor(() -> DAO.getComments(PRODUCT).get(0).getLikecomment() == omar.getLikecomment()
                && DAO.getComments(PRODUCT).get(0).getDislikecomment() == omar.getDislikecomment() + 1);

        // the reply's options, still there after the screen turns: reporting it takes it off the list
        reply.findViewById(R.id.signaler).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReadNewsActivity turned = turning.recreate().get();
        // The lookup goes through the recreated activity's fragment manager, which proves that the
        // pop came back after the turn.
        DialogFragment options = (DialogFragment) turned.getFragmentManager().findFragmentByTag("");
        options.getDialog().findViewById(R.id.bancomment).performClick();
        assertEquals(page.getString(R.string.report_comment_received), ShadowToast.getTextOfLatestToast());
        // The toast appears at once. The removal on the server is polled because it lands later.
        waitFor(() -> !texts(DAO.getComments(PRODUCT)).contains("@Amina: Thanks, ordered one."));
    }

    /**
     * A plain AppCompatActivity hosts a fresh pop for product 23, which shows that the pop needs
     * nothing from ReadNewsActivity.
     */
    @Test
    public void commentsPopShownByAnyCallerPostsATopLevelComment() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        News product = new News();
        product.setId(23);
        addComment pop = new addComment();
        RecyclerView list = showComments(caller, pop, product);
        int before = DAO.getComments(23).size();
        View none = pop.getDialog().findViewById(R.id.zonenocomment);
        // The no-comment zone is visible only when the product had no comments; for any other
        // count it is gone.
        assertEquals(before == 0 ? View.VISIBLE : View.GONE, none.getVisibility());

        EditText input = pop.getDialog().findViewById(R.id.addCommentTxt);
        input.setText("Is it soft?");
        pop.getDialog().findViewById(R.id.sendBdn).performClick();
        // The posted text appears at index before right away, without waiting for the server.
        assertEquals("Is it soft?", text(row(list, before), R.id.commentText));
        assertEquals(View.GONE, none.getVisibility());
        waitFor(() -> DAO.getComments(23).size() == before + 1);
        Comment posted = DAO.getComments(23).get(before);
        assertEquals("Is it soft?", posted.getComment());
        // subcomment is 0 for this post, so it was sent as a top-level comment and not as a reply.
        assertEquals(0, posted.getSubcomment());
    }

    /**
     * The shared pop is shown twice, once for product 5 and once for product 6. Each share must
     * count for the product shown at that moment, not for the one shown first.
     */
    @Test
    public void commentsPopSharedForOneProductThenShownForAnotherSendsBothShares() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (int id : new int[]{5, 6}) {
            News product = new News();
            product.setId(id);
            // shares is read before the tap, so each pass expects exactly one more share for its
            // own product.
            int shares = server.shares(id);
            addComment pop = (addComment) addComment.getInstance();
            showComments(caller, pop, product);
            pop.getDialog().findViewById(R.id.shareBdn).performClick();
            waitFor(() -> server.shares(id) == shares + 1);
            // Dismissing and idling frees the shared instance so that it can be shown again for
            // the next product.
            pop.getDialog().findViewById(R.id.icback).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Downloads the latest products into the local store, then points DAO at a port where nothing
     * listens and checks that the stored rows still show.
     */
    @Test
    public void downloadedListStoresTheLatestProductsAndListsThemWithTheServerGone() throws Exception {
        RecyclerView list = showDownloaded();
        DBS db = DBS.getInstance(list.getContext());
        // The edition and the followed topics are set before the tap, so the download runs for
        // this user. Topic 3 gets ordre 1 and topic 1 gets ordre 2.
        Edition.updateEdition(list.getContext(), 1); // a user of edition 1 who put Handbags before Watches
        db.removeAllTopics();
        for (int id : new int[]{3, 1}) {
            Topic topic = new Topic();
            topic.setId(id);
            topic.setEdition(1);
            topic.setOrdre(id == 3 ? 1 : 2);
            db.followTopic(topic);
        }
        list.getRootView().findViewById(R.id.zonedownload).performClick();
        // the rows change on the main thread, once the load has ended
        waitForTasks();
        // Zero here: the fragment's list was empty before the download and has not been refilled
        // yet at this point.
        assertEquals(0, list.getAdapter().getItemCount());
        // The expected first row is the product with the highest id the server returns, found by
        // scanning every product rather than trusting the list order.
        ArrayList<News> latest = DAO.downloadNews(list.getContext());
        News newest = latest.get(0);
        for (News news : latest) {
            if (news.getId() > newest.getId()) newest = news;
        }
        String title = newest.getTitle();
        waitFor(() -> title.equals(text(row(list, 0), R.id.title_news)));
        // getSyncNews reads from the local store, so this proves that the newest product was saved
        // and not only shown.
        assertEquals(title, News.getSyncNews(list.getContext(), 0, 0).get(0).getTitle());
        List<Integer> followed = new ArrayList<>();
        for (Topic topic : db.getAllTopics()) followed.add(topic.getId());
        // The followed topics keep the order 3 then 1 after the download, matching the ordre
        // values set above.
        assertEquals(java.util.Arrays.asList(3, 1), followed);
        // The list holds at most ten rows. For example, 14 products from the server show as 10
        // rows, and 6 products show as 6.
        assertEquals(Math.min(10, latest.size()), list.getAdapter().getItemCount());

        String root = DAO.root;
        // A ServerSocket on port 0 takes a free port and is closed at once, which leaves a URL on
        // which nothing listens.
        try (ServerSocket unused = new ServerSocket(0)) {
            DAO.root = "http://127.0.0.1:" + unused.getLocalPort() + "/data/";
        }
        try {
            RecyclerView offline = showDownloaded();
            waitFor(() -> title.equals(text(row(offline, 0), R.id.title_news)));
            offline.getRootView().findViewById(R.id.zonedownload).performClick();
            // The refresh spinner stopping marks the failed reload as ended, so the checks below
            // see its final state.
            waitFor(() -> !((SwipeRefreshLayout) offline.getRootView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
            assertEquals(title, text(row(offline, 0), R.id.title_news));
            assertEquals(Math.min(10, latest.size()), offline.getAdapter().getItemCount());
        } finally {
            // The root is restored in finally, so later tests reach the server even if an
            // assertion here fails.
            DAO.root = root;
        }
    }

    @Test
    public void sectionsShowTheirProductsAnUnfilledAdRowAndTheMoreTopicsButton() throws Exception {
        // A section of type 1 is inserted at index 1, and the adapter renders it as an ad row. No
        // ad fills during the test, so its banner has no children.
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<NewsSection> sections = DAO.getSections(caller);
        NewsSection ad = new NewsSection();
        ad.setType(1);
        sections.add(1, ad);
        RecyclerView list = new RecyclerView(caller);
        list.setLayoutManager(new LinearLayoutManager(caller));
        list.setAdapter(new SectionAdapter(sections, caller, null));
        caller.setContentView(list);

        View first = row(list, 0);
        assertEquals("For you", text(first, R.id.sectionName));
        RecyclerView products = layout(first.findViewById(R.id.sectionsNewsList));
        assertEquals(sections.get(0).getNewsList().get(0).getTitle(), text(row(products, 0), R.id.title_news));
        // The last item of a section's product list is the more button. Tapping it opens
        // CustomNewsActivity with the section's id and name as string extras.
        View more = row(products, products.getAdapter().getItemCount() - 1);
        assertEquals(View.VISIBLE, more.findViewById(R.id.moreNews).getVisibility());
        more.performClick();
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(CustomNewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("id"));
        assertEquals("For you", next.getStringExtra("name"));

        AdView banner = row(list, 1).findViewById(R.id.adViewNewsBanner);
        assertEquals(0, banner.getChildCount());
        assertEquals("Jewelry", text(row(list, 2), R.id.sectionName));

        // The final row of the section list holds the more-topics button, which shows the topic
        // picker pop.
        row(list, sections.size() - 1).findViewById(R.id.more_topics_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(caller.getFragmentManager().findFragmentByTag("") instanceof selectTopics);
    }

    /**
     * Hosts the downloaded-products fragment in a new activity with commitNow, so its views exist
     * on return. It waits for the first refresh to end before handing back the list.
     */
    private static RecyclerView showDownloaded() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        caller.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new downloadednews()).commitNow();
        SwipeRefreshLayout refresh = caller.findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> !refresh.isRefreshing());
        return caller.findViewById(R.id.newsListRecyclerView);
    }

    /**
     * The product is set on the pop before it is shown, because the pop loads that product's
     * comments. The list is returned once it has an adapter, laid out so that its rows can be
     * read.
     */
    private static RecyclerView showComments(AppCompatActivity caller, addComment pop, News product) throws Exception {
        pop.news = product;
        pop.show(caller.getFragmentManager(), "comments");
        waitFor(() -> ((RecyclerView) pop.getDialog().findViewById(R.id.commentsList)).getAdapter() != null);
        return layout(pop.getDialog().findViewById(R.id.commentsList));
    }

    /**
     * Measures the whole window at exactly 1080 pixels wide and up to 20000 tall, then lays it
     * out, so that a RecyclerView creates views for the rows that fit. Returns the view it was
     * given.
     */
    private static <V extends View> V layout(V view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return view;
    }

    /**
     * Scrolls first so that a position off screen gets a view, then lays out again.
     * findViewByPosition gives null if the row is still not laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Casts the row's layout params to MarginLayoutParams, so this expects a row whose parent uses
     * margin params.
     */
    private static int margin(View row) {
        return ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).leftMargin;
    }

    /**
     * Collects the comment texts in the server's order, for checks by position or by presence.
     */
    private static List<String> texts(List<Comment> comments) {
        List<String> texts = new ArrayList<>();
        for (Comment comment : comments) {
            texts.add(comment.getComment());
        }
        return texts;
    }
}
