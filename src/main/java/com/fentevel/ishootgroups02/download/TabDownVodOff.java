/*
 * Shows the downloaded video files as a sortable list and lets the user play or delete them.
 * onCreateView wires the views and comparators, starts the thumbnail task and calls init. When the
 * shared download manager's list is empty but the app folder on external storage holds media, init
 * rebuilds that list from disk and the pt_down_back_file table in a background task. Otherwise it
 * copies the manager's video entries straight into the adapter. refreshContentData rebuilds the
 * adapter on each message sent to the handler registered with the manager, and deletions rewrite
 * the whole table through saveDB. The static fields let the static setDownMode toggle delete mode
 * from the hosting activity.
 */
package com.fentevel.ishootgroups02.download;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevel.AppendLog;
import com.fentevel.DataManager;
import com.fentevel.ExtensionFilter;
import com.fentevel.LRUCache;
import com.fentevel.MemoryStatus;
import com.fentevel.data.ContentData;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.data.VodFileData;
import com.fentevel.database.DBHelper;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.play.PlayerActivity_Ge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TabDownVodOff extends CommonFragment {

	/**
	 * Hosting activity, set in onCreateView; the static setDownMode needs it because a static
	 * method cannot call getActivity().
	 */
	private static Activity getActivity = null;

	private View vEmpty;
	private View mListArea;
	private View greenBar;
	private ListView listView;
	
	private View mNewArea;
	private ImageView mNewIcon;
	private View mNameArea;
	private ImageView mNameIcon;
	
	private TextView itemCount;
	private DBHelper mDBHelper;
	
	/**
	 * Edit-mode flag read by getView: false draws play controls, true draws delete buttons.
	 * onCreateView resets it to false and setDownMode flips it.
	 */
	static boolean type;
	/**
	 * Static so setDownMode can reach it; each onCreateView replaces it with a new adapter over a
	 * fresh list.
	 */
	private static VideoAdapter<DownloadFileInfo> videoAdapter;
	/**
	 * Backing list handed to the adapter; ArrayAdapter keeps this same list, so sorting getItems()
	 * reorders the rows it shows.
	 */
	private ArrayList<DownloadFileInfo> mItems;
	public static Activity activity;

	/**
	 * Created lazily with capacity 30 on the worker thread in init; it maps each thumbnail path to
	 * its decoded bitmap.
	 */
	private LRUCache mCache;

	/**
	 * Written by getView with the position it last bound.
	 */
	int _pos;

	/**
	 * Sort modes for setSort; sortType remembers the last one so setSort() can reapply it after
	 * the list is rebuilt, and it starts at newest first.
	 */
	private final int SORT_NAME = 1351;
	private final int SORT_TIME = 1352;
	private int sortType = SORT_TIME;
	
	/**
	 * Scratch values written by getView for downloading rows: bytes downloaded and the percentage
	 * drawn in the bar.
	 */
	float progressSize = 0f;
	float downSize = 0f;
	/**
	 * True from the confirm tap until the delete handler finishes; delete buttons check it before
	 * opening another dialog.
	 */
	boolean bDeleteDoing = false;
	
	/**
	 * Set in onCreateView: comp_n orders by file name, comp_t by date with the newest first.
	 */
	public Comparator<DownloadFileInfo> comp_n;
	public Comparator<DownloadFileInfo> comp_t;
	
	/**
	 * Both are created on the UI thread, so their handleMessage runs there; refreshListHandler is
	 * also handed to the download manager.
	 */
	private Handler refreshListHandler, deleteHandler;
	
	/**
	 * Null while no task of that kind is pending. The null checks stop a second start, and the
	 * thumbnail task saves only when the rebuild task is not running.
	 */
	private SetFileThumbTask mSetFileThumbTask = null;
	private SetDownloadFilesTask mSetDownloadFilesTask = null;

	public TabDownVodOff() {}
	
	private SQLiteDatabase db = null;
	/**
	 * Runs in a fixed order: views, comparators, adapter and listeners, thumbnail task, then init,
	 * defineHandler, totals and sort. init must come after the adapter exists because it fills it,
	 * directly or through a task.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_down_vod, container, false);

		ActionBar action = getActivity().getActionBar();
		action.setNavigationMode(8);
		getActivity = getActivity();
		itemCount = (TextView) rootView.findViewById(R.id.TextView_Down_Count);
		vEmpty = rootView.findViewById(R.id.View_No_List);
		mListArea = rootView.findViewById(R.id.View_List_Area);
		greenBar = rootView.findViewById(R.id.View_greenBar);
		listView = (ListView) rootView.findViewById(R.id.ListView1); 
		mNewArea = rootView.findViewById(R.id.View_sort_New_Area);
		mNewIcon = (ImageView) rootView.findViewById(R.id.ImageView_New);
		mNameArea = rootView.findViewById(R.id.View_sort_Name_Area);
		mNameIcon = (ImageView) rootView.findViewById(R.id.ImageView_Name);
		
		// All three areas stay hidden until init or refreshContentData decides between the empty
		// view and the list.
		vEmpty.setVisibility(View.GONE);
		mListArea.setVisibility(View.GONE);
		greenBar.setVisibility(View.GONE);

		activity = getActivity();
		type = false;
		
		// Compares lower-cased names, so "alpha.mp4" sorts before "Beta.mp4" even though 'B' is
		// less than 'a' in raw order.
		comp_n = new Comparator<DownloadFileInfo>(){
			@Override
			public int compare(DownloadFileInfo object1, DownloadFileInfo object2) {
				return object1.getFileName().toLowerCase().compareTo(object2.getFileName().toLowerCase());
			}
		};
		comp_t = new Comparator<DownloadFileInfo>(){
			@Override
			public int compare(DownloadFileInfo object1, DownloadFileInfo object2) {
				// Uses the download date unless it is shorter than 3 characters, such as "" or
				// "0", and then falls back to the start date. The two values are compared as
				// strings with object2 first, so the order is descending: "12399" comes before
				// "12345". This string order matches number order only while the values have the
				// same number of digits.
				return (object2.getDownDate().length() < 3 ? object2.getStartDate() : object2.getDownDate()).compareTo(
						object1.getDownDate().length() < 3 ? object1.getStartDate() : object1.getDownDate());
			}
		};
		
		mNewArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSort(SORT_TIME);
			}
		});
		mNameArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSort(SORT_NAME);
			}
		});
		
		// The adapter holds this same list, so mItems.size() in init reflects what has been added
		// to it.
		mItems = new ArrayList<>();
		videoAdapter = new VideoAdapter<DownloadFileInfo>(getActivity(), R.layout.item_download, mItems);
		listView.setAdapter(videoAdapter);
		videoAdapter.clear();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Tapping a row only shows its file name in a dialog; playing and deleting go through
			// the row buttons in getView.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new AlertDialog.Builder(getActivity())
					.setTitle(videoAdapter.getItem(position).getFileName())
					.setMessage(videoAdapter.getItem(position).getFileName())
					.setPositiveButton(getResources().getString(R.string.button_ok), null)
					.show();
			}
		});
		
		// The task field starts null on a new fragment, so each onCreateView starts one thumbnail
		// pass.
		if (mSetFileThumbTask == null) {
			mSetFileThumbTask = new SetFileThumbTask();
			mSetFileThumbTask.execute((Void) null);
		}
		
		// init may finish asynchronously through a thread or a task. defineHandler then makes
		// later manager messages rebuild the list, and drawTotalSizeProgress labels whatever the
		// manager list holds right now.
		init();
		defineHandler();
		drawTotalSizeProgress();
		Collections.sort(videoAdapter.getItems(), comp_t);
		showProgress(false);
		return rootView;
	}
	
	/**
	 * Scans the top level of the app folder and returns true when the first collected .mp4, .mp3
	 * or .bak path still exists; it returns false when nothing was collected.
	 */
	public boolean isDownloadList(){
		ArrayList<String> arr = new ArrayList<String>();
		String tmpPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether";
		getFileList(new File(tmpPath), arr);
		
		// only the first listed file is checked
		if (arr.size() > 0) {
			// Uri.parse treats '#' and '?' as the start of a fragment or query, so getPath keeps
			// only the text before them.
			Uri tmpUri = Uri.parse(arr.get(0));
			String path = tmpUri.getPath();
			File _f = new File(path);
			return _f.exists();
		}
		return false;
		
	}
	
	
		
	/**
	 * Adds the full path of each .mp4, .mp3 or .bak file, matched case-insensitively, that sits
	 * directly in targetPath. Subdirectories are skipped, not walked, and a targetPath that is not
	 * a directory adds nothing.
	 */
	private void getFileList(File targetPath, ArrayList arr) {
		if ( targetPath.isDirectory() ) {
			String[] fl = targetPath.list();
			long ageSec = 0;
			int filecnt = 0;
			
			for ( int i=0; i < fl.length; i++ ) {
				File tmpFile = new File(targetPath.getAbsolutePath() + "/" + fl[i]);
				if ( !tmpFile.isDirectory() ) {
					if ( fl[i].toLowerCase().endsWith(".mp4") ) {
						long nTmp = tmpFile.lastModified();
						ageSec = ((new Date()).getTime() - nTmp) / 1000;
						arr.add(new String(targetPath.getAbsolutePath() + "/" + fl[i]));
						filecnt++;
					} else if ( fl[i].toLowerCase().endsWith(".mp3") ) {
						long nTmp = tmpFile.lastModified();
						ageSec = ( (new Date()).getTime() - nTmp ) / 1000;
						arr.add(new String(targetPath.getAbsolutePath() + "/" + fl[i]));
						filecnt++;
					} else if ( fl[i].toLowerCase().endsWith(".bak") ) {
						arr.add(new String(targetPath.getAbsolutePath() + "/" + fl[i]));
						filecnt++;
					}
				}
			}
		}
	}
	

	/**
	 * Counts video entries that have a total size and sums those sizes. For example, sizes "1000"
	 * and "2500" give a count of 2 and 3500 bytes for MemoryStatus.stringSize. Entries with a null
	 * or empty size are left out of both figures, and any size that is present must parse as a
	 * float.
	 */
	private void drawTotalSizeProgress() {
		int count = mDownloadFileManager.getDownListCount();
		float listTotalSize = 0;
		int listTotalCnt = 0;
		
		for (int i = 0; i < count; i++) {
			if (mDownloadFileManager.getDownList().get(i).getFileTotalSize() == null
					|| "".equalsIgnoreCase(mDownloadFileManager.getDownList().get(i).getFileTotalSize())) {
				continue;
			} else {
				DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
				if ( _file.getFileType() == ContentData.CONTENT_TYPE_VOD ) {
					listTotalSize += Float.parseFloat(mDownloadFileManager.getDownList().get(i).getFileTotalSize());
					listTotalCnt++;
				}
			}
		}
		itemCount.setText(String.format(getResources().getString(R.string.msg_down_cnt), String.valueOf(listTotalCnt), MemoryStatus.stringSize(listTotalSize)));
	}

	/**
	 * Handler() binds to the calling thread's looper, here the UI thread, so the manager can post
	 * from any thread and refreshContentData still runs on the UI thread. Storing it in
	 * mDownloadVodHandler and clearing mPVodHandler makes this tab the one the manager notifies.
	 */
	public void defineHandler() {
		refreshListHandler = new Handler() {
			public void handleMessage(Message msg) {
				refreshContentData();
			}
		};
		mDownloadFileManager.mDownloadVodHandler = refreshListHandler;
		mDownloadFileManager.mPVodHandler = null;
	}
	
	/**
	 * Clears the adapter and re-adds every video entry that has a size, while recomputing the same
	 * count and total as drawTotalSizeProgress, then reapplies the current sort. When
	 * getDownVodCount reports zero, the empty view is shown instead. Any exception is printed and
	 * leaves the views as they were.
	 */
	public void refreshContentData(){
		try {
			if (mDownloadFileManager.getDownVodCount() != 0) {
				vEmpty.setVisibility(View.INVISIBLE);
				mListArea.setVisibility(View.VISIBLE);
				greenBar.setVisibility(View.VISIBLE);
				float listTotalSize2 = 0;
				int listTotalCnt2 = 0;
				
				videoAdapter.clear();
				for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
					if (mDownloadFileManager.getDownList().get(i).getFileTotalSize() == null
							|| "".equalsIgnoreCase(mDownloadFileManager.getDownList().get(i).getFileTotalSize())) {
						continue;
					} else {
						DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
						if ( _file.getFileType() == ContentData.CONTENT_TYPE_VOD ) {
							listTotalSize2 += Float.parseFloat(mDownloadFileManager.getDownList().get(i).getFileTotalSize());
							listTotalCnt2++;
							videoAdapter.add(_file);
						}
					}
				}
				itemCount.setText(String.format(getResources().getString(R.string.msg_down_cnt), String.valueOf(listTotalCnt2), MemoryStatus.stringSize(listTotalSize2)));
				setSort();
			} else {
				vEmpty.setVisibility(View.VISIBLE);
				mListArea.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				greenBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has three outcomes. If the manager list is empty and the folder has media, it rebuilds the
	 * list once through SetDownloadFilesTask. If the list is empty and the folder has none, it
	 * shows the empty view. Otherwise a worker thread posts the adapter fill to the UI thread and
	 * then decodes thumbnails into mCache, so the two run at the same time.
	 */
	public void init() {
		if (mDownloadFileManager.getDownListCount() == 0) {
			if (isDownloadList()) {
				if (mSetDownloadFilesTask == null) {
					mSetDownloadFilesTask = new SetDownloadFilesTask();
					mSetDownloadFilesTask.execute((Void) null);
				}
			}
			else {
				vEmpty.setVisibility(View.VISIBLE);
				mListArea.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				greenBar.setVisibility(View.GONE);
			}
		} else {
			try {
				new Thread(new Runnable() {

					public void run() {
						// Adapter and view changes must run on the UI thread, so only this part is
						// posted back there.
						getActivity().runOnUiThread(new Runnable() {

							public void run() {
								for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
									DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
									if ( _file.getFileType() == ContentData.CONTENT_TYPE_VOD ) {
										videoAdapter.add(_file);
									}
								}
								if (mItems.size() > 0) {
									vEmpty.setVisibility(View.INVISIBLE);
									mListArea.setVisibility(View.VISIBLE);
									greenBar.setVisibility(View.VISIBLE);
									setSort();
								} else {
									vEmpty.setVisibility(View.VISIBLE);
									mListArea.setVisibility(View.GONE);
									greenBar.setVisibility(View.GONE);
								}			
								listView.setSelection(-1);
								
								
								// The host must be a DownloadIntroActivity with myMenu already
								// built; the delete icon is disabled when there are no rows.
								if(videoAdapter.getCount() <= 0){
									((DownloadIntroActivity)getActivity()).myMenu.findItem(R.id.action_del2).setIcon(R.drawable.btn_top_delete_disabled);
								}else{
									((DownloadIntroActivity)getActivity()).myMenu.findItem(R.id.action_del2).setIcon(R.drawable.btn_top_delete_abled);
								}
							}
						});

						// Warms the cache for every video entry's thumbnail path. A failed decode
						// stores null, so that path is decoded again on the next pass.
						try {
							if (mCache == null)
								mCache = new LRUCache(30);

							for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {

								DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
								if ( _file.getFileType() == ContentData.CONTENT_TYPE_VOD ) {
									String path = _file.getFileThumb();
									Bitmap bmp = (Bitmap) mCache.get(path);
									if (bmp == null) {
										bmp = SafeDecodeBitmapFile(path);
										mCache.put(path, bmp);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reapplies the remembered sort and swallows any exception it throws.
	 */
	private void setSort() {
		try {
			setSort(sortType);
		} catch (Exception e) {}
	}
	
	/**
	 * Stores the mode, swaps the two sort icons, sorts the adapter's backing list in place and
	 * notifies it to redraw. An unknown value is still stored, but it changes nothing now or on
	 * later setSort() calls.
	 */
	private void setSort(int sort) {
		sortType = sort;
		switch (sort) {
		case SORT_NAME:
			mNewIcon.setImageResource(R.drawable.btn_download_new_sort_off);
			mNameIcon.setImageResource(R.drawable.btn_download_title_sort_on);
			Collections.sort(videoAdapter.getItems(), comp_n);
			videoAdapter.notifyDataSetChanged();
			break;
		case SORT_TIME:
			mNewIcon.setImageResource(R.drawable.btn_download_new_sort_on);
			mNameIcon.setImageResource(R.drawable.btn_download_title_sort_off);
			Collections.sort(videoAdapter.getItems(), comp_t);
			videoAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	/**
	 * Builds a new UI-thread handler that captures thisFile, then asks for confirmation. Yes marks
	 * the delete as running, shows progress and posts a message. The delete therefore runs on a
	 * later pass of the main looper, after the click callback returns.
	 */
	public void deleteFileDialog(final DownloadFileInfo thisFile) {
		deleteHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					AppendLog.log("Download Click Delete : " + thisFile.getFileName());
					// A partial download is kept beside the file as name + ".bak" in the
					// DataManager file path, so that copy is removed as well.
					File bakFile = new File(DataManager.getInstance().getFilePath() + "/" + thisFile.getFileName() + ".bak");
					if(bakFile.exists()){
						bakFile.delete();
					}
					
					// An empty link gives new File(""), which does not exist, so that step is
					// skipped.
					File sdLinkFile = new File(thisFile.getFileSDLink());
					if (sdLinkFile.exists()) {
						sdLinkFile.delete();
					}
					
					File subFile = new File(thisFile.getSubtitleLink());
					if (subFile.exists()) {
						subFile.delete();
					}
					
					File thumbFile = new File(thisFile.getFileThumb());
					if (thumbFile.exists()) {
						thumbFile.delete();
					}
	
					// Doubles single quotes so the path can sit inside a quoted SQL literal:
					// "it's.mp4" becomes "it''s.mp4".
					String tmpPath = thisFile.getFileSDLink().replaceAll("'", "''");
					// Removes the media store row for this path so the file no longer appears in
					// media queries.
					getActivity().getContentResolver().delete(
						    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
						    MediaStore.Video.Media.DATA+"='"+tmpPath+"'", 
						    null
						    );   
					// The entry leaves the manager list first, because refreshContentData rebuilds
					// the adapter from that list.
					mDownloadFileManager.removeDownList(thisFile);
					videoAdapter.remove(thisFile);
					refreshContentData();
	
					// Sends message 0 to the manager's own mHandler, then rewrites the table so
					// the deleted row is not loaded again.
					mDownloadFileManager.mHandler.sendEmptyMessage(0);
					saveDB();
				}catch(Exception e){
					e.printStackTrace();
				}
				// Runs even after an exception, so the delete buttons and progress never stay
				// locked.
				bDeleteDoing = false;
				showProgress(false);
			}
		};

		AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
		ad.setTitle(R.string.AlertTitle);
		ad.setIcon(R.drawable.ic_launcher);
		ad.setMessage(String.format(getResources().getString(R.string.msg_delete_file), thisFile.getFileName()));
		ad.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				bDeleteDoing = true;
				showProgress(true);
				
				thisFile.setStatus("completed");
				Object token = new Object();
				Message msg = deleteHandler.obtainMessage();
				msg.obj = token;
				deleteHandler.sendMessage(msg);
			}
		});
		ad.setNegativeButton(getResources().getString(R.string.button_no), null);
		ad.show();
	}

	// AsyncTask
	public class SetDownloadFilesTask extends AsyncTask<Void, Void, Boolean> {
		String _msg = getResources().getString(R.string.msg_retry_please);
		/**
		 * Rebuilds the manager list on a worker thread; exceptions are printed and the result is
		 * always true.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				setDownloadFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the field lets init start another rebuild later and lets SetFileThumbTask
			// save again.
			mSetDownloadFilesTask = null;
			
			for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
				final DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
				if ( _file.getFileType() == ContentData.CONTENT_TYPE_VOD ) {
					videoAdapter.add(_file);
				}
			}
			// refreshContentData clears the adapter and adds the sized video entries again when
			// the manager reports any video; otherwise it shows the empty view.
			refreshContentData();
		}

		@Override
		protected void onCancelled() {
			mSetDownloadFilesTask = null;
		}
	}

	/**
	 * For each completed entry whose thumbnail file is missing, it grabs a MINI_KIND frame from
	 * the video and saves it as a JPEG. If the entry has no thumbnail path yet, it stores the one
	 * built here; if the video is missing or anything throws, it clears the path. It changes the
	 * shared entries from a worker thread.
	 */
	public class SetFileThumbTask extends AsyncTask<Void, Void, Boolean> {
		String _msg = getResources().getString(R.string.msg_retry_please);
		int _code = 0;
		@Override
		protected Boolean doInBackground(Void... params) {
			for ( int i=0; i<mDownloadFileManager.getDownList().size(); i++ ) {
				DownloadFileInfo thisFile = mDownloadFileManager.getDownList().get(i);
				if( thisFile.getStatus().equalsIgnoreCase("completed") ) {
					try {
						File thumb = new File(thisFile.getFileThumb());
						if ( !thumb.isFile() ) {
							File vod = new File(thisFile.getFileSDLink());
							if ( vod.isFile() ) {
								Bitmap orgImage = ThumbnailUtils.createVideoThumbnail(thisFile.getFileSDLink(), MediaStore.Images.Thumbnails.MINI_KIND);
								String _thumbPath;
								if ( "".equalsIgnoreCase(thisFile.getFileThumb()) ) {
									// Builds the default path from the trimmed name: " clip.mp4 "
									// becomes ".thumbnail/clip.mp4.jpg" under the app folder.
									_thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether/.thumbnail/" + thisFile.getFileName().trim() + ".jpg";
								} else {
									_thumbPath = thisFile.getFileThumb();
								}
								SaveBitmapToFileCache(orgImage, _thumbPath);
								thisFile.setFileThumb(_thumbPath);
							} else {
								thisFile.setFileThumb("");
							}
						} 
					} catch (Exception e) {
						thisFile.setFileThumb("");
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the field lets the next onCreateView start another pass.
			mSetFileThumbTask = null;
			showProgress(false);
			// doInBackground always returns true, so the list is saved after thumbnails are
			// generated unless it is empty or still being rebuilt.
			if ( success && mSetDownloadFilesTask == null && mDownloadFileManager.getDownListCount() > 0 ) {
				saveDB();
			}
		}

		@Override
		protected void onCancelled() {
			mSetFileThumbTask = null;
		}
	}
	
	/**
	 * Creates any missing parent folders and the file, then writes the bitmap as JPEG at quality
	 * 70. Errors are printed and the stream is closed in finally whether or not writing succeeded.
	 */
	private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
        File fileCacheItem = new File(strFilePath);        
        OutputStream out = null; 
        
        try 
        { 
               if (fileCacheItem.getParentFile() != null) fileCacheItem.getParentFile().mkdirs();
               fileCacheItem.createNewFile(); 
               out = new FileOutputStream(fileCacheItem); 
                  
               bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out); 
        } 
        catch (Exception e) 
        { 
               e.printStackTrace(); 
        } 
        finally  
        { 
               try { 
                     if (out != null) out.close(); 
               } catch (IOException e) { 
                     e.printStackTrace(); 
               } 
        } 
   } 
	
	/**
	 * Works in three phases. First, each media or .bak file in the folder whose name is not yet in
	 * pt_down_back_file gets a row. Second, each .bak file with an inner extension but no matching
	 * ".mp4" row gets an error entry. Third, the whole table is read back into the cleared manager
	 * list, with an entry per row chosen by state. The first two phases each run in one
	 * transaction, and the database and helper are closed on both exit paths.
	 */
	public void setDownloadFiles() {
		// Tracks whether a transaction is open so the catch block ends it, which rolls back its
		// uncommitted inserts.
		boolean _nowDBTran = false;
		Cursor csr = null;
		ArrayList<String> arr = new ArrayList<String>();
		String tmpPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether";
		getFileList(new File(tmpPath), arr);
		
		try {
			// The list is emptied first so it is rebuilt entirely from the table below.
			mDownloadFileManager.clearDownList();
			if ( mDBHelper == null ) mDBHelper = new DBHelper(getActivity());
			db = mDBHelper.getReadableDatabase();
			csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
			ContentValues r_row;
			String _name = "";
			String _path = "";
			String totalsize = "";
			String f_date = "";
			csr.moveToFirst();
			db.beginTransaction();
			_nowDBTran = true;
			for(int i=0; i<arr.size(); i++) {
				Uri tmpUri = Uri.parse(arr.get(i));
				_path = tmpUri.getPath();
				_name = "";
				totalsize = "";
				f_date = "";
				File _f = new File(_path);
	
				// If the file vanished since the scan, name, size and date stay empty strings.
				if(_f.exists()){
					totalsize = _f.length() + "";
					// Strips ".bak" from the name but not from the path: "/dir/clip.mp4.bak" is
					// recorded as name "clip.mp4" with state "error".
					if(_f.getName().endsWith(".bak")){
						_name = _f.getName().substring(0, _f.getName().length()-4);
					}else{
						_name = _f.getName();
					}
					f_date = _f.lastModified() + "";
				}
				// Rows are matched by file name only, so a second file with the same name in
				// another path is not inserted again.
				Cursor _chk = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name='" + _name.replace("'", "''") + "'", null);
				int _chkCnt = _chk.getCount();
				_chk.close();
				if(_chkCnt == 0){
					r_row = new ContentValues();
					// The type is the text after the last dot ("clip.mp4" gives "mp4"), and the id
					// is -1 when the media store has no row for the path.
					r_row.put("sd_id", getMediaId(getActivity(), _path, _name.substring(_name.lastIndexOf(".") + 1)));
					r_row.put("name", _name);
					r_row.put("path", _path);
					r_row.put("f_uid", "");
					r_row.put("f_t", "");
					r_row.put("sf_id", "");
					// Both sizes are the current file length, since the file on disk is taken as
					// it stands.
					r_row.put("d_size", totalsize);
					r_row.put("t_size", totalsize);
					
					if(_path.endsWith(".bak")){
						r_row.put("state", "error");
					}else {
						r_row.put("state", "completed");
					}
					
					r_row.put("f_d", f_date);
					r_row.put("d_d", f_date);
					r_row.put("bk", "0");
					r_row.put("sec", "0");
					// Looks for a ".smi" subtitle first and then ".lyc", each beside the file:
					// "/dir/clip.mp4" gives "/dir/clip.smi", and "/dir/clip.mp4.bak" gives
					// "/dir/clip.mp4.smi".
					if ( _path.lastIndexOf(".") > 0 ) {
						File _subFile = new File(_path.substring(0, _path.lastIndexOf(".")) + ".smi");
						File _subFile2 = new File(_path.substring(0, _path.lastIndexOf(".")) + ".lyc");
						if ( _subFile.isFile() ) {
							r_row.put("sub_path", _subFile.getPath());
						} else if ( _subFile2.isFile() ) {
							r_row.put("sub_path", _subFile2.getPath());
						} else {
							r_row.put("sub_path", "");
						}
					} else {
						r_row.put("sub_path", "");
					}
					r_row.put("file_play_type", _name.substring(_name.lastIndexOf(".") + 1));
					db.insert("pt_down_back_file", null, r_row);
					
					r_row.clear();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			_nowDBTran = false;
			// Second pass, over the folder's names filtered by an ExtensionFilter built with
			// ".bak".
			ExtensionFilter filter = new ExtensionFilter(".bak");
			File dirFile;
	
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether";
	
			dirFile = new File(path);
	
			// Creating the folder when it is missing gives list() a directory to read.
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
	
			String[] list = dirFile.list(filter);
			if (list.length > 0) {
				db.beginTransaction();
				_nowDBTran = true;
				for (int i = 0; i < list.length; i++) {
					File bak_file = new File( dirFile + "/" + list[i]);
					// Drops the last extension: "clip.mp4.bak" gives "clip.mp4". The next line
					// skips names such as "clip.bak" that are left with no inner dot.
					_name = bak_file.getName().substring(0, bak_file.getName().lastIndexOf("."));
					if (_name.lastIndexOf(".") < 0) continue;
					// Looks for the base name plus ".mp4", with ' doubled and '#' and '/' replaced
					// by '_': "a#b.mkv" is looked up as "a_b.mp4". A "clip.mp4.bak" row from the
					// first pass is found under "clip.mp4" and skipped.
					Cursor _bak = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name='" + _name.substring(0, _name.lastIndexOf(".")).replace("'", "''").replace("#", "_").replace("/", "_")+ ".mp4'", null);
					int _bakCnt = _bak.getCount();
					_bak.close();
					if(_bakCnt == 0){

						// An ".isub" subtitle beside the backup is attached when present:
						// "/dir/clip.mp4.bak" gives "/dir/clip.mp4.isub".
						File _subFile = new File(bak_file.getPath().substring(0, bak_file.getPath().lastIndexOf(".")) + ".isub");
						DownloadFileInfo thisDownloadFile;
						if ( _subFile.isFile() ) {
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0, _name.lastIndexOf(".")) + ".mp4", bak_file.getPath(), String.valueOf(bak_file.length()), 0, 0, _subFile.getPath());
						} else {
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0, _name.lastIndexOf(".")) + ".mp4", bak_file.getPath(), String.valueOf(bak_file.length()), 0, 0, "");
						}
						// These entries get id -1, and the play button refuses entries with that
						// id.
						thisDownloadFile.setStatus("error");
						mDBHelper.addDownValue(db, thisDownloadFile);
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				_nowDBTran = false;
			}
	
			// Re-queries so the rows inserted above are included.
			csr.close();
			csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
				
			csr.moveToFirst();

			// An empty table leaves the manager list empty.
			if (csr.getCount() != 0) {
				do {
					_path = csr.getString(csr.getColumnIndex("path"));
					String _state = csr.getString(csr.getColumnIndex("state"));
					// Rows not marked completed become "error" entries or, for ready,
					// not_completed or downloading, "not_completed" entries, each with the current
					// file length as downloaded size. Any other state is dropped.
					if ( !"completed".equalsIgnoreCase(_state)) {
						File files = new File(_path);
						if ( "error".equalsIgnoreCase(_state)  ) {
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")),
									csr.getString(csr.getColumnIndex("name")),
									csr.getString(csr.getColumnIndex("path")),
									csr.getString(csr.getColumnIndex("shooting_id")),
									csr.getString(csr.getColumnIndex("shoot_id")),
									csr.getString(csr.getColumnIndex("f_uid")),
									csr.getString(csr.getColumnIndex("f_t")),
									csr.getString(csr.getColumnIndex("sf_id")),
									String.valueOf(files.length()),
									csr.getString(csr.getColumnIndex("t_size")),
									"error",
									csr.getString(csr.getColumnIndex("f_d")),
									csr.getString(csr.getColumnIndex("d_d")),
									csr.getInt(csr.getColumnIndex("bk")),
									csr.getInt(csr.getColumnIndex("sec")),
									csr.getString(csr.getColumnIndex("sub_path")),
									csr.getString(csr.getColumnIndex("sub_lang")),
									csr.getString(csr.getColumnIndex("file_cvt_info"))
									);
							mDownloadFileManager.addDownList(thisDownloadFile);
						} else if ("ready".equalsIgnoreCase(_state)
								|| "not_completed".equalsIgnoreCase(_state)
								|| "downloading".equalsIgnoreCase(_state)) {
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")),
									csr.getString(csr.getColumnIndex("name")),
									csr.getString(csr.getColumnIndex("path")),
									csr.getString(csr.getColumnIndex("shooting_id")),
									csr.getString(csr.getColumnIndex("shoot_id")),
									csr.getString(csr.getColumnIndex("f_uid")),
									csr.getString(csr.getColumnIndex("f_t")),
									csr.getString(csr.getColumnIndex("sf_id")),
									String.valueOf(files.length()),
									csr.getString(csr.getColumnIndex("t_size")),
									"not_completed",
									csr.getString(csr.getColumnIndex("f_d")),
									csr.getString(csr.getColumnIndex("d_d")),
									csr.getInt(csr.getColumnIndex("bk")),
									csr.getInt(csr.getColumnIndex("sec")),
									csr.getString(csr.getColumnIndex("sub_path")),
									csr.getString(csr.getColumnIndex("sub_lang")),
									csr.getString(csr.getColumnIndex("file_cvt_info"))
									);
							mDownloadFileManager.addDownList(thisDownloadFile);
						}
					} else {
						File files = new File(_path);
						// File.length() returns 0 for a missing file, so only a present, non-empty
						// file keeps its stored state here. A stored id of 0 is looked up again in
						// the media store.
						if ( files != null && files.length() > 0 ) {
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(
									csr.getInt(csr.getColumnIndex("sd_id")) == 0 ? getMediaId(getActivity(), _path, csr.getString(csr.getColumnIndex("file_play_type"))) : csr.getInt(csr.getColumnIndex("sd_id")),
									csr.getString(csr.getColumnIndex("name")),
									csr.getString(csr.getColumnIndex("path")),
									csr.getString(csr.getColumnIndex("shooting_id")),
									csr.getString(csr.getColumnIndex("shoot_id")),
									csr.getString(csr.getColumnIndex("f_uid")),
									csr.getString(csr.getColumnIndex("f_t")),
									csr.getString(csr.getColumnIndex("sf_id")),
									String.valueOf(files.length()),
									csr.getString(csr.getColumnIndex("t_size")),
									csr.getString(csr.getColumnIndex("state")),
									csr.getString(csr.getColumnIndex("f_d")),
									csr.getString(csr.getColumnIndex("d_d")),
									csr.getInt(csr.getColumnIndex("bk")),
									csr.getInt(csr.getColumnIndex("sec")),
									csr.getString(csr.getColumnIndex("sub_path")),
									csr.getString(csr.getColumnIndex("sub_lang")),
									csr.getString(csr.getColumnIndex("file_cvt_info")),
									csr.getString(csr.getColumnIndex("file_play_type"))
									);
							mDownloadFileManager.addDownList(thisDownloadFile);
						} else if ( files.length() == 0 ) {
							File files2 = new File(_path + ".bak");
							if ( files2 != null && files2.length() > 0 ) {
								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")),
										csr.getString(csr.getColumnIndex("name")),
										csr.getString(csr.getColumnIndex("path")),
										csr.getString(csr.getColumnIndex("shooting_id")),
										csr.getString(csr.getColumnIndex("shoot_id")),
										csr.getString(csr.getColumnIndex("f_uid")),
										csr.getString(csr.getColumnIndex("f_t")),
										csr.getString(csr.getColumnIndex("sf_id")),
										String.valueOf(files2.length()),
										csr.getString(csr.getColumnIndex("t_size")),
										"not_completed",
										csr.getString(csr.getColumnIndex("f_d")),
										csr.getString(csr.getColumnIndex("d_d")),
										csr.getInt(csr.getColumnIndex("bk")),
										csr.getInt(csr.getColumnIndex("sec")),
										csr.getString(csr.getColumnIndex("sub_path")),
										csr.getString(csr.getColumnIndex("sub_lang")),
										csr.getString(csr.getColumnIndex("file_cvt_info")),
										csr.getString(csr.getColumnIndex("file_play_type"))
										);
								mDownloadFileManager.addDownList(thisDownloadFile);
							} else {
								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")),
										csr.getString(csr.getColumnIndex("name")),
										csr.getString(csr.getColumnIndex("path")),
										csr.getString(csr.getColumnIndex("shooting_id")),
										csr.getString(csr.getColumnIndex("shoot_id")),
										csr.getString(csr.getColumnIndex("f_uid")),
										csr.getString(csr.getColumnIndex("f_t")),
										csr.getString(csr.getColumnIndex("sf_id")),
										"0",
										"0",
										"not_completed",
										csr.getString(csr.getColumnIndex("f_d")),
										csr.getString(csr.getColumnIndex("d_d")),
										csr.getInt(csr.getColumnIndex("bk")),
										0,
										csr.getString(csr.getColumnIndex("sub_path")),
										csr.getString(csr.getColumnIndex("sub_lang")),
										csr.getString(csr.getColumnIndex("file_cvt_info")),
										csr.getString(csr.getColumnIndex("file_play_type"))
										);
								mDownloadFileManager.addDownList(thisDownloadFile);
							}
						}
					}
				} while (csr.moveToNext());
			}
			// The helper is closed too, so the next call builds or reopens it before using the
			// database.
			csr.close();
			db.close();
			mDBHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			if ( csr != null ) csr.close();
			if ( _nowDBTran ) db.endTransaction();
			db.close();
			mDBHelper.close();
		}
	}
	
	/**
	 * Holds the same list object that was passed to ArrayAdapter, which lets callers sort it
	 * through getItems. The row widget fields are overwritten on each getView, so click listeners
	 * read their file from the view tag rather than from these fields.
	 */
	class VideoAdapter<T> extends ArrayAdapter<T> {
		private ArrayList<DownloadFileInfo> items;
		TextView tvFileName = null;
		TextView tvFileSize0 = null;
		TextView tvFileSize1 = null;
		TextView tvFileSize2 = null;
		TextView tvFileSize3 = null;
		TextView tvFileSize4 = null;
		TextView tvBar = null;
		TextView tvBar2 = null;
		TextView date_time = null;
		ImageView btnPlay = null;
		ImageView btnStop = null;
		ImageView btnDelete = null;
		View relativeDownProgressArea = null;
		LinearLayout linearDownWaitingArea = null;
		LinearLayout linearDownStopArea = null;
		LinearLayout linearDownErrorArea = null;
		LinearLayout linearDownFinishArea = null;

		ProgressBar progressBar = null;
		ImageView thumb_view = null;
		ImageView play_view = null;

		public VideoAdapter(Context c, int textViewResourceId, List<T> objects) {
			super(c, textViewResourceId, objects);

			this.items = (ArrayList) objects;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Inflates a new row on every call instead of reusing convertView, so each row starts
			// from the layout's defaults.
			v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_download, null);
			_pos = position;
			
			tvFileName = (TextView) v.findViewById(R.id.TextView_Media_Title);
			tvFileSize0 = (TextView) v.findViewById(R.id.TextView_Progress_Capa);
			tvFileSize1 = (TextView) v.findViewById(R.id.TextView_Waiting_Capacity);
			tvFileSize2 = (TextView) v.findViewById(R.id.TextView_Stop_Capa);
			tvFileSize3 = (TextView) v.findViewById(R.id.TextView_Error_Capacity);
			tvFileSize4 = (TextView) v.findViewById(R.id.TextView_Finish_Capacity);
			tvBar = (TextView) v.findViewById(R.id.TextView_Bar);
			tvBar2 = (TextView) v.findViewById(R.id.TextView_Bar2);
			btnPlay = (ImageView) v.findViewById(R.id.Button_Play);
			btnStop = (ImageView) v.findViewById(R.id.Button_Stop);
			btnDelete = (ImageView) v.findViewById(R.id.Button_Delete);
			relativeDownProgressArea = (View) v.findViewById(R.id.RelativeLayout_Down_Progress_Area);
			linearDownWaitingArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Waiting_Area);
			linearDownStopArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Stop_Area);
			linearDownErrorArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Error_Area);
			linearDownFinishArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Finish_Area);
			progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar_Download);
			thumb_view = (ImageView) v.findViewById(R.id.ImageView_Thumbnail);
			play_view = (ImageView) v.findViewById(R.id.ImageView_View);
			date_time = (TextView) v.findViewById(R.id.TextView_Dat);
			// Hides every status area and button first; the status branch below then shows only
			// the parts that apply.
			try{
				tvFileSize0.setText("");
				tvFileSize1.setText("");
				tvFileSize2.setText("");
				tvFileSize3.setText("");
				tvFileSize4.setText("");
				thumb_view.setImageResource(R.drawable.video_thumbnail_s);
				progressBar.setVisibility(View.GONE);
				btnPlay.setVisibility(View.GONE);
				btnStop.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);
				relativeDownProgressArea.setVisibility(View.GONE);
				linearDownWaitingArea.setVisibility(View.GONE);
				linearDownStopArea.setVisibility(View.GONE);
				linearDownErrorArea.setVisibility(View.GONE);
				linearDownFinishArea.setVisibility(View.GONE);
			}catch(Exception e){
				e.printStackTrace();
			}

			DownloadFileInfo thisFile = items.get(position);
			
			// show a thumbnail for every file
				if (thisFile.getFileThumb() != null && !"".equalsIgnoreCase(thisFile.getFileThumb())) {
					thumb_view.setVisibility(View.VISIBLE);
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
							// Decodes the thumbnail at a quarter of its width and height: a
							// 320x240 image becomes 80x60.
							options.inSampleSize = 4;
						Bitmap orgImage = BitmapFactory.decodeFile(thisFile.getFileThumb(), options);
						Drawable drawable = new BitmapDrawable(orgImage);
						thumb_view.setImageDrawable(drawable);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						thumb_view.setImageResource(R.drawable.video_thumbnail_s);
					} catch (Exception e) {
						e.printStackTrace();
						thumb_view.setImageResource(R.drawable.video_thumbnail_s);
					}
				}
				else {
					thumb_view.setVisibility(View.VISIBLE);
					thumb_view.setImageResource(R.drawable.video_thumbnail_s);
					thumb_view.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			
			try {
				if (null!= thisFile) {
					tvFileName.setText(thisFile.getFileName());
					tvFileName.requestFocus();

					// A null or empty total becomes "0", and the size labels are set only when the
					// total is above zero.
					String size = thisFile.getFileTotalSize();
					
					if (null== size || "".equalsIgnoreCase(size)) {
						size = "0";
					}
					
					float rtnFileSize = Float.parseFloat(size);
					String strFileSize3 = MemoryStatus.stringSize(rtnFileSize);
					
					if (rtnFileSize > 0) {
						tvFileSize1.setText(strFileSize3);
						tvFileSize4.setText(strFileSize3);
					}

					//type=false => not edit
					if (!type) {
							// In normal mode only completed rows get an enabled play button; other
							// states show their area and size text.
							if (thisFile.getStatus().equalsIgnoreCase("completed")) {
								linearDownFinishArea.setVisibility(View.VISIBLE);
								tvFileSize4.setVisibility(View.VISIBLE);
								btnPlay.setVisibility(View.VISIBLE);
								// The subtitle label appears only when the trimmed link is longer
								// than 5 characters: "a.smi" hides it and "/dir/a.smi" shows it.
								if( thisFile.getSubtitleLink().trim().length() > 5 ){
									((TextView) v.findViewById(R.id.TextView_Finish_Subtitle)).setVisibility(View.VISIBLE);
								} else {
									((TextView) v.findViewById(R.id.TextView_Finish_Subtitle)).setVisibility(View.GONE);
								}
								// The view mode is saved as the "bk" column: 0 and 1 pick their
								// own icons, and any other value picks the third.
								if( thisFile.getViewMode() == 0 ){
									play_view.setImageResource(R.drawable.icon_download_complete);
								} else if( thisFile.getViewMode() == 1 ) {
									play_view.setImageResource(R.drawable.icon_download_half);
								} else {
									play_view.setImageResource(R.drawable.icon_download_none);
								}
								play_view.setVisibility(View.VISIBLE);
								// The tag carries this row's entry to the click handler, because
								// the adapter's widget fields point at whichever row was bound
								// last.
								btnPlay.setTag(thisFile);
								btnPlay.setOnClickListener(new View.OnClickListener() {

									public void onClick(View view) {
										DownloadFileInfo _file = (DownloadFileInfo) view.getTag();
										
										// An id of -1 means no media store row was found for the
										// file. Otherwise the play list is rebuilt from every
										// video entry with a positive id, and the index is set to
										// the entry whose path matches this file's trimmed path,
										// ignoring case. The index stays 0 when nothing matches.
										if (_file.get_Id() != -1) {
											mDataManager.clearVodList();
											for ( int i=0; i < mDownloadFileManager.getDownList().size(); i++ ) {
												DownloadFileInfo _file2 = mDownloadFileManager.getDownList().get(i);
												if ( _file2.get_Id() > 0 && _file2.getFileType() == ContentData.CONTENT_TYPE_VOD ) {
													VodFileData _vod = new VodFileData(String.valueOf(_file2.get_Id()), _file2.getFileName(), _file2.getFileSDLink(), _file2.getSubtitleLink(), _file2.getFileThumb(), _file2.getFileCurrentPostionMSec(), _file2.getFileTotalSize());
													mDataManager.addVodList(_vod);
												}
											}
											mDataManager.setTargetShooting(null);
											mDataManager.setPlayIndex(0);
											
											
											for ( int i=0; i < mDataManager.getVodCount(); i++ ) {
												if ( _file.getFileSDLink().trim().equalsIgnoreCase(mDataManager.getVodList().get(i).getFilePath()) ) {
													mDataManager.setPlayIndex(i);
													break;
												}
											}
											
											Intent intent = new Intent(getActivity(), PlayerActivity_Ge.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										} else {
											Toast.makeText(getActivity(), getResources().getString(R.string.msg_cant_play_vod), Toast.LENGTH_SHORT).show();
										}
	
									}
								});
	
									// The download date must be a millisecond count; it is shown
									// as yyyy-MM-dd in the device's time zone. A non-numeric value
									// throws into the outer catch, which blanks the row's name.
									if (thisFile.getDownDate() != null) {
										Calendar cal = Calendar.getInstance();
										cal.setTimeInMillis(Long.parseLong(thisFile.getDownDate()));
										SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
										String date = simpleDate.format(cal.getTime());
										date_time.setText(date);
									} else {
										date_time.setText("");
									}
	
							} else if (thisFile.getStatus().equalsIgnoreCase("verifying")) {
								linearDownFinishArea.setVisibility(View.VISIBLE);
								btnPlay.setEnabled(false);
								btnPlay.setVisibility(View.INVISIBLE);
								tvFileSize4.setVisibility(View.VISIBLE);
							} else if (thisFile.getStatus().equalsIgnoreCase("downloading")) {
								relativeDownProgressArea.setVisibility(View.VISIBLE);
								btnStop.setTag(thisFile);
								
								// This tab gets no progress messages, so the row's own stored
								// sizes are shown. A bar is drawn only while progressSize is in
								// the range 0 up to, but not including, 100.
								downSize = Float.parseFloat(thisFile.getFileDownSize());
								// For a downloaded size of "250" and a total of "1000" the bar
								// shows 25. A total of "0" gives Infinity or NaN, which fail the
								// range test, so no bar is drawn.
								progressSize = downSize * 100 / Float.parseFloat(thisFile.getFileTotalSize());
								if (((progressSize >= 0) && (progressSize < 100))) {
									if (downSize > 0) {
										tvFileSize0.setText(MemoryStatus.stringSize(downSize) + " / " + strFileSize3);
									} else {
										tvFileSize0.setText("0 B / " + strFileSize3);
									}
									
										tvFileSize0.setVisibility(View.VISIBLE);
										progressBar.setProgress((int)progressSize);
										progressBar.setVisibility(View.VISIBLE);
								}
							} else if (thisFile.getStatus().equalsIgnoreCase("ready")) {
								linearDownWaitingArea.setVisibility(View.VISIBLE);
								btnDelete.setVisibility(View.INVISIBLE);
								btnPlay.setEnabled(false);
								btnPlay.setVisibility(View.INVISIBLE);
								tvFileSize1.setVisibility(View.VISIBLE);
								if( rtnFileSize == 0 ) {
									tvBar.setVisibility(View.INVISIBLE);
								}
								btnStop.setTag(thisFile);
	
							} else if (thisFile.getStatus().equalsIgnoreCase("not_completed")) {
								linearDownStopArea.setVisibility(View.VISIBLE);
								
								float downSize = Float.parseFloat(thisFile.getFileDownSize());
								if(downSize > 0){
									if("Unknown".equalsIgnoreCase(strFileSize3)){
										tvFileSize2.setText("");
										tvBar2.setVisibility(View.INVISIBLE);
									}else{
										tvFileSize2.setText(MemoryStatus.stringSize(downSize) + " / " + strFileSize3);
									}
								}
								tvFileSize2.setVisibility(View.VISIBLE);
							} else if (thisFile.getStatus().equalsIgnoreCase("error")) {
								linearDownErrorArea.setVisibility(View.VISIBLE);
								
								float downSize = Float.parseFloat(thisFile.getFileDownSize());
								if(downSize > 0)
									tvFileSize3.setText(MemoryStatus.stringSize(downSize) + " / " + strFileSize3);
								tvFileSize3.setVisibility(View.VISIBLE);
							}
					} else {
	
							if (thisFile.getStatus().equalsIgnoreCase("completed")) {
								linearDownFinishArea.setVisibility(View.VISIBLE);
								btnPlay.setVisibility(View.INVISIBLE);
								btnDelete.setEnabled(true);
								btnDelete.setFocusable(true);
								btnDelete.setVisibility(View.VISIBLE);
								tvFileSize4.setVisibility(View.VISIBLE);
								if( thisFile.getSubtitleLink().trim().length() > 5 ){
									((TextView) v.findViewById(R.id.TextView_Finish_Subtitle)).setVisibility(View.VISIBLE);
								} else {
									((TextView) v.findViewById(R.id.TextView_Finish_Subtitle)).setVisibility(View.GONE);
								}
								if( thisFile.getViewMode() == 0 ){
									play_view.setImageResource(R.drawable.icon_download_complete);
								} else if( thisFile.getViewMode() == 1 ) {
									play_view.setImageResource(R.drawable.icon_download_half);
								} else {
									play_view.setImageResource(R.drawable.icon_download_none);
								}
								play_view.setVisibility(View.VISIBLE);
									if (thisFile.getDownDate() != null) {
										Calendar cal = Calendar.getInstance();
										cal.setTimeInMillis(Long.parseLong(thisFile.getDownDate()));
										SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
										String date = simpleDate.format(cal.getTime());
										date_time.setText(date);
									} else {
										date_time.setText("");
									}
	
							} else if (thisFile.getStatus().equalsIgnoreCase("verifying")) {
								linearDownFinishArea.setVisibility(View.VISIBLE);
								btnPlay.setVisibility(View.INVISIBLE);
								btnDelete.setVisibility(View.VISIBLE);
								btnDelete.setEnabled(false);
								tvFileSize4.setVisibility(View.VISIBLE);
							} else if (thisFile.getStatus().equalsIgnoreCase("ready")) {
								linearDownWaitingArea.setVisibility(View.VISIBLE);
								tvFileSize1.setVisibility(View.VISIBLE);
								btnDelete.setFocusable(true);
								btnDelete.setEnabled(true);
								btnDelete.setVisibility(View.VISIBLE);
								if( rtnFileSize == 0 ) {
									tvBar.setVisibility(View.INVISIBLE);
								}
							} else if (thisFile.getStatus().equalsIgnoreCase("downloading")) {
								relativeDownProgressArea.setVisibility(View.VISIBLE);
								btnDelete.setFocusable(true);
								btnDelete.setEnabled(true);
								btnDelete.setVisibility(View.VISIBLE);
								// Same percentage rule as in normal mode, but a zero downloaded
								// size leaves the size text empty instead of "0 B".
								downSize = Float.parseFloat(thisFile.getFileDownSize());
								progressSize = downSize * 100 / Float.parseFloat(thisFile.getFileTotalSize());
								if (((progressSize >= 0) && (progressSize < 100))) {
									if (downSize > 0) {
										tvFileSize0.setText(MemoryStatus.stringSize(downSize) + " / " + strFileSize3);
									}
									
										tvFileSize0.setVisibility(View.VISIBLE);
										progressBar.setProgress((int)progressSize);
										progressBar.setVisibility(View.VISIBLE);
								}
							} else if (thisFile.getStatus().equalsIgnoreCase("not_completed")) {
								linearDownStopArea.setVisibility(View.VISIBLE);
								btnDelete.setFocusable(true);
								btnDelete.setEnabled(true);
								btnDelete.setVisibility(View.VISIBLE);
								if( rtnFileSize == 0 ) {
									tvBar2.setVisibility(View.INVISIBLE);
								}
								float downSize = Float.parseFloat(thisFile.getFileDownSize());
								if (downSize > 0) {
									if("Unknown".equalsIgnoreCase(strFileSize3)){
										tvFileSize2.setText("");
										tvBar2.setVisibility(View.INVISIBLE);
									}else{
										tvFileSize2.setText(MemoryStatus.stringSize(downSize) + " / " + strFileSize3);
									}
								}
								tvFileSize2.setVisibility(View.VISIBLE);
							} else if (thisFile.getStatus().equalsIgnoreCase("error")) {
								linearDownErrorArea.setVisibility(View.VISIBLE);
								btnDelete.setVisibility(View.VISIBLE);
								
								float downSize = Float.parseFloat(thisFile.getFileDownSize());
								if (downSize > 0) {
									tvFileSize3.setText(MemoryStatus.stringSize(downSize) + " / " + strFileSize3);
								}
								tvFileSize3.setVisibility(View.VISIBLE);
							}
	
							// The delete listener is attached only in delete mode, and it reads
							// the entry from the tag when tapped.
							btnDelete.setTag(thisFile);
							btnDelete.setOnClickListener(new View.OnClickListener() {
	
								public void onClick(View view) {
									// While a delete is running, the wait message is shown instead.
									if (bDeleteDoing) {
										ShowToastMsg(getResources().getString(R.string.msg_please_wait));
										return;
									}
									try{
										DownloadFileInfo thisFile = (DownloadFileInfo) view.getTag();
										deleteFileDialog(thisFile);
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});		
					}
				} else {
					tvFileName.setText("");
				}
			} catch(Exception e){
				e.printStackTrace();
				tvFileName.setText("");
			}
			return v;
		}

		/**
		 * Replaces only this field. ArrayAdapter keeps counting its original list, so both must
		 * stay the same object or getView indexes a different list from the one being counted.
		 */
		public void setItems(ArrayList<DownloadFileInfo> items) {
			this.items = items;
		}

		public ArrayList<DownloadFileInfo> getItems() {
			return items;
		}
	}

	

	/**
	 * Looks up the file by its exact path in the audio store for type "mp3" and in the video store
	 * otherwise, passing the path as a bound argument so quotes need no escaping. It returns the
	 * first column of the first matching row, or -1 for a null context or path, a null cursor or
	 * no match.
	 */
	private int getMediaId(Context cxt, String filePath, String _type) {
	    int result = -1;
	    Cursor c = null;
	    if( cxt != null && filePath != null ){
	    	if ( "mp3".equalsIgnoreCase(_type) ) {
	    		c  = cxt.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.AudioColumns.DATA + "=?", new String[] { filePath }, null);
	    	} else {
	    		c  = cxt.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.VideoColumns.DATA + "=?", new String[] { filePath }, null);
	    	}
	        if (c != null) {
	            if (c.moveToFirst()) {
	                result = c.getInt(0);
	            }
	            c.close();
	        }
	    }
	    return result;
	}
	
	/**
	 * Toggles delete mode from the hosting activity and needs onCreateView to have set the static
	 * fields. With no rows it only disables the delete icon and leaves the mode unchanged.
	 * Otherwise it sets the icon and title for the new mode, and notifyDataSetChanged makes
	 * getView redraw every row using the new value of type.
	 */
	public static void setDownMode() {
		if(videoAdapter.getCount() <= 0){
			((DownloadIntroActivity)getActivity).myMenu.findItem(R.id.action_del2).setIcon(R.drawable.btn_top_delete_disabled);
		}else{
			type = !type;
			if (type) {
				((DownloadIntroActivity)getActivity).myMenu.findItem(R.id.action_del2).setIcon(R.drawable.btn_top_complete_abled);
				getActivity.getActionBar().setTitle(getActivity.getResources().getString(R.string.download_delete));
				videoAdapter.notifyDataSetChanged();
			} else {
				if(videoAdapter.getCount() <= 0){
					((DownloadIntroActivity)getActivity).myMenu.findItem(R.id.action_del2).setIcon(R.drawable.btn_top_delete_disabled);
				}else{
					((DownloadIntroActivity)getActivity).myMenu.findItem(R.id.action_del2).setIcon(R.drawable.btn_top_delete_abled);
				}
				
				getActivity.getActionBar().setTitle(getActivity.getResources().getString(R.string.download));
				videoAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Rewrites pt_down_back_file from the whole manager list, all file types included, clearing it
	 * with setDownClear inside one transaction. On an exception endTransaction runs without
	 * success being set, so the earlier rows are kept. Each call creates a new helper in
	 * mDBHelper.
	 */
	public void saveDB(){
		ContentValues r_row;
		SQLiteDatabase db = null;
		try{
			mDBHelper = new DBHelper(getActivity());
			db = mDBHelper.getWritableDatabase();
			db.beginTransaction();
			mDBHelper.setDownClear(db);
			for ( int i=0; i<mDownloadFileManager.getDownList().size(); i++ ) {
				DownloadFileInfo file = mDownloadFileManager.getDownList().get(i);
				r_row = new ContentValues();
				r_row.put("sd_id", file.get_Id()); 										// id
				r_row.put("name", file.getFileName()); 									// name
				r_row.put("path", file.getFileSDLink()); 								// path
				r_row.put("shooting_id", file.getShootingId()); 						// shooting id
				r_row.put("shoot_id", file.getShootId()); 								// shoot id
				r_row.put("f_uid", file.getFileUID()); 									// file uid
				r_row.put("f_t", file.getFileThumb()); 									// file thumb
				r_row.put("sf_id", file.getStgFileID());
				r_row.put("try_cnt", file.getTryDown());
				r_row.put("d_size", file.getFileDownSize()); 
				r_row.put("t_size", file.getFileTotalSize()); 
				r_row.put("state", file.getStatus()); 
				r_row.put("f_d", file.getStartDate());
				r_row.put("d_d", file.getDownDate());
				r_row.put("bk", file.getViewMode());
				r_row.put("sec", file.getFileCurrentPostionMSec());
				r_row.put("sub_path", file.getSubtitleLink());
				r_row.put("sub_lang", file.getSubtitleLanguage());
				r_row.put("file_cvt_info", file.getFileCvtInfo());
				// The play type is the text after the last dot: "clip.mp4" gives "mp4", and a name
				// with no dot gives the whole name.
				r_row.put("file_play_type", file.getFileName().substring(file.getFileName().lastIndexOf(".") + 1));
				db.insert("pt_down_back_file", null, r_row);
				r_row.clear();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mDBHelper.close();
		}catch(Exception e){
			e.printStackTrace();
			
			db.endTransaction();
			db.close();
			mDBHelper.close();
		}
		
	}
	
	/**
	 * Synchronized on the class, so these decodes run one at a time. Files over 100000 bytes are
	 * sampled by 8 and smaller ones by 4: a 150000-byte 640x480 image decodes to 80x60. It returns
	 * null when the file is missing, cannot be decoded or runs out of memory.
	 */
	public static synchronized Bitmap SafeDecodeBitmapFile(String strFilePath) {
		Bitmap bitmap = null;
		try { 
			
			File file = new File(strFilePath); 
			
			if (file.exists() == true) { 
					BitmapFactory.Options bfo = new BitmapFactory.Options();  
					
					if (new File(strFilePath).length() > 100000) {
						bfo.inSampleSize = 8;			
					} else {
						bfo.inSampleSize = 4;
					}
					bfo.inJustDecodeBounds = false;
					bfo.inPurgeable = true;
					bfo.inDither = true;
					
					bitmap = BitmapFactory.decodeFile(strFilePath, bfo); 
			} 
	   }
	   catch (OutOfMemoryError e) 
	   { 
	        e.printStackTrace(); 
	   } 
       
	   return bitmap;
	}
}
