package com.example.hmo.bns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.example.hmo.bns.fragments.newsFragment;
import com.example.hmo.bns.tools.Tools;

/**
 * Lists the news of a search (extra "search") or of one section (extras "id", a number as text,
 * and "name") in a newsFragment, titled with the search word or the section name.
 */
public class CustomNewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_news);

        Intent i = getIntent();
        String search = i.getStringExtra("search");
        String name = i.getStringExtra("name");
        // A search has no section id: its word, not a category, chooses the products.
        int id = 0;
        try {
            id = Integer.parseInt(i.getStringExtra("id"));
        } catch (Exception e) { }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(search != null ? search : name);
        toolbar.setNavigationIcon(Tools.defaultEdition(this) == 3 ? R.drawable.ic_arrow_left : R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        // replace, not add: after a re-creation the restored fragment has lost its init values.
        newsFragment fragment = new newsFragment();
        fragment.init(id, 0);
        if (search != null) {
            fragment.search = search;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.newsContainer, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
