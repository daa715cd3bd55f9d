// Stand-in for the like-button library's LikeButton: a toggle shown as a filled or hollow dot;
// a click flips it and tells the OnLikeListener.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LikeButton extends TextView {

    private boolean liked = false;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setGravity(Gravity.CENTER);
        showState();
    }

    /** Sets the state without telling the listener. */
    public void setLiked(Boolean status) {
        liked = status;
        showState();
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        onLikeListener = likeListener;
    }

    @Override
    public boolean performClick() {
        liked = !liked;
        showState();
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
        return super.performClick();
    }

    private void showState() {
        setText(liked ? "\u25CF" : "\u25CB");
        setTextColor(liked ? Color.parseColor("#E53935") : Color.parseColor("#757575"));
    }
}
