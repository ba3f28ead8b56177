/*
 * Shows the downloaded music as a sortable list, rebuilt from the download manager's shared list,
 * and lets the user play, stop, retry or delete entries. When the manager's list is empty and the
 * PlayTogether folder on external storage holds media files, a background task reconciles those
 * files with the pt_down_back_file table and refills the manager's list. Otherwise the entries are
 * loaded after a short delay, with album art from the media store. The manager drives updates
 * through handlers installed here: one rebuilds the list, and one carries download progress that
 * every downloading row reads. A static flag switches rows between a normal mode with play and
 * stop buttons and a delete mode with delete buttons. Static helpers reach the adapter and
 * activity through static fields set in onCreateView, so onCreateView must run before them.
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
import com.fentevel.download.DownloadFileManager;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.MainActivity;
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
 * mDownloadFileManager, mDataManager, showProgress and ShowToastMsg come from CommonFragment and
 * are used throughout.
 */
public class TabDownMusic extends CommonFragment {

	private ListView listView;
	private TextView itemCount;
	private View vEmpty;
	private View mListArea;
	private View greenBar;
	/**
	 * Delete-mode flag read by every getView call: false shows play and stop controls, true shows
	 * delete buttons. It is static, so it is shared across instances; onCreateView resets it to
	 * false and setDownMode toggles it.
	 */
	static boolean type = false;
	/**
	 * Set to the hosting activity in onCreateView.
	 */
	public static Activity activity;
	/**
	 * Dialog built by showDownDialog, kept so a later call does not stack another dialog while
	 * this one is still showing.
	 */
	private static AlertDialog showingDialog = null;
	private static NetworkStateMonitor2 mNetworkStatusMonitor2 = null;
	/**
	 * Activity used by the static methods, which have no fragment instance to call getActivity()
	 * on; set in onCreateView.
	 */
	private static Activity getActivity = null;
	/**
	 * The entry that retryDown acts on; retryDown returns early while it is null.
	 */
	private static DownloadFileInfo infoooo;
	/**
	 * This field and linearDownStopArea below are static row views reassigned on every getView
	 * call, so they point at the views of the row bound most recently; the stop buttons and
	 * retryDown use them.
	 */
	private static ImageView btnTryDown;
	private static LinearLayout linearDownStopArea;

	/**
	 * Options shared by every getBitmapImage call, which changes inJustDecodeBounds and
	 * inSampleSize on them, so calls must not overlap across threads.
	 */
	private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
	/**
	 * Base content URI for album art; getBitmapImage appends an album id to it.
	 */
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

	private ImageView mNewIcon;
	private ImageView mNameIcon;

	private View mNewArea;
	private View mNameArea;

	/**
	 * Sort codes for setSort. sortType keeps the last choice so that refreshes reapply it,
	 * starting with newest first.
	 */
	private final int SORT_NAME = 1351;
	private final int SORT_TIME = 1352;
	private int sortType = SORT_TIME;

	/**
	 * Latest progress percentage and downloaded amount from progressHandler. They are single
	 * values for the whole fragment, so every row in the downloading state shows the same numbers.
	 */
	float progressSize =0f;
	float downSize =0f;

	/**
	 * Backing list handed to the adapter. The adapter keeps this same list object, so sorting
	 * getItems() reorders what the list view shows.
	 */
	private ArrayList<DownloadFileInfo> mItems;

	/**
	 * Builds the views, starts loading through init and installs the manager handlers through
	 * defineHandler. The list, empty view and green bar all start hidden; init or
	 * refreshContentData later reveals whichever fits. The static fields activity, getActivity and
	 * type are reset here for the static helpers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_down_music, container, false);
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(8);

		getActivity = getActivity();
		itemCount = (TextView) rootView.findViewById(R.id.TextView_Down_Count);
		vEmpty = (View) rootView.findViewById(R.id.View_No_List);
		mListArea = (View) rootView.findViewById(R.id.View_List_Area);
		greenBar = (View) rootView.findViewById(R.id.View_greenBar);
		listView = (ListView) rootView.findViewById(R.id.ListView1);

		mNewArea = (View) rootView.findViewById(R.id.View_sort_New_Area);
		mNewIcon = (ImageView) rootView.findViewById(R.id.ImageView_New);
		mNameArea = (View) rootView.findViewById(R.id.View_sort_Name_Area);
		mNameIcon = (ImageView) rootView.findViewById(R.id.ImageView_Name);

		vEmpty.setVisibility(View.GONE);
		mListArea.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		greenBar.setVisibility(View.GONE);

		activity = getActivity();
		type = false;

		// Case-insensitive order by file name, used for SORT_NAME.
		comp_n = new Comparator<DownloadFileInfo>() {
			public int compare(DownloadFileInfo object1,
					DownloadFileInfo object2) {
				return object1.getFileName().toLowerCase().compareTo(object2.getFileName().toLowerCase());
			}
		};
		comp_t = new Comparator<DownloadFileInfo>() {
			public int compare(DownloadFileInfo object1, DownloadFileInfo object2) {
				// newest first; falls back to the start date when no download date is stored
				String c1;
				String c2;
				// A down date shorter than three characters counts as absent, so the start date
				// stands in. Both values are compared as text, so millisecond timestamps with the
				// same digit count order by time.
				if (object2.getDownDate().length() < 3) {
					c1 = object2.getStartDate();
				} else {
					c1 = object2.getDownDate();
				}
				if (object1.getDownDate().length() < 3) {
					c2 = object1.getStartDate();
				} else {
					c2 = object1.getDownDate();
				}

				// Comparing object2's value to object1's reverses the natural order. With c1 =
				// "1700" from object2 and c2 = "1600" from object1 the result is positive, so
				// object1 sorts after the newer object2.
				return c1.compareTo(c2);
			}
		};


		// Each sort button calls setSort, which swaps the icons, sorts and redraws.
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

		mItems = new ArrayList<DownloadFileInfo>();
		// The adapter is created once per view and stored in the static videoAdapter that the
		// static helpers use.
		videoAdapter = new VideoAdapter<DownloadFileInfo>(getActivity(), R.layout.item_download_music, mItems);

		listView.setAdapter(videoAdapter);
		videoAdapter.clear();
		// Tapping a row only shows its file name in a dialog; playback and deletion go through the
		// row's own buttons.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
				ad.setTitle(videoAdapter.getItem(arg2).getFileName());
				ad.setMessage(videoAdapter.getItem(arg2).getFileName());
				ad.setPositiveButton(getActivity().getResources().getString(R.string.button_ok), null);
				ad.show();
			}
		});
		// init may fill the list only later, from the task or the delayed thread, so the sort
		// below can act on an empty list; both later paths sort again.
		init();
		// defineHandler runs on the UI thread here, so both handlers bind to the main looper and
		// their handleMessage runs there.
		defineHandler();

		drawTotalSizeProgress();
		Collections.sort(videoAdapter.getItems(),comp_t);
		showProgress(false);
		return rootView;
	}

	/**
	 * Scans the PlayTogether folder and reports whether at least one .mp4, .mp3 or .bak file was
	 * found whose path still exists. Only the first hit is rechecked, so an empty or absent folder
	 * gives false.
	 */
	public boolean isDownloadList() {
		ArrayList<String> arr = new ArrayList<String>();
		boolean bRtn = false;
		getFileList(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether"), arr);

		// only the first found file is checked
		if (arr.size() > 0) {
			Uri fileUri = Uri.parse(arr.get(0));
			String filePath = fileUri.getPath();

			File _f = new File(filePath);
			bRtn = _f.exists();
		}
		return bRtn;
	}

	/**
	 * Appends to arr the full path of each plain file directly inside targetPath whose extension,
	 * compared case-insensitively, is .mp4, .mp3 or .bak; subfolders are not entered. For
	 * "Song.MP3" the suffix from the last dot is ".MP3", lowercased to ".mp3", so it is added; a
	 * name with no dot is skipped. A targetPath that is not a directory leaves arr unchanged.
	 */
	private void getFileList(File targetPath, ArrayList arr) {

		if (targetPath.isDirectory()) {

			String fl[] = targetPath.list();
			long nTmp = 0;
			int filecnt = 0;

			for (int i = 0; i < fl.length; i++) {
				File tmpFile = new File(targetPath.getAbsolutePath() + "/" + fl[i]);

				if (!tmpFile.isDirectory() && fl[i].lastIndexOf(".") >= 0) {
					if (fl[i].substring(fl[i].lastIndexOf(".")).toLowerCase().equals(".mp4")) {
						nTmp = tmpFile.lastModified();
						long l = (new Date().getTime() - nTmp) / 1000;
						arr.add(targetPath.getAbsolutePath() + "/" + fl[i]);
						filecnt++;
					} else if (fl[i].substring(fl[i].lastIndexOf(".")).toLowerCase().equals(".mp3")) {
						nTmp = tmpFile.lastModified();
						long l = (new Date().getTime() - nTmp) / 1000;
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
	 * Writes the count and total size of music downloads into itemCount. Entries with a null or
	 * empty total size are left out of both the count and the sum; the rest are parsed as floats
	 * and formatted by MemoryStatus.stringSize. Example: sizes "1000" and "2000" plus one empty
	 * size give a count of 2 and a sum of 3000.
	 */
	private void drawTotalSizeProgress() {

		int count = mDownloadFileManager.getDownListCount();
		float listTotalSize = 0;
		int listTotalCountM = 0;

		for (int i = 0; i < count; i++) {
			if (mDownloadFileManager.getDownList().get(i).getFileTotalSize() != null && !"".equalsIgnoreCase(mDownloadFileManager.getDownList().get(i).getFileTotalSize())) {
				DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
				if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
					listTotalSize = listTotalSize + Float.parseFloat(mDownloadFileManager.getDownList().get(i).getFileTotalSize());
					listTotalCountM++;
				}
			}
		}

		itemCount.setText(String.format(getActivity().getResources().getString(R.string.msg_down_cnt), listTotalCountM + "", MemoryStatus.stringSize(listTotalSize)));
	}

    /**
     * Installs two handlers on the download manager so it can reach this fragment.
     * refreshListHandler rebuilds the list on any message. progressHandler copies the "per" and
     * "down" floats from the message data into progressSize and downSize and then redraws the
     * rows. Calling this again replaces both manager fields with handlers of the newest fragment.
     */
    public void defineHandler(){
        refreshListHandler = new Handler(){

            @Override
            public void handleMessage(android.os.Message msg) {
                AppendLog.log("&&&&&&&&&&& mDownloadMpHandler in ");
                refreshContentData();
            }
        };
        mDownloadFileManager.mDownloadMpHandler = refreshListHandler;

        progressHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                AppendLog.log("&&&&&&&&&&& mPMpHandler in ");
                // The null check only guards the bundle read; the rows are redrawn either way.
                if(msg != null) {
                    progressSize = msg.getData().getFloat("per");
					downSize = (float) (msg.getData().getFloat("down"));
                }
                videoAdapter.notifyDataSetChanged();
            }
        };

        mDownloadFileManager.mPMpHandler = progressHandler;
    }
	/**
	 * Chooses how to fill the list. With an empty manager list, files in the PlayTogether folder
	 * start SetDownloadFilesTask to rebuild the list from disk and the database, and no files
	 * shows the empty state and the disabled delete icon. With entries already present, a worker
	 * thread waits 700 ms and then, on the UI thread, adds each music entry to the adapter with
	 * album art attached.
	 */
	public void init(){
		if (mDownloadFileManager.getDownListCount() == 0) {
			if (isDownloadList()) {
				// The null check keeps a second init from starting another task while one is
				// running; onPostExecute and onCancelled clear the field.
				if (mSetDownloadFilesTask == null) {
					mSetDownloadFilesTask = new SetDownloadFilesTask();
					mSetDownloadFilesTask.execute((Void) null);
				}
			} else {
				vEmpty.setVisibility(View.VISIBLE);
				mListArea.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				greenBar.setVisibility(View.GONE);
				((MainActivity) getActivity()).myMenu.findItem(R.id.action_del).setIcon(R.drawable.btn_top_delete_disabled);
			}
		} else {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The wait runs on the worker thread; all view and adapter work is posted
						// back with runOnUiThread.
						Thread.sleep(700);
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {

								for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {

									DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
									if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
										Cursor cursor = null;
										try {
											// Finds the media store row for the file's exact path,
											// limited to audio/mpeg music with a non-zero size, to
											// read its album id.
											cursor =  getActivity().getContentResolver()
													.query(
															MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
															null,
															"mime_type = 'audio/mpeg' AND "
																	+ "is_music=1 AND "
																	+ "_size>0 AND "
																	+ "_data=?", new String[]{_file.getFileSDLink()}, null);

											// When a row is found, album art is decoded at
											// 100x100. Without art, the entry's own thumbnail file
											// is decoded with inSampleSize 4, so a 400x400 image
											// becomes 100x100. When no row is found, the bitmap is
											// left as it was.
											if(cursor.getCount()>0) {
												cursor.moveToFirst();
												final int  album_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
												Bitmap _thumb = getBitmapImage(album_id,100,100);
												if (_thumb != null) {
													_file.setMusicBitmap(_thumb);
												}else{
													File f2 = new File(_file.getFileThumb());
													if (f2.isFile()) {
														BitmapFactory.Options options = new BitmapFactory.Options();
														options.inSampleSize = 4;
														Bitmap orgImage = BitmapFactory.decodeFile(_file.getFileThumb(), options);
														_file.setMusicBitmap(orgImage);
													}
												}
											}cursor.close();
										} catch (Exception e) {
											e.printStackTrace();
											// Any failure drops the bitmap so the row falls back
											// to the placeholder, and closes the cursor if it is
											// still open.
											_file.setMusicBitmap(null);
											if (cursor != null && !cursor.isClosed()) cursor.close();
										}
										// The entry is added whether or not art was found.
										videoAdapter.add(_file);
									}
								}
								// Shows the list or the empty state based on the adapter's backing
								// list, sorts by the saved sortType, and sets the delete icon to
								// match whether any row exists.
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
								if (videoAdapter.getCount() <= 0) {
									((MainActivity) getActivity()).myMenu.findItem(R.id.action_del).setIcon(R.drawable.btn_top_delete_disabled);
								}else{
									((MainActivity) getActivity()).myMenu.findItem(R.id.action_del).setIcon(R.drawable.btn_top_delete_abled);
								}
							}
						});


					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Reapplies the stored sortType. Any exception from sorting or redrawing is swallowed so that
	 * the caller carries on.
	 */
	private void setSort() {
		try {
			setSort(sortType);
		} catch (Exception e) {
		}

	}

	/**
	 * Stores sort as the current sortType, swaps the two sort icons and sorts the adapter's
	 * backing list in place before notifying. A value other than SORT_NAME or SORT_TIME is stored
	 * but changes nothing else.
	 */
	private void setSort(int sort) {

		sortType = sort;

		switch (sort) {
		case SORT_NAME: // 1351
			mNewIcon.setImageResource(R.drawable.btn_download_new_sort_off);
			mNameIcon.setImageResource(R.drawable.btn_download_title_sort_on);
			Collections.sort(videoAdapter.getItems(),comp_n);
			videoAdapter.notifyDataSetChanged();
			break;
		case SORT_TIME:
			mNewIcon.setImageResource(R.drawable.btn_download_new_sort_on);
			mNameIcon.setImageResource(R.drawable.btn_download_title_sort_off);
			Collections.sort(videoAdapter.getItems(),comp_t);
			videoAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * True from the moment a delete dialog opens until it is declined, cancelled or the deletion
	 * finishes. While it is set, delete buttons show a wait message instead of opening a second
	 * dialog.
	 */
	boolean bDeleteDoing = false;
	/**
	 * Asks for confirmation and, on yes, removes thisFile from disk, the media store, the manager
	 * and the adapter. The work lives in deleteHandler, which is rebuilt on each call and captures
	 * that call's thisFile. The yes button posts a message to it, so deletion runs after the click
	 * returns, on the thread that called this method.
	 */
	public void deleteFileDialog(final DownloadFileInfo thisFile) {

		bDeleteDoing = true;

		deleteHandler = new Handler(){
			public void handleMessage(Message msg) {
				try {
					AppendLog.log("Download Click Delete : " + thisFile.getFileName());
					// Removes the partial .bak file kept under DataManager's file path, then the
					// finished file, the subtitle and the thumbnail. Each is deleted only if it
					// exists, so missing pieces are skipped.
					File f = new File(DataManager.getInstance().getFilePath() + "/" + thisFile.getFileName() + ".bak");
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

			// The media store selection is built by hand, so single quotes in the path are
			// doubled: "/a/it's.mp3" becomes "/a/it''s.mp3".
			String s = thisFile.getFileSDLink().replaceAll("'", "''");
				getActivity().getContentResolver().delete(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						"_data='" +  s + "'", null);

				// The thumbnail's image row is removed from the media store the same way.
				s = thisFile.getFileThumb().replaceAll("'", "''");

				getActivity().getContentResolver().delete(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"_data='"+ s + "'", null);


					// refreshContentData rebuilds the adapter from the manager's list, so the
					// entry must leave the manager first or it would come back. The manager's
					// mHandler and mSaveHandler are signalled afterwards.
					mDownloadFileManager.removeDownList(thisFile);
					videoAdapter.remove(thisFile);
					refreshContentData();
					mDownloadFileManager.mHandler.sendEmptyMessage(0);
					mDownloadFileManager.mSaveHandler.sendEmptyMessage(0);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after success or failure, so a failed delete still clears the flag and the
				// progress indicator.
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
				// The entry is set to completed and the manager is told to stop, both before the
				// delete message is posted.
				showProgress(true);
				thisFile.setStatus("completed");
				mDownloadFileManager.mStopHandler.sendEmptyMessage(0);
				Object o = new Object();
				Message msg = deleteHandler.obtainMessage();
				msg.obj = o;
				deleteHandler.sendMessage(msg);
			}
		});
		ad.setNegativeButton(getActivity().getResources().getString(R.string.button_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Declining or cancelling clears the busy flag and the progress shown when the
				// delete button was tapped.
				bDeleteDoing = false;
				showProgress(false);
			}
		});
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				bDeleteDoing = false;
				showProgress(false);
			}
		});
		ad.show();
	}

	/**
	 * Rebuilds the manager's download list from the PlayTogether folder and the pt_down_back_file
	 * table; it is run by SetDownloadFilesTask off the UI thread. First, each scanned .mp4, .mp3
	 * or .bak file with no row of the same name gets a row, inserted in one transaction. Next,
	 * .bak files with no matching .mp3 row are added with error status. Finally every row is read
	 * back and turned into a DownloadFileInfo whose status follows the row state and what is on
	 * disk.
	 */
	public void setDownloadFiles() {
		boolean _nowDBTran = false;
		Cursor csr = null;
		ArrayList<String> arr = new ArrayList<String>();
		getFileList(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether"), arr);

		try {
			// The manager list is emptied before anything else, so a failure later leaves it empty
			// or only partly filled.
			mDownloadFileManager.clearDownList();
			if (mDBHelper == null) {
				mDBHelper = new DBHelper(getActivity());
			}
			db = mDBHelper.getReadableDatabase();
			csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);
			csr.moveToFirst();

			// _nowDBTran tracks an open transaction so that the catch block can end it; ending
			// without setTransactionSuccessful rolls the inserts back.
			db.beginTransaction();
			_nowDBTran = true;
			for (int i = 0; i < arr.size(); i++) {
				String filePath = Uri.parse(arr.get(i)).getPath();
				String name = "";
				String totalsize = "";
				String f_date = "";

				File _f = new File(filePath);
				// For a file that vanished since the scan, name, size and date stay empty strings.
				if (_f.exists()) {
					totalsize = String.valueOf(_f.length());
					// A .bak file is recorded under its name without that suffix: "song.mp3.bak"
					// gives "song.mp3".
					if (_f.getName().endsWith(".bak")) {
						name = _f.getName().substring(0, _f.getName().length() - 4);
					} else {
						name = _f.getName();
					}

					f_date = String.valueOf(_f.lastModified());
				}

				// The name is written into the SQL with single quotes doubled, the same escaping
				// the media store deletes use.
				Cursor rCursor = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name='" + name.replace("'", "''") + "'", null);
				int rCount = rCursor.getCount();
				rCursor.close();

				// Only files with no row of that name are inserted, so rows from earlier runs keep
				// their state and sizes.
				if (rCount == 0) {
					ContentValues row = new ContentValues();
					// The media id is looked up as audio when the text after the name's last dot
					// is "mp3" and as video otherwise; getMediaId gives -1 when the media store
					// has no row for the path.
					row.put("sd_id", getMediaId(getActivity(), filePath, name.substring(name.lastIndexOf(".") + 1)));
					row.put("name", name);
					row.put("path", filePath);
					row.put("f_uid", "");
					row.put("f_t", "");
					row.put("sf_id", "");
					row.put("d_size", totalsize);
					row.put("t_size", totalsize);

					// A leftover .bak is stored as error and any other file as completed. Both
					// sizes are set to the file length and both dates to its last-modified time in
					// milliseconds.
					if (filePath.endsWith(".bak")) {
						row.put("state", "error");
					} else {
						row.put("state", "completed");
					}
					row.put("f_d", f_date);
					row.put("d_d", f_date);
					row.put("bk", "0");
					row.put("sec", "0");
					// A subtitle is looked for beside the file with the extension swapped, .smi
					// first and then .lyc: "/d/song.mp3" checks "/d/song.smi" and then
					// "/d/song.lyc".
					if (filePath.lastIndexOf(".") > 0) {
						File _subFile = new File(filePath.substring(0, filePath.lastIndexOf(".")) + ".smi");
						File _subFile2 = new File(filePath.substring(0, filePath.lastIndexOf(".")) + ".lyc");
						if (_subFile.isFile()) {
							row.put("sub_path", _subFile.getPath());
						} else if (_subFile2.isFile()) {
							row.put("sub_path", _subFile2.getPath());
						} else {
							row.put("sub_path", "");
						}
					} else {
						row.put("sub_path", "");
					}
					// file_play_type keeps the extension of the recorded name, so "song.mp3.bak"
					// stores "mp3".
					row.put("file_play_type", name.substring(name.lastIndexOf(".") + 1));
					db.insert("pt_down_back_file", null, row);
					row.clear();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			_nowDBTran = false;

			// The second pass lists .bak files again through ExtensionFilter, creating the folder
			// first so that the listing has a folder to read.
			ExtensionFilter filter = new ExtensionFilter(".bak");
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether";
			final File dirFile = new File(path);

			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			String[] list = dirFile.list(filter);

			if (list.length > 0) {
				db.beginTransaction();
				_nowDBTran = true;
				for (int i = 0; i < list.length; i++) {
					File file = new File(dirFile + "/" + list[i]);
					// Example: "song.mp3.bak" gives _name "song.mp3" and lookup name "song.mp3". A
					// .bak name with a single dot, such as "song.bak", is skipped.
					String _name = file.getName().substring(0, file.getName().lastIndexOf("."));
					if (_name.lastIndexOf(".") < 0) continue;

					// The lookup name replaces '#' and '/' with '_' and forces an .mp3 extension:
					// "a#b.m4a.bak" gives _name "a#b.m4a", and the lookup is for "a_b.mp3".
					Cursor countCursor = db.rawQuery("SELECT * FROM pt_down_back_file WHERE name=?", new String[]{_name.substring(0, _name.lastIndexOf(".")).replace("#", "_").replace("/", "_") + ".mp3"});
					int countRows = countCursor.getCount();
					countCursor.close();
					// Without such a row, the .bak gets an error entry with id -1, named from the
					// raw base plus ".mp3" ("a#b.mp3" in the example above, with no replacement).
					// Any .isub file beside it becomes its subtitle. The entry is saved through
					// DBHelper.addDownValue inside the same transaction.
					if (countRows == 0) {
						File _subFile = new File(file.getPath().substring(0, file.getPath().lastIndexOf(".")) + ".isub");

						DownloadFileInfo thisDownloadFile;
						if (_subFile.isFile()) {
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0, _name.lastIndexOf(".")) + ".mp3", file.getPath(), String.valueOf(file.length()), 0, 0, _subFile.getPath());
						} else {
							thisDownloadFile = new DownloadFileInfo(-1, _name.substring(0, _name.lastIndexOf(".")) + ".mp3", file.getPath(), String.valueOf(file.length()), 0, 0, "");
						}
						thisDownloadFile.setStatus("error");
						mDBHelper.addDownValue(db, thisDownloadFile);
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				_nowDBTran = false;
			}
			// The first cursor is replaced by a fresh query so that the read-back includes rows
			// inserted by both passes.
			csr.close();
			csr = db.rawQuery("SELECT * FROM pt_down_back_file", null);

			csr.moveToFirst();

			if (csr.getCount() != 0) {
				do {
					String _path = csr.getString(csr.getColumnIndex("path"));
					String _state = csr.getString(csr.getColumnIndex("state"));
					// Non-completed rows map as follows: error stays error; ready, not_completed
					// and downloading all become not_completed; any other state is skipped. In
					// these branches the downloaded size is the file's current length on disk.
					if (!"completed".equalsIgnoreCase(_state)) {
						File files = new File(_path);
						if ("error".equalsIgnoreCase(_state)) {
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")), csr.getString(csr.getColumnIndex("name")), csr.getString(csr.getColumnIndex("path")), csr.getString(csr.getColumnIndex("shooting_id")), csr.getString(csr.getColumnIndex("shoot_id")), csr.getString(csr.getColumnIndex("f_uid")), csr.getString(csr.getColumnIndex("f_t")), csr.getString(csr.getColumnIndex("sf_id")), String.valueOf(files.length()),

									csr.getString(csr.getColumnIndex("t_size")), "error", csr.getString(csr.getColumnIndex("f_d")), csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")), csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")), csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")));
							mDownloadFileManager.addDownList(thisDownloadFile);
						} else if ("ready".equalsIgnoreCase(_state) || "not_completed".equalsIgnoreCase(_state) || "downloading".equalsIgnoreCase(_state)) {
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")), csr.getString(csr.getColumnIndex("name")), csr.getString(csr.getColumnIndex("path")), csr.getString(csr.getColumnIndex("shooting_id")), csr.getString(csr.getColumnIndex("shoot_id")), csr.getString(csr.getColumnIndex("f_uid")), csr.getString(csr.getColumnIndex("f_t")), csr.getString(csr.getColumnIndex("sf_id")), String.valueOf(files.length()),

									csr.getString(csr.getColumnIndex("t_size")), "not_completed", csr.getString(csr.getColumnIndex("f_d")), csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")), csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")), csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")));

							mDownloadFileManager.addDownList(thisDownloadFile);
						}
					} else {
						// A completed row whose file has content keeps its state; an sd_id of 0 is
						// looked up again from the media store using file_play_type.
						File files = new File(_path);
						if (files != null && files.length() > 0) {
							DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")) == 0 ? getMediaId(getActivity(), _path, csr.getString(csr.getColumnIndex("file_play_type"))) : csr.getInt(csr.getColumnIndex("sd_id")), csr.getString(csr.getColumnIndex("name")), csr.getString(csr.getColumnIndex("path")), csr.getString(csr.getColumnIndex("shooting_id")), csr.getString(csr.getColumnIndex("shoot_id")), csr.getString(csr.getColumnIndex("f_uid")), csr.getString(csr.getColumnIndex("f_t")), csr.getString(csr.getColumnIndex("sf_id")), String.valueOf(files.length()),

									csr.getString(csr.getColumnIndex("t_size")), csr.getString(csr.getColumnIndex("state")), csr.getString(csr.getColumnIndex("f_d")), csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")), csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")), csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")), csr.getString(csr.getColumnIndex("file_play_type")));
							mDownloadFileManager.addDownList(thisDownloadFile);
						} else if (files.length() == 0) {
							File files2 = new File(_path + ".bak");

							if (files2 != null && files2.length() > 0) {
								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")), csr.getString(csr.getColumnIndex("name")), csr.getString(csr.getColumnIndex("path")), csr.getString(csr.getColumnIndex("shooting_id")), csr.getString(csr.getColumnIndex("shoot_id")), csr.getString(csr.getColumnIndex("f_uid")), csr.getString(csr.getColumnIndex("f_t")), csr.getString(csr.getColumnIndex("sf_id")), String.valueOf(files2.length()),

										csr.getString(csr.getColumnIndex("t_size")), "not_completed", csr.getString(csr.getColumnIndex("f_d")), csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")), csr.getInt(csr.getColumnIndex("sec")), csr.getString(csr.getColumnIndex("sub_path")), csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")));
								mDownloadFileManager.addDownList(thisDownloadFile);
							} else {
								DownloadFileInfo thisDownloadFile = new DownloadFileInfo(csr.getInt(csr.getColumnIndex("sd_id")), csr.getString(csr.getColumnIndex("name")), csr.getString(csr.getColumnIndex("path")), csr.getString(csr.getColumnIndex("shooting_id")), csr.getString(csr.getColumnIndex("shoot_id")), csr.getString(csr.getColumnIndex("f_uid")), csr.getString(csr.getColumnIndex("f_t")), csr.getString(csr.getColumnIndex("sf_id")), "0",

										"0", "not_completed", csr.getString(csr.getColumnIndex("f_d")), csr.getString(csr.getColumnIndex("d_d")), csr.getInt(csr.getColumnIndex("bk")), 0, csr.getString(csr.getColumnIndex("sub_path")), csr.getString(csr.getColumnIndex("sub_lang")), csr.getString(csr.getColumnIndex("file_cvt_info")));
								mDownloadFileManager.addDownList(thisDownloadFile);
							}
						}
					}

				} while (csr.moveToNext());
			}

			csr.close();
			db.close();
			mDBHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the cursor is closed and any open transaction is ended without being
			// marked successful, which rolls back its inserts; then the database and helper are
			// closed.
			if (csr != null) {
				csr.close();
			}
			if(_nowDBTran) {
				db.endTransaction();
			}
			db.close();
			mDBHelper.close();
		}
	}

	/**
	 * Looks up the media store row whose _data equals filePath, in audio when _type is "mp3" in
	 * any case and in video otherwise, and returns the int in the first column of the first match.
	 * Returns -1 when cxt or filePath is null, when the query gives no cursor, or when nothing
	 * matches.
	 */
	private int getMediaId(Context cxt, String filePath, String _type) {
		int result = -1;

		if (cxt != null && filePath != null) {
			Cursor c;
			if ("mp3".equalsIgnoreCase(_type)) {
				c = cxt.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{filePath}, null);
			} else {
				c = cxt.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{filePath}, null);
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
	 * Database opened by setDownloadFiles and closed at its end.
	 */
	private SQLiteDatabase db = null;

	/**
	 * Created on first use in setDownloadFiles and closed after each run.
	 */
	private DBHelper mDBHelper;
    private Handler refreshListHandler;
    private Handler progressHandler;
	private Handler deleteHandler;
	/**
	 * Non-null while a load task is running; init checks it so that a second task is not started.
	 */
	private SetDownloadFilesTask mSetDownloadFilesTask = null;
	/**
	 * Static so that showDownDialog, retryDown, stopDown and setDownMode can reach the rows; it
	 * holds the adapter of the fragment view created last.
	 */
	private static VideoAdapter<DownloadFileInfo> videoAdapter;
	private Observable observable = null;

	/**
	 * Writes bitmap to strFilePath as a JPEG at quality 70, creating the file first; exceptions
	 * while writing are swallowed.
	 */
	private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;
		try {
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
		} catch (Exception e) {
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adapter over the fragment's DownloadFileInfo list that draws each row from the entry's
	 * status and the delete-mode flag. The view fields are shared by all rows and rebound on each
	 * getView call, so click listeners read their entry from the clicked view's tag instead.
	 */
	class VideoAdapter<t> extends ArrayAdapter<t> {

		private ArrayList<DownloadFileInfo> items;
		TextView tvFileName;
		TextView tvFileSize0;
		TextView tvFileSize1;
		TextView tvFileSize2;
		TextView tvFileSize3;
		TextView tvFileSize4;
		TextView tvBar;
		TextView tvBar2;
		ImageView thumb_view;
		ImageView play_view;
		TextView date_time;

		ImageView btnPlay;
		ImageView btnStop;
		ImageView btnDelete;
		View relativeDownProgressArea;
		LinearLayout linearDownWaitingArea;
		LinearLayout linearDownErrorArea;
		LinearLayout linearDownFinishArea;
		ProgressBar progressBar;

		/**
		 * objects is kept as items as well as passed to ArrayAdapter, so getItems returns the same
		 * list that add, remove and clear change.
		 */
		public VideoAdapter(Context c,
							int textViewResourceId, List<t> objects) {
			super(c, textViewResourceId, objects);

			items = (ArrayList<DownloadFileInfo>) objects;
		}

		/**
		 * Reuses convertView when one is given, so every control is first reset to empty text, the
		 * placeholder image and GONE; without that reset a recycled row would keep the look of the
		 * entry it showed before. The status of items.get(position) then picks which area and
		 * buttons become visible, in separate branches for normal and delete mode.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_download_music, null);
			}

			// _pos ends up holding the position of the row bound last.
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
			relativeDownProgressArea = (View) v.findViewById(R.id.RelativeLayout_Down_Progress_Area);
			linearDownWaitingArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Waiting_Area);
			linearDownStopArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Stop_Area);
			linearDownErrorArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Error_Area);
			linearDownFinishArea = (LinearLayout) v.findViewById(R.id.LinearLayout_Down_Finish_Area);
			progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar_Download);
			thumb_view = (ImageView) v.findViewById(R.id.ImageView_Thumbnail);
			play_view = (ImageView) v.findViewById(R.id.ImageView_View);
			date_time = (TextView) v.findViewById(R.id.TextView_Dat);

			try {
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
				btnTryDown.setVisibility(View.GONE);
				relativeDownProgressArea.setVisibility(View.GONE);
				linearDownWaitingArea.setVisibility(View.GONE);
				linearDownStopArea.setVisibility(View.GONE);
				linearDownErrorArea.setVisibility(View.GONE);
				linearDownFinishArea.setVisibility(View.GONE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// The entry is read by position from items, the adapter's backing list.
			DownloadFileInfo thisFile = items.get(position);

			try {
				// Both branches without a stored bitmap show the same placeholder.
				if (thisFile.getMusicBitmap() != null) {
					thumb_view.setImageBitmap(thisFile.getMusicBitmap());
				}else {
					if (thisFile.getFileThumb() == null || "".equalsIgnoreCase(thisFile.getFileThumb())) {
						thumb_view.setImageResource(R.drawable.img_album_none_s);
					} else {
						thumb_view.setImageResource(R.drawable.img_album_none_s);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (thisFile != null) {
					tvFileName.setText(thisFile.getFileName());

					String size = thisFile.getFileTotalSize();
					// A null or empty total size counts as 0, which leaves the waiting and finish
					// size labels blank.
					if (size == null || "".equalsIgnoreCase(size)) {
						size = "0";
					}

					float rtnFileSize = Float.parseFloat(size);

					String strFileSize3 = MemoryStatus.stringSize(rtnFileSize);

					if (rtnFileSize > 0) {
						tvFileSize1.setText(strFileSize3);
						tvFileSize4.setText(strFileSize3);
					}

					// Normal mode: each status shows its own area, with play for completed entries
					// and stop for waiting or downloading ones.
					if (type == false) {
						if (thisFile.getStatus().equalsIgnoreCase("completed")) {
							linearDownFinishArea.setVisibility(View.VISIBLE);
							tvFileSize4.setVisibility(View.VISIBLE);

							btnPlay.setVisibility(View.VISIBLE);
							// viewMode 0 picks the complete icon, 1 the half icon, and any other
							// value the none icon.
							if (thisFile.getViewMode() == 0) {
								play_view.setImageResource(R.drawable.icon_download_complete);
							} else if (thisFile.getViewMode() == 1) {
								play_view.setImageResource(R.drawable.icon_download_half);
							} else {
								play_view.setImageResource(R.drawable.icon_download_none);
							}
							play_view.setVisibility(View.VISIBLE);

							btnPlay.setTag(thisFile);
							// Play builds the player queue from every manager entry with an id
							// above 0, music or not. Playback starts at the entry whose path
							// matches the tapped one, ignoring case and surrounding spaces, or at
							// index 0 when none matches, and then opens PlayerActivity_Music. An
							// entry with id -1, the value given when no media store row was found,
							// shows a cannot-play message instead.
							btnPlay.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									DownloadFileInfo _file1 = (DownloadFileInfo) view.getTag();


									if (_file1.get_Id() != -1) {
										mDataManager.clearVodList();
										for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
											DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
											if (_file.get_Id() > 0) {
												VodFileData _vod = new VodFileData(String.valueOf(_file.get_Id()), _file.getFileName(), _file.getFileSDLink(), _file.getSubtitleLink(), _file.getFileThumb(), _file.getFileCurrentPostionMSec(), _file.getFileTotalSize());
												mDataManager.addVodList(_vod);
											}
										}
										mDataManager.setTargetShooting(null);
										mDataManager.setPlayIndex(0);
										for (int i = 0; i < mDataManager.getVodCount(); i++) {
											if (_file1.getFileSDLink().trim().equalsIgnoreCase(mDataManager.getVodList().get(i).getFilePath())) {
												mDataManager.setPlayIndex(i);
												break;
											}
										}
										Intent intent = new Intent(getActivity(), PlayerActivity_Music.class);
										intent.putExtra("where_from", "offline");
										intent.putExtra("go_pos_path", _file1.getFileSDLink().trim());
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}else{
										Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_cant_play_music),Toast.LENGTH_SHORT).show();
									}
								}
							});

							// The down date is parsed as milliseconds since the epoch and shown as
							// yyyy-MM-dd in the default time zone. A non-numeric value throws, and
							// the outer catch blanks the file name.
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
							// verifying shows the finished area with play hidden and disabled.
							linearDownFinishArea.setVisibility(View.VISIBLE);
							btnPlay.setEnabled(false);
							btnPlay.setVisibility(View.INVISIBLE);
							tvFileSize4.setVisibility(View.VISIBLE);
						} else if (thisFile.getStatus().equalsIgnoreCase("downloading")) {
							relativeDownProgressArea.setVisibility(View.VISIBLE);

							btnStop.setTag(thisFile);
							btnStop.setVisibility(View.VISIBLE);
							// Stop marks the tagged entry not_completed, reveals the retry button
							// and stop area through the static fields, redraws, and tells the
							// manager to stop.
							btnStop.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									try {
										DownloadFileInfo thisFile = (DownloadFileInfo)view.getTag();
										thisFile.setStatus("not_completed");
										btnTryDown.setVisibility(View.VISIBLE);
										linearDownStopArea.setVisibility(View.VISIBLE);
										videoAdapter.notifyDataSetChanged();
										mDownloadFileManager.mStopHandler.sendEmptyMessage(0);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							// The shared progress is drawn only from 0 up to but not including
							// 100. The cast truncates, so 42.9 shows as 42. With nothing counted
							// yet, the label reads "0 B / total".
							if ((progressSize>= 0f) &&(progressSize< 100f)) {

								if (downSize> 0f) {
									tvFileSize0.setText(MemoryStatus.stringSize(downSize) + " / " + strFileSize3);
								} else {
									tvFileSize0.setText("0 B" + " / " + strFileSize3);
								}
								tvFileSize0.setVisibility(View.VISIBLE);

								progressBar.setProgress((int) progressSize);
								progressBar.setVisibility(View.VISIBLE);
							}

						} else if (thisFile.getStatus().equalsIgnoreCase("ready")) {
							// Waiting entries hide the delete button but keep its space, since it
							// is INVISIBLE rather than GONE.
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
								public void onClick(View view) {
									try {
										DownloadFileInfo thisFile = (DownloadFileInfo)view.getTag();
										thisFile.setStatus("not_completed");
										btnTryDown.setVisibility(View.VISIBLE);
										linearDownStopArea.setVisibility(View.VISIBLE);
										videoAdapter.notifyDataSetChanged();
										mDownloadFileManager.mStopHandler.sendEmptyMessage(0);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} else if (thisFile.getStatus().equalsIgnoreCase("not_completed")) {
							linearDownStopArea.setVisibility(View.VISIBLE);
							// The retry button appears only when the entry allows another try.
							if (thisFile.getTryDown()) {
								btnTryDown.setVisibility(View.VISIBLE);
							} else {
								btnTryDown.setVisibility(View.GONE);
							}
							// This local downSize is the entry's own stored count, not the field
							// fed by progressHandler. When the total formats as "Unknown", the
							// size label and its separator are hidden.
							float downSize = Float.parseFloat(thisFile.getFileDownSize());
							if (downSize > 0) {
								if ("Unknown".equalsIgnoreCase(strFileSize3)) {
									tvFileSize2.setText("");
									tvBar2.setVisibility(View.INVISIBLE);
								} else {
									tvFileSize2.setText(MemoryStatus.stringSize(downSize) + " / " + strFileSize3);
								}
							}
							tvFileSize2.setVisibility(View.VISIBLE);
						} else if (thisFile.getStatus().equalsIgnoreCase("error")) {
							linearDownErrorArea.setVisibility(View.VISIBLE);
							btnTryDown.setVisibility(View.VISIBLE);
							// Error rows always offer retry and show downloaded over total when
							// anything was downloaded.
							float downSize = Float.parseFloat(thisFile.getFileDownSize());
							if (downSize > 0) {
								tvFileSize3.setText(MemoryStatus.stringSize(downSize) + " / " + strFileSize3);
							}
							tvFileSize3.setVisibility(View.VISIBLE);
						}
					} else {
						// Delete mode: retry is hidden, play stays invisible, and each status
						// below shows a delete button, which is disabled only while verifying.
						btnTryDown.setVisibility(View.GONE);
						if (thisFile.getStatus().equalsIgnoreCase("completed")) {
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

							if (rtnFileSize == 0) {
								tvBar.setVisibility(View.INVISIBLE);
							}
						} else if (thisFile.getStatus().equalsIgnoreCase("downloading")) {
							relativeDownProgressArea.setVisibility(View.VISIBLE);
							btnDelete.setFocusable(true);
							btnDelete.setEnabled(true);
							btnDelete.setVisibility(View.VISIBLE);

							// Unlike normal mode, no "0 B" text is written when nothing has been
							// downloaded, so the label stays empty.
							if ((progressSize >= 0) && (progressSize < 100)) {
								if (downSize > 0) {
									tvFileSize0.setText(MemoryStatus.stringSize(downSize) + " / " + strFileSize3);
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
								if ("Unknown".equalsIgnoreCase(strFileSize3)) {
									tvFileSize2.setText("");
									tvBar2.setVisibility(View.INVISIBLE);
								} else {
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

						// Delete is refused with a wait message while another delete dialog is
						// open; otherwise it shows progress and opens the confirmation dialog for
						// the tagged entry.
						btnDelete.setTag(thisFile);
						btnDelete.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								if (bDeleteDoing) {
									ShowToastMsg(getActivity().getResources().getString(R.string.msg_please_wait));
									return;
								}
								try {
									showProgress(true);
									DownloadFileInfo thisFile = (DownloadFileInfo) view.getTag();
									deleteFileDialog(thisFile);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} else {
					tvFileName.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while drawing, such as an unparsable size, leaves the row with a
				// blank name.
				tvFileName.setText("");
			}

			return v;
		}

		/**
		 * Replaces the list that getView and getItems use; ArrayAdapter's own list, which add,
		 * remove, getCount and getItem use, is not changed.
		 */
		public void setItems(ArrayList<DownloadFileInfo> items) {
			this.items = items;
		}

		/**
		 * Returns the backing list itself, which the sort calls reorder in place.
		 */
		public ArrayList<DownloadFileInfo> getItems() {
			return items;
		}

	}

	/**
	 * Runs setDownloadFiles off the UI thread and then shows the music entries it produced.
	 */
	public class SetDownloadFilesTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Read when the task is constructed, so the task must be created while the fragment is
		 * attached.
		 */
		String _msg = getActivity().getResources().getString(R.string.msg_retry_please);

		/**
		 * Exceptions are logged, and the result is true in every case.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				setDownloadFiles();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return true;
		}

		/**
		 * Clears the task field so that init can start another task, and adds each music entry
		 * from the manager. refreshContentData then clears and rebuilds the adapter, sets the
		 * count text and applies the saved sort.
		 */
		@Override
		protected void onPostExecute(final Boolean success) {
			mSetDownloadFilesTask = null;

			for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {

				DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
				if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
					videoAdapter.add(_file);
				}
			}
			refreshContentData();
		}

		/**
		 * A cancelled task also clears the field, so init is not blocked.
		 */
		@Override
		protected void onCancelled() {
			mSetDownloadFilesTask = null;
		}
	}

	/**
	 * Reacts to the network status from NetworkStateMonitor2. For status 2 or 3 nothing happens
	 * while the previous dialog is still showing. With wifi-only on, it stops the manager and
	 * every waiting or downloading row, then asks whether to allow downloads anyway: yes turns
	 * wifi-only off, saves the setting and retries, and no stops. With wifi-only off it retries at
	 * once. Status 1 retries; any other status stops.
	 */
	public static void showDownDialog() {
		if (NetworkStateMonitor2.getNetworkStatus() == 2 || NetworkStateMonitor2.getNetworkStatus() == 3) {
			if (showingDialog == null || (!showingDialog.isShowing())) {
				if (DataManager.getInstance().getWifiOnly()) {
					DownloadFileManager.getInstance().mStopHandler.sendEmptyMessage(0);
					stopDown();
					showingDialog = new AlertDialog.Builder(getActivity)
							.setTitle(getActivity.getResources().getString(R.string.msg_only_wifi_download))
							.setMessage(getActivity.getResources().getString(R.string.msg_setting_change_download))
							.setPositiveButton(getActivity.getResources().getString(R.string.button_yes),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											DataManager.getInstance().setWifiOnly(false);
											DataManager.getInstance().saveLoginInfo(getActivity);
											retryDown();
										}
									}).setNegativeButton(getActivity.getResources().getString(R.string.button_no),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											stopDown();
										}
									}).show();
				} else {
					retryDown();
				}
			}
		} else if (NetworkStateMonitor2.getNetworkStatus() == 1) {
			retryDown();
		}else {
			stopDown();
		}
	}

	/**
	 * Does nothing while infoooo is not set.
	 */
	private static void retryDown() {
		// Raises the try count by one, puts the entry back to ready, hides the static retry
		// button, redraws, and asks the manager to save.
		if (infoooo == null) {
			return;
		}
		infoooo.setTryCount(infoooo.getTryCnount() + 1);
		infoooo.setStatus("ready");
		btnTryDown.setVisibility(View.INVISIBLE);
		videoAdapter.notifyDataSetChanged();
		DownloadFileManager.getInstance().mSaveHandler.sendEmptyMessage(0);
	}

	/**
	 * Moves every adapter entry that is ready or downloading to not_completed and sends one stop
	 * message to the manager for each entry moved; with none moved, nothing is sent.
	 */
	private static void stopDown() {
		for (int i = 0; i < videoAdapter.getCount(); i++) {
			if (videoAdapter.getItem(i).getStatus().equalsIgnoreCase("ready") || videoAdapter.getItem(i).getStatus().equalsIgnoreCase("downloading")) {
				videoAdapter.getItem(i).setStatus("not_completed");
				DownloadFileManager.getInstance().mStopHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Toggles delete mode only when the adapter has rows; with none it just shows the disabled
	 * delete icon and leaves type as it was. Entering delete mode shows the complete icon and the
	 * delete title; leaving restores the delete icon and the normal title. Both paths redraw so
	 * that getView picks up the new mode.
	 */
	public static void setDownMode() {
		if (videoAdapter.getCount() <= 0) {
			((MainActivity) getActivity).myMenu.findItem(R.id.action_del).setIcon(R.drawable.btn_top_delete_disabled);
		}else{
			type = !type;
			if (type) {
				((MainActivity) getActivity).myMenu.findItem(R.id.action_del).setIcon(R.drawable.btn_top_complete_abled);
				getActivity.getActionBar().setTitle(getActivity.getResources().getString(R.string.download_delete));
				videoAdapter.notifyDataSetChanged();
			} else {
				if (videoAdapter.getCount() <= 0) {
					((MainActivity) getActivity).myMenu.findItem(R.id.action_del).setIcon(R.drawable.btn_top_delete_disabled);
				}else{
					((MainActivity) getActivity).myMenu.findItem(R.id.action_del).setIcon(R.drawable.btn_top_delete_abled);
				}
				getActivity.getActionBar().setTitle(getActivity.getResources().getString(R.string.download));
				videoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Overwritten by every getView call.
	 */
	int _pos;
	/**
	 * Comparators built in onCreateView: comp_n orders by name ignoring case, and comp_t puts the
	 * newest first.
	 */
	public Comparator<DownloadFileInfo> comp_n;
	public Comparator<DownloadFileInfo> comp_t;

	/**
	 * Loads the album art for album id as a w by h bitmap from the media store's album art URI, or
	 * returns null when there is none or anything fails. It decodes the bounds first, then picks
	 * the largest power-of-two sample that keeps both sides at least w and h. It decodes at that
	 * sample and finally scales to exactly w by h.
	 */
	public Bitmap getBitmapImage(int id, int w, int h) {
		ContentResolver res = getActivity().getContentResolver();
		Uri uri = ContentUris.withAppendedId(sArtworkUri, id);
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");

				// Compute the closest power-of-two scale factor
				// and pass that to sBitmapOptionsCache.inSampleSize, which will
				// result in faster decoding and better quality

				int sampleSize = 1;

				// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
				sBitmapOptionsCache.inJustDecodeBounds = true;

				BitmapFactory.decodeFileDescriptor(
						fd.getFileDescriptor(), null, sBitmapOptionsCache);

				// nextWidth and nextHeight hold the decoded size at the next sampleSize, which
				// starts at 1. Example with a 500x500 source and w = h = 100: 250 gives sample 2,
				// 125 gives sample 4, and 62 stops the loop. The image decodes at 125x125 and
				// is then scaled down to 100x100. A 150x150 source stays at sample 1, which is
				// 150x150.
				int nextWidth = sBitmapOptionsCache.outWidth >> 1;
				int nextHeight = sBitmapOptionsCache.outHeight >> 1;
				while (nextWidth >= w && nextHeight >= h) {
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}

				sBitmapOptionsCache.inSampleSize = sampleSize;

				sBitmapOptionsCache.inJustDecodeBounds = false;
				Bitmap b = BitmapFactory.decodeFileDescriptor(
						fd.getFileDescriptor(), null, sBitmapOptionsCache);

				if (b != null) {
					// finally rescale to exactly the size we need
					if (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h) {
						// After the second decode, outWidth and outHeight hold the sampled size. A
						// 125x125 decode is scaled down to 100x100 and a 60x60 one is scaled up to
						// it; the sampled bitmap is recycled once the copy exists.
						Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
						b.recycle();
						b = tmp;
					}
				}

				return b;
			} catch (FileNotFoundException e) {

			} catch (Exception e) {
			} finally {
				// The descriptor is closed on every path, including the early return of b.
				try {
					if (fd != null)
						fd.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached after any caught failure.
		return null;
	}

	/**
	 * Rebuilds the list from the manager. With any music entries it shows the list and writes the
	 * manager's music count plus the summed total size of music entries with a non-empty size. It
	 * then clears the adapter, re-adds the music entries in manager order and reapplies sortType.
	 * With none, it shows the empty state and leaves the adapter's contents as they were.
	 * Exceptions are logged and swallowed.
	 */
	public void refreshContentData() {

		try {
			if (mDownloadFileManager.getDownMusicCount() != 0) {
				vEmpty.setVisibility(View.INVISIBLE);
				mListArea.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				greenBar.setVisibility(View.VISIBLE);

				float listTotalSize2 = 0;

				for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
					if (mDownloadFileManager.getDownList().get(i).getFileTotalSize() != null && !"".equalsIgnoreCase(mDownloadFileManager.getDownList().get(i).getFileTotalSize())) {
						DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
						if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
							listTotalSize2 = listTotalSize2 + Float.parseFloat(mDownloadFileManager.getDownList().get(i).getFileTotalSize());
						}
					}
				}

				itemCount.setText(String.format(getActivity().getResources().getString(R.string.msg_down_cnt), mDownloadFileManager.getDownMusicCount() + "", MemoryStatus.stringSize(listTotalSize2)));
				videoAdapter.clear();

				for (int i = 0; i < mDownloadFileManager.getDownList().size(); i++) {
					DownloadFileInfo _file = mDownloadFileManager.getDownList().get(i);
					if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
						videoAdapter.add(_file);
					}
				}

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


}
