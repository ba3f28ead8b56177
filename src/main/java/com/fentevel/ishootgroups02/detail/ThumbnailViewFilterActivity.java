/*
 * Shows a filter menu and hands the choice back to the activity that started it. Each of the two
 * menu rows sets RESULT_OK with an Intent whose "filter_type" extra is 0 or 1, then finishes. The
 * back view finishes without setting a result.
 */
package com.fentevel.ishootgroups02.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;

public class ThumbnailViewFilterActivity extends CommonActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumb_filter);

		findViewById(R.id.View_Back).setOnClickListener(new View.OnClickListener() {



			@Override
			public void onClick(View v) {
				// No setResult is called here, so the caller gets Android's default cancelled
				// result and no "filter_type" extra.
				ThumbnailViewFilterActivity.this.finish();

			}
		});
		findViewById(R.id.LinearLayout_menu1).setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filter_type", 0);
				setResult(RESULT_OK, intent);
				ThumbnailViewFilterActivity.this.finish();

			}
		});
		findViewById(R.id.LinearLayout_menu2).setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filter_type", 1);
				setResult(RESULT_OK, intent);
				ThumbnailViewFilterActivity.this.finish();

			}
		});

	}




}
