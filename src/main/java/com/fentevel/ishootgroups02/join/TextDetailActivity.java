/*
 * Shows one of two static texts chosen by the int extra view_type: 1 reveals the
 * personal-information text under title_person, 2 reveals the service text under title_service,
 * and any other value, including a missing extra (read as 0), finishes at once. Up simply
 * finishes, returning to the caller.
 */
package com.fentevel.ishootgroups02.join;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;

public class TextDetailActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The action bar is fetched before super.onCreate and kept in this local to set the title
        // below.
        ActionBar actionBar = getActionBar();
        ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_detail);

        isLogin = true;

        if (getIntent().getIntExtra("view_type", 0) == 1) {
            actionBar.setTitle(getString(R.string.title_person));
            findViewById(R.id.TextView_Persone).setVisibility(View.VISIBLE);
        } else if (getIntent().getIntExtra("view_type", 0) == 2) {
            actionBar.setTitle(getString(R.string.title_service));
            findViewById(R.id.TextView_Service).setVisibility(View.VISIBLE);
        } else {
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
