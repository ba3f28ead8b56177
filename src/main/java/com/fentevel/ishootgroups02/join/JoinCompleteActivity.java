/*
 * Shows the sign-up completion screen: it sets the action bar title and up arrow, renders an
 * HTML-formatted message into a text view, and closes itself from either the start button or the
 * up arrow. The activity adds itself as a network observer in onResume and removes itself in
 * onDestroy, but its update callback is empty, so network notifications cause no change here.
 */
package com.fentevel.ishootgroups02.join;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

public class JoinCompleteActivity extends CommonActivity implements Observer {
	
	//------------------------------------------------------------
	// life cycle
	//------------------------------------------------------------
	protected void onResume() {
		networkAddObserver(this);		
		
		super.onResume();
	}

	@Override
	protected void onStart() {
		
		super.onStart();
	}

	protected void onStop() {
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		networkDeleteObserver(this);
		
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// back 버튼 활성화 제일 먼저	
				ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		
		getActionBar().setTitle(getResources().getString(R.string.title_activity_join_complete));
		
		setContentView(R.layout.activity_join_complete);
		
		networkStateMonitorConnection(this);
		
		((TextView)findViewById(R.id.TextView_text1)).setText(Html.fromHtml(getResources().getString(R.string.msg_join_complete_top)));
		
		findViewById(R.id.btn_go_start).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Finishing drops this screen and returns to whatever activity lies beneath it in
				// the back stack.
				finish();
			}
		});
		
	}

	@Override
	public void update(Observable o, Object data) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bReturn = false;
		// The up arrow just closes this screen and reports the item as handled, while every other
		// menu item goes to the base class.
		if(item.getItemId() == android.R.id.home) {
			finish();
			
			bReturn = true;
		} else {
			bReturn = super.onOptionsItemSelected(item);
		}
		return bReturn;
	}
}
