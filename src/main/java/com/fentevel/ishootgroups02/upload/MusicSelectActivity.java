/*
 * Lets the user choose MP3 tracks from the device's external media store and hand them on,
 * blocking new picks once 10 are chosen. onCreate seeds the selection from an incoming MusicData
 * list, then filterType queries MediaStore and the inner CursorAdapter binds each row. Row taps
 * toggle isCheckedMap, arrCurrIsChcekedId and mSendCnt together, and setCountText derives the
 * count label, the select-all checkbox, the selection limit and the next icon from mSendCnt. On
 * the next action, setArray rebuilds arrMusicData from the checked rows of the current cursor, and
 * the list is either returned as a result or sent to PostActivity.
 */
package com.fentevel.ishootgroups02.upload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.MusicData;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicSelectActivity extends CommonActivity implements Observer
{
	
	/**
	 * Sort codes held in type, which starts at title ascending; dialogList sets it and filterType
	 * maps it to an ORDER BY clause.
	 */
	private final int TITLE_ASC = 0;
	private final int TITLE_DESC = 1;
	private final int ARTIST_ASC = 2;
	private final int ARTIST_DESC = 3;
	private int type = 0;
	private ListView mMusicList = null;
	private Dialog dialog;
	private TextView selectCount;

	private View footerView = null;
	private MusicCsrAdapter mMusicCsrAdapter;
	/**
	 * Checked state keyed by MediaStore _ID, so it survives re-sorting. Unchecked ids stay in the
	 * map as false, and bindView adds false for each id it shows for the first time.
	 */
	HashMap<Long, Boolean> isCheckedMap= new HashMap<Long, Boolean>();;

	private ArrayList<MusicData> arrMusicData = null;
	/**
	 * Ids checked since the last clear; allSelectClear uses it to find which map entries to reset.
	 */
	private ArrayList<Long> arrCurrIsChcekedId = null;

	/**
	 * True when the screen was opened with go_selected_music_pop or go_post, so next returns a
	 * result instead of starting PostActivity.
	 */
	private boolean popFlag = false;

	private List<String> songs = new ArrayList<String>();
	private ImageView mModeBt;
	private int mMode = 0;

	/**
	 * Count of checked tracks, kept by the click handlers' increments and decrements rather than
	 * recomputed from the map.
	 */
	private int mSendCnt = 0;
	private Menu myMenu;
	/**
	 * Turned off by setCountText once mSendCnt reaches 10; row clicks then show a toast instead of
	 * checking.
	 */
	private boolean selectEnable = true;
	private boolean checkBoxGetEnable = true;
	private TextView tvAllCheckClear;
	private CheckBox mAllCheckClearBt;
	private View mAllCheckClearArea;
	/**
	 * Set by menuIconEnable's delayed runnable and read by onOptionsItemSelected to decide whether
	 * next does anything.
	 */
	private boolean myMenuSetEnabled = false;
	
	
	
	@Override
	protected void onResume()
	{
		// Registration here is paired with networkDeleteObserver in onDestroy.
		networkAddObserver(this);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		networkDeleteObserver(this);
		// CursorAdapter.changeCursor(null) closes the cursor the adapter holds.
		if (mMusicCsrAdapter != null) mMusicCsrAdapter.changeCursor(null);
		super.onDestroy();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActionBarCompat.setDisplayHomeAsUpEnabled(this,true);
		
		getActionBar().setTitle(getResources().getString(R.string.title_activity_music_select));
		setContentView(R.layout.activity_music_select);
		networkStateMonitorConnection(this);
		
		selectCount = (TextView) findViewById(R.id.tv_cnt);
		mMusicList = (ListView) findViewById(R.id.ListView_Music);
		tvAllCheckClear=(TextView)findViewById(R.id.TextView_All_Select_Clear);
		
		arrMusicData = new ArrayList<MusicData>();
		arrCurrIsChcekedId = new ArrayList<Long>();
		arrCurrIsChcekedId.clear();

		
		// Each incoming track's id is marked checked; mSendCnt comes from the map size, so a
		// duplicated id counts once.
		if ((ArrayList<MusicData>) getIntent().getSerializableExtra("arr_music_data") != null) {
			arrMusicData = (ArrayList<MusicData>) getIntent().getSerializableExtra("arr_music_data");
			if (arrMusicData.size() > 0) {
				for (int j=0;j<arrMusicData.size();j++) {
					setCustomChecked(Long.valueOf(arrMusicData.get(j).getMusicId()),true);
				}
				mSendCnt = isCheckedMap.size();
			}
		}
		
		
		if(getIntent().getBooleanExtra("go_selected_music_pop", false) || getIntent().getBooleanExtra("go_post", false))
		{
			popFlag=true;
		}
		
		
		// The footer is added before filterType calls setAdapter, which older ListView versions
		// require.
		View _footer = getLayoutInflater().inflate(R.layout.item_empty_footer, null, false);
		mMusicList.addFooterView(_footer);

		
		mModeBt = (ImageView) findViewById(R.id.bt_mode);
		mModeBt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialogList();
			}
		});
		
		mAllCheckClearArea= findViewById(R.id.View_CheckBox_Area);
		mAllCheckClearBt=(CheckBox)findViewById(R.id.CheckBox_All_Select_Clear);

		// When the box is ticked, a tap clears the whole selection; when it is unticked, the tap
		// only ticks the box and selects no tracks. Nothing happens while checkBoxGetEnable is
		// false.
		mAllCheckClearArea.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if (checkBoxGetEnable)
				{
					if(mAllCheckClearBt.isChecked())
					{
						mAllCheckClearBt.setChecked(false);
						allSelectClear();
					}
					else
					{
						mAllCheckClearBt.setChecked(true);
					}
				}
			}
		});

		// The CheckBox toggles its own state before this runs; the handler clears the selection
		// either way, and setCountText then unticks the box.
		mAllCheckClearBt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				allSelectClear();
			}
		});
		
		
		// Must run after the views above are found, since setCountText writes to selectCount,
		// mAllCheckClearBt and tvAllCheckClear.
		setCountText();
		getMusicList();
	}
	
	
	/**
	 * Keeps the map and the id list in step. Because id is a Long, remove(id) calls remove(Object)
	 * and deletes by value, not by index.
	 */
	private void setCustomChecked(Long id, boolean isChecked){
		isCheckedMap.put(id, isChecked);
		if (isChecked) arrCurrIsChcekedId.add(id);
		else arrCurrIsChcekedId.remove(id);
	}
	
	/**
	 * Resets only the ids in arrCurrIsChcekedId to false, then zeroes the count, empties the list
	 * and redraws rows. It needs mMusicCsrAdapter, which getMusicList creates in onCreate.
	 */
	private void allSelectClear(){
		for (int k=0;k<arrCurrIsChcekedId.size();k++){
			if ( isCheckedMap.get(arrCurrIsChcekedId.get(k)) == true) {
				isCheckedMap.put(arrCurrIsChcekedId.get(k), false);
			}
		}
		mSendCnt=0;
		setCountText();
		arrCurrIsChcekedId.clear();
		mMusicCsrAdapter.notifyDataSetChanged();
	}
	

	/**
	 * Swaps the next icon and sets myMenuSetEnabled after a 300 ms delay. If myMenu is still null
	 * when the runnable runs, neither the icon nor the flag changes.
	 */
	private void menuIconEnable(boolean bool)
	{
		if (bool)
		{
			new Handler().postDelayed(new Runnable(){
			    public void run() {
					if(myMenu!=null)
					{
						myMenu.findItem(R.id.action_next).setIcon(R.drawable.btn_top_next_abled);
						myMenuSetEnabled=true;
					}
			    }
			}, 300);
		}
		else
		{
			new Handler().postDelayed(new Runnable(){
			    public void run() {
					if(myMenu!=null)
					{
						myMenu.findItem(R.id.action_next).setIcon(R.drawable.btn_top_next_disabled);
						myMenuSetEnabled=false;
					}
			    }
			}, 300);
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		myMenu=menu;
		getMenuInflater().inflate(R.menu.music_select, menu);
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up button simply closes the screen without returning a selection.
		if(item.getItemId() == android.R.id.home)
		{
			finish();
		}
		else if(item.getItemId()==R.id.action_next)
		{
			try
			{
				// With no track selected, myMenuSetEnabled is false and the user only sees a
				// toast.
				if(myMenuSetEnabled)
				{
					setArray();
					// The launching intent is reused, so the caller gets its own extras back plus
					// modified_arr2.
					if(popFlag){
						Intent intent = getIntent();
						intent.putExtra("modified_arr2", arrMusicData);
						setResult(RESULT_OK, intent);
						finish();

					} else {
						Intent intent = new Intent(getApplicationContext(), PostActivity.class);
						intent.putExtra("go_music", true);
						intent.putExtra("selected_music_data", arrMusicData);
						// Intent.FLAG_ACTIVITY_CLEAR_TOP 혹은 startActivityForResult 를 호출하는 경우와 같이 동일한 화면을 갖은 복수의 액티비티 상황인 경우
						// Intent.FLAG_ACTIVITY_SINGLE_TOP 를 사용하면 된다. 두 플래그를 함께 설정하는 경우에는 결국은 CLEAR_TOP이 작동함.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
				else
				{
					ShowToastMsg(getResources().getString(R.string.msg_select_music_please));
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void getMusicList()
	{
		// The first query passes firstFlag true, so filterType builds the adapter rather than
		// swapping a cursor.
		filterType(type, true);
	}

	/**
	 * Derives all selection-related UI from mSendCnt. For example, 0 disables next and the
	 * select-all box, 3 enables both, and 10 also turns off selectEnable.
	 */
	private void setCountText()
	{
		selectCount.setText(mSendCnt+"");
		
		if (mSendCnt<=0)
		{
			menuIconEnable(false); // 엑션바 아이콘을 변환
			mAllCheckClearBt.setChecked(false); // 전체 선택 해제 체크박스 상태 전환
			mAllCheckClearBt.setEnabled(false);	// 전체 선택 해제 체크박스 터치 불가
			checkBoxGetEnable = false; // 전체 선택 해제 가능 상태 전환(체크박스 또는 텍스트 터치 불가)
		}
		else
		{
			menuIconEnable(true);
			mAllCheckClearBt.setChecked(true);
			mAllCheckClearBt.setEnabled(true);
			checkBoxGetEnable = true;
		}
		
		if(mSendCnt>= 10) // 최대 선택 개수 도달
		{
			selectEnable = false; // 음원 선택 불가 상태 전환
		}
		else
		{
			selectEnable = true; // 음원 선택 가능 상태 전환
		}
		
		if(checkBoxGetEnable)
		{
			tvAllCheckClear.setTextColor(getResources().getColor(R.color.text_black_6));
		}
		else
		{
			tvAllCheckClear.setTextColor(getResources().getColor(R.color.text_black_9));
		}
		
	}

	/**
	 * Rebuilds arrMusicData by walking every row of the adapter's current cursor, so the output
	 * follows the current sort order rather than the click order. With an empty cursor, the first
	 * getLong throws, the exception is caught, and arrMusicData stays empty.
	 */
	private void setArray()
	{
		try
		{
			Cursor csr = mMusicCsrAdapter.getCursor();
			csr.moveToFirst();

			arrMusicData.clear();

			do
			{
				long id = csr.getLong(csr.getColumnIndex(Media._ID));
				if ((isCheckedMap.get(id) != null) && (isCheckedMap.get(id) == true))
				{

					int musicDuration = csr.getInt(csr.getColumnIndex(Media.DURATION));
					String musicTitle = csr.getString(csr.getColumnIndex(Media.TITLE)).trim();
					String musicArtist = csr.getString(csr.getColumnIndex(Media.ARTIST)).trim();
					String musicAlbum = csr.getString(csr.getColumnIndex(Media.ALBUM)).trim();
					String musicAbsolutePath = csr.getString(csr.getColumnIndex(Media.DATA)).trim();
					String musicFileName = csr.getString(csr.getColumnIndex(Media.DISPLAY_NAME)).trim();
					int thumbId = csr.getInt(csr.getColumnIndex(Media.ALBUM_ID));

					// A 100x100 thumbnail is decoded for each checked row and stored in its
					// MusicData.
					Bitmap _thumb = getBitmapImage(thumbId, 100, 100);
					MusicData mMusicData = new MusicData(String.valueOf(id), musicAbsolutePath, musicFileName, musicTitle, musicArtist, musicAlbum, String.valueOf(thumbId), _thumb, musicDuration, csr.getLong(csr.getColumnIndex(Media.SIZE)));

					arrMusicData.add(mMusicData);
				}
			}
			while (csr.moveToNext());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 앨범 아트 썸네일 로드
	private static final Options sBitmapOptionsCache = new Options();
	/**
	 * Base content URI for album art; getBitmapImage appends the album id to it.
	 */
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Decodes album art in two passes: bounds only, then a sampled decode, then a scale to exactly
	 * w by h. It returns null when the art cannot be opened or decoded. The Options object is
	 * static and shared, so each call resets inJustDecodeBounds and inSampleSize before decoding.
	 */
	public Bitmap getBitmapImage(int id, int w, int h)
	{
		ContentResolver res = getContentResolver();
		Uri uri = ContentUris.withAppendedId(sArtworkUri, id);
		Bitmap bitmap = null;
		if (uri != null)
		{
			ParcelFileDescriptor fd = null;
			try
			{
				int sampleSize = 1;
				// openFileDescriptor throws FileNotFoundException when the album has no art; that
				// is caught below and the method returns null.
				fd = res.openFileDescriptor(uri, "r");
				sBitmapOptionsCache.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
				// Halving starts at sample size 1, and doubling stops once either halved side would
				// drop below the target. For an 800x600 image and 100x100 it gives 400x300, then
				// 200x150, then 100x75, so inSampleSize becomes 4 and decodes 200x150.
				int nextWidth = sBitmapOptionsCache.outWidth >> 1;
				int nextHeight = sBitmapOptionsCache.outHeight >> 1;
				while (nextWidth >= w && nextHeight >= h)
				{
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}

				sBitmapOptionsCache.inSampleSize = sampleSize;
				sBitmapOptionsCache.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);

				if (bitmap != null)
				{
					// outWidth and outHeight now hold the sampled size. That is stretched to
					// exactly w by h without keeping the aspect ratio, so 200x150 becomes 100x100.
					if (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h)
					{
						Bitmap tmp = Bitmap.createScaledBitmap(bitmap, w, h, true);
						bitmap.recycle();
						bitmap = tmp;
					}
				}
				return bitmap;
			}
			catch (FileNotFoundException e)
			{
			}
			catch (Exception e)
			{
			}
			finally
			{
				try
				{
					// The descriptor is closed on both the success and the failure paths.
					if (fd != null)
						fd.close();
				}
				catch (IOException e)
				{
				}

			}
		}
		return null;
	}

	/**
	 * Converts a duration in milliseconds to minutes:seconds. Leftover milliseconds are dropped,
	 * so 59999 ms gives "0:59".
	 */
	private String miliSec2String2(int mSec)
	{
		int secTime = mSec / 1000;
		// Minutes are not taken modulo 60 and are not zero-padded, so hours show as minutes. For
		// example, 185000 ms gives "3:05", and 3725000 ms gives "62:05".
		String strLeftTime = Integer.toString(secTime / 60);
		String temp = "";
		// 00:00 과 같은형식으로 표시

		temp = Integer.toString(secTime % 60);

		// Pads a single-digit second, so 5 becomes "05".
		if (temp.length() < 2)
		{
			temp = "0" + temp;
		}
		strLeftTime = strLeftTime + ":" + temp;

		return strLeftTime;
	}

	/**
	 * Rebuilds the sort dialog on each call, dismissing any earlier one. Each text label and its
	 * radio button share the same action: set type, re-query with the new order, and close.
	 */
	public void dialogList()
	{
		if (dialog != null)
		{
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = null;
		}

		View dialogView = getLayoutInflater().inflate(R.layout.dialog_music_select, null, false);
		TextView titleAsc = (TextView) dialogView.findViewById(R.id.TextView_Title_Asc);
		TextView titleDesc = (TextView) dialogView.findViewById(R.id.TextView_Title_Desc);
		TextView artistAsc = (TextView) dialogView.findViewById(R.id.TextView_Artist_Asc);
		TextView artistDesc = (TextView) dialogView.findViewById(R.id.TextView_Artist_Desc);
		TextView close = (TextView) dialogView.findViewById(R.id.TextView_Close);
		RadioButton mRadioMusicAsc =  (RadioButton) dialogView.findViewById(R.id.RadioButton_Music_Asc);
		RadioButton mRadioMusicDesc =  (RadioButton) dialogView.findViewById(R.id.RadioButton_Music_Desc);
		RadioButton mRadioArtistAsc =  (RadioButton) dialogView.findViewById(R.id.RadioButton_Artist_Asc);
		RadioButton mRadioArtistDesc =  (RadioButton) dialogView.findViewById(R.id.RadioButton_Artist_Desc);

		titleAsc.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				type = TITLE_ASC;
				filterType(type, false);
				dialog.dismiss();
			}
		});
		
		mRadioMusicAsc.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				type = TITLE_ASC;
				filterType(type, false);
				dialog.dismiss();
			}
		});

		titleDesc.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				type = TITLE_DESC;
				filterType(type, false);
				dialog.dismiss();
			}
		});
		
		mRadioMusicDesc.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				type = TITLE_DESC;
				filterType(type, false);
				dialog.dismiss();
			}
		});

		artistAsc.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				type = ARTIST_ASC;
				filterType(type, false);
				dialog.dismiss();
			}
		});
		
		mRadioArtistAsc.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				type = ARTIST_ASC;
				filterType(type, false);
				dialog.dismiss();
			}
		});

		artistDesc.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				type = ARTIST_DESC;
				filterType(type, false);
				dialog.dismiss();
			}
		});
		
		mRadioArtistDesc.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				type = ARTIST_DESC;
				filterType(type, false);
				dialog.dismiss();
			}
		});

		close.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		
		// Marks the radio for the current sort; any other value of type leaves all four unchecked.
		if (type == TITLE_ASC)
		{
			mRadioMusicAsc.setChecked(true);
			mRadioMusicDesc.setChecked(false);
			mRadioArtistAsc.setChecked(false);
			mRadioArtistDesc.setChecked(false);
		}
		else if (type == TITLE_DESC)
		{
			mRadioMusicAsc.setChecked(false);
			mRadioMusicDesc.setChecked(true);
			mRadioArtistAsc.setChecked(false);
			mRadioArtistDesc.setChecked(false);
		}
		else if (type == ARTIST_ASC)
		{
			mRadioMusicAsc.setChecked(false);
			mRadioMusicDesc.setChecked(false);
			mRadioArtistAsc.setChecked(true);
			mRadioArtistDesc.setChecked(false);
		}
		else if (type == ARTIST_DESC)
		{
			mRadioMusicAsc.setChecked(false);
			mRadioMusicDesc.setChecked(false);
			mRadioArtistAsc.setChecked(false);
			mRadioArtistDesc.setChecked(true);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);

		dialog = builder.create();
		// The dialog also closes on an outside tap without changing the sort.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * The parameter type shadows the field of the same name. The query keeps only rows with MIME
	 * type audio/mpeg, IS_MUSIC set, a size above 0, and a display name ending in .MP3. SQLite
	 * LIKE ignores ASCII case, so names ending in .mp3 also match.
	 */
	private void filterType(int type, boolean firstFlag)
	{
		String sort = "";

		switch (type)
		{
		case ARTIST_ASC:
			sort = MediaStore.Audio.AudioColumns.ARTIST + " " + "ASC";
			break;

		case ARTIST_DESC:
			sort = MediaStore.Audio.AudioColumns.ARTIST + " " + "DESC";
			break;

		case TITLE_ASC:
			sort = MediaStore.Audio.AudioColumns.TITLE + " " + "ASC";
			break;

		case TITLE_DESC:
			sort = MediaStore.Audio.AudioColumns.TITLE + " " + "DESC";
			break;

		default:
			break;
		}

		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, 
				MediaStore.Audio.Media.MIME_TYPE + " = 'audio/mpeg' AND " + MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.SIZE + ">0 AND " +  MediaStore.Audio.Media.DISPLAY_NAME + " like '%.MP3'", null, sort);

		// The first call creates and attaches the adapter. Later calls swap in the new cursor,
		// which closes the old one, and checked state carries over because it is keyed by id.
		if (firstFlag)
		{
			if(getIntent().getBooleanExtra("go_selected_music_pop", false) || getIntent().getBooleanExtra("go_post", false))
			{
				popFlag=true;
			}
			mMusicCsrAdapter = new MusicCsrAdapter(getApplicationContext(), cursor);
			mMusicList.setAdapter(mMusicCsrAdapter);
		}
		else
		{
			mMusicCsrAdapter.changeCursor(cursor);
			mMusicCsrAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Network notifications arrive here but cause no action.
	 */
	@Override
	public void update(Observable o, Object obj)
	{
	}

	/**
	 * Binds MediaStore rows to item_music views. The view fields hold only the most recently bound
	 * row, so the listeners read each row's id from a view tag rather than from these fields.
	 */
	public class MusicCsrAdapter extends CursorAdapter
	{
		TextView mPlayTime;
		TextView mMusicTitle, mArtist;
		ImageView mDelBtn;
		ImageView mThumb;
		boolean firstFlag = true;
		CheckBox mCheckBox;

		public MusicCsrAdapter(Context context, Cursor c)
		{
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			mPlayTime = (TextView) view.findViewById(R.id.TextView_Play_Time);
			mMusicTitle = (TextView) view.findViewById(R.id.TextView_Music_Title);
			mArtist = (TextView) view.findViewById(R.id.TextView_Artist);
			mThumb = (ImageView) view.findViewById(R.id.iv_thumb);
			mCheckBox = (CheckBox) view.findViewById(R.id.CheckBox);
			// Reused rows are reset each time: the checkbox is shown and the delete button is
			// hidden.
			mCheckBox.setVisibility(View.VISIBLE);
			mDelBtn = (ImageView) view.findViewById(R.id.ImageView_Del);
			mDelBtn.setVisibility(View.GONE);

			String musicPlayTime = miliSec2String2(cursor.getInt(cursor.getColumnIndex(Media.DURATION)));
			String musicTitle = cursor.getString(cursor.getColumnIndex(Media.TITLE)).trim();
			String musicArtist = cursor.getString(cursor.getColumnIndex(Media.ARTIST)).trim();
			String musicAbsolutePath = cursor.getString(cursor.getColumnIndex(Media.DATA)).trim();
			String musicFileName = cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME)).trim();
			int thumbId = cursor.getInt(cursor.getColumnIndex(Media.ALBUM_ID));
			final long currId=cursor.getLong(cursor.getColumnIndex(Media._ID));
			
			mPlayTime.setText(musicPlayTime);
			mMusicTitle.setText(musicTitle);
			mArtist.setText(musicArtist);
			
			// The thumbnail is decoded again on every bind; when no art is found, a fallback
			// drawable is shown.
			Bitmap _thumb = getBitmapImage(thumbId, 100, 100);
			if (_thumb == null)mThumb.setImageResource(R.drawable.img_album_none_s);
			else mThumb.setImageBitmap(_thumb);

			// A default false entry ensures the unboxing in setChecked and in the click handlers
			// always has a value.
			if (isCheckedMap.get(currId) == null) isCheckedMap.put(currId, false);
			mCheckBox.setChecked(isCheckedMap.get(currId));
			// The tag carries this row's id, because the row view and its checkbox are recycled
			// across positions.
			mCheckBox.setTag(currId);
			mCheckBox.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					long tempCurrId = (Long) v.getTag();
					// Checked rows are unchecked. Unchecked rows are checked only below the limit;
					// at the limit the toast is shown and the state is unchanged. The redraw then
					// resets the checkbox to match the map, undoing the CheckBox's own toggle when
					// nothing changed.
					if ( isCheckedMap.get(tempCurrId) == true) 
					{
							setCustomChecked(tempCurrId,false);
							mSendCnt--;
					}
					else 
					{
							if (!selectEnable)
							{
								ShowToastMsg(getResources().getString(R.string.msg_already_select_music));
							}
							else
							{
								setCustomChecked(tempCurrId,true);
								mSendCnt++;							
							}
					}
					
					setCountText();
					MusicCsrAdapter.this.notifyDataSetChanged();
				}
			});
			
			// Tapping anywhere on the row's line_file area toggles the track the same way as the
			// checkbox.
			view.findViewById(R.id.line_file).setTag(currId);
			view.findViewById(R.id.line_file).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					long tempCurrId = (Long) v.getTag();
					if ( isCheckedMap.get(tempCurrId) == true) 
					{
							setCustomChecked(tempCurrId,false);
							mSendCnt--;
					}
					else 
					{
							if (!selectEnable)
							{
								ShowToastMsg(getResources().getString(R.string.msg_already_select_music));
							}
							else
							{
								setCustomChecked(tempCurrId,true);
								mSendCnt++;							
							}
					}
					
					setCountText();
					MusicCsrAdapter.this.notifyDataSetChanged();
				}
			});
		}

		/**
		 * Only inflates the row layout; bindView fills it for each position.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			View view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
			return view;
		}
	}
}
