package com.example.hmo.bns.pops;

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;

/**
 * Asks the user to turn off the always-on low data mode (setting 19). Either answer
 * stores that the question must not be asked again.
 */
public class askDisableSavingMode extends askBatterySaving {

    public askDisableSavingMode() {
        super(R.layout.pop_ask_disable_saving_mode, 19, false, R.string.Displaying_news_koresource);
    }

    @Override
    protected void neverAskAgain() {
        Tools.neverAskDisallowSavingMode(getActivity());
    }
}
