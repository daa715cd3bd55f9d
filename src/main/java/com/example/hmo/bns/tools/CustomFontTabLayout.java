package com.example.hmo.bns.tools;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A TabLayout whose tab titles use the app font (Tools.getFont), set on each tab as it is added.
 */
public class CustomFontTabLayout extends TabLayout {

    public CustomFontTabLayout(Context context) {
        super(context);
    }

    public CustomFontTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every other addTab, and setupWithViewPager, end here. The tab views sit in the strip that is
     * this layout's only child, in tab order.
     */
    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);

        ViewGroup strip = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) strip.getChildAt(tab.getPosition());
        for (int i = 0; i < tabView.getChildCount(); i++) {
            View child = tabView.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(Tools.getFont(getContext()));
            }
        }
    }
}
