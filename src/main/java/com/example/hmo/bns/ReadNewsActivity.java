/*
 * Shows one item's details (image, title, HTML text, old and new price, seller, time left, like
 * and dislike counts and a like-ratio bar) and lets the user buy it or vote on it. onCreate takes
 * the News passed in the intent, wires views and click listeners, starts loadingNewsTask, and
 * reads the stored vote state from DBS for that news id. The task replaces the shared news field
 * off the main thread, then fills every view on the main thread in showNews. The like and dislike
 * handlers clear the opposite vote first, update counters through News and DAO, and then flip the
 * flags that drive both LikeButtons.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.selectvariable;
import com.example.hmo.bns.tools.MyWebViewClient;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.ViewAnimation;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReadNewsActivity extends AppCompatActivity {
    private GoogleApiClient mGoogleApiClient;
    private InterstitialAd mInterstitialAd;
    /**
     * Replaced twice: first by the intent extra in onCreate, then by the fetched details in
     * loadNews; every view reads whatever this field holds at that moment.
     */
    News news = new News();
    private User me;
    private int RC_SIGN_IN = 3;
    private int anons = 0;
    private TextView title_news, dayleft,  tLikes, tShares, tComments, sourceName, timeAgo,price,oldprice,description,saller,clike,cdislike;
    private ImageView imageNews,imglisten, sourceIcon;
    private ShimmerFrameLayout loading;
    private CommentAdapter cmAdapter;
    private RecyclerView cmRecyclerView;
    private WebView webViewContentDetailsTxt;


    private TextToSpeech tts;
    private int fontSize = 21;
    private ImageButton likeBdn, shareBdn, sendBdn;
    private Button btnbuy;
    private View lyt_expand_description, lyt_expand_reviews, lyt_expand_warranty;
    private FrameLayout framepay;
    private NestedScrollView nested_scroll_view;
    private ImageButton bt_toggle_description, bt_toggle_reviews, bt_toggle_warranty;
    private SharedPreferences preferences;

    private Context thiscontext;
    private LinearLayout backtoshop;
    private ProgressBar progloading,prog;

    private ImageView userPhoto;
    private EditText addCommentTxt;

    private FirebaseAuth auth;
    private LinearLayout sharesZone, likesZone, commentsZone,loadMoreComsZone,blockemoji;
    private ImageButton newsLikeBtn;
    private TextView CommentYouTooBtn;
    private View CommentYouTooZone;
    private View beTheFirstToCommentZone;
    private Button readFromSource, loadMoreComs, loadAllComs;
    private String sharingmessage,savedemail,savedphone;
    private TextView loadingComments;
    private LinearLayout blocklosdbtn;
    private TextView beTheFirstToCommentBtn;

    /**
     * fromNotification is set in onCreate when the "notification" extra equals "ok"; it is sent
     * with the details request and makes back navigation also open DashboardActivity.
     */
    private boolean fromNotification = false, fromWidget = false, audioReadAlready = false;
    private Boolean shared = false, adBottomOnly = false;
    private boolean fromDeepLink = false;
    private LikeButton likebutton,dislikebutton;
    private ArrayList<Comment> comments = new ArrayList<>();
    public int subComment = 0, realSubComment = 0;
    /**
     * isLiked and isDisliked mirror the two LikeButtons; they are loaded from DBS in onCreate and
     * flipped only by likenewsAction and dislikenewsAction.
     */
    private Boolean isLiked = false;
    private boolean isDisliked = false;


    /**
     * Starts a purchase: items with selectable variants get a selectvariable dialog, others go
     * straight to the payment page in a browser.
     */
    private void clickbtnpay(){


        // Needs more than two comma-separated entries, e.g. "S,M,L" splits into 3 and opens the
        // dialog, while "S,M" gives 2 and goes to direct payment.
        if(news.getVariables().split(",").length>2) {
            selectvariable dp = new selectvariable();
            dp.news = news;
            dp.variablename=news.getVariablename();
            dp.show(((Activity) thiscontext).getFragmentManager(), "");
        }else{

            // The item name is title#id#, URL-encoded so spaces and '#' in the title stay inside
            // the query parameter.
            String itemName=Uri.encode(news.getTitle()+"#"+news.getId()+"#");
            String purl="https://payments.example/data/v1/senddata.php?cmd=_xclick&business=merchant@payments.example&currency_code=USD&item_name="+itemName+"&amount="+news.getPrice()+"&add=1";
            try {
                // Any failure to launch, such as no app able to view the URL, is swallowed, and
                // the screen still closes below.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(purl)));
            } catch (Exception e) { }
            onBackPressed();
        }
    }


    private void initToolbar() {

    }

    /**
     * Builds a full HTML page from the news text and loads it into the WebView; the opening html
     * tag is right-to-left Arabic when the default edition is 3.
     */
    private void loadSizedText() {
        try {

            String head = "";

            if (Tools.defaultEdition(this) == 3) {
                head += "<html dir=\"rtl\" lang=\"ar\">";
            } else {
                head += "<html>";
            }
            String text = news.getText();

            // Embedded iframes are resized to the screen width in dp, e.g. 1080 px at density 3.0
            // gives 360.
            if (text.contains("iframe")) {
                // resize videos
                DisplayMetrics displayMetrics = thiscontext.getResources().getDisplayMetrics();
                int sWidth = Math.round((displayMetrics.widthPixels) / displayMetrics.density);
                text = Tools.resizeIframeText(text, sWidth);
            }

            // Inline CSS sets the font size from fontSize (21 px) and takes colours from
            // resources, masking off alpha and printing six hex digits, e.g. 0xFFFAFAFA becomes
            // "#FAFAFA".
            String editing = head + "<body><style> a {color: #003c8e; text-decoration: none;} "
                    + "video {width:100% !important; margin-top:6px;} "
                    + "iframe {width:100%; margin-top:6px;} "
                    + "img {width :100% !important ;height :auto !important ;} "
                    + "body{font-size: " + fontSize + "px !important ;background: "
                    + String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.read_news_bg)))
                    + " !important ;color: "
                    + String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.read_news_title)))
                    + " !important ;}</style>";
            text = "<body><div style=\"line-height:150%; \">" + text + "</div></body></html>";
            // Any exception, such as a news item with no text, is caught and leaves the WebView as
            // it was.
            webViewContentDetailsTxt.loadDataWithBaseURL("", editing + text, "text/html", "UTF-8", "");
        } catch (Exception e) {
        }
    }

    /**
     * super finishes this screen; when it was opened from a notification, DashboardActivity is
     * started as well.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if(fromNotification) {
            Intent dAct = new Intent(thiscontext, DashboardActivity.class);
            startActivity(dAct);
        }
    }

    /**
     * Pushes both flags into the widgets so they match after programmatic toggles and after data
     * loads.
     */
    private void setLikeCommentVisibility(){
        likebutton.setLiked(isLiked);
        dislikebutton.setLiked(isDisliked);
    }
    /**
     * Toggles the like vote; the first argument of DAO.nlikenews is 1 for the like counter, and
     * the second is 1 to add and 0 to remove.
     */
    private void likenewsAction(){
        // Keeps the votes exclusive: liked=false, disliked=true, clicking like first removes the
        // dislike, then adds the like, ending liked=true, disliked=false.
        if(isDisliked) { dislikenewsAction(); }
        if(!isLiked) { news.nlikenews(thiscontext);
            DAO.nlikenews(1,1,news.getId(),thiscontext);
            clike.setText(news.getNlikenews()+"");
        }else{ news.cleanLikes(thiscontext);
            DAO.nlikenews(1,0,news.getId(),thiscontext);
            clike.setText(news.getNlikenews()+"");
        }
        // Flipped only after the counters so the branch above tests the state before the click.
        isLiked = !isLiked;
        setLikeCommentVisibility();
    }

    /**
     * Mirror of likenewsAction for the dislike counter, using 0 as the first DAO argument.
     */
    private void dislikenewsAction(){
        if(isLiked) { likenewsAction(); }
        if(!isDisliked) {  news.ndislikenews(thiscontext);
            DAO.nlikenews(0,1,news.getId(),thiscontext);
            cdislike.setText(news.getNdislikenews()+"");
        }else{  news.cleanLikes(thiscontext);
            DAO.nlikenews(0,0,news.getId(),thiscontext);
            cdislike.setText(news.getNdislikenews()+"");
        }

        isDisliked = !isDisliked;
        setLikeCommentVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        setContentView(R.layout.activity_read_news);

        // When the extra is absent the null comparison throws, is caught, and fromNotification
        // stays false.
        try { if (intent.getStringExtra("notification").equals("ok")) { this.fromNotification = true; } }
        catch (Exception e) { }



        initToolbar();

        // Replaces the empty default News with the caller's item; its id drives the details fetch
        // and the vote lookups below.
        try {  news = (News) getIntent().getSerializableExtra("news"); } catch (Exception e) { }


        progloading = (ProgressBar) findViewById(R.id.progloading);

        framepay = (FrameLayout) findViewById(R.id.framepay);
        backtoshop = (LinearLayout) findViewById(R.id.back);
        title_news = (TextView) findViewById(R.id.title_news);
        dayleft = (TextView) findViewById(R.id.dayleft);
        imageNews = (ImageView) findViewById(R.id.imageNews);
        btnbuy=(Button)findViewById(R.id.btnbuy);
        likebutton = (LikeButton) findViewById(R.id.likebutton);
        dislikebutton = (LikeButton) findViewById(R.id.dislikebutton);
        clike = (TextView) findViewById(R.id.clike);
        cdislike = (TextView) findViewById(R.id.cdislike);
        prog = (ProgressBar) findViewById(R.id.progressbar);

        webViewContentDetailsTxt = (WebView) findViewById(R.id.webViewContentDetailsTxt);



        // Must be set before the task starts, since loadNews, loadSizedText and the adapters use
        // thiscontext.
        thiscontext=this;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Both values default to an empty string when nothing was saved.
        savedemail = preferences.getString("savedemail", "");
        savedphone = preferences.getString("savedphone", "");




        backtoshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        oldprice = (TextView) findViewById(R.id.oldprice);
        price = (TextView) findViewById(R.id.price);

        description = (TextView)findViewById(R.id.description);
        saller = (TextView)findViewById(R.id.saller);


        // The buy button and the pay frame share the same purchase path.
        btnbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickbtnpay();
            }
        });
        framepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickbtnpay();
            }
        });

        // Runs on a background thread and overwrites news there, so views are filled only in its
        // onPostExecute.
        new loadingNewsTask().execute(new String[0]);


        // Reads the stored votes using the id of the item that came in the intent.
        isLiked = DBS.getInstance(this).nisnewsLiked(news.getId());
        isDisliked = DBS.getInstance(this).nisnewsDisliked(news.getId());


        // Both callbacks call the same toggle, because likenewsAction decides from isLiked rather
        // than from the widget's new state.
        likebutton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                likenewsAction();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                likenewsAction();
            }
        });
        dislikebutton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                dislikenewsAction();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                dislikenewsAction();
            }
        });


    }





    /**
     * Home finishes the screen; any other item only shows its title as a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Animates over 200 ms between 0 and 180 degrees and returns true when turning to 180, meaning
     * the section should open; a view caught mid-animation counts as non-zero and closes.
     */
    public boolean toggleArrow(View view) {
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * On open, scrolls nested_scroll_view to the section once the expand animation finishes, so
     * its final height is known.
     */
    private void toggleSection(View bt, final View lyt) {
        boolean show = toggleArrow(bt);
        if (show) {
            ViewAnimation.expand(lyt, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt);
                }
            });
        } else {
            ViewAnimation.collapse(lyt);
        }
    }





    /**
     * Raw AsyncTask; doInBackground casts its params to String[], which holds because execute
     * passes new String[0].
     */
    private class loadingNewsTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object[] params) {
            return loadNews((String[])params);
        }


        @Override
        protected void onPostExecute(Object param) {
            showNews((String)param);
        }


        /**
         * On any exception the previous news stays in place; the result is null in every case and
         * only signals completion.
         */
        protected String loadNews(String... urlId) {
            try {
                news = DAO.getNewsDetails(news.getId(), thiscontext, ReadNewsActivity.this.fromNotification, fromDeepLink);
            } catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        /**
         * Runs on the main thread and fills all views from the freshly loaded news.
         */
        protected void showNews(String param) {
            super.onPostExecute(param);
            try{
            // An image loading failure is ignored so the rest of the screen still fills.
            Picasso.with(getApplicationContext()).load(news.getImage()).into(imageNews);
                }
            catch (Exception e) {  }

            title_news.setText(news.getTitle());
            webViewContentDetailsTxt.setWebViewClient(new MyWebViewClient());
            // WebView settings are applied before loadSizedText so they take effect for the page
            // it loads.
            webViewContentDetailsTxt.getSettings().setJavaScriptEnabled(true);
            webViewContentDetailsTxt.getSettings().setLoadWithOverviewMode(true);
            webViewContentDetailsTxt.getSettings().setDomStorageEnabled(true);
            loadSizedText();

            // The SPANNABLE buffer type lets getText be cast to Spannable so the strike-through
            // can cover the whole old price.
            oldprice.setText("$"+news.getOldprice(), TextView.BufferType.SPANNABLE);
            Spannable spannable=(Spannable)oldprice.getText();
            spannable.setSpan(new StrikethroughSpan(),0, oldprice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldprice.setText(spannable);
            price.setText("$"+news.getPrice());
            description.setText(news.getText());
            clike.setText(news.getNlikenews()+"");
            cdislike.setText(news.getNdislikenews()+"");
            saller.setText("By : " + news.getSaller());
            dayleft.setText(news.getDayleft()+" left");

            // Like ratio in whole percent, e.g. 30 likes and 10 dislikes give 3000/40 = 75; a zero
            // total sets 0 and avoids dividing by zero.
            int total=news.getNlikenews()+news.getNdislikenews();
            if(total!=0) {
                int likePercent = (news.getNlikenews() * 100) / (total);
                prog.setProgress(likePercent);
            }else{
                prog.setProgress(0);
            }



            try {
                // Related items as a single vertical column; failures are printed and the rest of
                // showNews continues.
                RecyclerView relatedNewsList = (RecyclerView) findViewById(R.id.relatedNewsList);
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                relatedNewsList.setLayoutManager(layoutManager);
                relatedNewsList.setAdapter(new NewsAdapter(news.getRelated(),(Activity)thiscontext, 0, 0));
            } catch (Exception e) { e.printStackTrace(); }


            // Reapplies the vote state after the widgets and counts are filled.
            setLikeCommentVisibility();


            progloading.setVisibility(View.GONE);




        }

    }
}
