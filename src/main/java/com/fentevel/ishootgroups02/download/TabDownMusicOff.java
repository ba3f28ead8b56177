/*
 * Lists the music entries of a shared download list and lets the user play, stop or delete them.
 * onCreateView wires the views, comparators and sort buttons, then init either copies the
 * manager's music entries into the adapter with album art, or, when the manager is empty and the
 * first scanned file in the PlayTogether folder exists, runs SetDownloadFilesTask to rebuild the
 * manager from that folder and the pt_down_back_file table. refreshContentData rebuilds the
 * adapter and also runs from a handler given to the manager. Deletion passes a confirmation dialog
 * and ends with saveDB rewriting the table. Static fields let setDownMode switch rows between play
 * and delete layouts.
 */
package com.fentevel.ishootgroups02.download;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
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
import com.fentevel.MemoryStatus;
import com.fentevel.data.ContentData;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.data.VodFileData;
import com.fentevel.database.DBHelper;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.play.PlayerActivity_Music;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.Observable;

import java.io.File;
import java.io.FileNotFoundException;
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

/**
 * Every entry the adapter receives comes from the download manager's list, in init, onPostExecute
 * or refreshContentData, so that list decides what rows can appear here.
 */
public class TabDownMusicOff extends CommonFragment {
    private TextView itemCount;
    private View vEmpty,mListArea,greenBar;
    private ListView listView;
    private ArrayList<DownloadFileInfo> mItems;
	private ImageView mNewIcon,mNameIcon;
    private View mNewArea,mNameArea;
    
    private static AlertDialog showingDialog = null;
    
    /**
     * Handed to the download manager in defineHandler; any message it receives, whatever its
     * contents, makes this tab rebuild its list through refreshContentData.
     */
    private Handler refreshListHandler;
    
    /**
     * The two sort keys setSort accepts; sortType keeps the last one chosen so every refresh
     * re-sorts the same way, starting with newest first.
     */
    private final int SORT_NAME = 1351;
    private final int SORT_TIME = 1352; 
    private int sortType = SORT_TIME;

    private static NetworkStateMonitor2 mNetworkStatusMonitor2 = null;
    private Observable observable = null;
    /**
     * Public static copy of the host activity, assigned in each onCreateView.
     */
    public static Activity activity;
    
    /**
     * Static copy of the host activity for the static setDownMode, which has no instance on which
     * to call getActivity(); it holds the activity of the most recent onCreateView.
     */
    private static Activity getActivity = null;
    /**
     * One options object reused by every getBitmapImage call; each call sets inJustDecodeBounds
     * and inSampleSize before both decodes, so no value from an earlier image carries over.
     */
    private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
    /**
     * Album art base URI; getBitmapImage appends the media store album id to it.
     */
    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Delete-mode flag read by getView: false shows play and stop controls, true shows delete
     * buttons. onCreateView resets it to false and setDownMode flips it.
     */
    static boolean type;
	/**
	 * Static so setDownMode can reach it; each onCreateView replaces it with a new adapter over a
	 * fresh list.
	 */
	private static VideoAdapter<DownloadFileInfo> videoAdapter;
	/**
	 * Rebuilt by every deleteFileDialog call so its message handler captures the entry that dialog
	 * is about.
	 */
	private Handler deleteHandler;
	/**
	 * Written by getView with the position of the row it last built.
	 */
	int _pos;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_down_music, container, false);
        
        ActionBar actionBar  = getActivity().getActionBar(); 
        actionBar.setNavigationMode(8);
        // Kept for setDownMode, which is static and cannot call getActivity().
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
        
        // All list parts start hidden; init, the load task or refreshContentData later chooses
        // between the empty view and the list.
        vEmpty.setVisibility(View.GONE);
        mListArea.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        greenBar.setVisibility(View.GONE);
        
        activity = getActivity();
        // A new view always starts in normal mode, with play buttons rather than delete buttons.
        type = false;
     // 이름 순 비교
 	   comp_n = new Comparator<DownloadFileInfo>() {
			@Override
			public int compare(DownloadFileInfo e1, DownloadFileInfo e2)
			{
				return e1.getFileName().toLowerCase().compareTo(e2.getFileName().toLowerCase());
			}
        };
        
        // Newest first: each side uses its down date, or its start date when the down date is
        // shorter than 3 characters. Comparison is textual and reversed, so it matches numeric
        // order only when both values have the same number of digits, as two 13-digit millisecond
        // strings do.
        comp_t = new Comparator<DownloadFileInfo>() {
 			@Override
 			public int compare(DownloadFileInfo e1, DownloadFileInfo e2)
 			{
 				String startDate2 = e2.getDownDate().length() < 3 ? e2.getStartDate() : e2.getDownDate();
 				String startDate1 = e1.getDownDate().length() < 3 ? e1.getStartDate() : e1.getDownDate();
 				return startDate2.compareTo(startDate1);
 			}
         };
                	
        // Both sort buttons go through setSort, which also swaps the on/off icons and redraws.
        mNewArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				setSort(SORT_TIME);	
			}
		});
        
		mNameArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				setSort(SORT_NAME);				
			}
		});
		
        // This list is the adapter's backing list (VideoAdapter keeps the same reference), so
        // mItems.size() always equals what the adapter holds and sorting getItems() reorders the
        // rows.
        mItems = new ArrayList<DownloadFileInfo>();
        videoAdapter = new VideoAdapter<DownloadFileInfo>(getActivity(),R.layout.item_download_music, mItems);
  		listView.setAdapter(videoAdapter);	
        videoAdapter.clear();
		// Tapping a row only shows a dialog with the file name as title and message; playing goes
		// through the row's play button.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3){

				new AlertDialog.Builder(getActivity())
         	   .setTitle(((DownloadFileInfo) videoAdapter.getItem(arg2)).getFileName())
         	   .setMessage(((DownloadFileInfo) videoAdapter.getItem(arg2)).getFileName())
         	   .setPositiveButton(getResources().getString(R.string.button_ok), null)
         	   .show();
            }
        });

        // init may finish on another thread or later on the main thread, so the count, handler and
        // sort here run first on whatever the adapter holds at this moment, which can be nothing
        // yet.
        init();
		// Registers this tab's refresh handler with the manager before any later manager message
		// arrives.
		defineHandler();
		drawTotalSizeProgress();
		Collections.sort(videoAdapter.getItems(),comp_t);
		showProgress(false);
		
		return rootView;
	}


	/**
	 * Scans PlayTogether for .mp4, .mp3 and .bak files and reports whether the first path found
	 * exists. A missing or empty folder gives false, and only that first path is checked, in the
	 * order File.list returned the names.
	 */
	public boolean isDownloadList() {
		ArrayList<String> arr = new ArrayList<String>();
		
		getFileList(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether"), arr);
		
		File _f = null;
		boolean ret = false;
		// only the first listed file is checked
		if (arr.size() > 0) {
    		// The scanned strings are plain absolute paths, so parsing them as a Uri and taking
    		// getPath gives back the same path.
    		Uri mUri = Uri.parse(arr.get(0));
    		String fin_path = mUri.getPath();
    		_f = new File(fin_path);
    		
			ret = _f.exists();
		}
		return ret;
	}
	
	/**
	 * Appends to arr the absolute path of each file directly in targetPath whose last extension is
	 * .mp4, .mp3 or .bak, ignoring case. Subfolders are not entered, names without a dot are
	 * skipped, and a path that is not a directory leaves arr unchanged. For example "Song.MP3" and
	 * "song.mp3.bak" are added, "notes" is not.
	 */
	private void getFileList(File targetPath, ArrayList arr) {
		if(targetPath.isDirectory()) {
            String[] fl = targetPath.list();
            long modified, elapsed;
            int filecnt = 0;
            
            for(int i = 0; i < fl.length; i++) {
            	File tmpFile = new File(targetPath.getAbsolutePath() + "/"+ fl[i]);
            	if (!tmpFile.isDirectory() && fl[i].lastIndexOf(".") >= 0) {
            		if (fl[i].substring(fl[i].lastIndexOf(".")).toLowerCase().equals(".mp4")) {
            			modified = tmpFile.lastModified();
            			elapsed = (new Date().getTime() - modified) / 1000;
            			arr.add(targetPath.getAbsolutePath() + "/"+ fl[i]);
            			filecnt += 1;
            		} else if (fl[i].substring(fl[i].lastIndexOf(".")).toLowerCase().equals(".mp3")) {
            			modified = tmpFile.lastModified();
            			elapsed = (new Date().getTime() - modified) / 1000;
            			arr.add(targetPath.getAbsolutePath() + "/"+ fl[i]);
            			filecnt += 1;
            		} else if (fl[i].substring(fl[i].lastIndexOf(".")).toLowerCase().equals(".bak")) {
            			arr.add(targetPath.getAbsolutePath() + "/"+ fl[i]);
        				filecnt += 1;
            		}
            	}
            }
		}
	}	
	
	/**
	 * Counts the manager's music entries that have a non-empty total size and sums those sizes as
	 * bytes. For sizes "1048576" and "2097152" the count is 2 and the total 3145728, which
	 * MemoryStatus.stringSize formats into the header text.
	 */
	private void drawTotalSizeProgress() {
		// 다운받은  파일 전체 용량
		float listTotalSize = 0f;
		int listTotalCount = 0;
		int count = mDownloadFileManager.getDownListCount();
		
		for (int i = 0; i < count; i++)
		{
			if (mDownloadFileManager.getDownList().get(i).getFileTotalSize() != null	&& !"".equalsIgnoreCase(mDownloadFileManager.getDownList().get(i).getFileTotalSize())){
				DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
				if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
					listTotalSize += Float.parseFloat(mDownloadFileManager.getDownList().get(i).getFileTotalSize());
					listTotalCount++;
				}
			}
		}
		// The count here covers only music entries with a size string, while refreshContentData
		// shows getDownMusicCount instead.
		itemCount.setText(String.format(getResources().getString(R.string.msg_down_cnt),String.valueOf(listTotalCount), MemoryStatus.stringSize(listTotalSize)));
	}
	
	/**
	 * Read by getView for rows in the downloading state; at 0 the progress bar shows 0 and no byte
	 * text is set.
	 */
	float progressSize = 0f;
	float downSize = 0f;
	/**
	 * Must run after the views are bound, because the handler's refreshContentData touches them as
	 * soon as the manager sends a message.
	 */
	public void defineHandler()
	{
		this.refreshListHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				refreshContentData();
			}
		};

		// The manager now sends its download list updates here; mPMpHandler is cleared in the same
		// step.
		this.mDownloadFileManager.mDownloadMpHandler = this.refreshListHandler;
		this.mDownloadFileManager.mPMpHandler = null;
	}

	/**
	 * Chooses how to fill the list. With an empty manager, either a folder scan finds a file and
	 * the load task starts, or the empty view shows. With a non-empty manager, a worker thread
	 * waits 700 ms and then, on the UI thread, adds each music entry with its artwork. If the
	 * fragment has no activity by then, getActivity() returns null, the exception is caught and
	 * nothing is added.
	 */
	public void init()
	{
		if (mDownloadFileManager.getDownListCount() == 0) {
			if (isDownloadList()) {
				// The field is non-null while a load task runs, so a second init during that time
				// does not start another one.
				if (mSetDownloadFilesTask == null) {
					mSetDownloadFilesTask = new SetDownloadFilesTask();
					mSetDownloadFilesTask.execute((Void) null);
				}
			} else {
				vEmpty.setVisibility(View.VISIBLE);
				mListArea.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				greenBar.setVisibility(View.GONE);
			}
		} else {
			// fill the list on the UI thread after a short delay
	        new Thread(new Runnable() {
	        	
	    		public void run() {

	    			try {
	    				Thread.sleep(700);
	    		        getActivity().runOnUiThread(new Runnable() {  
					@Override
					public void run() {
				    	// For each music entry the media store is asked for an mpeg music row with
				    	// this exact path. A match gives album art at 100x100; without art, the
				    	// entry's own thumbnail file is decoded instead.
				    	for (int i=0;i<mDownloadFileManager.getDownList().size();i++){
							DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
				    		if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
				    			Cursor cursor = null;
				    			try{
				    				cursor = getActivity().getContentResolver().query(
				    						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "mime_type = 'audio/mpeg' AND is_music=1 AND _size>0 AND _data=?", new String[]{String.valueOf(_file.getFileSDLink())}, null);
				    				if (cursor.getCount() > 0) {
				    					cursor.moveToFirst();
				        				 // 썸네일
				        				int albumID = cursor.getInt(cursor.getColumnIndex("album_id"));
			        					Bitmap _thumb = getBitmapImage(albumID,100,100);
			        					
			        					if (_thumb != null) {
			        						_file.setMusicBitmap(_thumb);
			        					} else {
			        						File f2 = new File(_file.getFileThumb());

				                    		if (f2.isFile()) {
				                    			BitmapFactory.Options options = new BitmapFactory.Options();
				                    			// Decodes at a quarter of the width and height, so a
				                    			// 400x400 thumbnail comes out as 100x100.
				                    			options.inSampleSize = 4;
				                    			Bitmap orgImage = BitmapFactory.decodeFile(_file.getFileThumb(), options); 
				                    			_file.setMusicBitmap(orgImage);
				                    		} 
			        					}
				    				}
				    				cursor.close();
				    			}catch (Exception e) {
				    				e.printStackTrace();
				    				_file.setMusicBitmap(null);
				    				if (cursor != null && !cursor.isClosed()) cursor.close();
				    			}
				 
				    			// The entry is added whether or not the media store had a row for
				    			// it.
				    			videoAdapter.add(_file);
				    		}
				    	}
				    	// mItems is the adapter's own list, so this checks what was just added.
				    	if (mItems.size() > 0) {	
				    		vEmpty.setVisibility(View.INVISIBLE);
				    		mListArea.setVisibility(View.VISIBLE);
					        listView.setVisibility(View.VISIBLE);
					        greenBar.setVisibility(View.VISIBLE);
					        setSort();            
				        } else {
				        	vEmpty.setVisibility(View.VISIBLE);
				        	mListArea.setVisibility(View.GONE);
					        listView.setVisibility(View.GONE);
					        greenBar.setVisibility(View.GONE);
					    }
				    	listView.setSelection(-1);
				    	
				        // The delete action in the host menu is greyed out when the list is empty;
				        // the cast requires the host to be DownloadIntroActivity.
				        if(videoAdapter.getCount() <= 0){
				        	((DownloadIntroActivity)getActivity()).myMenu.findItem(R.id.action_del2).setIcon(R.drawable.btn_top_delete_disabled);	
				        }else{
				        	((DownloadIntroActivity)getActivity()).myMenu.findItem(R.id.action_del2).setIcon(R.drawable.btn_top_delete_abled);
				        } 
					}
				});			
	    			} catch (InterruptedException e) {
	    				e.printStackTrace();
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	        }).start();
		}
	}
	
	/**
	 * Assigned in onCreateView; they stay null until that runs.
	 */
	public Comparator<DownloadFileInfo> comp_n;
	public Comparator<DownloadFileInfo> comp_t;
	   
	/**
	 * Re-applies the last chosen sort after a refresh; any exception from sorting is ignored and
	 * the rows keep their previous order.
	 */
	private void setSort() {
	      
		try {
			setSort(sortType);
		} catch (Exception e) {
			;
		}
	}
	
	/**
	 * Records the choice, swaps the icon pair, sorts the adapter's backing list in place and
	 * redraws. A value other than the two constants is stored but changes nothing else.
	 */
	private void setSort(int sort) {
		sortType = sort;
		
		switch(sort)
		{
			case SORT_NAME :
				mNewIcon.setImageResource(R.drawable.btn_download_new_sort_off);      
				mNameIcon.setImageResource(R.drawable.btn_download_title_sort_on);
				
				Collections.sort(videoAdapter.getItems(), comp_n);
				videoAdapter.notifyDataSetChanged();
				break;
			case SORT_TIME :
				mNewIcon.setImageResource(R.drawable.btn_download_new_sort_on);
				mNameIcon.setImageResource(R.drawable.btn_download_title_sort_off);      

				Collections.sort(videoAdapter.getItems(), comp_t);
				videoAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	 /**
	  * Asks for confirmation, then deletes the .bak partial, the file, its subtitle and thumbnail,
	  * and their media store rows. The entry then leaves the list and the table is rewritten.
	  * bDeleteDoing is set as soon as the dialog opens and cleared after the delete handler runs
	  * or when the dialog is declined.
	  */
	 public void deleteFileDialog(final DownloadFileInfo thisFile) {
    	// Set before the dialog opens, so a delete click on another row in the meantime only shows
    	// the wait message.
    	bDeleteDoing = true;
    	// The deletion runs in this handler on the main thread; the yes button posts a message to
    	// it.
    	deleteHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					AppendLog.log("Download Click Delete : " + thisFile.getFileName());
					
					// The partial file path is built from the DataManager folder plus the entry
					// name, not from the entry's own path.
					File f = new File(DataManager.getInstance().getFilePath() + "/" + thisFile.getFileName()+".bak");
					if (f.exists()) {
						f.delete();
					}
					
					File f1 = new File(thisFile.getFileSDLink());

					if (f1.exists()) {
						f1.delete();			
					}
					
					File f3 = new File(thisFile.getSubtitleLink());

					if (f3.exists()) {
						f3.delete();
					}
	
					File f2 = new File(thisFile.getFileThumb());

					if (f2.exists()) {
						f2.delete();
					}
					
					// Delete from Media Library.
					String s = thisFile.getFileSDLink().replaceAll("'", "''");
					getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "='" +  s + "'", null);
					
					s = thisFile.getFileThumb().replaceAll("'", "''");
					getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "='" +  s + "'", null);
	
					// Order matters: the manager drops the entry first, so refreshContentData,
					// which rebuilds from the manager, does not bring it back; saveDB then
					// rewrites the table from that shortened list.
					mDownloadFileManager.removeDownList(thisFile);
					videoAdapter.remove(thisFile);
					refreshContentData();
	
					mDownloadFileManager.mHandler.sendEmptyMessage(0);
	
					saveDB();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				bDeleteDoing = false;
					showProgress(false);
				}
			};
			AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
		
		    ad.setTitle(R.string.AlertTitle);
		    ad.setIcon(R.drawable.ic_launcher);
		    ad.setMessage(String.format(getResources().getString(R.string.msg_delete_file), thisFile.getFileName()));
		    ad.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int b) {
					showProgress(true);
					// The entry is marked completed before the handler message is sent.
					thisFile.setStatus("completed");
					
					Object o = new Object();		
					// sendMessage queues the deletion for a later pass of the main loop, after
					// this click handler returns and the progress indicator is shown.
					Message msg = deleteHandler.obtainMessage();
					msg.obj = o;
					deleteHandler.sendMessage(msg);
				}
			});
		    // Both declining and cancelling clear the flag, so another delete can start.
		    ad.setNegativeButton(getResources().getString(R.string.button_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int b) {
					bDeleteDoing = false;
				}
			});
		    ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dlg) {
					bDeleteDoing = false;
				}
			});
		    ad.show();       
	}
	 
	/**
	 * Created on first need in setDownloadFiles and replaced in saveDB; both methods close it when
	 * they finish.
	 */
	private DBHelper mDBHelper;
    private SQLiteDatabase db = null;
    /**
     * Non-null only while a load task runs; onPostExecute and onCancelled both clear it.
     */
    private SetDownloadFilesTask mSetDownloadFilesTask = null;
    
    /**
     * Rebuilds the manager list from disk and the table on a background thread, then fills the
     * adapter and the DataManager play list on the UI thread.
     */
    public class SetDownloadFilesTask extends AsyncTask<Void, Void, Boolean> {  	
    	String _msg = getResources().getString(R.string.msg_retry_please);
    	
		@Override
		protected Boolean doInBackground(Void... params) {
			// Any failure is only printed and the result is always true, so onPostExecute adds
			// whatever the manager holds at that point.
			try { 
				setDownloadFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}		
		
	
		@Override
		protected void onPostExecute(final Boolean success) {
			mSetDownloadFilesTask = null;
			showProgress(false);
			
			// Every manager entry, music or not, is added here and registered in the DataManager
			// list. refreshContentData then clears the adapter and keeps only music, unless the
			// manager reports no music entries, in which case it only shows the empty view and
			// these additions stay.
			for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
				DownloadFileInfo _file =  mDownloadFileManager.getDownList().get(i);
				
				videoAdapter.add(_file);

				VodFileData _vod = new VodFileData(String.valueOf(_file.get_Id()), _file.getFileName(),_file.getFileSDLink(), _file.getSubtitleLink(),
						_file.getFileThumb(), _file.getFileCurrentPostionMSec(),_file.getFileTotalSize());
				mDataManager.addVodList(_vod);
			}
			
			refreshContentData();
		}
	
		@Override
		protected void onCancelled() {
			mSetDownloadFilesTask = null;
			showProgress(false);
		}
    }
    
    /**
     * Runs in four phases: scan the PlayTogether folder, add a table row for each scanned file
     * whose name has no row yet, add an error row for each .bak partial whose ".mp3" name has no
     * row, then read every row back and rebuild the manager list by state. The manager list is
     * cleared first.
     */
    public void setDownloadFiles(){
    	boolean _nowDBTran = false;
    	Cursor csr = null;
    	ArrayList<String> arr = new ArrayList<String>();
		
		getFileList(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether"), arr);
		Uri mUri = null;
		try{   
			mDownloadFileManager.clearDownList();
			
			if (mDBHelper == null) {
				mDBHelper = new DBHelper(getActivity());
			}
			// inserting downloaded files path to db from device
	    	db = mDBHelper.getReadableDatabase();
	    	csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
	    	csr.moveToFirst();
	    	String name = "";
        	String f_date = "";
        	String totalsize = "";
			// _nowDBTran records whether a transaction is open, so the catch block ends only one
			// that was actually begun.
			db.beginTransaction();
			_nowDBTran = true;
			
			for(int i=0;i<arr.size();i++) {
	    		mUri = Uri.parse(arr.get(i));
	    		String filePath = mUri.getPath();
	    		f_date = "";
				totalsize = "";
				name = "";
			
	    		File _f = new File(filePath);
	    		
				// If the scanned path no longer exists, name, size and date stay empty and the
				// lookup below uses an empty name.
				if (_f.exists()) {
					totalsize = String.valueOf(_f.length());
						// Dropping the four-character ".bak" makes "song.mp3.bak" share the key
						// "song.mp3" with the finished file.
						if (_f.getName().endsWith(".bak")) {
						name = _f.getName().substring(0, _f.getName().length()-4);
					} else {
						name = _f.getName();
					}
					f_date = String.valueOf(_f.lastModified());
				}
				
				Cursor c = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name='" + name.replace("'", "''") + "'", null);
				
				if(c.getCount() == 0) {
					ContentValues row = new ContentValues();
					// The media store is queried by the extension of the name, so "mp3" goes to
					// the audio table and any other extension to the video table; a path not
					// indexed there stores -1.
					row.put("sd_id", getMediaId(getActivity(), filePath, name.substring(name.lastIndexOf(".") + 1)));
					row.put("name", name);
					row.put("path", filePath);
					row.put("f_uid", "");
					row.put("f_t", "");
					row.put("sf_id", "");
					// The current file length stands for both the downloaded and the total size,
					// as there is no other source for them here.
					row.put("d_size", totalsize);
					row.put("t_size", totalsize);
					if(filePath.endsWith(".bak")) 
						row.put("state", "error");
					else 
						row.put("state", "completed");
					// Both dates are the file's last-modified time in milliseconds as a string,
					// the form the time comparator and getView expect.
					row.put("f_d", f_date);
					row.put("d_d", f_date);
					row.put("bk", "0");
					row.put("sec", "0");

					// Looks for a subtitle beside the file with the last extension replaced, first
					// .smi then .lyc: "/x/song.mp3" tries "/x/song.smi", and "/x/song.mp3.bak"
					// tries "/x/song.mp3.smi".
					if(filePath.lastIndexOf(".") > 0) {
						File _subFile = new File(filePath.substring(0,filePath.lastIndexOf(".")) + ".smi");
						File _subFile2 = new File(filePath.substring(0,filePath.lastIndexOf(".")) + ".lyc");
						if (_subFile.isFile()) {
							row.put("sub_path", _subFile.getPath());
						} else {
							if (_subFile2.isFile()) {
								row.put("sub_path", _subFile2.getPath());
							} else {
								row.put("sub_path", "");
							}
						}
					} else {
						row.put("sub_path", "");
					}
					row.put("file_play_type", name.substring(name.lastIndexOf(".") + 1));
					db.insert("pt_down_back_file", null, row);
					row.clear();
				}
				c.close();
	    	}
			// The first batch is committed here, so a failure in a later phase does not undo these
			// inserts.
			db.setTransactionSuccessful();
			db.endTransaction();  
			_nowDBTran = false;
			// .bak 파일 처리
        	ExtensionFilter filter = new ExtensionFilter(".bak");
    		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/PlayTogether";
    		
    		File dirFile = new File(path);
    		// 폴더가 없다면 폴더를 생성해준다.
    		if(!dirFile.exists())
    		    dirFile.mkdirs();
    		
    		String list[] = dirFile.list(filter);
    		File file = null;
    		String _name = "";
    		if(list.length > 0){
    			db.beginTransaction();
				_nowDBTran = true;
    			for(int i=0; i<list.length; i++){
    				file = new File(dirFile+"/"+list[i]);
    				// Drops the last extension, so "song.mp3.bak" becomes "song.mp3". The query
    				// and the new entry then use the part before the next dot plus ".mp3". A .bak
    				// name with only one dot is skipped.
    				_name = file.getName().substring(0, file.getName().lastIndexOf("."));
    				if (_name.lastIndexOf(".") < 0) continue;
    				
    				// '#' and '/' in the base name become '_' for the lookup only, so
    				// "a#b.mp3.bak" is looked up as "a_b.mp3", while a new entry keeps the name
    				// "a#b.mp3".
    				Cursor c = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name=?", new String[]{_name.substring(0, _name.lastIndexOf(".")).replace("#", "_").replace("/", "_") + ".mp3"});

    				if(c.getCount() == 0) {
        				// The subtitle is looked for beside the partial with its last extension
        				// changed, so "song.mp3.bak" pairs with "song.mp3.isub".
        				File _subFile = new File(file.getPath().substring(0,file.getPath().lastIndexOf(".")) + ".isub");
        				DownloadFileInfo thisDownloadFile = null;
    					
    					if (_subFile.isFile()) {
    						// Partial entries get id -1, and the play button refuses any entry
    						// whose id is -1.
    						thisDownloadFile = new DownloadFileInfo(-1,  _name.substring(0, _name.lastIndexOf(".")) + ".mp3", file.getPath(), String.valueOf(file.length()),0,0,_subFile.getPath());
    					} else {
    						thisDownloadFile = new DownloadFileInfo(-1,  _name.substring(0, _name.lastIndexOf(".")) + ".mp3", file.getPath(), String.valueOf(file.length()),0,0,"");
    					}
    					thisDownloadFile.setStatus("error");
    					// The row is written through mDBHelper inside the transaction opened
    					// above.
    					mDBHelper.addDownValue(db, thisDownloadFile);
    				}
    				c.close();
    			}
    			db.setTransactionSuccessful();
				db.endTransaction();  
				_nowDBTran = false;
    		}
	    	csr.close();
	    	// Reopened so that rows from both insert phases are read.
	    	csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
	    	csr.moveToFirst();
	    	
			// An empty table leaves the manager list empty; the do/while needs the row moveToFirst
			// moved to.
			if (csr.getCount() != 0) {
				do {
					String _path = csr.getString(csr.getColumnIndex("path"));
					String _state = csr.getString(csr.getColumnIndex("state"));
					
						// State mapping: "error" stays error with the current length as downloaded
						// size; "ready", "not_completed" and "downloading" all become
						// not_completed; any other state apart from completed is left out of the
						// list.
						if (!"completed".equalsIgnoreCase(_state)) {
							File files = new File(_path);
							if("error".equalsIgnoreCase(_state)) {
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
								csr.getString(csr.getColumnIndex("file_cvt_info")));
						
								mDownloadFileManager.addDownList(thisDownloadFile);
							} else if("ready".equalsIgnoreCase(_state) || "not_completed".equalsIgnoreCase(_state) || "downloading".equalsIgnoreCase(_state)) {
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
										csr.getString(csr.getColumnIndex("file_cvt_info")));
							
									mDownloadFileManager.addDownList(thisDownloadFile);
							}
						} else {
							File files = new File(_path);
							// File.length() returns 0 for a missing file, so a completed row whose
							// file is gone or empty falls to the .bak check below.
							if (files != null && files.length() > 0) {
								// An sd_id of 0 is looked up again in the media store using the
								// stored play type; any other stored id is kept.
								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id"))==0?getMediaId(getActivity(), _path, csr.getString(csr.getColumnIndex("file_play_type"))):
									csr.getInt(csr.getColumnIndex("sd_id")),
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
									csr.getString(csr.getColumnIndex("file_cvt_info")),csr.getString(csr.getColumnIndex("file_play_type")));
							
								mDownloadFileManager.addDownList(thisDownloadFile);
								
							} else if (files.length() == 0) {
								// The partial is looked for at the entry path plus ".bak"; a
								// non-empty one makes the entry not_completed with the partial's
								// length as downloaded size.
								File files2 = new File(_path + ".bak");
								
								if (files2 != null && files2.length() > 0) {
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
											csr.getString(csr.getColumnIndex("file_cvt_info")));
								
									mDownloadFileManager.addDownList(thisDownloadFile);
								} else {
								// With neither file on disk, the entry is still listed as
								// not_completed, with both sizes "0" and the play position reset
								// to 0.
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
										csr.getString(csr.getColumnIndex("file_cvt_info")));
							
									mDownloadFileManager.addDownList(thisDownloadFile);
								
								}
						}
					}
				}
				while (csr.moveToNext());
			}
			csr.close();
			
	    	db.close();
	    	mDBHelper.close();
	    	
		} catch (Exception e) {
			e.printStackTrace();
			if (csr != null) csr.close();
			if (_nowDBTran) db.endTransaction();
			db.close();
			mDBHelper.close();
		}
    }
 
    /**
     * Returns the first column of the first media store row whose data path equals filePath,
     * looking in the audio table for type "mp3" in any case and in the video table otherwise. It
     * returns -1 for a null context or path, a null cursor or no match.
     */
    private int getMediaId(Context cxt, String filePath,String _type){
    	int result = -1;
    	if(cxt != null && filePath != null){
    		Cursor c;
    		if ("mp3".equalsIgnoreCase(_type)) {
    			c = cxt.getContentResolver().query(
    					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
    					null,
    					MediaStore.Audio.Media.DATA+"=?",
    					new String[]{filePath},
    					null
    					);
    		} else {
		    	c = cxt.getContentResolver().query(
				    	MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				    	null,
				    	MediaStore.Video.Media.DATA+"=?",
				    	new String[]{filePath},
				    	null
				    	);
    		}
	    	if(c != null){
	    		if(c.moveToFirst()){
	    			result = c.getInt(0);
	    		}
	    		c.close();
	    	}
    	}
    	return result;
    }

    /**
     * Writes the bitmap as a JPEG at quality 70 to the given path, creating the file first;
     * exceptions while writing are ignored and the stream is closed in finally.
     */
    private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
        File fileCacheItem = new File(strFilePath);        
        OutputStream out = null;
        
        try
        {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);
            
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } 
        catch (Exception e) 
        {                
        } 
        finally
        {                
            try
            {
                out.close();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * True from the moment a delete dialog opens until its handler finishes or the dialog is
     * declined or cancelled.
     */
    boolean bDeleteDoing = false;

    /**
     * With an empty list only the delete icon is greyed and the mode stays as it is. Otherwise it
     * flips the mode, swaps the menu icon and action bar title, and redraws so getView rebuilds
     * every row in the new layout. onCreateView must have run first, since it reads the static
     * adapter and activity, and the activity must be DownloadIntroActivity.
     */
    public static void setDownMode(){
    	if(videoAdapter.getCount() <= 0){
	    		 ((DownloadIntroActivity)getActivity).myMenu.findItem(R.id.action_del2).setIcon(R.drawable.btn_top_delete_disabled);
	    	}else{
	    		type = !type;
      	
	        	if(type){
	        		((DownloadIntroActivity)getActivity).myMenu.findItem(R.id.action_del2).setIcon(R.drawable.btn_top_complete_abled);
	        		getActivity.getActionBar().setTitle(getActivity.getResources().getString(R.string.download_delete));
	        		videoAdapter.notifyDataSetChanged();
	        	}else{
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
     * Loads the album art for a media store album id, scaled to exactly w by h. The first decode
     * reads only the bounds to choose a power-of-two sample size; the second decodes for real. Any
     * failure, including an album with no art, returns null.
     */
    public Bitmap getBitmapImage(int id, int w, int h) {
		ContentResolver res = getActivity().getContentResolver();
		Uri uri = ContentUris.withAppendedId(sArtworkUri, id);
		Bitmap b = null;

		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");
				int sampleSize = 1;
				// Reads the dimensions without allocating pixels, so the sample size can be chosen
				// before the real decode.
				sBitmapOptionsCache.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,sBitmapOptionsCache);
				int nextWidth = sBitmapOptionsCache.outWidth >> 1;
				int nextHeight = sBitmapOptionsCache.outHeight >> 1;
				// Doubles the sample size while both halved dimensions stay at or above the target.
				// For a 600x600 source and 100x100: 300 gives 2, 150 gives 4, then 75 stops. The
				// decode comes out at 150x150 and is then scaled down to 100x100.
				while (nextWidth >= w && nextHeight >= h) {
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}
				sBitmapOptionsCache.inSampleSize = sampleSize;
				sBitmapOptionsCache.inJustDecodeBounds = false;
				b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),null, sBitmapOptionsCache);
				// After a real decode, outWidth and outHeight hold the decoded size; anything
				// other than exactly w by h is rescaled without keeping the aspect ratio, and the
				// unscaled bitmap is recycled.
				if (b != null) {
					if (sBitmapOptionsCache.outWidth != w
							|| sBitmapOptionsCache.outHeight != h) {
						Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
						b.recycle();
						b = tmp;
					}
				}

			} catch (FileNotFoundException e) {
				return null;
			} catch (Exception e) {
				return null;
			} finally {
				if (fd != null)
					try {
						fd.close();
					} catch (IOException e) {

					}
			}
		}
		return b; 
	}
    
    /**
     * Rewrites the whole table from the manager list: setDownClear runs first and every entry is
     * inserted after it, all in one transaction. If any step throws, the transaction ends without
     * being marked successful, so the clear is rolled back along with the inserts.
     */
    public void saveDB() {
		SQLiteDatabase db = null;
    	try {
			mDBHelper = new DBHelper(getActivity());
	    	db = mDBHelper.getWritableDatabase();
			db.beginTransaction();
			mDBHelper.setDownClear(db);
		
			for(int i=0; i<mDownloadFileManager.getDownList().size(); i++) {
				DownloadFileInfo file = mDownloadFileManager.getDownList().get(i);
				
				ContentValues row = new ContentValues();
				
				row.put("sd_id", file.get_Id());
				row.put("name", file.getFileName());
				row.put("path", file.getFileSDLink());
				row.put("shooting_id", file.getShootingId());
				row.put("shoot_id", file.getShootId());
				row.put("f_uid", file.getFileUID());
				row.put("f_t", file.getFileThumb());
				row.put("sf_id", file.getStgFileID());
				row.put("try_cnt", file.getTryDown());
				row.put("d_size", file.getFileDownSize());
				row.put("t_size", file.getFileTotalSize());
				row.put("state", file.getStatus());
				row.put("f_d", file.getStartDate());
				row.put("d_d", file.getDownDate());
				row.put("bk", file.getViewMode());
				row.put("sec", file.getFileCurrentPostionMSec());
				row.put("sub_path", file.getSubtitleLink());
				row.put("sub_lang", file.getSubtitleLanguage());
				row.put("file_cvt_info", file.getFileCvtInfo());			
				// The play type is the name after its last dot: "a.b.mp3" gives "mp3", and a name
				// with no dot gives the whole name, since lastIndexOf returns -1 and the substring
				// starts at 0.
				row.put("file_play_type", file.getFileName().substring(file.getFileName().lastIndexOf(".") + 1));
				
				db.insert("pt_down_back_file", null, row);
				
				row.clear();
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
	    	mDBHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			db.endTransaction();
			db.close();
	    	mDBHelper.close();
		}
	}
    
	/**
	 * Shows the empty view when the manager holds no music entries. Otherwise it refreshes the totals,
	 * rebuilds the adapter from the music entries and sorts them by the current sortType.
	 */
	public void refreshContentData() {
		try{
			// The empty view depends on the manager's music count alone, even if the adapter still
			// holds entries.
			if(mDownloadFileManager.getDownMusicCount() == 0) {
				vEmpty.setVisibility(View.VISIBLE);
				mListArea.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				greenBar.setVisibility(View.GONE);
			}
			else {
				vEmpty.setVisibility(View.INVISIBLE);
				mListArea.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				greenBar.setVisibility(View.VISIBLE);
				
				// 다운받은  파일 전체 용량
				float listTotalSize = 0;
				// Same total as drawTotalSizeProgress: only music entries with a non-empty size
				// string are summed.
				for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++)
				{
					if (mDownloadFileManager.getDownList().get(i).getFileTotalSize() != null	&& !"".equalsIgnoreCase(mDownloadFileManager.getDownList().get(i).getFileTotalSize())){
						DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
						if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
							listTotalSize += Float.parseFloat(mDownloadFileManager.getDownList().get(i).getFileTotalSize());
						}
					}
				}
				itemCount.setText(String.format(getResources().getString(R.string.msg_down_cnt),String.valueOf(mDownloadFileManager.getDownMusicCount()), MemoryStatus.stringSize(listTotalSize)));
				
				// Clearing the adapter also empties mItems, which is the same list.
				videoAdapter.clear();

				DownloadFileInfo _file;
				for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
					_file = mDownloadFileManager.getDownList().get(i);
					
					if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {		
						videoAdapter.add(_file);
						
						final VodFileData vodData = new VodFileData(String.valueOf(_file.get_Id()),_file.getFileName(),_file.getFileSDLink(), _file.getSubtitleLink(),
								_file.getFileThumb(), _file.getFileCurrentPostionMSec(),_file.getFileTotalSize());
					}
				}
				// Rows are re-added in manager order, so the last chosen sort is applied again.
				setSort();
			}	
		} catch (Exception e) {
			e.printStackTrace();			
		}
    }
	
	/**
	 * Row widgets live in fields, not locals, so each getView call overwrites them with the row it
	 * is building; click handlers that need their entry read it from the view tag instead.
	 */
	TextView tvFileName, tvFileSize0, tvFileSize1, tvFileSize2, tvFileSize3, tvFileSize4, tvBar, tvBar2;
	ImageView  btnPlay, btnStop, btnDelete, thumb_view,play_view;
	ProgressBar progressBar;
	View vItem, relativeDownProgressArea;
	LinearLayout linearDownWaitingArea,linearDownErrorArea,linearDownFinishArea;
	private static LinearLayout linearDownStopArea;
	TextView date_time;
	/**
	 * ArrayAdapter over DownloadFileInfo entries. items is the same list passed to the
	 * constructor, so sorting it and calling notifyDataSetChanged reorders the rows.
	 */
	class VideoAdapter<T> extends ArrayAdapter<T>  {
		private ArrayList<DownloadFileInfo> items;
		
		public VideoAdapter(Context c, int textViewResourceId, List<T> objects) {
			super(c, textViewResourceId, objects);
			items = (ArrayList<DownloadFileInfo>) objects;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				
			// A new row is inflated on every call and convertView is ignored, so no widget state
			// carries over from another row.
			View v = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_download_music, null);
	        
	        _pos = position;
	        tvFileName = (TextView)v.findViewById(R.id.TextView_Media_Title);
	        tvFileSize0 = (TextView)v.findViewById(R.id.TextView_Progress_Capa);
	        tvFileSize1 = (TextView)v.findViewById(R.id.TextView_Waiting_Capacity);
	        tvFileSize2 = (TextView)v.findViewById(R.id.TextView_Stop_Capa);
	        tvFileSize3 = (TextView)v.findViewById(R.id.TextView_Error_Capacity);
	        tvFileSize4 = (TextView)v.findViewById(R.id.TextView_Finish_Capacity);
	        tvBar = (TextView)v.findViewById(R.id.TextView_Bar);
	        tvBar2 = (TextView)v.findViewById(R.id.TextView_Bar2);
	        btnPlay = (ImageView)v.findViewById(R.id.Button_Play);
	        btnStop = (ImageView)v.findViewById(R.id.Button_Stop);
	        btnDelete = (ImageView)v.findViewById(R.id.Button_Delete);
	        vItem = (View)v.findViewById(R.id.View_Item);
	        relativeDownProgressArea = (View)v.findViewById(R.id.RelativeLayout_Down_Progress_Area);
	        linearDownWaitingArea = (LinearLayout)v.findViewById(R.id.LinearLayout_Down_Waiting_Area);
	        linearDownStopArea = (LinearLayout)v.findViewById(R.id.LinearLayout_Down_Stop_Area);
	        linearDownErrorArea = (LinearLayout)v.findViewById(R.id.LinearLayout_Down_Error_Area);
	        linearDownFinishArea = (LinearLayout)v.findViewById(R.id.LinearLayout_Down_Finish_Area);
	        progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar_Download);
	        thumb_view = (ImageView) v.findViewById(R.id.ImageView_Thumbnail);
	        play_view = (ImageView) v.findViewById( R.id.ImageView_View);
	        date_time = (TextView) v.findViewById(R.id.TextView_Dat);

	        // Everything starts hidden with the placeholder art; each status branch below turns on
	        // only its own parts.
	        try {
	        	// 파일 목록 초기화
	        	tvFileSize0.setText("");
	        	tvFileSize1.setText("");
	        	tvFileSize2.setText("");
	        	tvFileSize3.setText("");
	        	tvFileSize4.setText("");
	        	thumb_view.setImageResource(R.drawable.img_album_none_s);	        	  
	        	progressBar.setVisibility(View.GONE);
			    btnPlay.setVisibility(View.GONE);
		        btnStop.setVisibility(View.GONE);
			    btnDelete.setVisibility(View.GONE);
		       	relativeDownProgressArea.setVisibility(View.GONE);
			   	linearDownWaitingArea.setVisibility(View.GONE);
			   	linearDownStopArea.setVisibility(View.GONE);
			   	linearDownErrorArea.setVisibility(View.GONE);
			   	linearDownFinishArea.setVisibility(View.GONE);
			 
			} catch(Exception e) {
					e.printStackTrace();
			}
			
			final DownloadFileInfo thisFile = items.get(position);

			try {
				// Only a cached bitmap replaces the placeholder; a thumbnail path alone still
				// shows the placeholder.
				if (thisFile.getMusicBitmap() != null) {
					thumb_view.setImageBitmap(thisFile.getMusicBitmap());
				} else if (thisFile.getFileThumb() != null  && !"".equalsIgnoreCase(thisFile.getFileThumb())) {
						thumb_view.setImageResource(R.drawable.img_album_none_s);
				} else {
					thumb_view.setImageResource(R.drawable.img_album_none_s);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				if (thisFile != null) {
					tvFileName.setText(thisFile.getFileName());
					String size = thisFile.getFileTotalSize();
					// A missing or empty total counts as 0 and keeps the text "Unknown". Tiers are
					// binary: 500 gives "500 B", 1536 gives "1.5 KB", 5242880 gives "5.0 MB", and
					// from 1073741824 on, two decimals in GB.
					if(size == null || "".equalsIgnoreCase(size)) size = "0";
					float rtnFileSize = Float.parseFloat(size);
					String strFileSize = "Unknown";
					if (rtnFileSize > 0) {
						if (rtnFileSize < 1024) {
							strFileSize = String.format("%d B", (int) rtnFileSize);
						} else if (rtnFileSize < 1024 * 1024) {
							strFileSize = String.format("%.1f KB", rtnFileSize / 1024.0f);
						} else if (rtnFileSize < 1024 * 1024 * 1024) {
							strFileSize = String.format("%.1f MB", rtnFileSize / 1024.0f / 1024.0f);
						} else {
							strFileSize = String.format("%.2f GB", rtnFileSize / 1024.0f / 1024.0f / 1024.0f);
						}
						tvFileSize1.setText(strFileSize);
						tvFileSize4.setText(strFileSize);
					}
					
					// Normal mode. Status is matched ignoring case; a status outside the six
					// handled ones shows only the name and thumbnail.
					if (!type) {
						if(thisFile.getStatus().equalsIgnoreCase("completed")) {
							linearDownFinishArea.setVisibility(View.VISIBLE);	
							tvFileSize4.setVisibility(View.VISIBLE);
							btnPlay.setVisibility(View.VISIBLE);
							
							// View mode 0 and 1 each have their own icon; every other value gets
							// the third icon.
							if (thisFile.getViewMode() == 0) {
								play_view.setImageResource(R.drawable.icon_download_complete);
							} else if (thisFile.getViewMode() == 1) {
								play_view.setImageResource(R.drawable.icon_download_half);
							} else {
								play_view.setImageResource(R.drawable.icon_download_none);
							}
							play_view.setVisibility(View.VISIBLE);
							btnPlay.setTag(thisFile);
							btnPlay.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									Object obj = (Object)view.getTag();
									DownloadFileInfo _file = (DownloadFileInfo)obj;
									// Entries with id -1 only get a toast. Otherwise the play list
									// is rebuilt from every manager entry with an id above 0, and
									// the index points at the tapped path. For ids 12, -1 and 30,
									// tapping 30 gives the list [12, 30] and index 1. An entry
									// with id 0 passes this check but is not in the list, so the
									// index stays 0.
									if(_file.get_Id() != -1){
									mDataManager.clearVodList();
									
									for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++)
									{
										DownloadFileInfo _file2 = mDownloadFileManager.getDownList().get(i);
										// only files with a media store id go into the play list
										if (_file2.get_Id() > 0) {
											VodFileData _vod = new VodFileData(
													String.valueOf(_file2.get_Id()),
													_file2.getFileName(),
													_file2.getFileSDLink(),
													_file2.getSubtitleLink(),
													_file2.getFileThumb(),
													_file2.getFileCurrentPostionMSec(),_file2.getFileTotalSize());
											mDataManager.addVodList(_vod);
										}
									}
									mDataManager.setTargetShooting(null);
									mDataManager.setPlayIndex(0);
									for (int i = 0; i < mDataManager.getVodCount(); i++)
									{
										// Paths match after trimming the tapped one and ignoring
										// case.
										if (_file.getFileSDLink().trim().equalsIgnoreCase(mDataManager.getVodList().get(i).getFilePath()))
										{
											mDataManager.setPlayIndex(i);
											break;
										}
									}
									Intent intent = new Intent(getActivity(), PlayerActivity_Music.class);
									intent.putExtra("where_from", "offline");
									intent.putExtra("go_pos_path", _file.getFileSDLink().trim());
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);	
									} else {
										Toast.makeText(getActivity(), getResources().getString(R.string.msg_cant_play_music), Toast.LENGTH_SHORT).show();
									}
								}
							});
								
							// The down date is read as milliseconds and shown as yyyy-MM-dd in the
							// device's default time zone; a non-numeric value throws, and the
							// outer catch then blanks the name.
							if(thisFile.getDownDate()!=null){
								Calendar cal = Calendar.getInstance();
					            cal.setTimeInMillis(Long.parseLong(thisFile.getDownDate()));
					            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");        
					            String date = simpleDate.format(cal.getTime());
					            date_time.setText(date);
							}else{
								date_time.setText("");
							}
							
						} else if(thisFile.getStatus().equalsIgnoreCase("verifying")) {
							// A file being verified shows its size but no way to play it.
							linearDownFinishArea.setVisibility(View.VISIBLE);
							btnPlay.setEnabled(false);
							btnPlay.setVisibility(View.INVISIBLE);
							tvFileSize4.setVisibility(View.VISIBLE);
							
						} else if(thisFile.getStatus().equalsIgnoreCase("downloading")) {
							// Stop marks the entry not_completed and redraws; the next getView
							// then shows it in the stopped layout.
							relativeDownProgressArea.setVisibility(View.VISIBLE);
							btnStop.setTag(thisFile);
							btnStop.setVisibility(View.VISIBLE);
							btnStop.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try{
										DownloadFileInfo ____file = (DownloadFileInfo)view.getTag();
											____file.setStatus("not_completed");
											linearDownStopArea.setVisibility(View.VISIBLE);
											videoAdapter.notifyDataSetChanged();
										} catch (Exception e) {
											e.printStackTrace();
										}
								}
							});
							
							// The bar and byte text come from the shared progressSize and downSize
							// fields, not from this entry, and show only while progress is at
							// least 0 and below 100.
							if (progressSize >= 0 && progressSize < 100 )
							{
								if (downSize > 0) {
									String _strFileSize = "";
									if (downSize < 1024) {
										_strFileSize = String.format("%d B", (int) downSize);
									} else if (downSize < 1024 * 1024) {
										_strFileSize = String.format("%.1f KB", downSize / 1024.0f);
									} else if (downSize < 1024 * 1024 * 1024) {
										_strFileSize = String.format("%.1f MB", downSize / 1024.0f / 1024.0f);
									} else {
										_strFileSize = String.format("%.2f GB", downSize / 1024.0f / 1024.0f / 1024.0f);
									}
									tvFileSize0.setText(_strFileSize+" / "+strFileSize);
								}
								tvFileSize0.setVisibility(View.VISIBLE);
								progressBar.setProgress((int) progressSize);
								progressBar.setVisibility(View.VISIBLE);
							}
						} else if (thisFile.getStatus().equalsIgnoreCase("ready")) {
			        		// A waiting download hides play and delete, but still offers stop.
			        		linearDownWaitingArea.setVisibility(View.VISIBLE);
			        		btnDelete.setVisibility(View.INVISIBLE);
			        		btnPlay.setEnabled(false);
							btnPlay.setVisibility(View.INVISIBLE);
			        		tvFileSize1.setVisibility(View.VISIBLE);
			        		// A total size of 0, or an empty one, hides the separator.
			        		if (rtnFileSize == 0) {
			        			tvBar.setVisibility(View.INVISIBLE);
			        		}
			        		btnStop.setTag(thisFile);
			        		btnStop.setVisibility(View.VISIBLE);
			        		btnStop.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try{
										DownloadFileInfo ____file = (DownloadFileInfo)view.getTag();
											____file.setStatus("not_completed");
											linearDownStopArea.setVisibility(View.VISIBLE);
											videoAdapter.notifyDataSetChanged();
										} catch (Exception e) {
											e.printStackTrace();
										}
								}
							});
			        		
						} else if (thisFile.getStatus().equalsIgnoreCase("not_completed")) {
							linearDownStopArea.setVisibility(View.VISIBLE);
							// This local downSize hides the field of the same name and comes from
							// the entry's own downloaded size.
							float downSize = Float.parseFloat(thisFile.getFileDownSize());
							if (downSize > 0) {
								String strDownSize = "Unknown";
								if (downSize < 1024) {
									strDownSize = String.format("%d B", (int) downSize);
								} else if (downSize < 1024 * 1024) {
									strDownSize = String.format("%.1f KB", downSize / 1024.0f);
								} else if (downSize < 1024 * 1024 * 1024) {
									strDownSize = String.format("%.1f MB", downSize / 1024.0f / 1024.0f);
								} else {
									strDownSize = String.format("%.2f GB", downSize / 1024.0f / 1024.0f / 1024.0f);
								}
								// With an unknown total, no "done / total" text is shown and the
								// separator is hidden.
								if ("Unknown".equalsIgnoreCase(strFileSize)) {
									tvFileSize2.setText("");
									tvBar2.setVisibility(View.INVISIBLE);
								} else {
									tvFileSize2.setText(strDownSize + " / "+ strFileSize);
								}
							}
							tvFileSize2.setVisibility(View.VISIBLE);
						} else if (thisFile.getStatus().equalsIgnoreCase("error")) {
							// Error rows show "downloaded / total" whenever some bytes were
							// written, even if the total is "Unknown".
							linearDownErrorArea.setVisibility(View.VISIBLE);
							float downSize = Float.parseFloat(thisFile.getFileDownSize());
							if (downSize > 0) {
								String strDownSize = "Unknown";
								if (downSize < 1024) {
									strDownSize = String.format("%d B", (int) downSize);
								} else if (downSize < 1024 * 1024) {
									strDownSize = String.format("%.1f KB", downSize / 1024.0f);
								} else if (downSize < 1024 * 1024 * 1024) {
									strDownSize = String.format("%.1f MB", downSize / 1024.0f / 1024.0f);
								} else {
									strDownSize = String.format("%.2f GB", downSize / 1024.0f / 1024.0f / 1024.0f);
								}
								tvFileSize3.setText(strDownSize + " / "+ strFileSize);
							}		
							tvFileSize3.setVisibility(View.VISIBLE);
						}
						
						
					}
					else {
						if(thisFile.getStatus().equalsIgnoreCase("completed")) {
							linearDownFinishArea.setVisibility(View.VISIBLE);
							btnPlay.setVisibility(View.INVISIBLE);
							btnDelete.setEnabled(true);
			        		btnDelete.setFocusable(true);
			        		btnDelete.setVisibility(View.VISIBLE);
							tvFileSize4.setVisibility(View.VISIBLE);
							
							if (thisFile.getViewMode() == 0) {
								play_view.setImageResource(R.drawable.icon_download_complete);
							} else if (thisFile.getViewMode() == 1) {
								play_view.setImageResource(R.drawable.icon_download_half);
							} else {
								play_view.setImageResource(R.drawable.icon_download_none);
							}
							play_view.setVisibility(View.VISIBLE);
								
							if(thisFile.getDownDate()!=null){
								Calendar cal = Calendar.getInstance();
					            cal.setTimeInMillis(Long.parseLong(thisFile.getDownDate()));
					            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");        
					            String date = simpleDate.format(cal.getTime());
					            date_time.setText(date);
							} else{
								date_time.setText("");
							}
						} else if(thisFile.getStatus().equalsIgnoreCase("verifying")) {
							linearDownFinishArea.setVisibility(View.VISIBLE);
							btnPlay.setVisibility(View.INVISIBLE);
			        		btnDelete.setVisibility(View.VISIBLE);
			        		btnDelete.setEnabled(false);
							tvFileSize4.setVisibility(View.VISIBLE);
						} else if(thisFile.getStatus().equalsIgnoreCase("ready")) {
							linearDownWaitingArea.setVisibility(View.VISIBLE);
			        		tvFileSize1.setVisibility(View.VISIBLE);
			        		btnDelete.setFocusable(true);
			        		btnDelete.setEnabled(true);
			        		btnDelete.setVisibility(View.VISIBLE);
			        		if (rtnFileSize == 0) {
			        			tvBar.setVisibility(View.INVISIBLE);
			        		}
			        		
						} else if(thisFile.getStatus().equalsIgnoreCase("downloading")) {
							relativeDownProgressArea.setVisibility(View.VISIBLE);
							btnDelete.setFocusable(true);
			        		btnDelete.setEnabled(true);
			        		btnDelete.setVisibility(View.VISIBLE);
							if (progressSize >= 0 && progressSize < 100 )
							{
								if (downSize > 0) {
									String _strFileSize = "";
									if (downSize < 1024) {
										_strFileSize = String.format("%d B", (int) downSize);
									} else if (downSize < 1024 * 1024) {
										_strFileSize = String.format("%.1f KB", downSize / 1024.0f);
									} else if (downSize < 1024 * 1024 * 1024) {
										_strFileSize = String.format("%.1f MB", downSize / 1024.0f / 1024.0f);
									} else {
										_strFileSize = String.format("%.2f GB", downSize / 1024.0f / 1024.0f / 1024.0f);
									}
									tvFileSize0.setText(_strFileSize+" / "+strFileSize);
								}
								tvFileSize0.setVisibility(View.VISIBLE);
								progressBar.setProgress((int) progressSize);
								progressBar.setVisibility(View.VISIBLE);
							}
						} else if (thisFile.getStatus().equalsIgnoreCase("not_completed")) {
							linearDownStopArea.setVisibility(View.VISIBLE);
							btnDelete.setFocusable(true);
			        		btnDelete.setEnabled(true);
			        		btnDelete.setVisibility(View.VISIBLE);
			        		if (rtnFileSize == 0) {
			        			tvBar2.setVisibility(View.INVISIBLE);
			        		}
			        		float downSize = Float.parseFloat(thisFile.getFileDownSize());
							if (downSize > 0) {
								String strDownSize = "Unknown";
								if (downSize < 1024) {
									strDownSize = String.format("%d B", (int) downSize);
								} else if (downSize < 1024 * 1024) {
									strDownSize = String.format("%.1f KB", downSize / 1024.0f);
								} else if (downSize < 1024 * 1024 * 1024) {
									strDownSize = String.format("%.1f MB", downSize / 1024.0f / 1024.0f);
								} else {
									strDownSize = String.format("%.2f GB", downSize / 1024.0f / 1024.0f / 1024.0f);
								}
								if ("Unknown".equalsIgnoreCase(strFileSize)) {
									tvFileSize2.setText("");
									tvBar2.setVisibility(View.INVISIBLE);
								} else {
									tvFileSize2.setText(strDownSize + " / "+ strFileSize);
								}
							}
							tvFileSize2.setVisibility(View.VISIBLE);
			        		
						} else if(thisFile.getStatus().equalsIgnoreCase("error")) {
							linearDownErrorArea.setVisibility(View.VISIBLE);
			        		btnDelete.setVisibility(View.VISIBLE);
			        		float downSize = Float.parseFloat(thisFile.getFileDownSize());
							if (downSize > 0) {
								String strDownSize = "Unknown";
								if (downSize < 1024) {
									strDownSize = String.format("%d B", (int) downSize);
								} else if (downSize < 1024 * 1024) {
									strDownSize = String.format("%.1f KB", downSize / 1024.0f);
								} else if (downSize < 1024 * 1024 * 1024) {
									strDownSize = String.format("%.1f MB", downSize / 1024.0f / 1024.0f);
								} else {
									strDownSize = String.format("%.2f GB", downSize / 1024.0f / 1024.0f / 1024.0f);
								}
								tvFileSize3.setText(strDownSize + " / "+ strFileSize);
							}	
							tvFileSize3.setVisibility(View.VISIBLE);
						}
											
						// One listener serves every status in delete mode; it takes the entry from
						// the tag and refuses while another delete is still running.
						btnDelete.setTag(thisFile);
						btnDelete.setOnClickListener(new View.OnClickListener() {
		   	        		@Override
		   	        		public void onClick(View view) {
		   	        			if (bDeleteDoing) {
									ShowToastMsg(getResources().getString(R.string.msg_please_wait));
									return;
								}
		   						try{
		   							DownloadFileInfo thisFile = (DownloadFileInfo)view.getTag();
		   							deleteFileDialog(thisFile);
								} catch (Exception e) {
									e.printStackTrace();
								}
		   					
		   					}
		   	        	});
					}
				
				} else {
					// A null entry leaves the row with an empty name.
					tvFileName.setText("");
				}
			} catch(Exception e) {
				e.printStackTrace();
				tvFileName.setText("");
			}
			return v;
		}
		/**
		 * Replaces only the list getView and getItems read; the list given to the ArrayAdapter
		 * constructor, which add, remove, clear and getCount use, stays the same.
		 */
		public void setItems(ArrayList<DownloadFileInfo> items){
			this.items = items;
		}
		/**
		 * Returns the live list, not a copy, so sorting it in place reorders the rows once
		 * notifyDataSetChanged runs.
		 */
		public ArrayList<DownloadFileInfo> getItems(){
			return items;
		}
	}
}
