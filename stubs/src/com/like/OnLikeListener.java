// Stand-in for the like-button library's OnLikeListener: told when a click toggles the button.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
