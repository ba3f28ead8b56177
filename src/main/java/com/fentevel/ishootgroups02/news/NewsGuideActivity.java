package com.fentevel.ishootgroups02.news;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;

/**
 * Guide over the news list, started by MainFragment11 while DataManager.getShowNewsGuide() is set.
 * Closing only finishes; "don't show again" clears and saves that flag. Nothing is returned.
 */
public class NewsGuideActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.activity_news_guide);

		((TextView) findViewById(R.id.TextView_Guide_Text)).setText(Html.fromHtml(getResources().getString(R.string.msg_news_guide)));

		findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.button_no_see).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDataManager.setShowNewsGuide(false);
				mDataManager.saveLoginInfo(getApplicationContext());
				finish();
			}
		});
	}
}
