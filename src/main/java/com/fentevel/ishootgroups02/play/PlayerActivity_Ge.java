/*
 * Plays a list of videos in a VLC-backed view, using the shared data manager's VOD list with
 * playNumber as the one cursor into it. startVideo resets the seek bar, caption and loading state.
 * It then either opens a local path at once, or asks the server for a link whose response picks
 * the file, the seek point and the caption. onPrepared seeks and starts playback, and the mTick
 * runnable then keeps the bar, clock and caption in step every half second. Play time is saved
 * before every switch, on pause and at completion. Completion moves to the next entry or closes
 * the screen, and the cast button copies the whole list to the cast manager.
 */
package com.fentevel.ishootgroups02.play;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.MediaRouteButton;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.GlobalSetting;
import com.fentevel.VideoViewPlayer_VLC;
import com.fentevel.data.ContentData;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.data.VodFileData;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.externalinput.chromecast.ChromecastPlayData;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.RestApiManager;
import com.fentevel.subtitle_m.SubTitleManager;
import com.fentevel.subtitle_m.SubTitleUnit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Video player. Plays DataManager's VOD list from playNumber: online (target shooting set) through
 * the FileLink_V2 url, reporting /Shooting/PlayTime; offline from each file's download path,
 * keeping its position and view mode. "play_replay" starts at the server's last played file.
 */
public class PlayerActivity_Ge extends CommonActivity {

	/** One seek-preview thumbnail; VodFileData keeps them by position. */
	public static class PreviewThumbData {
	}

	/**
	 * Index into the data manager's VOD list; online it may stay negative until the link response
	 * resolves it to the last played or the first file.
	 */
	public int playNumber = 0;

	private VideoViewPlayer_VLC mVideoView;
	private Player_PlayerList_G mPlayerList;
	private ImageView btnPlayNPause;
	private SeekBar playSeekBar;
	private TextView timeLeft;
	private TextView timeRight;
	private TextView mSubtitleView;
	private View mLoading;

	private ContentData mContentData;
	private VodFileData mCurrentVod = null;
	/**
	 * Millisecond position to seek to once the next file is prepared; onPrepared uses it and
	 * resets it to 0.
	 */
	private int mSeekTo = 0;
	/**
	 * Length of the current file in ms, never negative; savePlayTime(true) reports it as the final
	 * position.
	 */
	private int mDuration = 0;
	/**
	 * False while the user drags the seek bar, so the tick does not pull the thumb back to the
	 * playing position.
	 */
	private boolean bNaviUpdate = true;
	/**
	 * True only when a caption was parsed for the current file; the tick looks up captions only
	 * while it is set.
	 */
	private boolean mSubtitleOn = false;
	/**
	 * Created on the UI thread, so both the tick and the caption results posted from the download
	 * thread run on that thread.
	 */
	private final Handler mTickHandler = new Handler();

	/**
	 * Play-time reports need no answer, so success and error replies are both ignored.
	 */
	private final Response.Listener<JSONObject> mNoListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
		}
	};
	private final Response.ErrorListener mNoError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	// Moves the bar, the time and the subtitle while playing; it stops posting when paused.
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			int pos = mVideoView.getCurrentPosition();
			// Fallback when prepare reported no length: the first positive duration seen sets the
			// bar's maximum and the right-hand time.
			if (mDuration <= 0 && mVideoView.getDuration() > 0)
				setDuration(mVideoView.getDuration());
			if (bNaviUpdate) {
				playSeekBar.setProgress(pos);
				timeLeft.setText(miliSec2String(pos));
			}
			if (mSubtitleOn)
				showSubtitle(pos);
			// Re-posting only while playing ends the loop on pause or completion; the play button,
			// a seek and onPrepared restart it, each removing any pending tick first so only one
			// loop runs.
			if (mVideoView.isPlaying())
				mTickHandler.postDelayed(this, 500);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLocale(mDataManager.getLanguage());
		setContentView(R.layout.activity_player_ge);

		mContentData = mDataManager.getTargetShooting();
		// Downloaded files play without a login.
		if (mContentData == null)
			isLogin = true;
		playNumber = mDataManager.getPlayIndex();
		// Offline a negative index would fail the list lookup, so playback starts at the first
		// file; online it is kept so startVideo asks for the last played file.
		if (mContentData == null && playNumber < 0)
			playNumber = 0;

		mVideoView = (VideoViewPlayer_VLC) findViewById(R.id.VideoView_Player);
		mSubtitleView = (TextView) findViewById(R.id.TextView_Subtitle);
		playSeekBar = (SeekBar) findViewById(R.id.SeekBar_PlayerControl);
		timeLeft = (TextView) findViewById(R.id.TextView_Time_Left);
		timeRight = (TextView) findViewById(R.id.TextView_Time_Right);
		btnPlayNPause = (ImageView) findViewById(R.id.ImageView_Play);
		mLoading = findViewById(R.id.ProgressBar_Loading);

		mPlayerList = new Player_PlayerList_G(this);
		mPlayerList.setFileList();

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mLoading.setVisibility(View.GONE);
				setDuration(mVideoView.getDuration());
				// The resume position is applied once; clearing it below keeps a later prepare of
				// another file from jumping to it.
				if (mSeekTo > 0)
					mVideoView.seekTo(mSeekTo);
				mSeekTo = 0;
				mVideoView.start();
				btnPlayNPause.setBackgroundResource(R.drawable.player_btn_stop);
				if (getIntent().getBooleanExtra("play_replay", false))
					mDataManager.setPlayed(true);
				mTickHandler.removeCallbacks(mTick);
				mTickHandler.post(mTick);
			}
		});

		// At the end the play time is saved as done and the next file of the list follows.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The finished file is saved with its full length, then mCurrentVod is cleared so
				// startVideo's own save does not report it again as a partial position.
				savePlayTime(true);
				mCurrentVod = null;
				if (playNumber + 1 < mDataManager.getVodCount()) {
					playNumber++;
					startVideo();
				} else
					finish();
			}
		});

		btnPlayNPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);
				} else {
					mVideoView.start();
					btnPlayNPause.setBackgroundResource(R.drawable.player_btn_stop);
					mTickHandler.removeCallbacks(mTick);
					mTickHandler.post(mTick);
				}
			}
		});

		findViewById(R.id.ImageView_Pre_File).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playNumber > 0) {
					playNumber--;
					startVideo();
				} else
					ShowToastMsg(getResources().getString(R.string.msg_no_previous_media));
			}
		});

		findViewById(R.id.ImageView_Next_File).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playNumber + 1 < mDataManager.getVodCount()) {
					playNumber++;
					startVideo();
				} else
					ShowToastMsg(getResources().getString(R.string.msg_no_next_media));
			}
		});

		// The list needs a resolved playNumber to mark the playing row.
		findViewById(R.id.ImageView_Filelist).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayerList.isShow())
					mPlayerList.hide();
				else if (playNumber >= 0)
					mPlayerList.show(true);
			}
		});

		playSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				bNaviUpdate = true;
				// Seeking happens only on release; while dragging, onProgressChanged only previews
				// the time.
				mVideoView.seekTo(seekBar.getProgress());
				mTickHandler.removeCallbacks(mTick);
				mTickHandler.post(mTick);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				bNaviUpdate = false;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!bNaviUpdate)
					timeLeft.setText(miliSec2String(progress));
			}
		});

		// The route button hands the list and this file's position to the cast screen, which
		// opens once the device is connected; the loading shows while it connects.
		final ChromecastManager _cm = ChromecastManager.getInstance();
		_cm.mShowConnectingProgressHandlerForPlayerActivity = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what of 1 shows the loading circle; any other value hides it.
				mLoading.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
			}
		};
		MediaRouteButton _route = (MediaRouteButton) findViewById(R.id.MediaRouteButton_Cast);
		_cm.initChromecastForPlayerActivity(this, _route);
		// Casting needs the shooting's ids, so offline playback hides the button.
		_route.setVisibility(mContentData == null ? View.GONE : View.VISIBLE);
		_route.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent before a file has a link, because mCurrentVod is set only after
				// the link response or the local lookup.
				if (mCurrentVod == null)
					return;
				_cm.clearChromecastPlayData();
				// Every list entry is sent with its index and a flag marking the current one,
				// which also becomes the data to play first.
				for (int i = 0; i < mDataManager.getVodCount(); i++) {
					VodFileData _vod = mDataManager.getVodList().get(i);
					String _sbtl = _vod.getSubtitleId().trim();
					ChromecastPlayData _data = new ChromecastPlayData("" + mContentData.getId(), mContentData.getDetailShootId(), _vod.getID().trim(),
							_vod.getFileUID().trim(), _vod.getFileStgId().trim(), _sbtl.length() == 0 ? "000000000000000000000000" : _sbtl,
							_vod.getFileThumb().trim(), "not_yet", 0L, _vod.getName().trim(), mContentData.getDetail().trim(), i, i == playNumber);
					_cm.addChromecastPlayDataList(_data);
					if (i == playNumber)
						_cm.setPreparePlayData(_data);
				}
				// The current position is passed on so the cast device can continue from the same
				// point.
				_cm.setMCurPlaytimeForPlayDefinition(mVideoView.getCurrentPosition());
				_cm.setIsArrivedPlayerActivity(true);
			}
		});

		startVideo();
	}

	/**
	 * Plays the file at playNumber, after saving the play time of the one before. Online, a
	 * negative playNumber asks for the shooting's link and takes its last played file.
	 */
	public void startVideo() {
		// Saving must come before mCurrentVod is cleared, because savePlayTime reads the outgoing
		// file and the player's position.
		savePlayTime(false);
		// Stops the tick so it does not update the bar from the old file while the next one loads.
		mTickHandler.removeCallbacks(mTick);
		mCurrentVod = null;
		mSubtitleOn = false;
		mSubtitleView.setText("");
		SubTitleManager.getInstance().clearParsedSubTitle();
		setDuration(0);
		playSeekBar.setProgress(0);
		timeLeft.setText(miliSec2String(0));
		mLoading.setVisibility(View.VISIBLE);
		btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);

		if (mContentData == null) {
			mCurrentVod = mDataManager.getVodList().get(playNumber);
			((TextView) findViewById(R.id.TextView_PlayerTitle)).setText(mCurrentVod.getName());
			mSeekTo = mCurrentVod.getPlayPos();
			final String _sub = mCurrentVod.getSubtitleLink();
			// Links of five characters or fewer count as no caption; the flag passed to the parser
			// is false only for paths ending in .isub.
			if (_sub.length() > 5)
				mSubtitleOn = SubTitleManager.getInstance().parseSubTitle(_sub, !_sub.endsWith(".isub"));
			mVideoView.setVideoPath(mCurrentVod.getFilePath());
			return;
		}

		// An empty file id is sent for a negative playNumber; the response is then read for
		// FirstFileLink and, when IsLastPlay is Y, LastPlayFileLink.
		final String _fileId = (playNumber < 0) ? "" : mDataManager.getVodList().get(playNumber).getID();
		RestApiManager.getInstance().getLink(mContentData.getId(), mContentData.getDetailShootId(), _fileId,
				mDataManager.getHighPlayer() ? "640" : "256", mContentData.getContentType(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int _code = response.getJSONObject("returnValue").getInt("Code");
					// A non-zero code means this file can't be played now; the loading view is
					// hidden and the code decides what the user sees.
					if (_code != 0) {
						mLoading.setVisibility(View.GONE);
						showPointDialog(_code, response.getJSONObject("returnValue").getString("Message"), _fileId, response.optInt("NizPnt"));
						return;
					}
					JSONObject _link = response.getJSONObject("FirstFileLink");
					mSeekTo = 0;
					// With no last play, or a last file whose storage id is not in the list, index
					// 0 plays from the start with FirstFileLink; otherwise the last file plays
					// from its saved time, e.g. PlayTime 75 gives mSeekTo 75000.
					if (playNumber < 0) {
						playNumber = 0;
						if ("Y".equalsIgnoreCase(response.optString("IsLastPlay").trim())) {
							JSONObject _last = response.getJSONObject("LastPlayFileLink");
							int _index = mDataManager.findPlayList2FileIndex(_last.getString("StgFlId").trim());
							if (_index >= 0) {
								playNumber = _index;
								_link = _last;
								mSeekTo = _last.optInt("PlayTime") * 1000;
							}
						}
					}
					mCurrentVod = mDataManager.getVodList().get(playNumber);
					// The link and FileUID are stored on the list entry, where savePlayTime and
					// the cast list later read them.
					mCurrentVod.setFileLink(_link.getString("Url"));
					mCurrentVod.setFileUID(_link.optString("FileUID"));
					((TextView) findViewById(R.id.TextView_PlayerTitle)).setText(mCurrentVod.getName());
					loadSubtitle(mCurrentVod, _link.optString("SbtlStgFlId").trim());
					mVideoView.setVideoPath(mCurrentVod.getFileLik());
				} catch (Exception e) {
					// A missing field or a bad list index lands here and only shows the can't-play
					// toast.
					e.printStackTrace();
					ShowToastMsg(getResources().getString(R.string.msg_cant_play_vod));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoading.setVisibility(View.GONE);
				ShowToastMsg(getResources().getString(R.string.msg_network_error));
			}
		});
	}

	/**
	 * Code 106 offers points or premium with the member's balance; 103 to 105 show nothing; any
	 * other code shows the server's message.
	 */
	private void showPointDialog(int _code, String _msg, final String _fileId, final int _needPrice) {
		if (_code >= 103 && _code <= 105)
			return;
		if (_code != 106) {
			ShowToastMsg(_msg);
			return;
		}
		// The balance is fetched first; if that request fails, mNoError drops it and no dialog
		// appears.
		RestApiManager.getInstance().getMemberPoint(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					View viewItem = getLayoutInflater().inflate(R.layout.dialog_use_point, null, false);
					((TextView) viewItem.findViewById(R.id.TextView_detail)).setText(getResources().getString(R.string.msg_expiration1));
					((TextView) viewItem.findViewById(R.id.TextView_Point)).setText(new DecimalFormat().format(response.getJSONObject("MbrPnt").getInt("CurPnt")));
					new AlertDialog.Builder(PlayerActivity_Ge.this)
							.setTitle(getResources().getString(R.string.msg_expiration2))
							.setView(viewItem)
							.setNegativeButton(getResources().getString(R.string.msg_use_point) + "(" + new DecimalFormat().format(_needPrice) + "P" + ")",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Paying with points logs and buys product type 3 for this
									// shooting and file at the NizPnt price from the link
									// response.
									buyItemLog(3);
									buyProduct("3", String.valueOf(mContentData.getId()), _fileId, String.valueOf(_needPrice));
								}
							})
							.setPositiveButton(getResources().getString(R.string.msg_purchase_premium),
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getApplicationContext(), MainActivity.class);
									intent.putExtra("goto", "premium");
									// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity
									// back to the top, closing the screens above it, this player
									// included.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, mNoError);
	}

	/**
	 * Fetches the caption into the cache folder off the UI thread, then parses it on the UI thread.
	 */
	private void loadSubtitle(final VodFileData _vod, final String _sbtlId) {
		if (_sbtlId.length() == 0)
			return;
		new Thread() {
			@Override
			public void run() {
				try {
					// Named by the file id, so a later download for the same file overwrites the
					// earlier copy in the cache folder.
					final File _file = new File(getCacheDir(), _vod.getID() + ".smi");
					// The storage id is URL-encoded and appended to the fixed subtitle address.
					HttpURLConnection conn = (HttpURLConnection) new URL(GlobalSetting.SUBTITLEREQUESTADDRESS + URLEncoder.encode(_sbtlId, "UTF-8")).openConnection();
					try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(_file)) {
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) != -1;)
							out.write(b, 0, n);
					} finally {
						conn.disconnect();
					}
					mTickHandler.post(new Runnable() {
						@Override
						public void run() {
							// A caption arriving after the user moved to another file is dropped,
							// since startVideo has replaced mCurrentVod by then.
							if (_vod == mCurrentVod)
								mSubtitleOn = SubTitleManager.getInstance().parseSubTitle(_file.getPath(), true);
						}
					});
				} catch (Exception e) {
					// Any network or file error only leaves mSubtitleOn false; the video keeps
					// playing.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Finds the unit for the position in the parsed captions' current language and shows it as
	 * HTML; a unit with a negative end time stays until the next one, others clear once their end
	 * passes, and any lookup error shows empty text.
	 */
	private void showSubtitle(int _pos) {
		String _text = "";
		try {
			SubTitleManager _sm = SubTitleManager.getInstance();
			String _local = _sm.getParsedSubTitleLocal();
			int _index = _sm.getSyncIndex(_local, _pos);
			if (_index >= 0) {
				SubTitleUnit _unit = _sm.parsedSubTitle.get(_local).get(_index);
				if (_unit.getEndTime() < 0 || _pos < _unit.getEndTime())
					_text = _unit.getSubtitleText();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSubtitleView.setText(Html.fromHtml(_text));
	}

	/**
	 * Online the time goes to /Shooting/PlayTime; offline it is kept on the download entry with
	 * view mode 1 (part seen) or 2 (seen to the end). Nothing is saved before the file has played.
	 */
	private void savePlayTime(boolean _end) {
		if (mCurrentVod == null)
			return;
		// At the end the full duration is reported; a zero position means the file has not played
		// yet, so it is skipped.
		int _pos = _end ? mDuration : mVideoView.getCurrentPosition();
		if (!_end && _pos <= 0)
			return;
		if (mContentData != null) {
			RestApiManager.getInstance().setPlayTime(mContentData.getId(), mCurrentVod.getFileUID(), mCurrentVod.getID(), _pos, _end, mNoListener, mNoError);
			return;
		}
		// The download entry is matched by comparing the VOD id with the download id as text; only
		// the first match is updated.
		for (DownloadFileInfo _file : mDownloadFileManager.getDownList()) {
			if (mCurrentVod.getID().equals(String.valueOf(_file.get_Id()))) {
				// A finished file has its position reset to 0, so it starts over next time.
				_file.setFileCurrentPostionMSec(_end ? 0 : _pos);
				_file.setViewMode(_end ? 2 : 1);
				// The save request is posted only when a save handler is set.
				if (mDownloadFileManager.mSaveHandler != null)
					mDownloadFileManager.mSaveHandler.sendEmptyMessage(0);
				break;
			}
		}
	}

	private void setDuration(int _duration) {
		// Negative lengths become 0, so the bar never gets a negative maximum.
		mDuration = _duration < 0 ? 0 : _duration;
		playSeekBar.setMax(mDuration);
		timeRight.setText(miliSec2String(mDuration));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDataManager.setIsPlaying(true);
		// The orientation is stored again on every resume, so a rotation while away is picked up.
		mDataManager.setPlayerHorizontalMode(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onPause() {
		mDataManager.setIsPlaying(false);
		// The position is saved before pausing, while the player still reports it.
		savePlayTime(false);
		mVideoView.pause();
		btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (mPlayerList.isShow())
			mPlayerList.hide();
		else
			super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// The tick is removed first so it cannot read the destroyed view.
		mTickHandler.removeCallbacks(mTick);
		mVideoView.destroy();
		SubTitleManager.getInstance().clearParsedSubTitle();
		ChromecastManager.getInstance().setIsArrivedPlayerActivity(false);
		super.onDestroy();
	}

	/** "HH:MM:SS" of milliseconds. */
	private String miliSec2String(int miliSec) {
		// Hours are not wrapped: 3725000 ms gives 3725 s, shown as 01:02:05.
		int targetSec = miliSec / 1000;
		return String.format("%02d:%02d:%02d", targetSec / 3600, (targetSec / 60) % 60, targetSec % 60);
	}
}
