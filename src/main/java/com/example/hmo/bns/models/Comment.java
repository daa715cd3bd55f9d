/*
 * Models one comment on a news item: its text, author, like and dislike counts, and the id of the
 * comment it answers, where 0 marks a top-level comment. Voting keeps the in-memory counts and
 * this device's vote record in DBS in step, undoing any earlier vote before counting the new one.
 * getScore turns the counts into a 0–5 rating that drives the badge and dimming checks, and
 * manageSubComments flattens a list into display order.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Comment implements Serializable {
    private static final long serialVersionUID = 395857L;

    private int id;
    private String comment;
    private String ago;
    private User user;
    private int likecomment = 0;
    private int dislikecomment = 0;

    private int subcomment = 0;
    private ArrayList<Comment> subComments = new ArrayList<>();

    public static void addComment(String text, News n, Context c, String email, int subcomment, int realSubComment) {
        DAO.addComment(text, n, c, email, subcomment, realSubComment);
    }

    /**
     * Puts each top-level comment first, then its direct replies sorted by ascending id. Example:
     * [reply 5 to 1, main 1, reply 3 to 1, main 2] becomes [1, 3, 5, 2]. A comment whose parent id
     * matches no top-level comment in the list, such as a reply to a reply, is left out.
     */
    public static ArrayList<Comment> manageSubComments(ArrayList<Comment> comments) {
        ArrayList<Comment> finalList = new ArrayList<>();
        ArrayList<Comment> subs = new ArrayList<>();

        for(Comment c: comments) {
            if(c.getSubcomment()==0) { // Si c'est un main comment

                finalList.add(c);

                // The shared buffer is emptied for each parent so earlier replies are not
                // repeated; addAll has already copied them into finalList.
                subs.clear();
                for(Comment reply: comments) { // replies to this main comment

                    if(c.getId() == reply.getSubcomment()) {
                        subs.add(reply);
                    }
                }

                // sorting them
                Collections.sort(subs, new Comparator<Comment>() {
                    @Override
                    public int compare(Comment o1, Comment o2) {
                        return o1.getId() - o2.getId();
                    }
                });

                finalList.addAll(subs); // add all
            }
        }

        return finalList;
    }

    /**
     * Retour:
     *      boolean (voir ou masquer la médaille)
     */
    public boolean canDisplayScoreBadge() {
        // Needs more than four votes and a score of at least 4; e.g. 4 likes and 1 dislike give 5
        // votes and a score of 4.0, so the badge shows.
        int nb = likecomment + dislikecomment;

        if(nb > 4 && getScore() >= 4) {
            return true;
        }

        return false;
    }

    /**
     * Undoes this device's earlier vote if DBS records one: the matching count drops by one and
     * the record is removed, so a new vote replaces the old one rather than adding to it.
     */
    public void cleanLikes(Context c) {
        if (DBS.getInstance(c).isCommentLiked(getId())) { // si ce comment est liked
            likecomment--;
            DBS.getInstance(c).unlikeComment(id);
        }

        if (DBS.getInstance(c).isCommentDisliked(getId())) { // si ce comment est disliked
            dislikecomment--;
            DBS.getInstance(c).unlikeComment(id);
        }
    }

    public int dislikeComment(Context c) {
        cleanLikes(c);
        dislikecomment++;
        DBS.getInstance(c).likeComment(id, 0);
        return dislikecomment;
    }

    /**
     * Retour:
     *      boolean (atténuer ou non le comment mal noté)
     */
    public boolean doMinimizeAlpha() {
        // Mirror of the badge rule: more than four votes and a score under 2; e.g. 1 like and 4
        // dislikes give 1.0, so this returns true.
        int nb = likecomment + dislikecomment;

        if(nb > 4 && getScore() < 2) {
            return true;
        }

        return false;
    }

    public String getAgo() {
        return ago;
    }

    public String getComment() {
        return comment;
    }

    public int getDislikecomment() {
        return dislikecomment;
    }

    public int getId() {
        return id;
    }

    public int getLikecomment() {
        return likecomment;
    }


    /**
     * Share of likes scaled to 0–5, e.g. 3 likes and 1 dislike give 5 × 0.75 = 3.75; with no votes
     * the early return avoids dividing by zero.
     */
    public double getScore() {
        try {
            if (likecomment + dislikecomment == 0) {
                return 0;
            }
            return 5 * ((double)likecomment/(likecomment + dislikecomment));
        } catch (Exception e) {
            return 0;
        }
    }

    public String getScoreString() {

        double score = getScore();

        // The '#' drops the leading zero, so a zero score prints as .0 while 3.75 prints as 3.8;
        // the separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.0");

        return df.format(score);
    }

    public ArrayList<Comment> getSubComments() {
        return subComments;
    }

    public int getSubcomment() {
        return subcomment;
    }

    public User getUser() {
        return user;
    }

    public boolean isCommentDisliked(Context c) {
        return DBS.getInstance(c).isCommentDisliked(id);
    }

    public boolean isCommentLiked(Context c) {
        return DBS.getInstance(c).isCommentLiked(id);
    }

    /**
     * Example: with 2 likes, 3 dislikes and a stored dislike, cleanLikes lowers dislikes to 2,
     * then likes rise to 3 and DBS stores type 1; dislikeComment follows the same steps with type
     * 0.
     */
    public int likeComment(Context c) {
        cleanLikes(c);
        likecomment++;
        DBS.getInstance(c).likeComment(id, 1);
        return likecomment;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDislikecomment(int dislikecomment) {
        this.dislikecomment = dislikecomment;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLikecomment(int likecomment) {
        this.likecomment = likecomment;
    }

    public void setSubComments(ArrayList<Comment> subComments) {
        this.subComments = subComments;
    }

    public void setSubcomment(int subcomment) {
        this.subcomment = subcomment;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
