/*
 * A fragment that lists the video entries of the download manager's list and lets the user play,
 * stop, retry or delete each one. onCreateView builds the sort comparators and the adapter, starts
 * SetFileThumbTask to make missing thumbnails, and calls init. init either rebuilds the manager's
 * list from the database and the PlayTogether folder through SetDownloadFilesTask, or copies the
 * existing list into the adapter. defineHandler then gives the manager two handlers, one that
 * rebuilds the rows and one that carries progress numbers into getView through the shared
 * progressSize and downSize fields. The static showDownDialog, retryDown, stopDown and setDownMode
 * read static fields that onCreateView and getView set, so a view must have been created and drawn
 * before they are called.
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
import android.view.Gravity;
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
import com.fentevel.download.DownloadFileManager;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.play.PlayerActivity_Ge;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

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

public class TabDownVod extends CommonFragment{
	/**
	 * Backing list of the adapter. ArrayAdapter keeps the same ArrayList it is given, so
	 * videoAdapter.add and remove change this list and sorting getItems() reorders what is shown.
	 */
	private ArrayList<DownloadFileInfo> 		mItems;			
	/**
	 * Static mode flag: false shows play, stop and retry controls, true shows a delete button on
	 * each row. setDownMode flips it and onCreateView resets it to false.
	 */
	static boolean 								type;
	/**
	 * Static so that the static methods stopDown, retryDown and setDownMode can reach the rows;
	 * each onCreateView replaces it with a new adapter.
	 */
	private static VideoAdapter<DownloadFileInfo>			videoAdapter;
	private ListView 							listView;
	private TextView							itemCount;
	/**
	 * Each task field stays non-null while its task runs and is reset in onPostExecute or
	 * onCancelled. init starts a file task only when none is running, and the thumbnail task skips
	 * its save request while a file task is still running.
	 */
	private SetFileThumbTask					mSetFileThumbTask = null;
	private SetDownloadFilesTask					mSetDownloadFilesTask = null;
	/**
	 * Created lazily on the init worker thread and keyed by thumbnail path.
	 */
	private LRUCache							mCache;
	/**
	 * The refresh and progress handlers are given to the download manager in defineHandler;
	 * deleteHandler is created again on each deleteFileDialog call so it holds the file being
	 * deleted.
	 */
	private Handler 							progressHandler, refreshListHandler, deleteHandler;
	private DBHelper 							mDBHelper;
	private SQLiteDatabase 						db = null;
	/**
	 * Both static views point at the row that getView inflated last, because every getView call
	 * overwrites them; retryDown and the stop buttons change their visibility.
	 */
	private static ImageView 							btnTryDown ;
	private static LinearLayout							linearDownStopArea ;
	private static AlertDialog					showingDialog = null;
	/**
	 * Item whose retry button was tapped last; retryDown and the retry branch of showDownDialog
	 * act on it.
	 */
	private static DownloadFileInfo				infoooo;
	/**
	 * Only tested against null in the retry click handler; when it is null, the handler first
	 * registers the activity with observable, if observable is set.
	 */
	private static NetworkStateMonitor2			mNetworkStatusMonitor2 = null;
	private Observable							observable = null;
	private View								vEmpty, mListArea, greenBar;
	/**
	 * True from the moment a delete is confirmed until deleteHandler finishes; the delete buttons
	 * show a wait toast instead of a dialog while it is set.
	 */
	boolean										bDeleteDoing = false;
	/**
	 * Static copy of the hosting activity for the static dialog and mode methods; set in
	 * onCreateView.
	 */
	private static Activity 						getActivity = null;
	int _pos;
	private ImageView						mNameIcon;
	private ImageView						mNewIcon;
	private View							mNewArea;
	private View							mNameArea;
	/**
	 * SORT_NAME and SORT_TIME are the two values setSort accepts. sortType keeps the last choice
	 * so that the no-argument setSort can reapply it after the rows are rebuilt; it starts as
	 * newest first.
	 */
	private final int				 			SORT_NAME  = 1351;
	private final int 						SORT_TIME  = 1352;
	private int 							sortType 	= SORT_TIME;
	public static Activity 			activity;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_down_vod, container, false);
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(8);
		
		// Stored before anything else so that static callers such as showDownDialog have an
		// activity once the view exists.
		getActivity = getActivity();
		itemCount = (TextView) rootView.findViewById(R.id.TextView_Down_Count);
    	vEmpty = (View) rootView.findViewById(R.id.View_No_List);
    	mListArea = (View) rootView.findViewById(R.id.View_List_Area);
    	greenBar = (View) rootView.findViewById(R.id.View_greenBar);
    	
		listView = (ListView) rootView.findViewById(R.id.ListView1);
		mNewArea = rootView.findViewById(R.id.View_sort_New_Area);
		mNewIcon = (ImageView)rootView.findViewById(R.id.ImageView_New);
		mNameArea = rootView.findViewById(R.id.View_sort_Name_Area);
		mNameIcon = (ImageView)rootView.findViewById(R.id.ImageView_Name);

    	// The empty view, the list area and the bar start hidden; init, refreshContentData or the
    	// loaders later decide which to show.
    	vEmpty.setVisibility(View.GONE);
    	mListArea.setVisibility(View.GONE);
    	greenBar.setVisibility(View.GONE);
		activity = getActivity();
		type = false;
		// Case-insensitive order by file name, done by lowercasing both names: "b.mp4" and "A.mp4"
		// compare as "b.mp4" and "a.mp4", so A.mp4 comes first.
		comp_n = new Comparator<DownloadFileInfo>() {
			@Override
			public int compare(DownloadFileInfo object1, DownloadFileInfo object2) {
				return object1.getFileName().toLowerCase().compareTo(object2.getFileName().toLowerCase());
			}
		};
		
		// Newest first: object2 is compared with object1. Each side uses its download date string,
		// or its start date when that string is shorter than 3 characters. The strings are
		// compared as text, so for two 13-digit millisecond values such as "1700000000000" and
		// "1690000000000" the first sorts ahead.
		comp_t = new Comparator<DownloadFileInfo>() {
			@Override
			public int compare(DownloadFileInfo object1, DownloadFileInfo object2) {
				return (object2.getDownDate().length()<3?object2.getStartDate():object2.getDownDate()).compareTo(object1.getDownDate().length()<3?object1.getStartDate():object1.getDownDate());
			}
		};
		
		mNewArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSort(SORT_TIME);
			}
		});

		mNameArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSort(SORT_NAME);
			}
		});

        // The adapter wraps mItems, so the list view, mItems and videoAdapter.getItems() all share
        // one list.
        mItems = new ArrayList<DownloadFileInfo>();
        videoAdapter = new VideoAdapter<DownloadFileInfo>(getActivity(), R.layout.item_download, mItems);
		listView.setAdapter(videoAdapter);
		videoAdapter.clear();
		
		// Tapping a row only shows a dialog with the file name as both title and message; the
		// playback and delete actions are on the row's own buttons.
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, /* The AdapterView where the click happened */
                    View arg1, /* The view within the AdapterView that was clicked */
                    int arg2, /* The position of the view in the adapter */
                    long arg3 /* The row id of the item that was clicked */) {
                new AlertDialog.Builder(getActivity()).setTitle(videoAdapter.getItem(arg2).getFileName()).setMessage(videoAdapter.getItem(arg2).getFileName()).setPositiveButton(getActivity().getResources().getString(R.string.button_ok), null).show();
            }
        });
		// A thumbnail pass starts with each new view unless one is already running; it works on
		// the manager's list in the background.
		if (mSetFileThumbTask == null) {
			mSetFileThumbTask = new SetFileThumbTask();
			mSetFileThumbTask.execute((Void) null);
		}
		// init may fill the adapter later on another turn of the main loop. The sort below
		// therefore may act on an empty list, and each loader calls setSort again after it adds
		// rows.
		init();
		// Runs after init, so a refresh message from the manager can only arrive once the loading
		// paths have begun.
		defineHandler();
		drawTotalSizeProgress();
		Collections.sort(videoAdapter.getItems(), comp_t);
		showProgress(false);
		return rootView;
	}
	
	/**
	 * Returns true when the PlayTogether folder on external storage holds at least one .mp4, .mp3
	 * or .bak file and the first one listed exists; returns false when the folder is missing or
	 * holds none of them. init uses it to decide whether a rebuild from disk is worth starting.
	 */
	public boolean isDownloadList() {
		ArrayList<String> arr = new ArrayList<String>();
		getFileList(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether"), arr);
		boolean isDownloadList = false;
		// only the first listed file is checked
		if (arr.size() > 0) {
			Uri uri = Uri.parse(arr.get(0));
			String	filePath = uri.getPath();
			File _f = new File(filePath);
			isDownloadList = _f.exists();
		}
		
		return isDownloadList;
	}
	
	/**
	 * Adds to arr the full paths of the direct children of targetPath whose extension, compared
	 * case-insensitively, is .mp4, .mp3 or .bak; subfolders are not searched. Names without a dot
	 * are skipped, so "movie.MP4" is added and "README" and "notes.txt" are not. When targetPath
	 * is not a directory, arr is left unchanged.
	 */
	private void getFileList(File targetPath, ArrayList arr) {
		File 	tmpFile;
		int		filecnt = 0;

		if (targetPath.isDirectory()) {
			String fl[] = targetPath.list();

			for (int i = 0; i < fl.length; i++) {
				tmpFile = new File(targetPath.getAbsolutePath() + "/" + fl[i]);
				// The extension is taken from the last dot, so "clip.mp4.bak" counts as a .bak
				// file.
				if (!tmpFile.isDirectory() && fl[i].lastIndexOf(".") >= 0) {
					if (fl[i].substring(fl[i].lastIndexOf(".")).toLowerCase().equals(".mp4")) {
						long nTmp = tmpFile.lastModified();
						Date 		fileTime = new Date(nTmp);
						Date 		today = new Date();
						long diff = today.getTime() - fileTime.getTime();
						long mSecond = diff / 1000;
						arr.add(targetPath.getAbsolutePath() + "/" + fl[i]);
						filecnt++;
					} else if (fl[i].substring(fl[i].lastIndexOf(".")).toLowerCase().equals(".mp3")) {
						long nTmp = tmpFile.lastModified();
						Date 		fileTime = new Date(nTmp);
						Date 		today = new Date();
						long diff = today.getTime() - fileTime.getTime();
						long mSecond = diff / 1000;
						arr.add(targetPath.getAbsolutePath() + "/" + fl[i]);
						filecnt++;
					} else if (fl[i].substring(fl[i].lastIndexOf(".")).toLowerCase().equals(".bak")) {
						arr.add(targetPath.getAbsolutePath() + "/" + fl[i]);
						filecnt++;
					}
				}
			}
		}
	}

	/**
	 * Sets the header text to the count and total size of the manager's video entries. Entries
	 * with a null or empty total size count toward neither. Sizes are parsed as floats and added
	 * up, so "1048576" and "2097152" give a count of 2 and a total of 3145728, which
	 * MemoryStatus.stringSize then formats.
	 */
	private void drawTotalSizeProgress() {
		int count = mDownloadFileManager.getDownListCount();
		float listTotalSize = 0;
		int listTotalCnt = 0;
		
		for (int i=0;i<count;i++) {
			if (mDownloadFileManager.getDownList().get(i).getFileTotalSize() == null|| 
					"".equalsIgnoreCase(mDownloadFileManager.getDownList().get(i).getFileTotalSize())) {
				continue;
			}
			DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
			if (_file.getFileType() != ContentData.CONTENT_TYPE_VOD) {
				continue;
			}
			listTotalSize = listTotalSize + Float.parseFloat(mDownloadFileManager.getDownList().get(i).getFileTotalSize());
			listTotalCnt++;
		}
		
		itemCount.setText(String.format(getActivity().getResources().getString(R.string.msg_down_cnt), 
				String.valueOf(listTotalCnt), MemoryStatus.stringSize(listTotalSize)));
	}
	
	/**
	 * Last progress values from progressHandler: progressSize is a percentage and downSize a byte
	 * count. getView reads them for every row in the downloading state and sets them back to 0 for
	 * rows that are verifying.
	 */
	float progressSize = 0, downSize = 0;
	/**
	 * Handlers created with no Looper bind to the current thread, here the main thread of
	 * onCreateView, so the manager can send to them from any thread and handleMessage runs where
	 * the views may be touched.
	 */
	public void defineHandler() {
		refreshListHandler = new Handler() {
			public void handleMessage(Message msg) {
				AppendLog.log("&&&&&&&&&&& mDownloadVodHandler in ");
				// A message of any content rebuilds the rows from the manager's list.
				refreshContentData();
			}
		};
		mDownloadFileManager.mDownloadVodHandler = refreshListHandler;
		progressHandler = new Handler() {
			public void handleMessage(Message msg) {
				AppendLog.log("&&&&&&&&&&& mPVodHandler in ");
				if (msg != null) {
					// Values come from the bundle keys "per" and "down"; Bundle.getFloat returns 0
					// for a missing key.
					progressSize = msg.getData().getFloat("per");
					downSize = msg.getData().getFloat("down");
				}
				// The new values are drawn on the next getView of each downloading row, so the
				// whole list is redrawn.
				videoAdapter.notifyDataSetChanged();
			}
		};
		mDownloadFileManager.mPVodHandler = progressHandler;
	}
 	
	/**
	 * Rebuilds the adapter from the manager's list. When getDownVodCount is zero it shows only the
	 * empty view. Otherwise it clears the rows and adds each video entry that has a non-empty
	 * total size, updates the count and size header the same way drawTotalSizeProgress does, and
	 * reapplies the stored sort. Any exception is printed and ends the rebuild at that point.
	 */
	public void refreshContentData() {
		try {
			if (mDownloadFileManager.getDownVodCount() != 0) {
				vEmpty.setVisibility(View.INVISIBLE);
		    	mListArea.setVisibility(View.VISIBLE);
		    	greenBar.setVisibility(View.VISIBLE);
				float listTotalSize = 0;
				int listTotalCnt = 0;
				videoAdapter.clear();
				for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
					if (mDownloadFileManager.getDownList().get(i).getFileTotalSize() == null|| 
							"".equalsIgnoreCase(mDownloadFileManager.getDownList().get(i).getFileTotalSize())) {
						continue;
					}
					DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
					if (_file.getFileType() != ContentData.CONTENT_TYPE_VOD) {
						continue;
					}
					listTotalSize = listTotalSize + Float.parseFloat(mDownloadFileManager.getDownList().get(i).getFileTotalSize());
					listTotalCnt++;
					videoAdapter.add(_file);
				}
				itemCount.setText(String.format(getActivity().getResources().getString(R.string.msg_down_cnt), 
						String.valueOf(listTotalCnt), MemoryStatus.stringSize(listTotalSize)));
				setSort();
			} else {
				vEmpty.setVisibility(View.VISIBLE);
				mListArea.setVisibility(View.GONE);
		    	greenBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Has three paths. An empty manager list with media files on disk starts SetDownloadFilesTask
	 * to rebuild the list. An empty list with none shows the empty view and greys out the delete
	 * icon. A filled list is copied into the adapter and its thumbnails are preloaded into mCache.
	 */
	public void init() {
		if (mDownloadFileManager.getDownListCount() == 0) {
			if (isDownloadList()) {
				if (mSetDownloadFilesTask == null) {
					mSetDownloadFilesTask = new SetDownloadFilesTask();
					mSetDownloadFilesTask.execute((Void) null);
				}
			} else {
				vEmpty.setVisibility(View.VISIBLE);
		    	mListArea.setVisibility(View.GONE);
		    	greenBar.setVisibility(View.GONE);
		    	((MainActivity)getActivity()).myMenu.findItem(R.id.action_del)
		    		.setIcon(R.drawable.btn_top_delete_disabled);
			}
		} else {
			try {
				// The worker thread first posts the adapter fill to the main thread, because
				// ArrayAdapter and the views must be changed there. It then continues decoding
				// thumbnails at the same time the posted work runs.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
									DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
									if (_file.getFileType() != ContentData.CONTENT_TYPE_VOD) {
										continue;
									}
									videoAdapter.add(_file);
								}
								// mItems is the adapter's backing list, so its size is the number
								// of video rows just added.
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
								// The delete icon is enabled only when there is at least one row
								// to delete.
								if (videoAdapter.getCount() <= 0) {
									((MainActivity)getActivity()).myMenu.findItem(R.id.action_del)
										.setIcon(R.drawable.btn_top_delete_disabled);
								} else {
									((MainActivity)getActivity()).myMenu.findItem(R.id.action_del)
										.setIcon(R.drawable.btn_top_delete_abled);
								}
			   	      		}
			   	      	});
				   	      	
						try {
							// Built once with 30 and then reused on later init calls.
							if (mCache == null)
								mCache = new LRUCache<String, Bitmap>(30);
							for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
								DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
								if (_file.getFileType() != ContentData.CONTENT_TYPE_VOD) {
									continue;
								}
								String path = _file.getFileThumb();
								// Thumbnails are looked up by path, and only missing ones are
								// decoded. SafeDecodeBitmapFile returns null for a file that does
								// not exist.
								Bitmap bmp = (Bitmap) mCache.get(path);
								if (bmp == null) {
									bmp = SafeDecodeBitmapFile(path);
									mCache.put(path, (Bitmap) bmp);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both comparators are assigned in onCreateView, and setSort uses them.
	 */
	public Comparator<DownloadFileInfo> comp_n;
	public Comparator<DownloadFileInfo> comp_t;
	
	/**
	 * Reapplies the stored sortType after the rows are rebuilt; any exception from sorting or from
	 * the icon updates is ignored so the calling load path carries on.
	 */
	private void setSort() {
		try {
			setSort(sortType);
		} catch (Exception e) {

		}
	}

	/**
	 * Stores the choice, switches the two sort icons, sorts the adapter's backing list in place
	 * and redraws. For example, a tap on the name area passes SORT_NAME (1351), which turns the
	 * name icon on and the new icon off. Any other value is only stored.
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
		}
	}

	/**
	 * Builds a deleteHandler that holds thisFile, then asks for confirmation. On yes, the file is
	 * marked busy, its status is set to completed and a stop request goes to the manager before
	 * the delete message is posted. The file work therefore runs on a later turn of the main loop,
	 * after the stop has been sent.
	 */
	public void deleteFileDialog(final DownloadFileInfo thisFile) {
		deleteHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					AppendLog.log("Download Click Delete : " + thisFile.getFileName());
					// Removes up to four files, each only if it exists: the partial ".bak" copy
					// under DataManager's file path, the media file, the subtitle file and the
					// thumbnail.
					File f = new File(DataManager.getInstance().getFilePath() + "/" + thisFile.getFileName()+".bak");
					if (f.exists()){
						f.delete();
					}
					
					File f1 = new File(thisFile.getFileSDLink());
					if (f1.exists()){
						f1.delete();
					}
					
					File f3 = new File(thisFile.getSubtitleLink());
					if (f3.exists()){
						f3.delete();
					}
					
					File f2 = new File(thisFile.getFileThumb());
					if (f2.exists()){
						f2.delete();
					}
					
					// Single quotes are doubled so the path can sit inside the quoted selection:
					// "it's.mp4" becomes "it''s.mp4". The MediaStore entry whose _data equals the
					// path is then removed.
					String s = thisFile.getFileSDLink().replaceAll("'","''");
					getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data='"+s+"'", null);
					// After the entry leaves the manager list and the adapter, the rows are
					// rebuilt and the manager's mHandler and mSaveHandler each get an empty
					// message 0.
					mDownloadFileManager.removeDownList(thisFile);
					videoAdapter.remove(thisFile);
					refreshContentData();
					mDownloadFileManager.mHandler.sendEmptyMessage(0);
					mDownloadFileManager.mSaveHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs whether or not the delete succeeded, because it sits outside the try, so
				// the delete buttons become usable again.
				bDeleteDoing = false;
				showProgress(false);
			}
		};
		AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
		ad.setTitle(R.string.AlertTitle);
		ad.setIcon(R.drawable.ic_launcher);
		ad.setMessage(String.format(getActivity().getResources().getString(R.string.msg_delete_file), thisFile.getFileName()));
		ad.setPositiveButton(getActivity().getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						bDeleteDoing = true;
						showProgress(true);
						thisFile.setStatus("completed");
						mDownloadFileManager.mStopHandler.sendEmptyMessage(0);
						Object o = new Object();
						Message msg = deleteHandler.obtainMessage();
						msg.obj = o;
						deleteHandler.sendMessage(msg);
					}
				});
		ad.setNegativeButton(getActivity().getResources().getString(R.string.button_no), null);
		ad.show();
	}
	
	/**
	 * Writes JPEG at quality 70. The parent folder is created when it is missing.
	 */
	private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
		// Errors are printed and not rethrown, so SetFileThumbTask records the thumbnail path even
		// when the write fails.
		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;
		try {
			if (fileCacheItem.getParentFile() != null) fileCacheItem.getParentFile().mkdirs();
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rebuilds the manager's list from the folder and the pt_down_back_file table in three passes.
	 * The first inserts a row for each scanned file whose name has none. The second adds an error
	 * row for each .bak file with no matching ".mp4" name. The third turns every row into a
	 * DownloadFileInfo according to its state. It runs on SetDownloadFilesTask's background thread
	 * and clears the manager's list first.
	 */
	public void setDownloadFiles() {
		ArrayList<String> arr = new ArrayList<String>();
		String[] list;
		File dirFile, _cFile;
		int i = 0;
		getFileList(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether"), arr);
		boolean _nowDBTran = false;
		Cursor csr = null;
		try {
			mDownloadFileManager.clearDownList();
			if (mDBHelper == null)
				mDBHelper = new DBHelper(getActivity());
			db = mDBHelper.getReadableDatabase();
			// This first cursor is opened so that each later step can close "the current cursor"
			// the same way before running its own query.
			csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
			csr.moveToFirst();

			// All inserts of the first pass share one transaction; _nowDBTran tells the catch
			// block whether a transaction must still be ended.
			db.beginTransaction();
			_nowDBTran = true;
			for (i = 0; i < arr.size(); i++) {
				Uri uri = Uri.parse(arr.get(i));
				String	filePath = uri.getPath();
				String name = "";
				String totalsize = "";
				String f_date = "";
				File _f = new File(filePath);
				// If the file is gone by now, name, size and date stay empty strings and the
				// lookup below searches for an empty name.
				if(_f.exists()) {
					totalsize = String.valueOf(_f.length());
					// The stored name drops a ".bak" suffix, so "clip.mp4.bak" gets the name
					// "clip.mp4", while its path keeps the ".bak".
					if (_f.getName().endsWith(".bak")) {
						name = _f.getName().substring(0,_f.getName().length()-4);
					} else {
						name = _f.getName();
					}
					f_date = String.valueOf(_f.lastModified());
				}
				csr.close();
				// Quotes are doubled for the SQL literal; rows are inserted only for names not yet
				// in the table, so running this again adds no second row for the same name.
				csr = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name='" + name.replace("'", "''") + "'", null);
				if (csr.getCount() == 0) {
					ContentValues row = new ContentValues();
					// The type after the name's last dot picks the MediaStore table: "song.mp3" is
					// looked up in the audio table, and "clip.mp4" or "clip.mp4.bak" (name
					// "clip.mp4") in the video table.
					row.put("sd_id", getMediaId(getActivity(), filePath,
							name.substring(name.lastIndexOf(".") + 1)));
					row.put("name", name);
					row.put("path", filePath);
					row.put("f_uid", "");
					row.put("f_t", "");
					row.put("sf_id", "");
					// Downloaded and total size are both the current file length; a .bak file is
					// stored with state error and any other file with state completed.
					row.put("d_size", totalsize);
					row.put("t_size", totalsize);
					if(filePath.endsWith(".bak")) {
						row.put("state", "error");
					} else {
						row.put("state", "completed");
					}
					row.put("f_d", f_date);
					row.put("d_d",f_date);
					row.put("bk","0");
					row.put("sec","0");
					// A subtitle is looked for next to the file under the same base name, first
					// with .smi and then with .lyc: for "clip.mp4" these are "clip.smi" and
					// "clip.lyc". An empty string is stored when neither exists or the path has no
					// dot.
					if(filePath.lastIndexOf(".")>0) {
						File _subFile = new File(filePath.substring(0,filePath.lastIndexOf("."))+".smi");
						File _subFile2 = new File(filePath.substring(0,filePath.lastIndexOf("."))+".lyc");
						
						if(_subFile.isFile()) {
							row.put("sub_path", _subFile.getPath());
						} else if(_subFile2.isFile()){
							row.put("sub_path", _subFile2.getPath());
						} else {
							row.put("sub_path", "");
						}
					} else {
						row.put("sub_path", "");
					}
					
					row.put("file_play_type", name.substring(name.lastIndexOf(".") + 1));
					db.insert("pt_down_back_file", null, row);
					row.clear();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			_nowDBTran = false;

			// .bak파일 넣기
			ExtensionFilter filter = new ExtensionFilter(".bak");
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether";
			dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			list = dirFile.list(filter);
			if (list.length > 0) {
				db.beginTransaction();
				_nowDBTran = true;
				for (i = 0; i < list.length; i++) {
					File file = new File(dirFile + "/" + list[i]);
					String _name = file.getName().substring(0,
							file.getName().lastIndexOf("."));
					if (_name.lastIndexOf(".") < 0) continue;
					csr.close();
					csr = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name='"
							+ _name.substring(0,_name.lastIndexOf(".")).replace("'", "''").replace("#", "_").replace("/", "_")
							+ ".mp4'", null);
					if (csr.getCount() == 0) {
						DownloadFileInfo thisDownloadFile;
						// A sidecar named like the .bak file with ".isub" in place of ".bak"
						// ("clip.mp4.bak" becomes "clip.mp4.isub") is passed to the constructor
						// when it is a file; otherwise an empty string is passed. The entry gets
						// id -1 and is stored as error through addDownValue.
						_cFile = new File(file.getPath().substring(0,file.getPath().lastIndexOf(".")) + ".isub");
						if(_cFile.isFile()) {
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0,_name.lastIndexOf(".")) + ".mp4",file.getPath(),String.valueOf(file.length()),0,0,_cFile.getPath());
						} else {
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0,_name.lastIndexOf(".")) + ".mp4",file.getPath(),String.valueOf(file.length()),0,0,"");	
						}
						thisDownloadFile.setStatus("error");
						mDBHelper.addDownValue(db, thisDownloadFile);						
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				_nowDBTran = false;
			}
			// 데이터 가져오기

			csr.close();
			// Third pass. Rows not completed are added as error when their state is error, as
			// not_completed when their state is ready, not_completed or downloading, and skipped
			// when the state is anything else. Interrupted downloads therefore come back stopped
			// and do not resume.
			csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
			csr.moveToFirst();
			if(csr.getCount() != 0) {
				do {
					String _path = csr.getString(csr.getColumnIndex("path"));
					String _state = csr.getString(csr.getColumnIndex("state"));
					// 파일 체크
					if (!"completed".equalsIgnoreCase(_state)){
						File files = new File(_path);
						if ("error".equalsIgnoreCase(_state)) {
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(
									csr.getInt(csr.getColumnIndex("sd_id")),		// id
									csr.getString(csr.getColumnIndex("name")),		// f_n
									csr.getString(csr.getColumnIndex("path")),		// sd_l
									csr.getString(csr.getColumnIndex("shooting_id")),			// s_id
									csr.getString(csr.getColumnIndex("shoot_id")),			// sh_id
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
						} else if ("ready".equalsIgnoreCase(_state) || "not_completed".equalsIgnoreCase(_state) || "downloading".equalsIgnoreCase(_state)) {
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(
									csr.getInt(csr.getColumnIndex("sd_id")),		// id
									csr.getString(csr.getColumnIndex("name")),		// f_n
									csr.getString(csr.getColumnIndex("path")),		// sd_l
									csr.getString(csr.getColumnIndex("shooting_id")),			// s_id
									csr.getString(csr.getColumnIndex("shoot_id")),			// sh_id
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
						// For a completed row, File.length returns 0 for a missing file, which
						// sends it to the .bak check below. A stored sd_id of 0 is replaced by a
						// fresh MediaStore lookup.
						File files = new File(_path);
						if(files != null && files.length() > 0) {
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(
									csr.getInt(csr.getColumnIndex("sd_id")) == 0?getMediaId(getActivity(), _path, csr.getString(csr.getColumnIndex("file_play_type"))):csr.getInt(csr.getColumnIndex("sd_id")),		// id
									csr.getString(csr.getColumnIndex("name")),		// f_n
									csr.getString(csr.getColumnIndex("path")),		// sd_l
									csr.getString(csr.getColumnIndex("shooting_id")),			// s_id
									csr.getString(csr.getColumnIndex("shoot_id")),			// sh_id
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
						} else if (files.length() == 0) {
							// A completed row whose file is empty or missing comes back as
							// not_completed. Its downloaded size is the length of path + ".bak"
							// when that is non-zero; otherwise both sizes are "0" and the position
							// is 0.
							File files2 = new File(_path+".bak");
							if(files2 != null && files2.length() > 0) {
								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(
										csr.getInt(csr.getColumnIndex("sd_id")),		// id
										csr.getString(csr.getColumnIndex("name")),		// f_n
										csr.getString(csr.getColumnIndex("path")),		// sd_l
										csr.getString(csr.getColumnIndex("shooting_id")),			// s_id
										csr.getString(csr.getColumnIndex("shoot_id")),			// sh_id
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
								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(
										csr.getInt(csr.getColumnIndex("sd_id")),																	// id
										csr.getString(csr.getColumnIndex("name")),																	// f_n
										csr.getString(csr.getColumnIndex("path")),																	// sd_l
										csr.getString(csr.getColumnIndex("shooting_id")),			// s_id
										csr.getString(csr.getColumnIndex("shoot_id")),			// sh_id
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
			// On success the cursor, the database and the helper are closed. The catch block does
			// the same, and first ends any transaction still open.
			csr.close();
			db.close();
			mDBHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (csr != null) csr.close();
			if (_nowDBTran) {
				db.endTransaction();
			}
			db.close();
			mDBHelper.close();
		}
	}
	
	/**
	 * Looks the path up in MediaStore by exact _data match, in the audio table when _type is "mp3"
	 * (any case) and in the video table otherwise. It returns the int in column 0 of the first
	 * match. It returns -1 when the context or path is null, the query returns null, or nothing
	 * matches.
	 */
	private int getMediaId(Context cxt, String filePath, String _type) {
		int result = -1;
		if (cxt != null && filePath != null) {
			Cursor c = null;
			if("mp3".equalsIgnoreCase(_type)) {
				c = cxt.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
						null, "_data=?", new String[] { filePath }, null);
			} else {
				c = cxt.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
						null, "_data=?", new String[] { filePath }, null);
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
	 * Chooses between retrying and stopping from the status code that NetworkStateMonitor2
	 * reports. For codes 2 and 3 with DataManager's wifi-only setting on, it stops all rows and
	 * asks whether to turn the setting off; yes saves the setting and retries, no stops again. For
	 * codes 2 and 3 with the setting off, and for code 1, it retries; for any other code it stops.
	 * While the dialog is showing, further calls do nothing.
	 */
	public static void showDownDialog() {
		if (NetworkStateMonitor2.getNetworkStatus() == 2
				|| NetworkStateMonitor2.getNetworkStatus() == 3) {
			if (showingDialog != null && showingDialog.isShowing()) {
				// the dialog is already showing
			} else if (DataManager.getInstance().getWifiOnly()) {
		    	// The manager is told to stop before stopDown marks the rows, and both happen
		    	// before the user answers.
		    	DownloadFileManager.getInstance().mStopHandler.sendEmptyMessage(0);
				stopDown();
				showingDialog = new AlertDialog.Builder(getActivity)
				.setTitle(getActivity.getResources().getString(R.string.msg_only_wifi_download))
				.setMessage(getActivity.getResources().getString(R.string.msg_setting_change_download))
				.setPositiveButton(getActivity.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								DataManager.getInstance().setWifiOnly(false);
								DataManager.getInstance().saveLoginInfo(getActivity);
								retryDown();
							}
						}).setNegativeButton(getActivity.getResources().getString(R.string.button_no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								stopDown();
							}
						}).show();
				
			} else {
				retryDown();
			}
		} else if (NetworkStateMonitor2.getNetworkStatus() == 1) {
			retryDown();
		} else {
			stopDown();
		}
	}
	
	/**
	 * Needs infoooo to have been set by a retry tap. It raises that item's try count by one, sets
	 * it to ready, hides the retry button and stop area of the last inflated row, redraws, and
	 * asks the manager to save.
	 */
	private static void retryDown() {
		infoooo.setTryCount(infoooo.getTryCnount() + 1);
		infoooo.setStatus("ready");
    	btnTryDown.setVisibility(View.INVISIBLE);
		linearDownStopArea.setVisibility(View.INVISIBLE);
		videoAdapter.notifyDataSetChanged();
		DownloadFileManager.getInstance().mSaveHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Every row in ready or downloading becomes not_completed, and one stop message is sent for
	 * each such row; when no row matches, no message is sent.
	 */
	private static void stopDown() {
		for (int i = 0; i < videoAdapter.getCount(); i++) {
			if (videoAdapter.getItem(i).getStatus().equalsIgnoreCase("ready") 
					|| videoAdapter.getItem(i).getStatus().equalsIgnoreCase("downloading")) {
				videoAdapter.getItem(i).setStatus("not_completed");
				DownloadFileManager.getInstance().mStopHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * With no rows it only greys out the delete icon and leaves the mode unchanged. Otherwise it
	 * flips type, switches the menu icon and the action bar title, and redraws so every row
	 * changes between its normal controls and its delete button.
	 */
	public static void setDownMode() {
		if (videoAdapter.getCount() <= 0) {
			((MainActivity)getActivity).myMenu.findItem(R.id.action_del)
				.setIcon(R.drawable.btn_top_delete_disabled);
		} else {
			type = !type;
			if (type) {
				((MainActivity)getActivity).myMenu.findItem(R.id.action_del)
					.setIcon(R.drawable.btn_top_complete_abled);
				getActivity.getActionBar().setTitle(getActivity.getResources().getString(R.string.download_delete));
				videoAdapter.notifyDataSetChanged();
			} else {
				if (videoAdapter.getCount() <= 0) {
					((MainActivity)getActivity).myMenu.findItem(R.id.action_del)
						.setIcon(R.drawable.btn_top_delete_disabled);
				} else {
					((MainActivity)getActivity).myMenu.findItem(R.id.action_del)
						.setIcon(R.drawable.btn_top_delete_abled);
				}
				getActivity.getActionBar().setTitle(getActivity.getResources().getString(R.string.download));
				videoAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Decodes a downsampled bitmap from the given file.
	 * 
	 * @param strFilePath the image file to decode
	 * @return the bitmap, or null if the file is missing or memory runs out
	 */
	public static synchronized Bitmap SafeDecodeBitmapFile(String strFilePath) 
	{
		Bitmap bitmap = null;
		
		try
		{
			// The method is static synchronized, so decodes from the init worker and from any
			// other caller run one at a time on the class lock.
			File file = new File(strFilePath);
			if (file.exists())
			{
			    BitmapFactory.Options bfo = new BitmapFactory.Options();
				// Files over 100000 bytes are decoded at 1/8 of each dimension and smaller ones at
				// 1/4: a 250000-byte 640x480 image becomes 80x60, and a 50000-byte one 160x120.
				if (new File(strFilePath).length() > 100000)
				{
					bfo.inSampleSize = 8;
				}
				else			
				{
					bfo.inSampleSize = 4;
				}
				bfo.inJustDecodeBounds = false;
				bfo.inPurgeable = true;
				bfo.inDither = true;
				bitmap = BitmapFactory.decodeFile(strFilePath, bfo);
			}			
		}
		catch (OutOfMemoryError ex)
			{ex.printStackTrace();}	
		return bitmap;
	}
	/**
	 * doInBackground runs setDownloadFiles and returns true on every path, because exceptions are
	 * only printed. onPostExecute runs on the main thread and adds the video entries.
	 * refreshContentData then clears the rows and rebuilds them itself with its size filter,
	 * header text and sort.
	 */
	public class SetDownloadFilesTask extends AsyncTask<Void, Void, Boolean> {
		String _msg = getActivity().getResources().getString(R.string.msg_retry_please);	
		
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
			mSetDownloadFilesTask = null;
			for(int i=0;i<mDownloadFileManager.getDownList().size();i++) {
				DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
				if (_file.getFileType() != ContentData.CONTENT_TYPE_VOD) {
					continue;
				}
				videoAdapter.add(_file);
			}
			refreshContentData();
		}

		@Override
		protected void onCancelled() {
			mSetDownloadFilesTask = null;
		}
	}
	
	/**
	 * For each completed entry whose thumbnail path is not an existing file, it makes a MINI_KIND
	 * frame from the video and writes it as JPEG. When the stored path is empty, it writes to
	 * PlayTogether/.thumbnail/ under the trimmed name, so " clip.mp4 " gives "clip.mp4.jpg". A
	 * missing video or any exception clears the thumbnail path. onPostExecute then asks the
	 * manager to save.
	 */
	public class SetFileThumbTask extends AsyncTask<Void, Void, Boolean> {
		String _msg = getActivity().getResources().getString(R.string.msg_retry_please);	
		int _code = 0;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			for(int i=0;i<mDownloadFileManager.getDownList().size();i++) {
				DownloadFileInfo thisFile = mDownloadFileManager.getDownList().get(i);
				if (thisFile.getStatus().equalsIgnoreCase("completed")) {
					try {
						File thumb = new File(thisFile.getFileThumb());
						if (!thumb.isFile()) {
							File vod = new File(thisFile.getFileSDLink());
							if (vod.isFile()) {
								Bitmap orgImage = ThumbnailUtils.createVideoThumbnail(thisFile.getFileSDLink(), MediaStore.Video.Thumbnails.MINI_KIND);
								String _thumbPath = "";
								if ("".equalsIgnoreCase(thisFile.getFileThumb())) {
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
			mSetFileThumbTask = null;
			showProgress(false);
			if (success && mSetDownloadFilesTask == null && mDownloadFileManager.getDownListCount() > 0) {
				// success is always true here, so the save message is sent unless the list is
				// empty or still being rebuilt.
				mDownloadFileManager.mSaveHandler.sendEmptyMessage(0);
			}
		}

		@Override
		protected void onCancelled() {
			mSetFileThumbTask = null;
		}
	}
	
	/**
	 * Draws one row per DownloadFileInfo. getView inflates a new row on each call and stores its
	 * views in the fields below, so those fields and the static btnTryDown and linearDownStopArea
	 * always point at the row drawn last. The layout depends on the type flag and the entry's
	 * status string.
	 */
	class VideoAdapter<T> extends ArrayAdapter<T> {
		ImageView btnPlay ;
		ImageView btnStop;
		ImageView btnDelete;
		ImageView thumb_view ;
		ImageView play_view ;
		TextView tvBar;
		TextView tvBar2;
		TextView tvFileName, date_time;
		TextView tvFileSize0, tvFileSize1, tvFileSize2, tvFileSize3, tvFileSize4;
		LinearLayout linearDownWaitingArea, linearDownErrorArea, linearDownFinishArea;
		View relativeDownProgressArea;
		ProgressBar progressBar ;
		private ArrayList<DownloadFileInfo> items;

		public VideoAdapter(Context c, int textViewResourceId, List<T> objects) {
			super(c, textViewResourceId, objects);
			// The cast keeps the same list object the ArrayAdapter holds, which is why sorting
			// getItems() reorders the rows.
			items = (ArrayList<DownloadFileInfo>) objects;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// convertView is not reused; each call inflates a new row and creates new click
			// listeners for it.
			LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_download, null);
			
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
			btnTryDown = (ImageView) v.findViewById(R.id.Button_Try_Down);
			relativeDownProgressArea = v.findViewById(R.id.RelativeLayout_Down_Progress_Area);
			linearDownWaitingArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Waiting_Area);
			linearDownStopArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Stop_Area);
			linearDownErrorArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Error_Area);
			linearDownFinishArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Finish_Area);
			progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar_Download);
			thumb_view = (ImageView) v.findViewById(R.id.ImageView_Thumbnail);
			play_view = (ImageView) v.findViewById(R.id.ImageView_View);
			date_time = (TextView) v.findViewById(R.id.TextView_Dat);
			
			// Every optional part is hidden first, so each status branch below only turns on what
			// that status needs.
			try {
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
				btnTryDown.setVisibility(View.GONE);
				relativeDownProgressArea.setVisibility(View.GONE);
				linearDownWaitingArea.setVisibility(View.GONE);
				linearDownStopArea.setVisibility(View.GONE);
				linearDownErrorArea.setVisibility(View.GONE);
				linearDownFinishArea.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final DownloadFileInfo thisFile = (DownloadFileInfo) items.get(position);
			
			// An empty or null thumbnail path shows the placeholder. Any other path is decoded at
			// 1/4 size on every draw, and an OutOfMemoryError or any other exception falls back to
			// the placeholder.
			if (thisFile.getFileThumb() == null || "".equalsIgnoreCase(thisFile.getFileThumb())) {
				thumb_view.setVisibility(View.VISIBLE);
				thumb_view.setImageResource(R.drawable.video_thumbnail_s);
				thumb_view.setScaleType(ImageView.ScaleType.FIT_XY);
			} else{
				thumb_view.setVisibility(View.VISIBLE);
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					Bitmap orgImage = BitmapFactory.decodeFile(thisFile.getFileThumb(), options);
					Drawable drawable = new BitmapDrawable(orgImage);
					thumb_view.setImageDrawable(drawable);
				} catch(OutOfMemoryError e) {
					e.printStackTrace();
					thumb_view.setImageResource(R.drawable.video_thumbnail_s);
				} catch(Exception e) {
					e.printStackTrace();
					thumb_view.setImageResource(R.drawable.video_thumbnail_s);
				} 
			}
			// A tap stores the row's item in infoooo. For an error item with a file UID shorter
			// than 3 characters it shows a toast and does nothing else, and an error item with a
			// longer UID does nothing. Any other status goes to showDownDialog.
			btnTryDown.setTag(thisFile);
			btnTryDown.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					infoooo = (DownloadFileInfo) view.getTag();
					
					if ((infoooo.getStatus().equalsIgnoreCase("error"))) {
						if (infoooo.getFileUID().length() <3 ) {
							Toast _tst = Toast.makeText(getActivity, getActivity().getResources().getString(R.string.msg_no_file_info) , Toast.LENGTH_SHORT);
							_tst.setGravity(Gravity.CENTER, 0, 0);
							_tst.show();
						}
					} else if (mNetworkStatusMonitor2 != null){
						showDownDialog();
					} else {
						if (observable != null)
							observable.addObserver((Observer) getActivity());
						showDownDialog();
					}
				}
			});
			
			try {
				if (thisFile != null) {
					String strFileSize3;
					tvFileName.setText(thisFile.getFileName());
					tvFileName.requestFocus();
					// A null or empty total size is treated as "0"; the waiting and finished size
					// labels are filled only when the size is above 0.
					String size = thisFile.getFileTotalSize();					
					if(size == null || "".equalsIgnoreCase(size))
						size = "0";
					float rtnFileSize = Float.parseFloat(size);
					strFileSize3 = MemoryStatus.stringSize(rtnFileSize);
					if (rtnFileSize > 0) {
						tvFileSize1.setText(strFileSize3);
						tvFileSize4.setText(strFileSize3);
					}
					
					if(type == false) {
						if (thisFile.getStatus().equalsIgnoreCase("completed")) {
							linearDownFinishArea.setVisibility(View.VISIBLE);
							tvFileSize4.setVisibility(View.VISIBLE);
							btnPlay.setVisibility(View.VISIBLE);
							// The subtitle label appears only when the trimmed subtitle link is
							// longer than 5 characters: "a.smi" (5) hides it and "ab.smi" (6)
							// shows it.
							if(thisFile.getSubtitleLink().trim().length() > 5) {
								v.findViewById(R.id.TextView_Finish_Subtitle).setVisibility(View.VISIBLE);
							} else {
								v.findViewById(R.id.TextView_Finish_Subtitle).setVisibility(View.GONE);
							}
							// View mode 0, 1 and any other value each pick one of three icons.
							if (thisFile.getViewMode() == 0) {
								play_view.setImageResource(R.drawable.icon_download_complete);
							} else if (thisFile.getViewMode() == 1) {
								play_view.setImageResource(R.drawable.icon_download_half);
							} else {
								play_view.setImageResource(R.drawable.icon_download_none);
							}
							play_view.setVisibility(View.VISIBLE);
							btnPlay.setTag(thisFile);
							// Items with id -1 only show a toast. Otherwise DataManager's video
							// list is rebuilt from every manager entry with id above 0 and video
							// type, in the manager's order. The play index is set to the first
							// entry whose path matches this file's trimmed path, ignoring case,
							// and stays 0 when none matches. The player is then started with
							// CLEAR_TOP.
							btnPlay.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									DownloadFileInfo _file = (DownloadFileInfo) view.getTag();
									if(_file.get_Id() != -1) {
										mDataManager.clearVodList();
										for (int i=0;i<mDownloadFileManager.getDownList().size();i++) {
											DownloadFileInfo _file2 = mDownloadFileManager.getDownList().get(i);
											if (_file2.get_Id() > 0 && _file2.getFileType() == ContentData.CONTENT_TYPE_VOD) {
												VodFileData _vod = new VodFileData(
														String.valueOf(_file2.get_Id()),
														_file2.getFileName(),
														_file2.getFileSDLink(),
														_file2.getSubtitleLink(),
														_file2.getFileThumb(),
														_file2.getFileCurrentPostionMSec(),
														_file2.getFileTotalSize()
												);
												mDataManager.addVodList(_vod);
											}
										}
										mDataManager.setTargetShooting(null);
										mDataManager.setPlayIndex(0);
										for (int i=0;i<mDataManager.getVodCount();i++) {
											if (_file.getFileSDLink().trim().equalsIgnoreCase(mDataManager.getVodList().get(i).getFilePath())) {
												mDataManager.setPlayIndex(i);
												break;
											}
										}
										Intent intent = new Intent(getActivity(), PlayerActivity_Ge.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									} else {
										Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_cant_play_vod),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
							// The download date is parsed as milliseconds and shown as yyyy-MM-dd.
							// A non-numeric value throws NumberFormatException, which the outer
							// catch handles by blanking the row's labels.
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
							// A verifying row sets the shared progress back to 0, so a downloading
							// row drawn afterwards shows 0 until the next progress message.
							progressSize = 0;
							downSize = 0;
							linearDownFinishArea.setVisibility(View.VISIBLE);
							btnPlay.setEnabled(false);
							btnPlay.setVisibility(View.INVISIBLE);
							tvFileSize4.setVisibility(View.VISIBLE);
						} else if (thisFile.getStatus().equalsIgnoreCase("downloading")) {
							relativeDownProgressArea.setVisibility(View.VISIBLE);
							btnStop.setTag(thisFile);
							btnStop.setVisibility(View.VISIBLE);
							// Stop sets the tapped item to not_completed, shows the retry button
							// and stop area of the last inflated row, redraws, and sends one stop
							// message to the manager.
							btnStop.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									try {
										DownloadFileInfo thisFile = (DownloadFileInfo) view.getTag();
										thisFile.setStatus("not_completed");
										btnTryDown.setVisibility(View.VISIBLE);
										linearDownStopArea.setVisibility(View.VISIBLE);
										videoAdapter.notifyDataSetChanged();
										mDownloadFileManager.mStopHandler.sendEmptyMessage(0);
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
							});
							// Progress is drawn only for 0 to under 100 and is truncated to an
							// int: 42.7 shows as 42. With no downloaded size yet, the label reads
							// "0 B / " and then the total.
							if(progressSize >= 0.f && progressSize < 100.f) {
								int i_progress = (int) progressSize;
								if(downSize > 0) {
									String strFileDownSize = MemoryStatus.stringSize(downSize);
									tvFileSize0.setText(strFileDownSize + " / " +  strFileSize3);
								} else {
									tvFileSize0.setText("0 B" + " / " +  strFileSize3);
								}
								tvFileSize0.setVisibility(View.VISIBLE);
								progressBar.setProgress(i_progress);
								progressBar.setVisibility(View.VISIBLE);
							}
						} else if (thisFile.getStatus().equalsIgnoreCase("ready")) {
							linearDownWaitingArea.setVisibility(View.VISIBLE);
							btnDelete.setVisibility(View.INVISIBLE);
							btnPlay.setEnabled(false);
							btnPlay.setVisibility(View.INVISIBLE);
							tvFileSize1.setVisibility(View.VISIBLE);
							// A total size of 0, or an empty one, hides
							// the separator between the sizes.
							if(rtnFileSize == 0) {
								tvBar.setVisibility(View.INVISIBLE);
							}
							btnStop.setTag(thisFile);
							btnStop.setVisibility(View.VISIBLE);
							btnStop.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									try {
										DownloadFileInfo thisFile = (DownloadFileInfo) view.getTag();
										thisFile.setStatus("not_completed");
										btnTryDown.setVisibility(View.VISIBLE);
										linearDownStopArea.setVisibility(View.VISIBLE);
										videoAdapter.notifyDataSetChanged();
										mDownloadFileManager.mStopHandler.sendEmptyMessage(0);
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
							});
						} else if (thisFile.getStatus().equalsIgnoreCase("not_completed")) {
							linearDownStopArea.setVisibility(View.VISIBLE);
							// The retry button appears for a stopped item only when its getTryDown
							// flag is set.
							if (thisFile.getTryDown()) {
								btnTryDown.setVisibility(View.VISIBLE);
							} else {
								btnTryDown.setVisibility(View.GONE);
							}
							// The downloaded size is parsed from its string and shown as
							// "downloaded / total". When the formatted total equals "Unknown", the
							// label is blanked and its separator hidden instead.
							float downSize2 = Float.parseFloat(thisFile.getFileDownSize());
							if(downSize2 > 0) {
								if ("Unknown".equalsIgnoreCase(strFileSize3)) {
									tvFileSize2.setText("");
									tvBar2.setVisibility(View.INVISIBLE);
								} else {
									String strFileDownSize = MemoryStatus.stringSize(downSize2);
									tvFileSize2.setText(strFileDownSize + " / " +  strFileSize3);
								}
							}
							tvFileSize2.setVisibility(View.VISIBLE);
						} else if (thisFile.getStatus().equalsIgnoreCase("error")) {
							linearDownErrorArea.setVisibility(View.VISIBLE);
							btnTryDown.setVisibility(View.VISIBLE);
							float downSize3 = Float.parseFloat(thisFile.getFileDownSize());
							if(downSize3>0) {
								String strFileDownSize = MemoryStatus.stringSize(downSize3);
								tvFileSize3.setText(strFileDownSize + " / " +  strFileSize3);
							}
							tvFileSize3.setVisibility(View.VISIBLE);
						}
					} else {
						// In delete mode the retry button stays hidden for every status. A delete
						// button is shown for each status, and it is disabled only for verifying.
						btnTryDown.setVisibility(View.GONE);
						if (thisFile.getStatus().equalsIgnoreCase("completed")) {
							linearDownFinishArea.setVisibility(View.VISIBLE);
							btnPlay.setVisibility(View.INVISIBLE);
							btnDelete.setEnabled(true);
							btnDelete.setFocusable(true);
							btnDelete.setVisibility(View.VISIBLE);
							tvFileSize4.setVisibility(View.VISIBLE);
							if(thisFile.getSubtitleLink().trim().length() > 5) {
								v.findViewById(R.id.TextView_Finish_Subtitle).setVisibility(View.VISIBLE);
							} else {
								v.findViewById(R.id.TextView_Finish_Subtitle).setVisibility(View.GONE);
							}
							if (thisFile.getViewMode() == 0) {
								play_view.setImageResource(R.drawable.icon_download_complete);
							} else if (thisFile.getViewMode() == 1) {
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
							progressSize = 0;
							downSize = 0;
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
							if(rtnFileSize == 0) {
								tvBar.setVisibility(View.INVISIBLE);
							}
						} else if (thisFile.getStatus().equalsIgnoreCase("downloading")) {
							relativeDownProgressArea.setVisibility(View.VISIBLE);
							btnDelete.setFocusable(true);
							btnDelete.setEnabled(true);
							btnDelete.setVisibility(View.VISIBLE);
							// Unlike normal mode, a downloading row with no downloaded size leaves
							// its size label empty here.
							if(progressSize >= 0.f && progressSize < 100.f) {
								int i_progress = (int) progressSize;
								if(downSize > 0) {
									String strFileDownSize = MemoryStatus.stringSize(downSize);
									tvFileSize0.setText(strFileDownSize + " / " +  strFileSize3);
								}
								tvFileSize0.setVisibility(View.VISIBLE);
								progressBar.setProgress(i_progress);
								progressBar.setVisibility(View.VISIBLE);
							}
						} else if (thisFile.getStatus().equalsIgnoreCase("not_completed")) {
							linearDownStopArea.setVisibility(View.VISIBLE);
							btnDelete.setFocusable(true);
							btnDelete.setEnabled(true);
							btnDelete.setVisibility(View.VISIBLE);
							if(rtnFileSize == 0) {
								tvBar2.setVisibility(View.INVISIBLE);
							}
							float downSize2 = Float.parseFloat(thisFile.getFileDownSize());
							if(downSize2 > 0) {
								if ("Unknown".equalsIgnoreCase(strFileSize3)) {
									tvFileSize2.setText("");
									tvBar2.setVisibility(View.INVISIBLE);
								} else {
									String strFileDownSize = MemoryStatus.stringSize(downSize2);
									tvFileSize2.setText(strFileDownSize + " / " +  strFileSize3);
								}
							}
							tvFileSize2.setVisibility(View.VISIBLE);
						} else if (thisFile.getStatus().equalsIgnoreCase("error")) {
							linearDownErrorArea.setVisibility(View.VISIBLE);
							btnDelete.setVisibility(View.VISIBLE);
							float downSize3 = Float.parseFloat(thisFile.getFileDownSize());
							if(downSize3>0) {
								String strFileDownSize = MemoryStatus.stringSize(downSize3);
								tvFileSize3.setText(strFileDownSize + " / " +  strFileSize3);
								
							}
							tvFileSize3.setVisibility(View.VISIBLE);
						}
						
						btnDelete.setTag(thisFile);
						// The listener reads the item from the button's tag, so each delete acts
						// on its own row even though the field btnDelete is overwritten by later
						// rows.
						btnDelete.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								// While a delete is running, a wait toast is shown instead of the
								// confirmation dialog.
								if(bDeleteDoing) {
									ShowToastMsg(getActivity().getResources().getString(R.string.msg_please_wait));
									return;
								}
								try {
									DownloadFileInfo thisFile = (DownloadFileInfo) view.getTag();
									deleteFileDialog(thisFile);
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} else {
					tvFileName.setText("");
					tvFileSize0.setText("");
					tvFileSize1.setText("");
					tvFileSize2.setText("");
					tvFileSize3.setText("");
					tvFileSize4.setText("");
					btnPlay.setVisibility(View.GONE);
					btnDelete.setVisibility(View.GONE);
					btnTryDown.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any exception while laying out the row blanks its labels and hides play, delete
				// and retry; the row is still returned so the list keeps its count.
				e.printStackTrace();
				tvFileName.setText("");
				tvFileSize0.setText("");
				tvFileSize1.setText("");
				tvFileSize2.setText("");
				tvFileSize3.setText("");
				tvFileSize4.setText("");
				btnPlay.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);
				btnTryDown.setVisibility(View.GONE);
			}
			return v;
		}
		
		/**
		 * Replaces only the list that getView and getItems read. ArrayAdapter's count, add, remove
		 * and clear keep working on the list given to the constructor.
		 */
		public void setItems(ArrayList<DownloadFileInfo> items) {
			this.items = items;
		}
		
		/**
		 * Returns the live backing list, not a copy; setSort sorts it in place and then calls
		 * notifyDataSetChanged to redraw.
		 */
		public ArrayList<DownloadFileInfo> getItems() {
            return items;
        }
	}

}
