/*
 * Shows a list of comments in a RecyclerView, one row_comment row per entry, and turns taps on a
 * row into like, dislike, reply and report actions. onCreateViewHolder inflates a row and
 * myViewHolder looks up its views once. onBindViewHolder then fills those views, draws replies
 * smaller and indented, and attaches listeners that close over that row's comment. The two
 * like-state fields are shared by all rows, so each action reads them again before acting, and
 * setLikeCommentVisibility paints the row from them. Replies go through the text field passed in
 * and through fields on the hosting ReadNewsActivity.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.pops.alertComment;
import com.example.hmo.bns.tools.TimeUtils;

import java.util.ArrayList;

/**
 * Binds one comment per row and handles like, dislike, reply and report. The like and dislike
 * flags are reloaded from the local database on every bind and every tap, so a tap acts on the
 * state of the comment tapped.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list shown, indexed by adapter position; the report dialog is handed this same
     * reference.
     */
    private ArrayList<Comment> mDataset;
    private Context context;
    /**
     * Like and dislike state of whichever comment was last bound or tapped, not one per row.
     * setLikeCommentVisibility reads these fields rather than the database, so they must be
     * current before it runs.
     */
    private Boolean isLiked = false;
    private boolean isDisliked = false;
    /**
     * Counter behind the anonymous labels. It grows with every anonymous name drawn and nothing in
     * this class resets it after construction, so numbers follow bind order rather than list
     * position.
     */
    public int anon =0;
    public int bindCount=0;
    private EditText addCommentField;

    // Provide a suitable constructor (depends on the kind of dataset)
    public CommentAdapter(ArrayList<Comment> items, Context ctx, EditText addCommentField) {
        mDataset = items;
        context = ctx;
        anon = 0;
        this.addCommentField=addCommentField;
    }

    /**
     * Toggles the dislike on a comment. A like is first undone through likeCommentAction, which
     * keeps the two marks exclusive. If the comment is not disliked yet, it is marked locally and
     * DAO.likeComment gets 0,1. Otherwise the marks are cleared and it gets 0,0. The flag is then
     * flipped in place rather than read again, and the row is repainted.
     */
    private void dislikeCommentAction(Comment comment, myViewHolder holder) {
        isLiked=DBS.getInstance(context).isCommentLiked(comment.getId());
        isDisliked=DBS.getInstance(context).isCommentDisliked(comment.getId());
        if (isLiked) likeCommentAction(comment, holder);
        if (!isDisliked) {
            comment.dislikeComment(context);
            DAO.likeComment(0, 1, comment.getId(), context);
        } else {
            comment.cleanLikes(context);
            DAO.likeComment(0, 0, comment.getId(), context);
        }
        isDisliked=!isDisliked;
        setLikeCommentVisibility(comment, holder);
    }

    private CommentAdapter getAdapter(){
        return this;
    }

    /**
     * Mirror of dislikeCommentAction, with 1 as the first DAO argument. Trace for a tap on Like
     * while the comment is disliked: dislikeCommentAction clears the dislike, sends 0,0 and sets
     * isDisliked to false. Back here isLiked is still false, so the like is added, 1,1 is sent and
     * isLiked becomes true.
     */
    private void likeCommentAction(Comment comment, myViewHolder holder) {
        isLiked=DBS.getInstance(context).isCommentLiked(comment.getId());
        isDisliked=DBS.getInstance(context).isCommentDisliked(comment.getId());
        if (isDisliked) dislikeCommentAction(comment, holder);
        if (!isLiked) {
            comment.likeComment(context);
            DAO.likeComment(1, 1, comment.getId(), context);
        } else {
            comment.cleanLikes(context);
            DAO.likeComment(1, 0, comment.getId(), context);
        }
        isLiked = !isLiked;
        setLikeCommentVisibility(comment, holder);
    }

    /**
     * Paints both buttons from the flags, in tlikered when active and btn_action_reactions
     * otherwise. A count zone is shown only when its count is at least 1, so a comment with 0
     * likes shows no like number at all.
     */
    private void setLikeCommentVisibility(Comment comment, myViewHolder holder) {
        if (isLiked) {
            holder.likeCommentBtn.setTextColor(context.getResources().getColor(R.color.tlikered));
            holder.likeCommentImgBtn.setColorFilter(context.getResources().getColor(R.color.tlikered));
        } else {
            holder.likeCommentBtn.setTextColor(context.getResources().getColor(R.color.btn_action_reactions));
            holder.likeCommentImgBtn.setColorFilter(context.getResources().getColor(R.color.btn_action_reactions));

        }
        if (comment.getLikecomment() < 1) {
            holder.commentLikesZone.setVisibility(View.GONE);
        } else {
            holder.commentLikes.setText(String.valueOf(comment.getLikecomment()));
            holder.commentLikesZone.setVisibility(View.VISIBLE);
        }
        if (isDisliked) {
            holder.dislikeCommentBtn.setTextColor(context.getResources().getColor(R.color.tlikered));
            holder.dislikeCommentImgBtn.setColorFilter(context.getResources().getColor(R.color.tlikered));
        } else {
            holder.dislikeCommentBtn.setTextColor(context.getResources().getColor(R.color.btn_action_reactions));
            holder.dislikeCommentImgBtn.setColorFilter(context.getResources().getColor(R.color.btn_action_reactions));
        }
        if (comment.getDislikecomment() < 1) {
            holder.commentDislikesZone.setVisibility(View.GONE);
        } else {
            holder.commentDislikes.setText(String.valueOf(comment.getDislikecomment()));
            holder.commentDislikesZone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the next anonymous number as text, one higher on each call: the first anonymous row
     * bound gets 1 and the next gets 2. A row scrolled away and bound again takes a new number.
     */
    public String getAnonNumber (){
        anon++;
        return String.valueOf(anon);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_comment, parent, false);
        // Every row uses the same layout, since getItemViewType is not overridden.
        return new myViewHolder(view);
    }



    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is swallowed. The row then keeps whatever the earlier steps
        // set, and views not yet reached may still show a recycled row's content.
        try{
            final Comment comment = mDataset.get(position);
            isLiked=DBS.getInstance(context).isCommentLiked(comment.getId());
            isDisliked=DBS.getInstance(context).isCommentDisliked(comment.getId());
            if (holder != null) {
                // get reference to the row
                myViewHolder viewHolder = (myViewHolder) holder;
                // The cast assumes the row sits in a StaggeredGridLayoutManager; params from any
                // other manager throw here and the outer catch skips the whole bind.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) viewHolder.commentFullZone.getLayoutParams();
                // A non-zero subcomment marks a reply. A reply is indented 40 instead of 6 and its
                // photo is 12 smaller, so a 60 photo becomes 48. Both branches set every value
                // because a holder may switch between replies and top-level comments.
                if (comment.getSubcomment() > 0) {
                    params.setMargins(40, 6, 4, 4);
                    viewHolder.userPhoto.getLayoutParams().height = viewHolder.photoSize - 12;
                    viewHolder.userPhoto.getLayoutParams().width = viewHolder.photoSize - 12;
                } else {
                    params.setMargins(6, 6, 4, 4);
                    viewHolder.userPhoto.getLayoutParams().height = viewHolder.photoSize;
                    viewHolder.userPhoto.getLayoutParams().width = viewHolder.photoSize;
                }
                // Setting the params back is what applies the new margins.
                viewHolder.commentFullZone.setLayoutParams(params);
                try {
                    // An empty name, or any exception while reading it, shows the localized Anon
                    // label plus the next number, such as "Anon 3".
                    if(comment.getUser().getName().isEmpty()){
                        viewHolder.commentUserName.setText(context.getResources().getString(R.string.Anon) + " " + getAnonNumber());
                    }else {
                        viewHolder.commentUserName.setText(comment.getUser().getName());
                    }
                } catch (Exception e) {
                    viewHolder.commentUserName.setText(context.getResources().getString(R.string.Anon) + " " + getAnonNumber());
                }

                // show the user's rating stars by total likes
                int tlike = comment.getUser().getTotallike();
                // Star tiers by total likes: below 10 shows stars 4, 5 and 6. 10 to 49 shows 1, 4
                // and 5. 50 to 99 shows 1, 2 and 4. 100 or more shows 1, 2 and 3. The stars of the
                // row's previous comment are hidden first.
                for (View star : new View[]{viewHolder.star1, viewHolder.star2, viewHolder.star3,
                        viewHolder.star4, viewHolder.star5, viewHolder.star6}) star.setVisibility(View.GONE);
                if (tlike < 10) {
                    viewHolder.star4.setVisibility(View.VISIBLE);
                    viewHolder.star5.setVisibility(View.VISIBLE);
                    viewHolder.star6.setVisibility(View.VISIBLE);
                } else if (tlike >= 10 && tlike < 50) {
                    viewHolder.star1.setVisibility(View.VISIBLE);
                    viewHolder.star4.setVisibility(View.VISIBLE);
                    viewHolder.star5.setVisibility(View.VISIBLE);
                } else if (tlike >= 50 && tlike < 100) {
                    viewHolder.star1.setVisibility(View.VISIBLE);
                    viewHolder.star2.setVisibility(View.VISIBLE);
                    viewHolder.star4.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.star1.setVisibility(View.VISIBLE);
                    viewHolder.star2.setVisibility(View.VISIBLE);
                    viewHolder.star3.setVisibility(View.VISIBLE);
                }
                // The score text is always set, but the badge holding it is shown only when the
                // comment allows it.
                viewHolder.commentScoreNote.setText(comment.getScoreString());
                if (comment.canDisplayScoreBadge())
                    viewHolder.commentScore.setVisibility(View.VISIBLE);
                else viewHolder.commentScore.setVisibility(View.GONE);
                // Some comments are drawn at half opacity. Alpha is reset to 1 otherwise, because
                // the holder may have been dimmed for an earlier comment.
                if (comment.doMinimizeAlpha()) viewHolder.commentFullZone.setAlpha(.5f);
                else viewHolder.commentFullZone.setAlpha(1.0f);
                bindCount++;

                viewHolder.commentText.setText(comment.getComment());
                comment.getUser().putPhoto(context, viewHolder.userPhoto, false);
                // getAgo must hold a number, which is parsed to a long for TimeUtils.ago. A
                // non-numeric value throws, and the outer catch then leaves this row's like
                // colours and listeners unset.
                viewHolder.commentTimeAgo.setText(TimeUtils.ago(Long.parseLong(comment.getAgo()), context, true));

                // Runs after the flags were reloaded at the top of this bind, so it paints this
                // comment's state.
                setLikeCommentVisibility(comment, viewHolder);


                // declare events ---------------------------------------------------------------
                View.OnClickListener likeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeCommentAction( comment, viewHolder);
                    }
                };

                View.OnClickListener dislikeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dislikeCommentAction(comment, viewHolder);
                    }
                };

                View.OnClickListener replyListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The mention uses the displayed name, so a reply to an anonymous row
                            // gets its numbered Anon label.
                            String name = "@"+viewHolder.commentUserName.getText().toString() + ": ";
                            addCommentField.setText(name);
                            addCommentField.requestFocus();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // SHOW_IMPLICIT only hints that the keyboard should appear. Moving the
                            // cursor to the end lets typing continue after the mention.
                            imm.showSoftInput(addCommentField, InputMethodManager.SHOW_IMPLICIT);
                            addCommentField.setSelection(addCommentField.getText().length());
                            // Replies stay one level deep: a top-level comment (subcomment 0)
                            // becomes the parent itself, while a reply passes on its own parent.
                            // Replying to comment 7 whose subcomment is 3 sets subComment to 3 and
                            // realSubComment to 7.
                            int newParentID=comment.getSubcomment();

                            if(newParentID == 0){
                                newParentID=comment.getId();
                            }
                            // get the subcomment chain and set the real subcomment
                            ((ReadNewsActivity) context).subComment = newParentID;
                            ((ReadNewsActivity) context).realSubComment = comment.getId();
                        } catch (Exception e) { }
                    }
                };

                View.OnClickListener signalListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // comment alert
                        alertComment alert = new alertComment();
                        // The dialog receives the tapped comment together with this adapter and
                        // the backing list.
                        alert.comment=comment;
                        alert.adapter=getAdapter();
                        alert.mDataset=mDataset;
                        alert.show(((Activity) context).getFragmentManager(), "");
                    }
                };

                // attach events to the row ---------------------------------------------------------------------
                viewHolder.likeCommentBtn.setOnClickListener(likeListener);
                viewHolder.likeCommentImgBtn.setOnClickListener(likeListener);
                viewHolder.dislikeCommentBtn.setOnClickListener(dislikeListener);
                viewHolder.dislikeCommentImgBtn.setOnClickListener(dislikeListener);
                viewHolder.replyCommentBtn.setOnClickListener(replyListener);
                viewHolder.replyCommentImgBtn.setOnClickListener(replyListener);
                viewHolder.signaler.setOnClickListener(signalListener);
            }

        }catch (Exception e){}
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Holds one row's views, found once when the row is inflated so that binds only read fields.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View commentFullZone;
        public RelativeLayout userCommentZone;
        public TextView commentUserName;
        public ImageView userPhoto;
        public TextView commentText;
        public TextView commentTimeAgo;
        public TextView likeCommentBtn;
        public TextView dislikeCommentBtn;
        public LinearLayout commentDislikesZone;
        public ImageButton dislikeCommentImgBtn;
        public LinearLayout commentLikesZone;
        public ImageButton likeCommentImgBtn;
        public TextView replyCommentBtn;
        public TextView commentLikes;
        public TextView commentDislikes;
        public ImageButton replyCommentImgBtn;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        public ImageView star6;
        public View commentScore;
        public TextView commentScoreNote;
        public ImageView userCountryFlag;
        public ImageButton signaler;
        public int photoSize;

        public myViewHolder(View itemView) {
            super(itemView);
            commentFullZone=itemView.findViewById(R.id.commentFullZone);
            userCommentZone = (RelativeLayout) itemView.findViewById(R.id.userCommentZone);
            commentUserName = (TextView) itemView.findViewById(R.id.commentUserName);
            userPhoto = (ImageView) itemView.findViewById(R.id.userPhoto);
            // The photo width from the layout, read before any bind changes it, is the size
            // top-level comments return to and replies shrink from.
            photoSize = userPhoto.getLayoutParams().width;
            commentText = (TextView) itemView.findViewById(R.id.commentText);
            commentTimeAgo = (TextView) itemView.findViewById(R.id.commentTimeAgo);
            commentLikes = (TextView) itemView.findViewById(R.id.commentLikes);
            commentLikesZone = (LinearLayout) itemView.findViewById(R.id.commentLikesZone);
            likeCommentBtn = (TextView) itemView.findViewById(R.id.likeCommentBtn);
            likeCommentImgBtn=(ImageButton)itemView.findViewById(R.id.likeCommentImgBtn);
            commentDislikes = (TextView) itemView.findViewById(R.id.commentDislikes);
            commentDislikesZone = (LinearLayout) itemView.findViewById(R.id.commentDislikesZone);
            dislikeCommentBtn = (TextView) itemView.findViewById(R.id.dislikeCommentBtn);
            dislikeCommentImgBtn=(ImageButton)itemView.findViewById(R.id.dislikeCommentImgBtn);
            replyCommentBtn = (TextView) itemView.findViewById(R.id.replayCommentBtn);
            replyCommentImgBtn=(ImageButton)itemView.findViewById(R.id.replayCommentImgBtn);
            star1 = (ImageView) itemView.findViewById(R.id.star1);
            star2 = (ImageView) itemView.findViewById(R.id.star2);
            star3 = (ImageView) itemView.findViewById(R.id.star3);
            star4 = (ImageView) itemView.findViewById(R.id.star4);
            star5 = (ImageView) itemView.findViewById(R.id.star5);
            star6 = (ImageView) itemView.findViewById(R.id.star6);
            commentScore = itemView.findViewById(R.id.commentScore);
            commentScoreNote = (TextView) itemView.findViewById(R.id.commentScoreNote);
            userCountryFlag = (ImageView) itemView.findViewById(R.id.userCountryFlag);
            signaler=(ImageButton)itemView.findViewById(R.id.signaler);
        }
    }
}
