/*
 * Shows a five-row filter menu and hands the chosen row back to the calling screen as an integer
 * "filter_type" result, closing right after the tap. The caller's "type" extra decides whether the
 * rows get new labels. The back view closes without setting a result, which leaves the caller with
 * the default canceled result.
 */
package com.fentevel.ishootgroups02.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;

public class FilterActivity extends CommonActivity {

    /**
     * Label set asked for by the caller; it is 0 when the extra is absent.
     */
    private int filterType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_activity_filter2);
        filterType = getIntent().getIntExtra("type",0);

        // Only type 1 relabels the rows; any other value keeps the texts from the layout.
        switch (filterType){
            case 1:
                ((TextView)findViewById(R.id.TextView_Menu1)).setText(getResources().getString(R.string.all_view));
                ((TextView)findViewById(R.id.TextView_Menu2)).setText(getResources().getString(R.string.my_favorite));
                ((TextView)findViewById(R.id.TextView_Menu3)).setText(getResources().getString(R.string.high_preset));
                ((TextView)findViewById(R.id.TextView_Menu4)).setText(getResources().getString(R.string.date_extension));
                ((TextView)findViewById(R.id.TextView_Menu5)).setText(getResources().getString(R.string.download));
			break;
		}
        // Back ends the screen with no result intent, so no filter_type reaches the caller.
        findViewById(R.id.View_Back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FilterActivity.this.finish();				
			}
		});

        // Result codes do not follow row order: rows one to five return 0, 100, 1, 2 and 4. A new
        // row needs its own code rather than its position.
        findViewById(R.id.LinearLayout_menu1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent _rtn = new Intent();
                _rtn.putExtra("filter_type", 0);
                FilterActivity.this.setResult(RESULT_OK, _rtn);
                FilterActivity.this.finish();
            }
        });

        findViewById(R.id.LinearLayout_menu2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent _rtn = new Intent();
                _rtn.putExtra("filter_type", 100);
                FilterActivity.this.setResult(RESULT_OK, _rtn);
                FilterActivity.this.finish();
            }
        });

        findViewById(R.id.LinearLayout_menu3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent _rtn = new Intent();
                _rtn.putExtra("filter_type", 1);
                FilterActivity.this.setResult(RESULT_OK, _rtn);
                FilterActivity.this.finish();
            }
        });

        findViewById(R.id.LinearLayout_menu4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent _rtn = new Intent();
                _rtn.putExtra("filter_type",2);
                FilterActivity.this.setResult(RESULT_OK, _rtn);
                FilterActivity.this.finish();
            }
        });

        findViewById(R.id.LinearLayout_menu5).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent _rtn = new Intent();
                _rtn.putExtra("filter_type",4);
                FilterActivity.this.setResult(RESULT_OK, _rtn);
                FilterActivity.this.finish();
            }
        });
	}
}
