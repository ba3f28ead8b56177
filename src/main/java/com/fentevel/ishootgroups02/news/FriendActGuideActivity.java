/*
 * Shows a guide screen over a dimmed background, with content chosen by the filter type held in
 * the DataManager singleton. onCreate dims the window behind it and inflates the guide layout. It
 * then fills several text views from HTML string resources and makes visible only the guide
 * section that matches the current filter type. The close button finishes the activity.
 */
package com.fentevel.ishootgroups02.news;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;

public class FriendActGuideActivity extends CommonActivity {

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window attributes, setting FLAG_DIM_BEHIND with
		// dimAmount 0.5 so whatever lies under this window is darkened to half.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);

		// The layout must be set before any findViewById call below, which would otherwise return
		// null. The text views are then filled from string resources parsed as HTML.
		setContentView(R.layout.activity_friend_act_guide);

		((TextView) findViewById(R.id.TextView_guide100_2))
				.setText(Html.fromHtml(getResources().getString(R.string.msg_fr_act_guide100_2)));
		
		((TextView) findViewById(R.id.TextView_guide1_1)).setText(Html.fromHtml(getResources().getString(R.string.msg_fr_act_guide1_1)));
		((TextView) findViewById(R.id.TextView_guide2_1)).setText(Html.fromHtml(getResources().getString(R.string.msg_fr_act_guide2_1)));
		((TextView) findViewById(R.id.TextView_guide9_1)).setText(Html.fromHtml(getResources().getString(R.string.msg_fr_act_guide9_1)));
		((TextView) findViewById(R.id.TextView_guide3_1)).setText(Html.fromHtml(getResources().getString(R.string.msg_fr_act_guide3_1)));
		((TextView) findViewById(R.id.TextView_guide4_1)).setText(Html.fromHtml(getResources().getString(R.string.msg_fr_act_guide4_1)));
		((TextView) findViewById(R.id.TextView_guide5_3)).setText(Html.fromHtml(getResources().getString(R.string.msg_fr_act_guide5_3)));
		((TextView) findViewById(R.id.TextView_guide5_4)).setText(Html.fromHtml(getResources().getString(R.string.msg_fr_act_guide5_4)));
		((TextView) findViewById(R.id.TextView_guide6_3)).setText(Html.fromHtml(getResources().getString(R.string.msg_fr_act_guide6_3)));
		((TextView) findViewById(R.id.TextView_guide6_4)).setText(Html.fromHtml(getResources().getString(R.string.msg_fr_act_guide6_4)));

		// The filter type is read again from the singleton in each branch. Values 0, 100 and 1 to
		// 9 each reveal one guide view, for example 100 shows View_guide100. Any other value
		// reveals none, so every section keeps the visibility the layout gives it.
		if (DataManager.getInstance().getFilterType() == 0 )
			findViewById(R.id.View_guide0).setVisibility(View.VISIBLE);
		else if (DataManager.getInstance().getFilterType() == 100) {
			findViewById(R.id.View_guide100).setVisibility(View.VISIBLE);
		} else if (DataManager.getInstance().getFilterType() == 1) {
			findViewById(R.id.View_guide1).setVisibility(View.VISIBLE);
		} else if (DataManager.getInstance().getFilterType() == 2) {
			findViewById(R.id.View_guide2).setVisibility(View.VISIBLE);
		} else if (DataManager.getInstance().getFilterType() == 9) {
			findViewById(R.id.View_guide9).setVisibility(View.VISIBLE);
		} else if (DataManager.getInstance().getFilterType() == 3) {
			findViewById(R.id.View_guide3).setVisibility(View.VISIBLE);
		} else if (DataManager.getInstance().getFilterType() == 4) {
			findViewById(R.id.View_guide4).setVisibility(View.VISIBLE);
		} else if (DataManager.getInstance().getFilterType() == 5) {
			findViewById(R.id.View_guide5).setVisibility(View.VISIBLE);
		} else if (DataManager.getInstance().getFilterType() == 6) {
			findViewById(R.id.View_guide6).setVisibility(View.VISIBLE);
		} else if (DataManager.getInstance().getFilterType() == 7) {
			findViewById(R.id.View_guide7).setVisibility(View.VISIBLE);
		} else if (DataManager.getInstance().getFilterType() == 8) {
			findViewById(R.id.View_guide8).setVisibility(View.VISIBLE);
		}

		// Closing only finishes the activity and sets no result.
		findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
	}

}
