package com.example.hmo.bns.pops;

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;

/**
 * Asks the user to turn on the low data mode on mobile connections (setting 17). Either answer
 * stores that the question must not be asked again.
 */
public class askDataMobile extends askBatterySaving {

    public askDataMobile() {
        super(R.layout.pop_ask_data_mobile, 17, true, R.string.Displaying_news_okdata);
    }

    @Override
    protected void neverAskAgain() {
        Tools.neverAskMobileDataUse(getActivity());
    }
}
