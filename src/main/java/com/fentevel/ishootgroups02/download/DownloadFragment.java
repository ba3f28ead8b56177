/*
 * Download screen: a storage-usage bar above a ViewPager with a video tab and a music tab, each a
 * child fragment. onCreateView marks the screen active in mDataManager. It registers the host
 * activity with a network monitor if a download is running, fills the storage bar, and installs
 * two Handlers into mDownloadFileManager. Those Handlers pass list-refresh and progress messages
 * on to the handler of the tab currently shown. The tabs and adapter are wired 300 ms later. The
 * host activity must implement Observer, because onResume, onDestroy and Network cast it.
 */
package com.fentevel.ishootgroups02.download;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevel.AppendLog;
import com.fentevel.GlobalSetting;
import com.fentevel.MemoryStatus;
import com.fentevel.ViewUnbindHelper;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadFragment extends CommonFragment implements GlobalSetting, Observer {

	/**
	 * Page indexes shared by the adapter's getItem, the tab tags and the handlers' switch on
	 * getCurrentItem.
	 */
	public static final int FRAGMENT_VOD = 0;
	public static final int FRAGMENT_MUSIC = 1;
	/**
	 * Monitor the host activity is registered on; onDestroy removes the activity through it.
	 */
	private Observable observable = null;

	/**
	 * Static, so one monitor outlives and is shared by every instance; onResume creates one only
	 * while it is still null.
	 */
	private static NetworkStateMonitor2 mNetworkStatusMonitor2 = null;

	private int bmpW;

	private static AlertDialog showingDialog = null;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	
	private TextView mTabText1, mTabText2;

	// ////////////////////////////////////////////////////////////////
	// Progress Bar

	// 현재 사용한 저장 공간 정보
	private TextView myUseCapaNum;

	// 전체 사용가능한 SDCard 용량 정보.
	private TextView mySDCapaNum;

	/**
	 * Bar whose width is the used share of half the screen width, set by drawTotalSizeProgress and
	 * again by refreshListHandler.
	 */
	private ImageView progressSD2;

	private int offset = 0;
	private int currIndex = 0;

	// ////////////////////////////////////////////////////////////////
	// Handler..
	public Handler refreshListHandler = null;
	/**
	 * Built in defineHandler and published to mDownloadFileManager.mPhandler; the sibling
	 * refreshListHandler goes to mHandler.
	 */
	public Handler progressHandler = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_download, container, false); 
		
		// Setting Download Activity..
		mDataManager.setDownActivityFlag(true);
		// Must run after the flag is set; it registers the host activity only when some listed
		// file has status "downloading".
		Network();


        myUseCapaNum = (TextView) rootView.findViewById(R.id.TextView_MyUseCapaNum);
        mySDCapaNum = (TextView) rootView.findViewById(R.id.TextView_MySDCapaNum);
        progressSD2 = (ImageView) rootView.findViewById(R.id.ImageView_ProgressSD2);
        
        mTabText1 = (TextView) rootView.findViewById(R.id.text_tab1);
        mTabText2 = (TextView) rootView.findViewById(R.id.text_tab2);
        View mTabSelect = rootView.findViewById(R.id.image_tab_select);        
        // The selection marker stays hidden; onPageSelected shows the active tab by swapping
        // backgrounds and text colours instead.
        mTabSelect.setVisibility(View.GONE);
        
        mViewPager=(ViewPager)rootView.findViewById(R.id.view_pager);
        mSectionsPagerAdapter=new SectionsPagerAdapter(getChildFragmentManager());
        
    	showProgress(true);
        // This also calls defineHandler, so the manager's handlers exist before the adapter and
        // tab fragments do.
        drawTotalSizeProgress();
        // Progress dismiss
        new Handler().postDelayed(new Runnable() {
        	@Override
        	public void run() {

        		// Deferred by 300 ms, so the adapter is attached and the tab fragments are created
        		// only after the progress indicator has shown.
        		setTabHeader();
        		showProgress(false);
        	}
        }, 300l);	
               
		return rootView;
	}
	private void setTabHeader(){
    	// The tag is the page index: a click parses it back, so tag 0 moves the pager to
    	// FRAGMENT_VOD.
    	mTabText1.setTag(0);		// 영상
    	mTabText1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				mViewPager.setCurrentItem(Integer.parseInt(v.getTag()
						.toString()));
			}
    	});

    	mTabText2.setTag(1);		// 음악
    	mTabText2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(Integer.parseInt(v.getTag()
						.toString()));
			}
    	});
		
    	if (getActivity() != null) {
			List<View> views = new ArrayList<View>();
			LayoutInflater inflater = getActivity().getLayoutInflater();
			views.add(inflater.inflate(R.layout.tab_down_vod, null));
			views.add(inflater.inflate(R.layout.tab_down_music, null));

			mViewPager.setAdapter(mSectionsPagerAdapter);
			mViewPager.setCurrentItem(0);

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				
				@Override
				public void onPageSelected(int arg0) {
					// Highlights the chosen tab and, 300 ms later, pokes that tab's progress
					// handler so it redraws for the newly visible page.
					switch (arg0) {
					case 0:

						mTabText1.setBackgroundResource(R.drawable.bg_user_home_tab_l_sel);
						mTabText1.setTextColor(0xffffffff);
						mTabText2.setBackgroundResource(R.drawable.bg_user_home_tab_r);
						mTabText2.setTextColor(getResources().getColor(R.color.orange2));

						if (mDownloadFileManager.mPVodHandler != null) {
							mDownloadFileManager.mPVodHandler.sendEmptyMessageDelayed(0, 300);
						}

						break;

					case 1:
						mTabText1.setBackgroundResource(R.drawable.bg_user_home_tab_l);
						
						mTabText1.setTextColor(getResources().getColor(R.color.orange2));
						mTabText2.setBackgroundResource(R.drawable.bg_user_home_tab_r_sel);
						mTabText2.setTextColor(0xffffffff);

						if (mDownloadFileManager.mPMpHandler != null) {
							mDownloadFileManager.mPMpHandler.sendEmptyMessageDelayed(0, 300);
						}

						break;

					default:

					}
				}
			});
		}
	}
	/**
	 * Plain factory with no arguments bundle; all setup happens in onCreateView.
	 */
	public static DownloadFragment newInstance() {
		DownloadFragment mDownloadFragment = new DownloadFragment();
		return mDownloadFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	// Total size progress bar setting
	private void drawTotalSizeProgress() {
		try {
			// Used space is total minus available; if a storage query throws, both labels fall
			// back to "unknow".
			myUseCapaNum.setText("" + MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize() - MemoryStatus.getAvailableExternalMemorySize()));
			mySDCapaNum.setText("" + MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize()));
		} catch (Exception e) {
			// in case that external SD does not exist,
			// ... this code should handle that situation.
			myUseCapaNum.setText("unknow");
			mySDCapaNum.setText("unknow");
		}
		// //////////////////////////////////////////////////////////////////////////////
		// 화면 사이즈 구하기..
		// //////////////////////////////////////////////////////////////////////////////
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// 디바이스 해상도 구하기
		int deviceWidth = displayMetrics.widthPixels;
		int deviceHeight = displayMetrics.heightPixels;
		// The cast requires progressSD2's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) progressSD2.getLayoutParams();

		float v = 0;
		try {
			float aa = MemoryStatus.getTotalExternalMemorySize();
			float bb = (MemoryStatus.getTotalExternalMemorySize() - MemoryStatus.getAvailableExternalMemorySize());
			
			// Example: width 1080, 16 GB used of 64 GB gives (540 - 10) * 0.25 = 132.5.
			// deviceWidth / 2 is integer division. If the storage query throws, v stays 0.
			v = ((deviceWidth / 2) - 10) * bb / aa; // variable percentage with parent's
			// width, in half size
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both branches are identical. Under 10 the width is v truncated, so 7.8 gives 7.
		// Otherwise 10 is taken off, so 132.5 gives 122 and the width never goes negative.
		if (deviceWidth > deviceHeight) {
			if (v < 10) {
				params2.width = (int) v;
			} else {

				params2.width = (int) v - 10;
			}
		} else {
			if (v < 10) {
				params2.width = (int) v;
			} else {

				params2.width = (int) v - 10;
			}
		}

		progressSD2.setLayoutParams(params2);

		defineHandler();

	}

	// 다운로드 중인 파일이 있으면 네트워크 상태 모니터에 액티비티를 등록한다.
	private void Network() {
		// Stops at the first file whose status equals "downloading", ignoring case; with no such
		// file, observable stays null until onResume.
		for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
			DownloadFileInfo _file = (DownloadFileInfo) mDownloadFileManager.getDownList().get(i);
			if (_file.getStatus().equalsIgnoreCase("downloading")) {
				mNetworkStatusMonitor2 = new NetworkStateMonitor2();
				observable = mNetworkStatusMonitor2;
				if (observable != null) {
					observable.addObserver((Observer) getActivity());
				}
				break;
			}
		}
	}

	// ⓐ 다운로드 진행률 갱신을 위한 핸들러
	@SuppressLint("DefaultLocale")
	public void defineHandler() {
		// Sums each listed file's getFileTotalSize string, skipping null or empty ones. A
		// non-numeric size throws NumberFormatException into the outer catch, which skips the
		// storage update and the tab refresh for this message.
		refreshListHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					AppendLog.log("&&&&&&&&&&& mDownloadFileManager.mHandler in ");

					// 리스트에 있는 파일의 전체크기를 계산한다.
					float listTotalSize = 0.0f;
					for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
						if (((DownloadFileInfo) mDownloadFileManager.getDownList().get(i)).getFileTotalSize() != null && !""
								.equalsIgnoreCase(((DownloadFileInfo) mDownloadFileManager.getDownList().get(i)).getFileTotalSize())) {
							listTotalSize += Float.parseFloat(
									((DownloadFileInfo) mDownloadFileManager.getDownList().get(i)).getFileTotalSize());
						}
					}
					float rtnFileSize = listTotalSize;
					String returnFileSize = "";
					// Thresholds are powers of 1024: 1,572,864 bytes is below 1024 * 1024 * 1024
					// and gives "1.5 MB". String.format uses the default locale.
					if (rtnFileSize < 1024) {
						// // Bytes
						returnFileSize = String.format("%d B", (int) rtnFileSize);
					} else if (rtnFileSize < (1024 * 1024)) {
						// // KB
						returnFileSize = String.format("%.1f KB", (float) rtnFileSize / 1024);
					} else if (rtnFileSize < (1024 * 1024 * 1024)) {
						// // MB
						returnFileSize = String.format("%.1f MB", (float) rtnFileSize / 1024 / 1024);
					} else {
						// // GB
						returnFileSize = String.format("%.2f GB", (float) rtnFileSize / 1024 / 1024 / 1024);
					}

					// ////////////////////////////////////////////////
					// [메모리상태 정보 Update..]
					// ////////////////////////////////////////////////
					// 사용한 용량과 전체 용량을 화면에 표시함..
					try {
						myUseCapaNum.setText("" + MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize() - MemoryStatus.getAvailableExternalMemorySize()));
						mySDCapaNum.setText("" + MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize()));
					} catch (Exception e) {
						// in case that external SD does not exist,
						// ... this code should handle that situation.
						myUseCapaNum.setText("unknow");
						mySDCapaNum.setText("unknow");
					}
					// ///// Progress Update

					try {
						// //////////////////////////////////////////////////////////////////////////////
						// 화면 사이즈 구하기..
						// //////////////////////////////////////////////////////////////////////////////
						DisplayMetrics displayMetrics = new DisplayMetrics();
						getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						// 디바이스 해상도 구하기
						int deviceWidth = displayMetrics.widthPixels;
						int deviceHeight = displayMetrics.heightPixels;
						// Repeats the width formula of drawTotalSizeProgress. Any exception here
						// is swallowed, so the bar keeps its previous width and the tab refresh
						// below still runs.
						RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) progressSD2.getLayoutParams();
						
						progressSD2.setLayoutParams(params2);
						float aa = MemoryStatus.getTotalExternalMemorySize();
						float bb = (MemoryStatus.getTotalExternalMemorySize() - MemoryStatus.getAvailableExternalMemorySize());
						float v = ((deviceWidth / 2) - 10) * bb / aa; // variable percentage with parent's
																		// width, in half size
						if (deviceWidth > deviceHeight) {
							if (v < 10) {
								params2.width = (int) v;
							} else {

								params2.width = (int) v - 10;
							}
						} else {
							if (v < 10) {
								params2.width = (int) v;
							} else {

								params2.width = (int) v - 10;
							}
						}
						progressSD2.setLayoutParams(params2);
					} catch (Exception e) {
					}

					// 현재 탭의 리스트 갱신 요청
					switch (mViewPager.getCurrentItem()) {
					case FRAGMENT_VOD:
						if (mDownloadFileManager.mDownloadVodHandler != null) {
							mDownloadFileManager.mDownloadVodHandler.sendEmptyMessage(0);
						}
						break;
					case FRAGMENT_MUSIC:
						if (mDownloadFileManager.mDownloadMpHandler != null) {
							mDownloadFileManager.mDownloadMpHandler.sendEmptyMessage(0);
						}
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		// Download code reaches this fragment only through this manager field, so it points at
		// whichever instance ran defineHandler last.
		mDownloadFileManager.mHandler = refreshListHandler;

		// ////////////////////////////////////////////////////////////////////////////////
		// 다운로드 진행바 갱신을 위한 핸들러
		// ////////////////////////////////////////////////////////////////////////////////

		progressHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				try {
					AppendLog.log("&&&&&&&&&&& mDownloadFileManager.mPhandler in ");

					// 현재 탭의 핸들러로 메시지를 전달
					switch (mViewPager.getCurrentItem()) {
					case FRAGMENT_VOD:
						if (mDownloadFileManager.mPVodHandler != null) 
						{
							// A fresh Message is obtained and filled by copyFrom because the one
							// being handled is still in use and cannot be sent again.
							Message msg2 = 	mDownloadFileManager.mPVodHandler.obtainMessage();
							msg2.copyFrom(msg);
							mDownloadFileManager.mPVodHandler.sendMessage(msg2);
						}
						break;
					case FRAGMENT_MUSIC:
						if (mDownloadFileManager.mPMpHandler != null) 
						{
							Message msg2 = 	mDownloadFileManager.mPMpHandler.obtainMessage();
							msg2.copyFrom(msg);
							mDownloadFileManager.mPMpHandler.sendMessage(msg2);
						}
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		mDownloadFileManager.mPhandler = progressHandler;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// ⓐ 네트워크 상태 모니터를 준비하고 액티비티를 Observer 에 등록
		if (mNetworkStatusMonitor2 == null) {
			mNetworkStatusMonitor2 = new NetworkStateMonitor2();
			if (observable == null) {
				observable = mNetworkStatusMonitor2;
			}
		}

		if (observable != null) {
			observable.addObserver((Observer) getActivity());
		}

		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 해당 화면 사용유무 변경
		mDataManager.setDownActivityFlag(false);

		// Counterpart of the registrations in Network() and onResume; skipped if observable was
		// never set.
		if (observable != null) {
			observable.deleteObserver((Observer) getActivity());
		}

		AppendLog.log("DownloadActivity onDestroy");
		// Unbinds the view tree under R.id.Layout_Content in the host activity.
		ViewUnbindHelper.unbindReferences(getActivity(), R.id.Layout_Content);
		super.onDestroy();

	}

	@Override
	public void update(Observable o, Object rd) {

	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager field by reflection. If the
			// field is absent or not writable, detach fails with a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setDownMode() {
		// Calls the tab classes' static setDownMode: page 0 goes to the video tab, any other page
		// to the music tab.
		if (mViewPager.getCurrentItem() == 0)
			TabDownVod.setDownMode();
		else
			TabDownMusic.setDownMode();
	}
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it holds no fragment for the position;
			// positions beyond the two constants yield null, but getCount keeps the pager within 0
			// and 1.
			Fragment fragment = null;
			switch (position) {
			case FRAGMENT_VOD:
				fragment = new TabDownVod();
				break;
			case FRAGMENT_MUSIC:
				fragment = new TabDownMusic();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			String title;
			// Titles come from string resources per page; any other position gives a null title.
			switch (position) {
			case FRAGMENT_VOD:
				title = getResources().getString(R.string.media);
				break;
			case FRAGMENT_MUSIC:
				title = getResources().getString(R.string.music);
				break;
			default:
				title = null;
				break;
			}
			return title;
		}

	}

}
