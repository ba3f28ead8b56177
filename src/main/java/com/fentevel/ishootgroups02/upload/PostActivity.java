/*
 * Lets the user compose and publish a post in one of three modes picked from the launch extras:
 * plain text, photos, or music tracks. Text and photo posts are sent by background tasks that call
 * a JSON service. They can then hand the new content id to a sharing task for the checked friends.
 * Music posts go through a listener-based request first, then a task that sets visibility and
 * optionally shares, and finally each track is queued on the shared upload manager. The do_post
 * flag and the task fields keep each step from starting twice; postMode, openType, openFriend,
 * upImgList and arrMusicData are the state read across all of these steps. Static helpers decode,
 * downsample and rotate image files for the thumbnail strip and for the upload.
 */
package com.fentevel.ishootgroups02.upload;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.data.MusicData;
import com.fentevel.data.ThumbImageInfo;
import com.fentevel.data.UploadCCSData;
import com.fentevel.data.UploadContentData;
import com.fentevel.data.UploadData;
import com.fentevel.data.UploadThumbData;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.ShareFriendReturn2Activity;
import com.fentevel.network.NetworkCheckingUtil;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;
import com.fentevel.upload.UploadManager;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PostActivity extends CommonActivity
implements Observer
{
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult, so each
	 * must stay distinct from the others.
	 */
	private final int SELECT_DEFF_MUSIC = 1130;
	private final int SELECTED_MUSIC_POP = 1129;
	private final int POPUP_SHARE = 1115;
	/**
	 * The three mode values stored in postMode; menuIconEnable, onOptionsItemSelected and the
	 * tasks all branch on them.
	 */
	private final int POST_TEXT = 1;
	private final int POST_IMG = 2;
	private final int POST_MUSIC = 3;

	private Menu myMenu;
	private EditText mEditTitle;
	private EditText mEditContent;
	private TextView mViewText;
	private ImageView mViewIcon;
	
	private SendPostTask mSendPostTask = null;
	private SetOpenTask mSetOpenTask = null;
	private ShareContentTask mShareContentTask = null;
	/**
	 * Set true when a submit starts and set back to false on the failure paths; the post action is
	 * ignored while it is true, so a second tap cannot start a duplicate upload.
	 */
	boolean do_post = false;
	private UpImgTask mUpImgTask = null;
	private UpMusicTask mUpMusicTask = null;

	// 첨부 공유함
	private ArrayList<FriendData> openFriend;
	/**
	 * Written only by setMenuEnable, and only once the options menu exists; it records the icon
	 * state, while submission re-checks its own conditions.
	 */
	boolean menu_enable;

	/**
	 * Sum of getMusicSize over the selected tracks, reset to zero and recomputed on each music
	 * submit before it is passed to sendPost.
	 */
	private long uploadMusicFileSize = 0;
	/**
	 * Filled from the edit fields when the post action is pressed; the text and photo tasks clear
	 * postString once the server call returns a response.
	 */
	private String postTitle = "";
	private String postString = "";
	/**
	 * Visibility code: 0, 1 and 2 pick the lock, open and partial icons in setShareData. Photo and
	 * music modes start it at 0, and text mode keeps 1 unless the share popup changes it.
	 */
	private int openType = 1;

	// 음악선택영역
	private View mViewSelectDeffMusic;
	private View mViewSelectedMusic;
	/**
	 * Selected tracks, replaced wholesale by intent extras and activity results; it can become
	 * null when the expected extra is absent.
	 */
	private ArrayList<MusicData> arrMusicData = new ArrayList<MusicData>();

	private String mPostTitle, mPostDetail;
	/**
	 * Service singleton, fetched lazily inside each task's doInBackground the first time it is
	 * needed.
	 */
	private NetworkUserServiceByJSON mJson;
	
    /**
     * Fetched through getInstance in music mode and again inside UpMusicTask if it is still null.
     */
    public UploadManager mUploadManager;

	// RESTful Observer Pattern
	private Observable observable = null;
	/**
	 * The monitor doubles as the observable; the activity registers in onCreate and onResume and
	 * unregisters in onDestroy.
	 */
	private NetworkStateMonitor2 mNetworkStateMonitor2 = null;
	
    @Override
	protected void onResume()
	{
		// Re-registers as observer, asks the monitor to show its dialog, and schedules the
		// keyboard every time the screen comes back.
		if( observable != null )
		{
			observable.addObserver(this);
		}

		mNetworkStateMonitor2.showDialog();
		showKeyboard();

		super.onResume();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	@Override
	protected void onPause()
	{
        super.onPause();
	}
	@Override
	protected void onStop()
	{
		super.onStop();

		// Takes down the progress display once the screen is hidden; running tasks are not
		// cancelled, so their onPostExecute callbacks still run later.
		stopProgress();
	}
	@Override
	public void onDestroy()
	{
		if( observable != null )
		{
			observable.deleteObserver(this);
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The action bar is taken before super.onCreate and is reused below to set the photo or
		// music title.
		ActionBar actionBar = getActionBar();
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		super.onCreate(savedInstanceState);

		getActionBar().setTitle(getResources().getString(R.string.title_activity_post));

		setContentView(R.layout.activity_post);

		// The monitor is created here, so onResume can rely on it being non-null.
		mNetworkStateMonitor2 = new NetworkStateMonitor2();
		observable = mNetworkStateMonitor2;
		if( observable != null )
		{
			observable.addObserver(this);
		}

		mNetworkStateMonitor2.showDialog();

        // For Postに画像で戻ってきた場合
        if(getIntent().getBooleanExtra("go_photo", false))
        {
        	// go_photo is checked first, so it wins over go_music if both extras are set; with
        	// neither set the screen is a text post.
        	postMode = POST_IMG;
        	actionBar.setTitle(getResources().getString(R.string.msg_input_photo_info));
        }
        else if(getIntent().getBooleanExtra("go_music", false))
        {
        	postMode = POST_MUSIC;
        	actionBar.setTitle(getResources().getString(R.string.msg_input_music_info));
        }
        else
        {
        	postMode = POST_TEXT;
        }
        
		// Both fields feed menuIconEnable through their watchers, so the post icon follows every
		// edit.
		mEditTitle = (EditText) findViewById(R.id.EditText_Title);
		mEditTitle.addTextChangedListener(mWatcher2);
		
		mEditContent = (EditText) findViewById(R.id.EditText_Post_Text);
		mEditContent.addTextChangedListener(mWatcher);

        // 공개 범위
        mViewIcon = (ImageView) findViewById(R.id.ImageView_Post_Share_Icon);
        mViewText = (TextView) findViewById(R.id.TextView_Post_Share_Text);
        openFriend = new ArrayList<FriendData>();

        // 음악 선택 View
        mViewSelectDeffMusic = findViewById(R.id.View_Selected_Music);
        mViewSelectedMusic = findViewById(R.id.View_Select_Deff_Music);
        // Opens the track picker with the current list; the result comes back under
        // SELECT_DEFF_MUSIC and replaces arrMusicData.
        mViewSelectDeffMusic.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(PostActivity.this, MusicSelectActivity.class);
				intent.putExtra("go_post", true);
				intent.putExtra("arr_music_data", arrMusicData);
				startActivityForResult(intent, SELECT_DEFF_MUSIC);
			}
		});
        
        // Shows the chosen tracks for review; the returned list replaces arrMusicData and
        // refreshes the post icon.
        mViewSelectedMusic.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if(arrMusicData != null)
				{
					hideKeyboard();
					Intent intent = new Intent(PostActivity.this, SelectedMusicPopActivity.class);
					intent.putExtra("selected_music_data", arrMusicData);
					startActivityForResult(intent, SELECTED_MUSIC_POP);
				}
			}
		});
        
        // Sends the current visibility and friend list to the share screen; its answer arrives
        // under POPUP_SHARE.
        findViewById(R.id.View_Share_Area).setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), ShareFriendReturn2Activity.class);
				intent.putExtra("open_type", openType);
				intent.putParcelableArrayListExtra("open_friend", openFriend);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, POPUP_SHARE);
			}
		});
        
        // _path stays empty when the extra is missing, because trim on a null extra throws and the
        // empty catch swallows it.
        String _path = "";
        try
        {
        	_path = getIntent().getStringExtra("photo_path").trim();
		}
        catch (Exception e)
        {
		}
        
        // In photo mode a path longer than five characters is looked up in the media store by its
        // DATA column to get the image id; otherwise the image picker opens straight away.
        if(postMode == POST_IMG)
        {
        	initUpImgViews();	// 사진 등록
        	
        	if(_path.length() > 5)
        	{
	        	try
	        	{
	        	    SystemClock.sleep(500);
	        	    
	        	    ArrayList<ThumbImageInfo> _temp = new ArrayList<ThumbImageInfo>();

					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]
							{ MediaStore.Images.ImageColumns._ID, },
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[]
							{ _path, }, null );
					
					// Only the first matching row is used. With no match the strip keeps just the
					// plus tile that initUpImgViews added.
					if( cursor != null && cursor.moveToFirst() )
					{
						int id = cursor.getInt( cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						_temp.add(new ThumbImageInfo(String.valueOf(id), _path, true));
						addViewUpImgs(_temp);
					}
					if( cursor != null )
					{
						cursor.close();
					}
					
		        	showKeyboard();
	        	}
	        	catch (Exception e)
				{
					// Any failure during the lookup falls back to opening the image picker, as if
					// no path had been passed.
					e.printStackTrace();
					
				    Intent _intent = new Intent(PostActivity.this, PostImageActivity.class);
				    PostActivity.this.startActivity(_intent);
				}
        	}
        	else
        	{
			    Intent _intent = new Intent(PostActivity.this, PostImageActivity.class);
			    PostActivity.this.startActivity(_intent);
        	}
        	
        }
        else if(postMode == POST_MUSIC)
        {
            // The track list comes from the launch extras; the picker is then opened regardless of
            // what that list holds.
            try
            {
            	arrMusicData = (ArrayList<MusicData>) getIntent().getSerializableExtra("selected_music_data");

    	        if(mUploadManager == null)
    	        {
    	        	mUploadManager = UploadManager.getInstance();
    	        }
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }

			Intent intent = new Intent(PostActivity.this, MusicSelectActivity.class);
			startActivity(intent);
			
        	findViewById(R.id.LinearLayout_Title_Area).setVisibility(View.VISIBLE);
        	mViewSelectDeffMusic.setVisibility(View.VISIBLE);
        	mViewSelectedMusic.setVisibility(View.VISIBLE);

        	showKeyboard();
        	// Music posts start private, and setShareData below shows the lock icon for that.
        	openType = 0;
        }
        else
        {
        	showKeyboard();
        }

        // Runs after the mode branches, because photo and music modes may have reset openType to
        // 0.
        setShareData();

    	// 검색한 글로 텍스트 쓰기
		Handler handler = new Handler();
		// After 300 ms, if a URL was shared in, the content is prefilled with the optional subject
		// line and then the URL; subject "A" and URL "u" give "A\nu\n". The cursor is moved to the
		// end and the icon is refreshed.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(getIntent().getStringExtra("extra_url") != null)
				{
					mEditContent.setText(
							(getIntent().getStringExtra("extra_subject") != null ? getIntent().getStringExtra("extra_subject") + "\n" : "") +
							getIntent().getStringExtra("extra_url") + "\n" );

					mEditContent.setSelection(mEditContent.length());

					menuIconEnable();
				}
			}

		}, 300);
    }
    
    /**
     * Both watchers act only after a change and simply re-evaluate the post icon; the other
     * callbacks are empty.
     */
    private TextWatcher mWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
        }
        
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
        }
		
		@Override
		public void afterTextChanged(Editable s)
		{
			menuIconEnable();
        }
    };

    private TextWatcher mWatcher2 = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
        }
        
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
        }
		
		@Override
		public void afterTextChanged(Editable s)
		{
			menuIconEnable();
        }
    };
    
    /**
     * Decides the icon per mode. Music needs a title, content and at least one track. Photo needs
     * at least one image and content. Text needs content only. A music post with title "x" and
     * content "y" but no tracks stays disabled.
     */
    private void menuIconEnable()
    {
		if(postMode == POST_MUSIC)
		{
			if(mEditTitle.getText().toString().length() > 0 && mEditContent.getText().toString().length() > 0
					&& arrMusicData != null && arrMusicData.size() > 0)
			{
				setMenuEnable(true);
			}
			else
			{
				setMenuEnable(false);
			}
		}
		else if(postMode == POST_IMG)
		{
			if(upImgList != null && upImgList.size() > 0 && mEditContent.getText().toString().length() > 0)
			{
				setMenuEnable(true);
			}
			else
			{
				setMenuEnable(false);
			}
		}
		else
		{
	    	if( mEditContent.getText().toString().length() > 0 )
	    	{
	    		setMenuEnable(true);
	    	}
	    	else
	    	{
	    		setMenuEnable(false);
	    	}
		}
    }

    /**
     * The request is posted 300 ms later on a Handler bound to the calling thread's looper, so
     * callers return at once; in music mode both fields are asked for, and the content field is
     * requested last.
     */
    private void showKeyboard()
    {
		try
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					InputMethodManager imm = (InputMethodManager)PostActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(postMode == POST_MUSIC)
					{
						imm.showSoftInput(mEditTitle, 0);
						imm.showSoftInput(mEditContent, 0);
					}
					else
					{
						imm.showSoftInput(mEditContent, 0);
					}
				}
			}, 300);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    /**
     * Hides the keyboard for the same field or fields that showKeyboard targets; any exception is
     * only printed.
     */
    private void hideKeyboard()
    {
		try
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if(postMode == POST_MUSIC)
			{
				imm.hideSoftInputFromWindow(mEditTitle.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
			}
			else
			{
				imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    @Override
	protected void onNewIntent(Intent intent)
	{
    	// A finish extra closes the screen; otherwise the new data replaces the photo strip or the
    	// track list, depending on the mode. getIntent still returns the launch intent, because
    	// this method does not replace it.
    	if( intent.getBooleanExtra("finish",false) )
    	{
    		finish();
    	}
    	else
    	{
			// 넘어온 값 받기
			if(postMode == POST_IMG)
			{
		    	addViewUpImgs((ArrayList<ThumbImageInfo>) intent.getSerializableExtra("up_imgs"));
			}
			else if(postMode == POST_MUSIC)
			{
				try
				{
					arrMusicData = (ArrayList<MusicData>) intent.getSerializableExtra("selected_music_data");

					if(mUploadManager == null)
					{
						mUploadManager = UploadManager.getInstance();
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
            
            super.onNewIntent(intent);
    	}
	}

    @Override
    protected void onRestart()
    {
    	super.onRestart();
    }

    // Util
    public void addViewUpImgs( ArrayList<ThumbImageInfo> _datas )
    {
    	try
    	{
    		mImgListArea.removeAllViews();

    		if( upImgList != null )
    		{
    			upImgList.clear();
    		}
    		
    		upImgList = _datas;

    		int i = 0;
    		if( upImgList != null && upImgList.size() > 0 )
    		{
    			for( i=0; i<upImgList.size(); i++ )
    			{
    				String path = upImgList.get(i).getData();
    				addUpImgItems( i,upImgList.get(i).getId().trim(), path );
    			}
    		}
    		
    		if( i < 10 )
    		{
    			addPlusImgItems();
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu, so watcher calls made earlier
     * leave the icon unchanged.
     */
    public void setMenuEnable( boolean _enable )
    {
    	if( myMenu != null )
	    {
	    	menu_enable = _enable;
	    	
	    	if(menu_enable)
	    	{
	    		myMenu.findItem(R.id.action_post).setIcon(R.drawable.btn_top_complete_abled);
	    	}
	    	else
	    	{
	    		myMenu.findItem(R.id.action_post).setIcon(R.drawable.btn_top_complete_disabled);
	    	}
	    }
    }
    
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		myMenu = menu;
		getMenuInflater().inflate(R.menu.post, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
	    boolean result = false;
	    
	    switch ( item.getItemId() )
	    {
		    // Home asks for confirmation before discarding the draft; No just closes the dialog.
		    case android.R.id.home:
		    {
		    	new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.msg_confirm_post_cancel))
				.setNegativeButton(getResources().getString(R.string.button_no), null)
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						hideKeyboard();
						finish();
					}
				})
				.show();
				
	    		result = true;
	            break;
	        }
		    case R.id.action_post:
		    {
		    	// Angle brackets are swapped for full-width brackets, so "<b>" becomes "〈b〉". The
		    	// content is trimmed before the swap and the title after it.
		    	postString = mEditContent.getText().toString().trim();
		    	postString = postString.replace("<", "〈").replace(">", "〉");
		    	postTitle = mEditTitle.getText().toString()
		    			.replace("<", "〈")
		    			.replace(">", "〉")
		    			.trim();

		    	// Every mode requires non-empty content and no post already in flight; if either
		    	// check fails, the tap is consumed without doing anything.
		    	if( postString.length() > 0 && !do_post )
		    	{
		    		if(postMode == POST_IMG)
		    		{
		    			if(upImgList == null || upImgList.size() <= 0)
		    			{
		    				ShowToastMsg(getResources().getString(R.string.msg_select_photo_please));
		    				return true;
		    			}

		    			// A running photo task blocks a second start; the field is cleared again
		    			// in onPostExecute or onCancelled.
		    			if( mUpImgTask != null )
		    			{
		    				return true;
		    			}

		    			do_post = true;
		    			showProgress(true);

		    			mUpImgTask = new UpImgTask();
		    			mUpImgTask.execute((Void)null);
		    		}
		    		else if(postMode == POST_MUSIC)
		    		{
		    			if(arrMusicData == null || arrMusicData.size() <= 0)
		    			{
		    				ShowToastMsg(getResources().getString(R.string.msg_select_music_please));
		    				return true;
		    			}

		    			uploadMusicFileSize = 0;
		    			
		    			// Example: tracks of 3000000 and 4500000 bytes give a total of 7500000
		    			// sent as the file size.
		    			for(int k=0; k<arrMusicData.size(); k++)
		    			{
		    				uploadMusicFileSize += arrMusicData.get(k).getMusicSize();
		    			}
		    			
		    			NetworkCheckingUtil networkCheckingUtil = new NetworkCheckingUtil(getApplicationContext());
		    			// A result of 0 is treated as disconnected and only shows a notice. When
		    			// the Wi-Fi-only setting is on and the result is not 1, the user is
		    			// offered to turn that setting off and post anyway.
		    			if(networkCheckingUtil.Checking() == 0)
		    			{
		    				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.msg_network_check))
		    				.setMessage(getResources().getString(R.string.msg_curr_network_disconnect))
		    				.setPositiveButton(getResources().getString(R.string.button_ok), null).show();
		    			}
		    			else
		    			{
		    				if(mDataManager.getWifiOnly() && 1 != networkCheckingUtil.Checking())
		    				{
		    					new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.msg_only_wifi_upload))
		    					.setMessage(getResources().getString(R.string.msg_setting_change_upload))
		    					.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener()
		    					{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										mDataManager.setWifiOnly(false);
										mDataManager.saveLoginInfo(getApplicationContext());
										
										do_post = true;
										showProgress(true);
										
							    		sendPost(postTitle,
							    				postString,
							    				arrMusicData.size(),
							    				uploadMusicFileSize,
							    				ContentData.CONTENT_TYPE_MUSIC,
							    				openType);
									}
								}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
		    				}
		    				else
		    				{
				    			do_post = true;
				    			showProgress(true);

				    			sendPost(postTitle,
					    				postString,
					    				arrMusicData.size(),
					    				uploadMusicFileSize,
					    				ContentData.CONTENT_TYPE_MUSIC,
					    				openType);
		    				}
		    			}
		    		}
		    		else
		    		{
		    			// Text posts run SendPostTask; a non-null field means one is already
		    			// running.
		    			if( mSendPostTask != null )
		    			{
		    				return true;
		    			}

		    			do_post = true;
		    			showProgress(true);

		    			mSendPostTask = new SendPostTask();
		    			mSendPostTask.execute((Void)null);
		    		}
		    	}

	    		// The action is reported as handled even when validation stopped the post.
	    		result = true;
	            break;
	        }
	        default:
	        {
	            result = super.onOptionsItemSelected( item );
	            break;
	        }
	    }

	    return result;
	}
	
	// implements onKeyDown Event
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back asks for confirmation instead of closing at once; the method returns false for
		// every key and does not call super.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
		    	new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.msg_confirm_post_cancel))
				.setNegativeButton(getResources().getString(R.string.button_no), null)
				.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						hideKeyboard();
						finish();
					}
				})
				.show();
				
				break;
			}
		}
		return false;
	}
	
	// 음악 글 등록 후 공개설정 진행
	private void sendPost(String _title, String _memo, int _fileCnt, long _fileSize, int _shootKind, int _openSect)
	{
		mPostTitle = _title;
		mPostDetail = _memo;

		RestApiManager.getInstance().sendUploadPost(_title, _memo, _fileCnt, _fileSize, _shootKind, _openSect,
				new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					if( response != null && response.getJSONObject("returnValue").getInt("Code") == 1 )
					{
						String _sid = response.getString("ShootingId");
						String _suid = response.getString("ShootUID");

						if( mSetOpenTask == null )
						{
							showProgress(true);

							mSetOpenTask = new SetOpenTask();
							mSetOpenTask.execute(_sid, _suid, String.valueOf(openType));
						}
					}
					else
					{
						do_post = false;
						showProgress(false);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		},
		new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				do_post = false;
				showProgress(false);
			}
		});
	}
	
	/**
	 * Every exit path, including the tasks' own finish calls, hides the keyboard first.
	 */
	@Override
	public void finish()
	{
		hideKeyboard();
		super.finish();
	}
	
	/**
	 * Values other than 0, 1 or 2, such as the -1 default from onActivityResult, leave the icon
	 * and text as they were.
	 */
	public void setShareData()
	{
		switch (openType)
		{
			case 0:
				mViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_lock_detail_w));
				mViewText.setText(getString(R.string.msg_list_view_me));
				break;

			case 1:
				mViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock_detail_w));
				mViewText.setText(getString(R.string.msg_list_view_all));
				break;
	
			case 2:
				mViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_some_detail_w));
				mViewText.setText(getString(R.string.msg_list_view_some));
				break;
	
			default:
				break;
		}
	}

	//////////////////////////////// UPLOAD 이미지 ////////////////////////////////////
    private LinearLayout mImgListArea = null;
    private ArrayList<ThumbImageInfo> upImgList = null;
    private int postMode = POST_TEXT;
    
	/**
	 * Forces photo posts to private, shows the image area and seeds the strip with the plus tile.
	 */
	public void initUpImgViews()
	{
		try
		{
			mImgListArea = (LinearLayout) findViewById(R.id.view_up_img);

			// 비공개 처리
			openType = 0;

			findViewById(R.id.view_img_area).setVisibility(View.VISIBLE);

			addPlusImgItems();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the track upload only if none is running, so repeated calls from the sharing or
	 * visibility steps cannot queue tracks twice.
	 */
	private void goMusicTask(String _sid, String _suid)
	{
		if(mUpMusicTask == null)
		{
	        showProgress(true);
	        
	        mUpMusicTask = new UpMusicTask();
	        mUpMusicTask.execute(_sid, _suid);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK && requestCode == POPUP_SHARE)
		{
			// A missing open_type falls back to -1, which setShareData ignores, while openType
			// itself still takes that value.
			final int _open = data.getIntExtra("open_type", -1);
			final ArrayList<FriendData> _friend = data.getParcelableArrayListExtra("open_friend");

    		openType = _open;
    		openFriend.clear();
    		openFriend.addAll(_friend);

			setShareData();
		}
		else if(resultCode == RESULT_OK && requestCode == SELECTED_MUSIC_POP)
		{
			// Both music popups replace the list outright; only the review popup refreshes the
			// post icon afterwards.
			arrMusicData = (ArrayList<MusicData>) data.getSerializableExtra("modified_arr");
			menuIconEnable();
		}
		else if(resultCode == RESULT_OK && requestCode == SELECT_DEFF_MUSIC)
		{
			arrMusicData = (ArrayList<MusicData>) data.getSerializableExtra("modified_arr2");
		}

		// Runs for every result, including cancelled ones.
		showKeyboard();
	}

	/**
	 * Keeps only the digit characters, so "+1 (555) 010" becomes "1555010"; null gives "".
	 */
	public static String onlyNum(String str)  
	{   
		if (str != null)
		{
			StringBuffer sb = new StringBuffer();   
			for (int i = 0; i < str.length(); i++)
			{   
				if (Character.isDigit(str.charAt(i)))
				{   
					sb.append(str.charAt(i));   
				}   
			}
			return sb.toString();
		}
		
		return "";
	}

	/**
	 * Network notifications are received but ignored here.
	 */
	@Override
	public void update(Observable o, Object obj)
	{
		
	}
	
	/* Bitmap을 다루기 위하여 */
	// Bitmap Options Cache
	private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
	/**
	 * Album-art base URI; getBitmapImage appends the art id to it.
	 */
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees. Missing tags, mirrored orientations, or
	 * a file that cannot be read all give 0.
	 */
	public static synchronized int GetExifOrientation(String filepath)
	{
	    int degree = 0;

		ExifInterface exif = null;

		try
		{
			exif = new ExifInterface(filepath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (exif != null)
		{
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			
			if (orientation != -1)
			{
				switch(orientation)
				{
					case ExifInterface.ORIENTATION_ROTATE_90:
					{
						degree = 90;
						break;
					}
	 
					case ExifInterface.ORIENTATION_ROTATE_180:
					{
						degree = 180;
						break;
					}
	 
					case ExifInterface.ORIENTATION_ROTATE_270:
					{
						degree = 270;
						break;
					}
				}
			}
		}
		
		return degree;
	}
	
	/**
	 * Rotates about the centre with filtering, so a 400x300 bitmap turned 90 degrees becomes
	 * 300x400. The source is recycled only when a new bitmap was made. Out of memory returns the
	 * unrotated source.
	 */
	public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees)
	{
		if (degrees != 0 && bitmap != null)
		{
			Matrix m = new Matrix();
			m.setRotate(degrees, (float)bitmap.getWidth() / 2, (float)bitmap.getHeight() / 2);
			try
			{
				Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != b2)
				{
					bitmap.recycle();
					bitmap = b2;
				}
			}
			catch (OutOfMemoryError ex)
			{
				// We have no memory to rotate. Return the original bitmap.
			}
		}

		return bitmap;
	}
	
	/**
	 * Returns null for a missing file or on out of memory; other exceptions reach the caller. The
	 * EXIF rotation is applied after decoding.
	 */
	public static synchronized Bitmap SafeDecodeBitmapFile(String strFilePath, boolean _b)
	{
		Bitmap bitmap = null;

		try
		{
			File file = new File(strFilePath);
			
			if (file.exists())
			{
				BitmapFactory.Options bfo = new BitmapFactory.Options();

				if(_b)
				{
					// 대략적인 사이즈를 확인
					bfo.inJustDecodeBounds = true;
					
					BitmapFactory.decodeFile(strFilePath, bfo);
					// Only images of at least 2048x2048 pixels in area are sampled down, by a
					// power of two near max side / 2048. For 6000x4000 the ratio is 0.341;
					// log(0.341)/log(0.5) ≈ 1.55 rounds to 2, giving a sample size of 4 and a
					// 1500x1000 decode. For 4096x3072 the sample size is 2.
					if((bfo.outHeight * bfo.outWidth) >= (2048 * 2048))
					{
						int resizeScale = (int)Math.pow(2, (int) Math.round(Math.log(2048 / (double)Math.max(bfo.outHeight, bfo.outWidth)) / Math.log(0.5)));
						bfo.inSampleSize = resizeScale;
					}
				}
				else
				{
					// The thumbnail path uses fixed factors instead: files over 100000 bytes
					// decode at one eighth of each side, smaller ones at half.
					if(new File(strFilePath).length() > 100000L)
					{
						bfo.inSampleSize = 8;
					}
					else
					{
						bfo.inSampleSize = 2;
					}
				}

				// 실제 디코딩 실행
				bfo.inJustDecodeBounds = false;
				bfo.inPurgeable = true;
				bfo.inDither = true;
				
				Bitmap bitmap1 = BitmapFactory.decodeFile(strFilePath, bfo);
				int degree = GetExifOrientation(strFilePath);

				bitmap = GetRotatedBitmap(bitmap1, degree);
			}
		}
		catch (OutOfMemoryError ex)
		{
			ex.printStackTrace();
		}

		return bitmap;
	}
	
	// 썸네일
	public void addUpImgItems( int _index, String _tag, String _path )
	{
		View viewItem = getLayoutInflater().inflate(R.layout.item_up_post_hscroll, null, false);
		final ImageView upImgView = (ImageView) viewItem.findViewById(R.id.iv_up_img);
		ImageView addImgView = (ImageView) viewItem.findViewById(R.id.iv_up_img_non);
		ImageView closeBt = (ImageView) viewItem.findViewById(R.id.iv_up_close);
		closeBt.setTag(_tag);
		closeBt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 배열에서 삭제 후 뷰 삭제
				upImgList.remove(findArrayItem(arg0.getTag().toString().trim()));
				mImgListArea.removeView(mImgListArea.findViewWithTag(arg0.getTag()));

				// A full strip of ten has no plus tile, so dropping to nine adds one back; for
				// example, removing one of ten photos leaves nine and appends the plus tile.
				if(upImgList.size() == 9)
				{
					addPlusImgItems();
				}
				
				menuIconEnable();
			}
		});

		// Only the first nine positions get the margin view.
		if(_index < 9)
		{
			viewItem.findViewById(R.id.view_margin).setVisibility(View.VISIBLE);
		}

		addImgView.setVisibility(View.GONE);
		upImgView.setVisibility(View.VISIBLE);
		closeBt.setVisibility(View.VISIBLE);
		
		// Thumbnails use the fixed-factor decode (sample 8 or 2), not the size-based one used for
		// upload.
		upImgView.setImageBitmap(SafeDecodeBitmapFile(_path, false));
		
		viewItem.setTag(_tag);
		
		mImgListArea.addView(viewItem);
	}
	
	// 플러스 이미지 아이템 삽입
	public void addPlusImgItems()
	{
		View viewItem = getLayoutInflater().inflate(R.layout.item_up_post_hscroll, null, false);
		viewItem.findViewById(R.id.iv_up_img_non).setVisibility(View.VISIBLE);
		viewItem.findViewById(R.id.iv_up_img).setVisibility(View.GONE);
		viewItem.findViewById(R.id.iv_up_close).setVisibility(View.GONE);
		
		viewItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyboard();
			    Intent _intent = new Intent(PostActivity.this, PostImageActivity.class);
			    // The current list goes to the picker under up_imgs, the same key onNewIntent
			    // reads back.
			    _intent.putExtra("up_imgs", upImgList);
			    PostActivity.this.startActivity(_intent);
			}
		});
		
		mImgListArea.addView(viewItem);
	}
	
	/**
	 * Matches the trimmed tag against each id ignoring case. It returns null when nothing matches,
	 * and remove(null) then leaves the list unchanged.
	 */
	private ThumbImageInfo findArrayItem(String _id)
	{
		try
		{
			for(ThumbImageInfo _list : upImgList)
			{
				if(_id.trim().equalsIgnoreCase(_list.getId()))
				{
					return _list;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	//////////////////////////////////// 레스트풀 /////////////////////////////////////
    
    // 텍스트 글 등록
	public class SendPostTask extends AsyncTask<Void, Void, Boolean>
	{
        /**
         * Stays empty if the call fails before a message is read, so the toast then shows an empty
         * string.
         */
        String _msg = "";
		String _data;
        String _shootingId = "";
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			if( mJson == null )
			{
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();
			
			try
			{
                json = mJson.Upload(
                		mDataManager.getAccessToken(),
						postString,									// Post Text
						openType);

                if( json == null )
				{
					return false;
				}
                else
				{
					postString = "";

					JSONObject json2 = null;

					json2 = json.getJSONObject("ReturnValue");
					_msg = json2.getString("Message");

					int returnCode = json2.getInt("Code");
                	if( returnCode == 1 )
                	{
                    	// 컨텐츠 ID
                    	_shootingId = json.getJSONObject("shootingInfo").getString("ShootingId");
                    	
						return true;
                	}
					else
					{
						return false;
					}
				}
			}
			catch (Exception e)
			{
				// 오류발생
				e.printStackTrace();

				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			mSendPostTask = null;
			
			ShowToastMsg(_msg);	// 결과 출력
			
			if (success)
			{
				// With friends in the list, the phone digits of the checked ones are joined with
				// commas and the trailing comma is cut: "010-1" and "020-2" checked, a third
				// unchecked, gives "0101,0202". If none are checked the list is empty. The share
				// call gets "0" as the shoot UID.
				if(openFriend.size() > 0)
				{
					String _mbr = "";
					
					for(int i=0; i<openFriend.size(); i++)
					{
						_mbr += openFriend.get(i).isChecked() ? onlyNum(openFriend.get(i).getFrPhone().trim()) + "," : "";
					}
					
					_mbr = _mbr.trim();
					
		    		// 콘텐츠 전송하기
		    		if( mShareContentTask != null )
		    		{
		    			return;
		    		}

		    		mShareContentTask = new ShareContentTask();
		    		mShareContentTask.execute(String.valueOf(openType),
		    				_shootingId,
		    				_mbr.length() < 2 ? "" : _mbr.substring(0, (_mbr.length()-1)),
		    				"0");
				}
				else
				{
					// With no friends selected the post is complete, so the screen returns
					// RESULT_OK and closes.
					showProgress(false);
					
					setResult(RESULT_OK);
					finish();
				}
			}
			else
			{
                do_post = false;
                showProgress(false);
			}
		}

		@Override
		protected void onCancelled()
		{
			mSendPostTask = null;
			showProgress(false);
		}
	}

	// 공개설정
	public class SetOpenTask extends AsyncTask<String, Void, Boolean>
	{
        String _msg = "";
		String _data;
        String _shootingId = "";
        String _shootUid = "";
        
        /**
         * Shadows the activity's openType; onPostExecute switches on this parsed copy.
         */
        int openType = 0;
		
		@Override
		protected Boolean doInBackground(String... params)
		{
			if( mJson == null )
			{
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();
			
			try
			{
				_shootingId = params[0];
				_shootUid = params[1];
				
				openType = Integer.parseInt(params[2].trim());
				
				int _contentType = 0;
				
				switch( postMode )
				{
					case POST_TEXT:
						_contentType = ContentData.CONTENT_TYPE_MSG;
						break;
	
					case POST_IMG:
						_contentType = ContentData.CONTENT_TYPE_PHOTO;
						break;
	
					case POST_MUSIC:
						_contentType = ContentData.CONTENT_TYPE_MUSIC;
						break;
				}
				
        		json = mJson.setContentPublic(_shootingId, _shootUid, params[2], _contentType, false , mDataManager.getAccessToken() );
				if( json == null )
				{
					return false;
				}
				else
				{
					JSONObject json2 = null;

					json2 = json.getJSONObject("ReturnValue");
					_msg = json2.getString("Message");
					_data = json.getString("ReturnValue");

                	return true;
				}
			}
			catch (Exception e)
			{
				// 오류발생
				e.printStackTrace();

				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			mSetOpenTask = null;
			showProgress(false);
			
			ShowToastMsg(_msg);	// 결과 출력
			
			if (success)
			{
				// Private posts go straight to the track upload. Visible posts with friends share
				// first, and ShareContentTask then starts the upload in music mode. Visible posts
				// without friends upload directly. Any other code stops here.
				switch(openType)
				{
					case 0:
						goMusicTask(_shootingId, _shootUid);
						break;

					case 1:
					case 2:
						if(openFriend.size() > 0)
						{
							String _mbr = "";
							
							for(int i=0; i<openFriend.size(); i++)
							{
								_mbr += openFriend.get(i).isChecked() ? onlyNum(openFriend.get(i).getFrPhone().trim()) + "," : "";
							}
							
							_mbr = _mbr.trim();
							
				    		// 콘텐츠 전송하기
				    		if( mShareContentTask == null )
				    		{
					    		mShareContentTask = new ShareContentTask();
					    		mShareContentTask.execute(String.valueOf(openType),
					    				_shootingId,
					    				_mbr.length() < 2 ? "" : _mbr.substring(0, (_mbr.length()-1)),
					    				_shootUid);
				    		}
						}
						else
						{
							goMusicTask(_shootingId, _shootUid);
						}
						break;

					default:
						break;
				}
			}
			else
			{
				do_post = false;
			}
		}

		@Override
		protected void onCancelled()
		{
			mSetOpenTask = null;
			showProgress(false);
		}
	}
	
	// 콘텐츠 공유
	public class ShareContentTask extends AsyncTask<String, Void, Boolean>
	{
        String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";
        String _shootingId = "";
        String _shootUid = "";
		
		@Override
		protected Boolean doInBackground(String... params)
		{
			if( mJson == null )
			{
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();
			
			try
			{
				String _value = "";

				// Member lists of three characters or fewer are sent as empty.
				if(params[2] != null && params[2].length() > 3)
				{
					_value = params[2];
				}

				_shootingId = params[1];
				_shootUid = params[3];

				json = mJson.shareContent(mDataManager.getAccessToken(),
						Integer.valueOf(_shootingId),
						Integer.valueOf(params[0]),
						false,
						(upImgList != null && upImgList.size() > 0) ? 2 : 0,
						_value );

				if(json == null)
				{
					return false;
				}
				else if( json.getJSONObject("ReturnValue").getInt("Code") == 1)
				{
			    	_msg = json.getJSONObject("ReturnValue").getString("Message");

					return true;
				}
				else
				{
			    	_msg = json.getJSONObject("ReturnValue").getString("Message");
					
			    	return false;
				}
			}
			catch (Exception e)
			{
				// 오류발생
				e.printStackTrace();

				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
             mShareContentTask = null;
             showProgress( false );

             ShowToastMsg(_msg);

 			if (success)
 			{
 				// In music mode sharing is followed by the track upload; otherwise the post is
 				// finished and the screen closes with RESULT_OK.
 				if(postMode == POST_MUSIC)
 				{
 					goMusicTask(_shootingId, _shootUid);
 				}
 				else
 				{
 					setResult(RESULT_OK);
 					finish();
 				}
 			}
 			else
 			{
 	 			do_post = false;
 			}
		}

		@Override
		protected void onCancelled()
		{
			mShareContentTask = null;
			showProgress(false);
		}
	}

	/**
	 * Photo post. Each image is decoded with the size-based sampling, compressed to JPEG at
	 * quality 80, and uploaded on its own. Every returned PictureID must be at least five
	 * characters long. The collected ids are then registered with the post text and visibility in
	 * one call.
	 */
	public class UpImgTask extends AsyncTask<Void, String, Boolean>
	{
        String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";
        String _shootingId = "";
		
		@Override
        protected void onProgressUpdate(String... values)
        {
			super.onProgressUpdate(values);
			
			// Shows progress text such as "(2/3)" for the second of three photos, when the
			// inherited progress dialog exists.
			if( mProgress != null )
			{
				mProgress.setMessage(values[0].trim());
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			if( mJson == null )
			{
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			JSONObject json = new JSONObject();
			
			try
			{
				ArrayList<String> _upImgStrs = new ArrayList<String>();
				
				try
				{
					// 이미지 멀티 업로드
					for( int f=0; f<upImgList.size(); f++ )
					{
						publishProgress(getResources().getString(R.string.msg_uploading_photo) + "(" + (f+1) + "/" + upImgList.size() + ")");
						
						File file = new File( upImgList.get(f).getData() );
						
						Bitmap bitmap = SafeDecodeBitmapFile( upImgList.get(f).getData(), true );
						
						ByteArrayOutputStream bos = new ByteArrayOutputStream();  
						bitmap.compress( Bitmap.CompressFormat.JPEG,
								80,
								bos );
						
						ByteArrayInputStream bs = new ByteArrayInputStream( bos.toByteArray() );

						json = new JSONObject( mJson.uploadRegisterPicture(bs, file));

						// A short id aborts the whole batch, with a message asking the user to
						// reselect; images already uploaded are not rolled back here.
						if( json.getString("PictureID").trim().length() < 5 )
						{
							_msg = getResources().getString(R.string.msg_photo_info_error_reselect);
							return false;
						}
						
						_upImgStrs.add(json.getString("PictureID").trim());
					}
					
					publishProgress( getResources().getString(R.string.msg_photo_of_registration) );
				
					json = mJson.UploadImage( 
	                		mDataManager.getAccessToken(),
							postString,									// Post Text
							openType,
							_upImgStrs);

	                if( json == null )
					{
						return false;
					}
					else
					{
						postString = "";
						
						JSONObject json2 = null;
						
						json2 = json.getJSONObject("ReturnValue");
						_msg = json2.getString("Message");
	
						int returnCode = json2.getInt("Code");
	                	
	                	if( returnCode == 1 )
	                	{
	                    	// 컨텐츠 ID
	                    	_shootingId = json.getJSONObject("shootingInfo").getString("ShootingId");
	                    	
							return true;
	                	}
						else
						{
							return false;
						}
					}
				}
				catch( Exception e )
				{
					e.printStackTrace();
			    	return false;
				}
	        }
			catch (Exception e)
			{
				// 오류발생
				e.printStackTrace();

				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			mUpImgTask = null;
			showProgress(false);
			
			ShowToastMsg(_msg);	// 결과 출력
			
			if (success)
			{
				// Same member-list building and share hand-off as the text task, with "0" as the
				// shoot UID.
				if(openFriend.size() > 0)
				{
					String _mbr = "";
					
					for(int i=0; i<openFriend.size(); i++)
					{
						_mbr += openFriend.get(i).isChecked() ? onlyNum(openFriend.get(i).getFrPhone().trim()) + "," : "";
					}
					
					_mbr = _mbr.trim();
					
		    		// 콘텐츠 전송하기
		    		if( mShareContentTask != null )
		    		{
		    			return;
		    		}

		    		mShareContentTask = new ShareContentTask();
		    		mShareContentTask.execute(String.valueOf(openType),
		    				_shootingId,
		    				_mbr.length() < 2 ? "" : _mbr.substring(0, (_mbr.length()-1)),
		    				"0");
				}
				else
				{
					showProgress(false);
					
					setResult(RESULT_OK);
					finish();
				}
			}
			else
			{
                do_post = false;
			}
		}

		@Override
		protected void onCancelled()
		{
			mUpImgTask = null;
			showProgress(false);
		}
	}
	
	/**
	 * Music step three: builds one UploadData per track and hands each to the upload manager, both
	 * to its list and to its queue. The final transfer is then followed on the progress screen.
	 */
	public class UpMusicTask extends AsyncTask<String, String, Boolean>
	{
		String decoding = "ISO-8859-1";
		String encoding = "EUC-KR";

        String _msg = getResources().getString(R.string.msg_retry_please);
		String _list = "";
        String _shootingId = "";
        String _shootUid = "";
		
		@Override
        protected void onProgressUpdate(String... values)
        {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected Boolean doInBackground(String... params)
		{
			JSONObject json = new JSONObject();
			
			try
			{
				try
				{
					// 	1.  PARAMETER(_shootingId, _shootUid) 값 세팅
	                _shootingId = params[0].trim();
	                _shootUid = params[1].trim();
	                // 	2. UploadManager 객체 생성
	    	        if(mUploadManager == null)
	    	        {
	    	        	mUploadManager = UploadManager.getInstance();
	    	        }
					// 	3. Upload 객체 생성
	    	        for(int k=0; k<arrMusicData.size(); k++)
	    		    {
	    	        	// The album name is rewritten in place on the shared track object, so the
	    	        	// full-width brackets remain in arrMusicData afterwards.
	    	        	arrMusicData.get(k).setMusicAlbum(arrMusicData.get(k).getMusicAlbum().replaceAll("<", "〈").replaceAll(">", "〉"));

						// 	4. UploadData 정의 및 UploadManager객체를 이용한 Queue 정의
						UploadData _upData = prepareUploadDetail(_shootingId, _shootUid, arrMusicData.get(k));
						if(_upData != null)
						{
							mUploadManager.addUploadList(_upData);	// UploadData 정보들
							mUploadManager.uploadQueue.offer(_upData);
						}

						// Waits 300 ms between tracks on the background thread.
						Thread.sleep(300);
	    			}
					
					// Returns true once every track has been processed; an exception on any track
					// skips the remaining tracks and returns false.
					return true;
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
			catch (Exception e)
			{
				// 오류발생
				e.printStackTrace();
			}
			
	    	return false;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			mUpMusicTask = null;
			showProgress(false);
			
			if (success)
			{
				// Opens the progress screen and then closes this one with RESULT_OK.
				Intent intent = new Intent(getApplicationContext(), UploadProgressActivity.class);
                startActivityForResult(intent, 111);
                
                setResult(RESULT_OK);
                finish();
			}
			else
			{
                do_post = false;
			}
		}

		@Override
		protected void onCancelled()
		{
			mUpMusicTask = null;
			showProgress(false);
		}
	}

	/**
	 * Builds the upload record for one track: a 350x350 album-art thumbnail, a fresh random UUID,
	 * the track's file details, and the checked friends' phone digits joined by commas. Unlike the
	 * post text, artist, album and title have angle brackets replaced by plain parentheses, so
	 * "<Live>" becomes "(Live)". The shooting id, shoot UID and content type are set after
	 * construction.
	 */
	public UploadData prepareUploadDetail(String _shootingId, String _shootUid, MusicData _data)
	{
	    // Subtitle 처리
	    String subtitlePath = "no_subtitle_path";
	    String subtitleName = "no_subtitle_path";
	    
		// 자막 파일(경로)를 설정한다.
	    ArrayList<UploadThumbData> tmpThumbDataArrayList = new ArrayList<UploadThumbData>();
	    tmpThumbDataArrayList.add(new UploadThumbData(getBitmapImage(_data.getThumbID2(), 350, 350), String.valueOf(_data.getThumbID2()), 350, 350, ""));

		String _lyric;
	    try
	    {
	    	_lyric = "";
		}
	    catch (Exception e)
		{
			e.printStackTrace();
			_lyric = "";
		}

		if(_lyric != null && _lyric.trim().length() > 10)
		{
			subtitlePath = checkSubtitleFileName(_data.getMusicFilePath(), _lyric);
			subtitleName = getFileNameWithExt(subtitlePath);
		}

		String uuid = UUID.randomUUID().toString();
		String _mbr = "";

		for(int i=0; i<openFriend.size(); i++)
		{
			_mbr += openFriend.get(i).isChecked() ? onlyNum(openFriend.get(i).getFrPhone()) + "," : "";
		}
		
		_mbr = _mbr.trim();
		
        int _contentType = 0;
		
        switch( postMode )
		{
			case POST_TEXT:
				_contentType = ContentData.CONTENT_TYPE_MSG;
				break;

			case POST_IMG:
				_contentType = ContentData.CONTENT_TYPE_PHOTO;
				break;

			case POST_MUSIC:
				_contentType = ContentData.CONTENT_TYPE_MUSIC;
				break;
		}
        
	    UploadContentData contentData = new UploadContentData(
	    		uuid,
		    	30,
		    	0,

				"tmp_file_id",

				_data.getFileName(), _data.getMusicFilePath(),
				"audio", _data.getMusicSize(), 0, _data.getMusicDuration(), 0,
				
				"tmp_subtitle_id",
				subtitleName,		//	자막 파일 fileName
				subtitlePath,		//	자막 파일 filePath
				
				_data.getMusicArtist().replace("<", "(").replace(">", ")"),
				_data.getMusicAlbum().replace("<", "(").replace(">", ")"),
				_data.getMusicTitle().replace("<", "(").replace(">", ")"),

				_lyric,				//	가사내용
				
				tmpThumbDataArrayList, 	//	썸네일 이미지 리스트
				_data.getFileName(),
				_data.getFileName(),
				"tmp_access_token",
				0,
				0,
				"a",
				_mbr.length() < 2 ? "" : _mbr.substring(0, (_mbr.length()-1))
				);

	    contentData.setShootingId(_shootingId);
		contentData.setShootUid(_shootUid);
		contentData.setShootKind(_contentType);
	    
	    UploadCCSData ccsData = new UploadCCSData();

	    return new UploadData(contentData, ccsData);
	}
	// 앨범아트 이미지를 지정된 크기로 가져오기
	public Bitmap getBitmapImage(int id, int w, int h)
	{
	    // 리턴 변수
	    Bitmap bitmap = null;

	    ContentResolver res = getContentResolver();

	    // Uri 생성
	    Uri uri = ContentUris.withAppendedId(sArtworkUri, id);
	    if (uri != null)
	    {
	        // 파일 오픈
	        ParcelFileDescriptor fd = null;
	        try
	        {
	            fd = res.openFileDescriptor(uri, "r");
		        
	            int sampleSize = 1;
	            
	            // Bitmap 파일로 만들고 사이즈를 구한다.
	            sBitmapOptionsCache.inJustDecodeBounds = true;
	            BitmapFactory.decodeFileDescriptor( fd.getFileDescriptor(), null, sBitmapOptionsCache);
	            // The size doubles only while both halved sides stay at or above the target, so
	            // the decode is never smaller than the target. For 1000x1000 art with w=h=350:
	            // 500 >= 350, so the size goes to 2 and next becomes 250, and the loop stops. The
	            // art decodes at 500x500 and is then scaled down to 350x350 below.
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
	            bitmap = BitmapFactory.decodeFileDescriptor( fd.getFileDescriptor(), null, sBitmapOptionsCache);

	            if (bitmap != null)
	            {
	                // BitmapFactory가 샘플 크기와 정확하게 일치하지 않을 경우를 대비하여
	                if ((sBitmapOptionsCache.outWidth != w) || (sBitmapOptionsCache.outHeight != h))
	                {
	                    Bitmap tmp = Bitmap.createScaledBitmap(bitmap, w, h, true);
	                    bitmap.recycle();
	                    bitmap = tmp;
	                }
	            }
	        }
	        catch (FileNotFoundException e)
	        {
	        	return null;
	        }
	        catch (Exception e)
			{
	        	return null;
			}
	        finally
	        {
	            if (fd != null)
	            {
					try
					{
						fd.close();
					}
					catch (IOException e)
					{
					}
	            }
	        }
	    }

	    return bitmap;
	}

	// 업로드 할 파일경로를 넘겨주면 디렉토리를 추출 함
	private String getFileDirectory( String filePath )
	{
		int index = filePath.lastIndexOf("/");
		return filePath.substring(0, index);
	}
	// 업로드 할 파일경로를 넘겨주면 확장자를 뺀 파일명을 추출 함
	private String getFileNameSubject( String filePath )
	{
		int index = filePath.lastIndexOf("/");
		int index2 = filePath.lastIndexOf(".");
		return filePath.substring(index+1, index2);
	}
	// 가사 파일 명을 확인
	private String checkSubtitleFileName( String filePath, String _data )
	{
		String retSubtitleFilePath = "no_subtitle_path";

		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayTogether/";
		String fileNameSubject = getFileNameSubject(filePath);
		
		// A leftover ".mp3" past position 2 is cut before ".lyc" is appended: "abc.mp3" becomes
		// "abc.lyc", while "a.mp3" only gets ".lyc" added. Spaces then become underscores.
		if( fileNameSubject.lastIndexOf(".mp3") > 2 )
		{
			fileNameSubject = fileNameSubject.substring(0, fileNameSubject.lastIndexOf(".mp3"));
			fileNameSubject = fileNameSubject + ".lyc";
		}
		else
		{
			fileNameSubject = fileNameSubject + ".lyc";
		}

		fileNameSubject = fileNameSubject.replaceAll(" ","_");
		
		try
		{
			File _file = new File( dirPath + fileNameSubject );
			if( _file.isFile() )
			{
				_file.delete();
				SystemClock.sleep(300);
			}
			
			BufferedWriter writer = null;

			try
			{
				File configDir = new File(Environment.getExternalStorageDirectory(), "PlayTogether");

				if (!configDir.isDirectory())
				{
					configDir.mkdir();
				}

				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(configDir, fileNameSubject)), "euc-kr"));
				writer.write( _data );
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				fileNameSubject = "";
			}
			finally
			{
				if (writer != null)
				{
					writer.close();
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			fileNameSubject = "";
		}

		// Any real name is at least ".lyc" long, so only the blanked-out failure case falls to the
		// placeholder.
		if( fileNameSubject.trim().length() > 2 )
		{
			retSubtitleFilePath = dirPath + fileNameSubject;
		}
		else
		{
			retSubtitleFilePath = "no_subtitle_path";
		}
		
		return retSubtitleFilePath;
	}
	// 업로드 할 파일경로를 넘겨주면 파일명을 추출 함
	private String getFileNameWithExt( String filePath )
	{
		int index = filePath.lastIndexOf("/");
		return filePath.substring(index+1);
	}

}
