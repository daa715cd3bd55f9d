package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.VariableAdapter;
import com.example.hmo.bns.models.News;

/**
 * Bottom sheet listing the product's variables (sizes, colours...). The caller must set news and
 * variablename before the dialog is shown. VariableAdapter handles a tap: it dismisses this
 * fragment, then either records the order and opens the payment link (phone saved) or opens
 * ShippingActivity with the product and the variable.
 */
public class selectvariable extends DialogFragment {

    public News news = new News();
    public String variablename;

    private RecyclerView mRecyclerView;
    private VariableAdapter mAdapter;
    private TextView title;
    private ImageButton icback;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        WMLP.copyFrom(dialog.getWindow().getAttributes());
        WMLP.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(WMLP);

        // The window feature must be requested before setContentView, or the framework throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_select_variable);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        title = (TextView) dialog.findViewById(R.id.title);
        icback = (ImageButton) dialog.findViewById(R.id.icback);
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.variablesList);

        // The product's own name for its variables, e.g. "Size"; the layout text stays when none.
        if (variablename != null && !variablename.isEmpty()) {
            title.setText(variablename);
        }

        icback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Variables come as one comma-separated text, e.g. "S,M,L" gives three rows.
        String[] variables = new String[0];
        if (news.getVariables() != null) {
            variables = news.getVariables().split(",");
        }
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The activity is the context, because the adapter starts activities after this fragment
        // is dismissed.
        mAdapter = new VariableAdapter(variables, getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);


        dialog.show();
        return dialog;
    }

}
