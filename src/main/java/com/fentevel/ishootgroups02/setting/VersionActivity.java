/*
 * Shows the installed and latest known app versions, compares them part by part, and then shows
 * either an update button or a no-update notice. The latest version and the update address come
 * from mDataManager. The button opens that address, or the store listing when the address is too
 * short. The screen registers itself as a network observer in onResume and unregisters in
 * onDestroy, though its update callback does nothing.
 */
package com.fentevel.ishootgroups02.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

public class VersionActivity extends CommonActivity implements Observer {

	@Override
	protected void onResume() {
		networkAddObserver(this);
        super.onResume();
	}
	@Override
	protected void onStart() {
        super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
        super.onStop();
	}
	@Override
    public void onDestroy() {
		networkDeleteObserver(this);
        super.onDestroy();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarCompat.setDisplayHomeAsUpEnabled( this, true );
		getActionBar().setTitle(getResources().getString(R.string.title_activity_version));
		setContentView(R.layout.activity_version);
		networkStateMonitorConnection(this);
		
		try{
			
			String nowVerStr[] = getString(R.string.ver).split("\\.");
			String lastVerStr[] = mDataManager.getLastVersion().split("\\.");
			((TextView)findViewById(R.id.TextView_Ver_Now)).setText(getString(R.string.ver));
			((TextView)findViewById(R.id.TextView_Ver_New)).setText(mDataManager.getLastVersion());
			boolean need_update = false;
			
			// Compare the dotted version parts from the most significant one
			for(int k = 0 ; k < Math.max(nowVerStr.length, lastVerStr.length) ; k++){
				// A part the installed version lacks counts as 0. Example: installed 1.2.3 against
				// latest 1.3 ties at 1, then 2 < 3 sets need_update and stops the loop. The first
				// installed part that is larger stops the loop with no update.
				String nowPart = k < nowVerStr.length ? nowVerStr[k] : "0";
				
				if(Integer.valueOf(nowPart.trim()) < Integer.valueOf(lastVerStr[k].trim())){
					need_update = true;
					break;
				}else if(Integer.valueOf(nowPart.trim()) > Integer.valueOf(lastVerStr[k].trim())){
					break;
				}
				
			}
			
			if(need_update){
				findViewById(R.id.Button_Update).setVisibility(View.VISIBLE);
			}else{
	
				findViewById(R.id.View_NoUp).setVisibility(View.VISIBLE);
				findViewById(R.id.View_New_Ver_Area).setVisibility(View.GONE);
			}
			
		}catch(Exception e){
			// Any parse failure, such as a non-numeric part, closes the screen instead of showing
			// partial results.
			finish();
		}
		
		findViewById(R.id.Button_Update).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {

				String url = mDataManager.getUpdateUrl().trim();
				// A trimmed address shorter than five characters, including an empty one, falls
				// back to this package's store listing.
				if(url.length() < 5 ){
					url = "market://details?id=com.fentevel.ishootgroups02";
				}else{
					url = mDataManager.getUpdateUrl().trim();
				}

				Intent marketLaunch	= new Intent(Intent.ACTION_VIEW);
				marketLaunch.setData(Uri.parse(url));
				startActivity(marketLaunch);
			}});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean result = true;

		// The action-bar Up arrow closes the screen; every other item goes to the parent handler.
		if(item.getItemId() == android.R.id.home){
			finish();
		}else{
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	/**
	 * Network notifications arrive here but need no reaction on this screen.
	 */
	@Override
	public void update(Observable observable, Object data) {
	}
	
}
