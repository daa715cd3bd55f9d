/*
 * Animates a view's height open or closed, writing the height into the view's LayoutParams on
 * every frame and requesting layout. The duration is the height in pixels divided by the display
 * density. expand measures the view against its parent's width and grows it from 0, then reports
 * through AnimListener. collapse shrinks from the last measured height and then hides the view.
 */
package com.example.hmo.bns.tools;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height animations that open and close a section. The duration follows the height at 1 ms per dp,
 * so a 300dp section takes 300 ms.
 */
public class ViewAnimation {

    /**
     * Called once when the expand animation ends; collapse takes no listener.
     */
    public interface AnimListener {
        void onFinish();
    }

    /**
     * Grows the view from 0 to its measured height, leaves it at wrap_content, then calls
     * listener.onFinish().
     */
    public static void expand(final View v, final AnimListener listener) {
        // Measuring with the parent's exact width and an unspecified height gives the height the
        // content needs when wrapped at that width, so the parent should already be laid out.
        int width = ((View) v.getParent()).getWidth();
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The height is set to 0 before the view becomes visible so the first frame does not show
        // it at full size.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT rather than the fixed
                // targetHeight, so the open section can still follow later changes to its content.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Reporting changed bounds makes the framework treat each frame as a layout change
                // rather than a pure drawing transform.
                return true;
            }
        };
        // Example: a targetHeight of 600 px at density 2.0 gives 300 ms. The cast truncates, so a
        // view shorter than one dp gets a duration of 0.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // listener is called without a null check, so callers of expand must pass one.
                listener.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its current height to 0, then hides it (GONE).
     */
    public static void collapse(final View v) {
        // This uses the height from the last measure pass, so a view that has never been measured
        // collapses over 0 ms from height 0.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame only hides the view and leaves the height at the value from the
                // frame before; expand resets the height to 0 before it grows the view again.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Example: an initialHeight of 400 at interpolatedTime 0.25 gives 400 - 100 =
                    // 300.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
