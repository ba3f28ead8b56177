/*
 * Shows the offline download screen: a two-page pager holding a video fragment and a music
 * fragment, two tab labels that switch and highlight the pages, and a bar and labels for used and
 * total external storage. onCreate fills the storage display at once through
 * drawTotalSizeProgress. That method also installs refreshListHandler on the shared download
 * manager, so each message it posts re-reads the storage figures and resizes the bar. The pager
 * adapter and tab listeners are wired 300 ms later, while a progress indicator is shown. The
 * action bar menu hands delete mode to the visible page's fragment class or opens the music
 * player.
 */
package com.fentevel.ishootgroups02.download;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevel.AppendLog;
import com.fentevel.MemoryStatus;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.database.DBHelper;
import com.fentevel.ishootgroups02.CommonFragmentActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.play.PlayerActivity_Music;
import com.fentevel.musicplay.MusicFileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadIntroActivity extends CommonFragmentActivity {

	private TextView mTabText1, mTabText2;
	private int bmpW;
	private int offset = 0;
	private int currIndex = 0;

	
	/**
	 * Page indices for the pager; they also serve as tab view tags and as the switch cases in the
	 * adapter and onPageSelected, so they must stay 0 and 1 to match getCount.
	 */
	public static final int FRAGMENT_VOD = 0;
	public static final int FRAGMENT_MUSIC = 1;

	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;

	// for SD card capacity
	private TextView myUseCapaNum;
	private TextView mySDCapaNum;
	private ImageView progressSD2;

	private DBHelper mDBHelper;
	private SQLiteDatabase db = null;

	/**
	 * Kept from onCreateOptionsMenu so onPrepareOptionsMenu can reach the music item; it is also
	 * filled there if still null.
	 */
	public Menu myMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setting the header
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		getActionBar().setTitle(getResources().getString(R.string.title_activity_download_intro));

		setContentView(R.layout.activity_download);

		isOffline = true;

		try {
			myUseCapaNum = (TextView) findViewById(R.id.TextView_MyUseCapaNum);
			mySDCapaNum = (TextView) findViewById(R.id.TextView_MySDCapaNum);
			progressSD2 = (ImageView) findViewById(R.id.ImageView_ProgressSD2);

			// tab header views
			mTabText1 = (TextView) findViewById(R.id.text_tab1);
			mTabText2 = (TextView) findViewById(R.id.text_tab2);

			findViewById(R.id.image_tab_select).setVisibility(View.GONE);

			mViewPager = (ViewPager) findViewById(R.id.view_pager);
			mSectionsPagerAdapter = new SectionsPagerAdapter(
					getSupportFragmentManager());

			// The progress indicator covers the 300 ms delay below; only the posted runnable hides
			// it again.
			showProgress(true);

			drawTotalSizeProgress();

			// The pager adapter and tab listeners are attached only after this delay, on the main
			// looper; until then the pager has no pages and tab taps have no listener.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					setTabHeader();
					showProgress(false);
				}

			}, 300);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setTabHeader() {
		
		// Tags carry the page index; the click handler parses it back through toString, so each
		// tag must stay a value whose string form is an integer.
		mTabText1.setTag(FRAGMENT_VOD);
		mTabText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
			}
		});

		mTabText2.setTag(FRAGMENT_MUSIC);
		mTabText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
			}
		});

		
		
		List<View> views = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		views.add(mInflater.inflate(R.layout.tab_down_vod, null));
		views.add(mInflater.inflate(R.layout.tab_down_music, null));

		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Starts on the video page; tab highlights change only in onPageSelected, so the first
		// look comes from the layout.
		mViewPager.setCurrentItem(FRAGMENT_VOD);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case FRAGMENT_VOD:
					mTabText1.setBackgroundResource(R.drawable.bg_user_home_tab_l_sel);
					mTabText1.setTextColor(Color.WHITE);
					
					mTabText2.setBackgroundResource(R.drawable.bg_user_home_tab_r);
					mTabText2.setTextColor(getResources().getColor(R.color.orange2));
					
					break;
				case FRAGMENT_MUSIC:
					mTabText1.setBackgroundResource(R.drawable.bg_user_home_tab_l);
					mTabText1.setTextColor(getResources().getColor(R.color.orange2));
					
					mTabText2.setBackgroundResource(R.drawable.bg_user_home_tab_r_sel);
					mTabText2.setTextColor(Color.WHITE);
					
					break;
				}
			}
		});

	}

	/**
	 * Fills the used and total storage labels, sizes the used-space bar as a share of half the
	 * screen width, then installs the refresh handler. Width is (width/2 - 10) * used / total,
	 * less 10 px once it reaches 10; e.g. width 1080 with 8 GB used of 32 GB gives 530 * 0.25 =
	 * 132.5, so 122 px.
	 */
	private void drawTotalSizeProgress() {
    	
    	try{
    	myUseCapaNum.setText("" + MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize() - MemoryStatus.getAvailableExternalMemorySize()));
    	mySDCapaNum.setText("" + MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize()));
    	}catch(Exception e){
    		myUseCapaNum.setText("unknow");
    		mySDCapaNum.setText("unknow");
    	}
  
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	int deviceWidth = displayMetrics.widthPixels;
    	int deviceHeight = displayMetrics.heightPixels;
    		
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.progressSD2.getLayoutParams();
		// Stays 0 if the storage query fails, which collapses the bar to zero width.
		float v = 0;
		try{
		    float aa = MemoryStatus.getTotalExternalMemorySize();
		    float bb = MemoryStatus.getTotalExternalMemorySize() - MemoryStatus.getAvailableExternalMemorySize();
			// deviceWidth/2 is integer division, so an odd width drops the half pixel before the
			// 10 px margin is taken off.
			v = (deviceWidth/2-5-5)*bb / aa;
		}catch(Exception e){e.printStackTrace();}
		
		// Portrait and landscape use the same rule; values under 10 are kept as they are so the
		// margin does not push small shares below zero.
		if(deviceWidth >  deviceHeight){
			if(v < 10){
				params2.width = (int) v;
			} else {
				params2.width = (int) v - 10;
			}
		} else {
			if(v < 10){
				params2.width = (int) v;
			} else {
				params2.width = (int) v - 10;
			}
		}
		
		this.progressSD2.setLayoutParams(params2);

		// Called last so the refresh handler repeats the same layout work that was just done once.
		defineHandler();

	}
	
	// Define the Handler that receives messages from the thread and update the progress
	public Handler refreshListHandler = null;

	/**
	 * Builds the handler the download manager messages: it sums the sizes of all listed downloads,
	 * formats them with 1024-based units, refreshes the storage labels and recomputes the bar with
	 * the drawTotalSizeProgress formula. It is stored in the public field and in
	 * mDownloadFileManager.mHandler, replacing whatever handler the manager held.
	 */
	public void defineHandler() {
		refreshListHandler = new Handler() {
			// Runs on the looper of the thread that created it, here the UI thread, so the view
			// updates happen there; the message content is not read.
			public void handleMessage(Message msg) {

				try {
					String formatedFileTotalSize = "";
					
					float listTotalSize = 0f;
					for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
						// Null or empty sizes are skipped; a non-numeric size throws, reaches the
						// outer catch and returns before the bar is resized.
						if(((DownloadFileInfo) mDownloadFileManager.getDownList().get(i)).getFileTotalSize() != null && !"".equalsIgnoreCase(((DownloadFileInfo) mDownloadFileManager.getDownList().get(i)).getFileTotalSize())){
							listTotalSize += Float.parseFloat(((DownloadFileInfo) mDownloadFileManager.getDownList().get(i)).getFileTotalSize());
						}
					}
					
					// Formatting the file size in bytes to KB, MB or GB
						float rtnFileSize = listTotalSize;
						// Thresholds are 1024, 1024^2 and 1024^3; e.g. 1572864 bytes is at least
						// 1048576 and below 1073741824, so it becomes 1572864/1024/1024 = 1.5 MB.
						if (rtnFileSize < 1024) {
							// List Size for byte
							formatedFileTotalSize = String.format("%d B",
									(int) rtnFileSize);
						} else if (rtnFileSize < 1048576) {
							// List Size for KB
							formatedFileTotalSize = String.format("%.1f KB",
									rtnFileSize / 1024);
						} else if (rtnFileSize < 1073741824) {
							// List Size for MB
							formatedFileTotalSize = String.format("%.1f MB",
									rtnFileSize / 1024 / 1024);
							
						} else {
							// List Size for GB
							formatedFileTotalSize = String.format("%.2f GB",
									rtnFileSize / 1024 / 1024 / 1024);
						
						}
						
						/*********************************************************/
						/**  update SD card capacity								**/
						try{
					    myUseCapaNum.setText("" + MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize() - MemoryStatus.getAvailableExternalMemorySize()));
					    mySDCapaNum.setText("" + MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize()));
						}catch(Exception e){
				    		myUseCapaNum.setText("unknow");
				    		mySDCapaNum.setText("unknow");
				    	}
						/*********************************************************/
					
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
				try{
					// update the progress
					DisplayMetrics displayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					int deviceWidth = displayMetrics.widthPixels;
					int deviceHeight = displayMetrics.heightPixels;
					
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressSD2.getLayoutParams();
					progressSD2.setLayoutParams(params);
					
					float aa = MemoryStatus.getTotalExternalMemorySize();
					float bb = MemoryStatus.getTotalExternalMemorySize() - MemoryStatus.getAvailableExternalMemorySize();
					
					float v = (deviceWidth/2-5-5)*bb / aa;
					
					if(deviceWidth >  deviceHeight){
						if(v < 10){
							params.width = (int) v;
						} else {
							params.width = (int) v - 10;
						}
					} else {
						if(v < 10){
							params.width = (int) v;
						} else {
							params.width = (int) v - 10;
						}
					}
					
					progressSD2.setLayoutParams(params);					
					
				}catch(Exception e){}
			}

		};

		// Handing this handler to the shared download manager is how list changes reach this
		// screen.
		mDownloadFileManager.mHandler = refreshListHandler;
	}

	
	@Override
	public void onDestroy() {

		AppendLog.log("DownloadActivity_Intro onDestroy");
		// Only a request for collection; the runtime may ignore it.
		System.gc();

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		myMenu = menu;
		getMenuInflater().inflate(R.menu.download, menu);	
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		if(myMenu == null) {
			myMenu = menu;
		}

		if(myMenu != null) {
			// The music action is made visible on every menu preparation, whichever page is
			// showing.
			myMenu.findItem(R.id.action_music).setVisible(true);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch (item.getItemId()) {
		
			case R.id.action_del2:
				setDownMode();
				returnValue = true;
				break;
			case R.id.action_music:
				// The player opens only when the music manager holds at least one track; otherwise
				// a short toast is shown.
				if (MusicFileManager.getInstance().getMusicListCount() > 0) {
					// PlayerActivity_Music activity start
					Intent intent_m = new Intent(getApplicationContext(), PlayerActivity_Music.class);
					intent_m.putExtra("where_from", "menu");
					// SINGLE_TOP with CLEAR_TOP reuses a player already in the task and closes
					// activities above it instead of stacking a new copy.
					intent_m.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent_m);
				} else { 
		            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_playing_music), Toast.LENGTH_SHORT).show();
				}
				returnValue = true;
				break;
			case android.R.id.home:
				// Up navigation only finishes this activity.
				finish();
				returnValue = true;
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}
		return returnValue;
	}

	public void onStart() {
		super.onStart();
		
	}

	// Show / hide the delete mode
	public void setDownMode() {	
		// Page 0 is FRAGMENT_VOD; any other index goes to the music fragment class. These are
		// static calls, not calls on the adapter's fragment instances.
		if(mViewPager.getCurrentItem() == 0){			
			TabDownVodOff.setDownMode();
		}else{
			TabDownMusicOff.setDownMode();
		}
	}
	
	/**
	 * Creates each page's fragment; FragmentPagerAdapter keeps created fragments in the fragment
	 * manager, so getItem runs only when a page's fragment does not yet exist.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			switch (position) {
			case FRAGMENT_VOD:
				fragment = new TabDownVodOff();
				break;
			case FRAGMENT_MUSIC:
				fragment = new TabDownMusicOff();
				break;
			}
			// Null for any position other than the two constants, which getCount keeps out of
			// range.
			return fragment;
		}

		@Override
		public int getCount() {

			// Fixed at two pages, matching FRAGMENT_VOD and FRAGMENT_MUSIC.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Titles come from string resources; an unknown position yields null.
			String title = null;
			Locale l = Locale.getDefault();
			switch (position) {
			case FRAGMENT_VOD:
				title = "" + getResources().getString(R.string.media);
				break;
			case FRAGMENT_MUSIC:
				title = "" + getResources().getString(R.string.music);
				break;
			}
			return title;
		}

	}

}
