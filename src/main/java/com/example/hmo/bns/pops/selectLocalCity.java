package com.example.hmo.bns.pops;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hmo.bns.LocationActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

/**
 * Full-screen city search for the manual path of LocationActivity. Each change of the search box
 * (two characters or more) asks the server for matching cities. Choosing one stores it, moves the
 * city topic and opens the dashboard on the local tab, as confirmLocation does for a GPS city.
 */
public class selectLocalCity extends DialogFragment {

    private ListView citiesList;
    private ArrayAdapter<City> mAdapter;
    private EditText searchCity;
    private View loading;
    private TextView nocity;
    private LinearLayout back;
    private ArrayList<City> cities;

    /**
     * The adapter receives this one list, refilled by each search.
     */
    public selectLocalCity() {
        cities = new ArrayList<>();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog= new Dialog(getActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_select_local_city);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Resizes the dialog so the list stays above the soft keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        citiesList = (ListView) dialog.findViewById(R.id.citiesList);
        searchCity = (EditText) dialog.findViewById(R.id.searchCity);
        loading = dialog.findViewById(R.id.loading);
        nocity = (TextView) dialog.findViewById(R.id.nocity);
        back = (LinearLayout) dialog.findViewById(R.id.back);

        loading.setVisibility(View.GONE);
        nocity.setVisibility(View.GONE);

        // Rows show City.toString, which is the city name.
        mAdapter = new ArrayAdapter<>(getActivity(), R.layout.pop_select_local_city_row, cities);
        citiesList.setAdapter(mAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });

        citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = cities.get(position);
                // Kept before dismiss, which detaches this fragment from its activity.
                Activity activity = getActivity();
                Tools.putLocalCityWithTopicManagement(activity, city);
                dismiss();
                LocationActivity.GoToDashboardFromLocal(activity);
            }
        });

        searchCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // "p" waits, "pa" searches.
                if (s.toString().trim().length() >= 2) {
                    new searchTask().execute(s.toString().trim());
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


        dialog.show();
        return dialog;
    }



    /**
     * Tasks run one after another, so the results of the last typed text arrive last.
     */
    private class searchTask extends AsyncTask<String, Integer, ArrayList<City>> {
        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<City> doInBackground(String... params) {
            // searchCity catches its own failures and then returns an empty list.
            return DAO.searchCity(params[0], getActivity());
        }

        @Override
        protected void onPostExecute(ArrayList<City> result) {
            cities.clear();
            cities.addAll(result);
            mAdapter.notifyDataSetChanged();
            if (cities.size() == 0) {
                nocity.setVisibility(View.VISIBLE);
            } else {
                nocity.setVisibility(View.GONE);
            }
            loading.setVisibility(View.GONE);
        }
    }
}
