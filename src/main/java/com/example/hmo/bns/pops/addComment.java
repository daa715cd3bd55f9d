/*
 * Shows a bottom-anchored dialog where the user reads a news item's comments, posts one, likes or
 * unlikes the item and shares it. onCreateDialog binds the views and listeners, then starts
 * loadingCommentTask. That task fetches the comments off the UI thread and, when done, builds the
 * list adapter, shows the user's photo and calls Learner.engage. The public news field must be set
 * before the dialog is shown, because every action reads it. Typing switches the bottom bar
 * between the send button and the like/share pair.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Learner;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;

import java.util.ArrayList;

public class addComment extends DialogFragment {

    private RecyclerView cmRecyclerView ;
    public News news = new News();

    private ImageButton icback;
    private RelativeLayout rootparent;
    private EditText addCommentTxt ;
    private ImageButton sendBdn;
    private CommentAdapter cmAdapter ;
    private ImageButton likeBdn;
    private ImageButton shareBdn;
    private TextView likes;
    private ProgressBar loading;
    private RelativeLayout scrolzonecomments;
    private RelativeLayout zonenocomment;
    private Boolean shared = false;

    private TextView likecount;
    private ImageButton btnlike;
    private ImageView userPhoto;
    private User user;
    private View closeKey;



    private static DialogFragment dialogFragment;

    public addComment(){

    }

    /**
     * Returns one static instance for all callers, so news and the views carry over between
     * openings; shared starts again with each opening.
     */
    public static DialogFragment getInstance(){
        if (dialogFragment == null){
            dialogFragment = new addComment();
        }
        return dialogFragment;
    }

    /** Swaps the send button for the like and share buttons. */
    private void showLikeAndShareButtons(){
        sendBdn.setVisibility(View.GONE);
        likeBdn.setVisibility(View.VISIBLE);
        shareBdn.setVisibility(View.VISIBLE);

    }

    private void showSendButton(){
        sendBdn.setVisibility(View.VISIBLE);
        likeBdn.setVisibility(View.GONE);
        shareBdn.setVisibility(View.GONE);
    }

    /**
     * Records the like locally first, then on the server. The count label is read from news after
     * DbLikeNews, so it shows whatever that call changed.
     */
    private void likeNews(){
        news.DbLikeNews(getActivity(), 1);
        DAO.likeNews(1 , news.getId());
        newsLiked();
        likecount.setText(""+news.getNlikenews());
        Learner.engage(getActivity() , news ,2);
    }

    /**
     * Both like buttons get the same icon so they always show the same state.
     */
    private void newsLiked(){
        likeBdn.setImageResource(R.drawable.like_blue);
        btnlike.setImageResource(R.drawable.like_blue);    }

    private void newsNotLiked(){
        likeBdn.setImageResource(R.drawable.ic_like);
        btnlike.setImageResource(R.drawable.ic_like);    }

    /**
     * Runs in the reverse order of likeNews (server first, then local), and calls Learner.engage
     * only on like.
     */
    private void unlikeNews(){
        DAO.unlikeNews(1 , news.getId());
        news.DbDisLikeNews(getActivity());
        newsNotLiked();
        likecount.setText(""+news.getNlikenews());
    }


     /**
      * Posts the text, then appends a local copy to the list so it shows without reloading. Any
      * exception skips the remaining steps without notice. Before the loading task finishes,
      * cmAdapter is null, so only the list refresh is skipped.
      */
     public void addComment(){


        try{



             // A reply button of the list leaves the comment replied to on the product page (see
             // CommentAdapter); it is used once. Any other caller posts a top-level comment.
             int subComment = 0, realSubComment = 0;
             try {
                 ReadNewsActivity page = (ReadNewsActivity) getActivity();
                 subComment = page.subComment;
                 realSubComment = page.realSubComment;
                 page.subComment = 0;
                 page.realSubComment = 0;
             } catch (Exception e) {}

             DAO.addComment(addCommentTxt.getText().toString() , news , getActivity() , null , subComment , realSubComment);


            Learner.engage(getActivity() , news ,3);


                    // Seconds since the epoch as a string, e.g. 1500000000123 ms gives
                    // "1500000000", used as the local copy's "ago" value.
                    String comtime =   Long.valueOf(System.currentTimeMillis() / 1000).toString();

                    Comment comment = new Comment();
                    comment.setId(0);
                    comment.setLikecomment(0);
                    comment.setDislikecomment(0);
                    comment.setComment(addCommentTxt.getText().toString());
                    comment.setAgo(comtime);

                    // Name, gender and photo come from the stored profile. If nobody is signed in,
                    // getUser returns null, the exception is swallowed, and the comment shows with
                    // an empty User.
                    User user = new User();
                    try {
                        user.setName(User.getUser(getActivity()).getName());
                        user.setWoman(User.getUser(getActivity()).isWoman());
                        user.setPhoto(User.getUser(getActivity()).getPhoto());
                    }catch (Exception e){}
                    comment.setUser(user);

                    // An empty text is still sent to the server, but it is not added to the local
                    // list.
                    if (comment.getComment().isEmpty() == false){
                        news.getComments().add(comment);
                    }


                    // Clearing the recycled pool forces every row to rebind rather than reuse
                    // stale views.
                    if (cmAdapter != null) {
                        cmRecyclerView.getRecycledViewPool().clear();
                        cmAdapter.notifyDataSetChanged();
                    }

                    // Clearing the text also triggers the TextWatcher, which shows like and share;
                    // the explicit call below sets the same state.
                    addCommentTxt.setText("");

                    showLikeAndShareButtons();

                    focusOnView();

                    zonenocomment.setVisibility(View.GONE);




        }catch (Exception e ){}





    }

    /**
     * Swallows the failure when there is no dialog or no focused view, so the keyboard simply
     * stays.
     */
    public void hideKeyboard(){
        try{
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(
                    getDialog()
                            .getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){}
    }

    private void focusOnView(){

    }

    public void newsLikeClick(){
        if (news.DbIsNewsLiked(getActivity() , 1)){
            unlikeNews();
        }else{
            likeNews();
        }
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        WMLP.copyFrom(dialog.getWindow().getAttributes());
        WMLP.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(WMLP);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_add_comment);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Read once per opening; onPostExecute later uses it for the photo, and null means no
        // photo is loaded there.
        user = User.getUser(getActivity());
        shared = false;

        btnlike = (ImageButton) dialog.findViewById(R.id.btnlike);
        rootparent = (RelativeLayout) dialog.findViewById(R.id.rootparent);
        icback = (ImageButton) dialog.findViewById(R.id.icback);
        likes = (TextView) dialog.findViewById(R.id.tlike);
        addCommentTxt = (EditText) dialog.findViewById(R.id.addCommentTxt);
        sendBdn = (ImageButton) dialog.findViewById(R.id.sendBdn);
        likeBdn = (ImageButton) dialog.findViewById(R.id.likeBdn);
        btnlike = (ImageButton) dialog.findViewById(R.id.btnlike);
        shareBdn  = (ImageButton) dialog.findViewById(R.id.shareBdn);
        likecount = (TextView) dialog.findViewById(R.id.tlike);
        loading = (ProgressBar) dialog.findViewById(R.id.loading);
        scrolzonecomments = (RelativeLayout) dialog.findViewById(R.id.zonescroll);
        zonenocomment = (RelativeLayout) dialog.findViewById(R.id.zonenocomment);
        userPhoto = (ImageView) dialog.findViewById(R.id.userPhoto);

        rootparent = (RelativeLayout) dialog.findViewById(R.id.rootparent);

        scrolzonecomments.setScrollbarFadingEnabled(false);


     try{
         likes.setText(""+news.getNlikenews());
     }catch (Exception e){}



        // The TextWatcher fires only on changes, so the starting state of the send button is set
        // here.
        sendBdn.setVisibility(View.GONE);

        // Each touch listener returns false, so after hiding the keyboard the touch still reaches
        // normal handling such as scrolling.
        rootparent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        scrolzonecomments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        closeKey = dialog.findViewById(R.id.closeKey);
        closeKey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        icback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sendBdn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });

        shareBdn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareNews(null);
            }
        });

        btnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsLikeClick();
            }
        });

        likeBdn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsLikeClick();

            }
        });

        addCommentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeKey is made visible here, and nothing in this class hides it again.
                closeKey.setVisibility(View.VISIBLE);
            }
        });

        // show the send button only once at least two characters are typed
        addCommentTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, "a" (length 1) keeps like and share visible, while "ab" (length 2)
                // shows send.
                if(s.length()<2){
                    showLikeAndShareButtons();
                }
                else{
                    showSendButton();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Started before show(). onPostExecute runs on the UI thread and reaches the list through
        // getDialog().
        new loadingCommentTask().execute();


                dialog.show();
        return dialog;
    }

    private class loadingCommentTask extends AsyncTask<String, Void, String>
    {
        /**
         * On failure the comments already on news are kept, and the list shows those.
         */
        protected String doInBackground(String... urls) {
            try {
                news.setComments((ArrayList<Comment>) News.getAllComment(news.getId()));
            } catch (Exception e) {
            }
            return null;
        }
        protected void onPostExecute(String url)
        {
            super.onPostExecute(url);
            loading.setVisibility(View.GONE);

            try {

                // Any exception here, such as a missing dialog, skips both the adapter setup and
                // the empty-list panel. The adapter is given the input box so rows can work with
                // it.
                cmRecyclerView = (RecyclerView) getDialog().findViewById(R.id.commentsList);
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1,
                        StaggeredGridLayoutManager.VERTICAL);
                cmRecyclerView.setLayoutManager(manager);
                cmAdapter = new CommentAdapter(news.getComments(), getActivity(),addCommentTxt);
                cmRecyclerView.setAdapter(cmAdapter);
                if(news.getComments().size()==0){
                    zonenocomment.setVisibility(View.VISIBLE);
                }

            }catch (Exception e){
            }

            // Display user photo
            if(user != null){
                // Passes true so a missing stored photo falls back to the Firebase account photo
                // and low-use mode is ignored.
                user.putPhoto(getActivity() , userPhoto , true);
            }

            // Learn after comments loaded
            Learner.engage(getActivity() , news , 1);

        }
        /**
         * Runs on the UI thread before doInBackground, so the spinner shows during the fetch.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }
    }





    /**
     * The shared text is the title, the localized "more details" label and the item's link. The
     * view argument is not read, so the share button passes null.
     */
    public void shareNews(View v){

        String nlink = "http://news.example/" + news.getId();
        String ns = news.getTitle() + " , " + getResources().getString(R.string.more_details) + " : " + nlink ;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,news.getTitle());
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, ns + "?s=rx");
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_news)));

        // The share is counted once per opening of the dialog. The chooser opens before the count
        // is sent.
        if(shared == false){
            DAO.partageNews(news.getId());
            shared = true;

            // Learn after share news
            Learner.engage(getActivity() , news , 3);
        }


    }




}
