/*
 * Shows one board post: the title and, for notices, the date come from intent extras or a fetch,
 * and the body is loaded into a WebView by post ID. When "notice_detail_id" is present,
 * GetDetailTask fetches the post and its onPostExecute fills the fields and calls setUI. Otherwise
 * the fields come from the extras that BoardActivity sets and setUI runs at once. setUI also keeps
 * the highest notice ID viewed so far through mDataManager.
 */
package com.fentevel.ishootgroups02.setting;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게시판 상세 보기
 */
public class BoardDetailActivity extends CommonActivity implements Observer {
	
	private NetworkUserServiceByJSON mJson;
	
	private static String BOARD_NOTICE = "14";
	private static String BOARD_QNA = "15";
	
	/**
	 * Non-null while the fetch runs; onPostExecute and onCancelled clear it.
	 */
	private GetDetailTask mGetDetailTask = null;
	
	/**
	 * Filled from "act_title", which must be present because it is dereferenced right after and in
	 * onPostExecute; it decides whether a fetched post counts as a notice.
	 */
	private String actTitle = "";
	
	private String noticeId = "";
	private String noticeTitle = "";
	private String noticeDate = "";
	private String noticeDetail = "";
	
	/**
	 * When true, setUI may store this post's ID as the last viewed notice.
	 */
	private boolean dataSaved = false;
 

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		networkAddObserver(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
        networkDeleteObserver(this);
		super.onDestroy();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);

		actTitle = getIntent().getStringExtra("act_title");
		getActionBar().setTitle(actTitle);
		if (!actTitle.equalsIgnoreCase(getResources().getString(R.string.notice))) {
			actTitle.equalsIgnoreCase(getResources().getString(R.string.qna));
		}
		
		networkStateMonitorConnection(this);
		
		// Runs before setUI, which reads getViewNoticeId and saves through the same data manager.
		mDataManager.loadLoginInfo(getApplicationContext());

		// 게시물 ID로 상세 조회
		if(getIntent().getStringExtra("notice_detail_id") != null 
				&& !getIntent().getStringExtra("notice_detail_id").equalsIgnoreCase("")){
				
			if(mGetDetailTask == null){
				showProgress(true);
				mGetDetailTask = new GetDetailTask();
				mGetDetailTask.execute(getIntent().getStringExtra("notice_detail_id"));
			}
			
		// 목록
		}else{
			
			// List path: values come from the extras BoardActivity puts when a row is opened.
			noticeId = getIntent().getStringExtra("notice_id");
			noticeTitle = getIntent().getStringExtra("notice_title");
			noticeDate = getIntent().getStringExtra("notice_date");
			dataSaved = getIntent().getBooleanExtra("data_saved", false);
			
			setUI(noticeId, noticeTitle, noticeDate, dataSaved);
			
		}
		
	}

	// 화면 세팅
	private void setUI(String noticeId, String noticeTitle, String noticeDate, boolean dataSaved) {
		
		TextView _title = (TextView) findViewById(R.id.TextView_Title);
		_title.setText(noticeTitle);
		 
		// An empty date, as sent for Q&A posts, leaves the date view at its layout default.
		if(noticeDate.length() > 1){
			TextView _date = (TextView) findViewById(R.id.TextView_Date);
			_date.setText(noticeDate);
			findViewById(R.id.TextView_Date).setVisibility(View.VISIBLE);
		}
		
		String boardIndex = noticeId;

		// 공지사항 저장
		if (dataSaved && Long.parseLong(boardIndex) > Long.parseLong(mDataManager.getViewNoticeId())) {
			mDataManager.setViewNoticeId(boardIndex);
			mDataManager.saveLoginInfo(getApplicationContext());
		}
		
		showWebView(boardIndex);
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	// 웹뷰 설정
	private void showWebView(String boardIndex) {

		WebView webview1 = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview1.getSettings();
		// JavaScript and window opening are enabled for the page; zoom is off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLoadsImagesAutomatically(true);

		// No cache, so each open fetches the body page fresh for this board ID.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview1.loadUrl("http://www.board-service.example/Mbr/BoardDetail?BrtId=" + boardIndex);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	
	// /Date(...)/ 형식의 날짜를 yyyy.MM.dd 형태로 변환
	public static String date_toString(String _date)
	{
		 String returnValue = null;

		 // Same parsing as BoardActivity.date_toString: wrapper removed, then the text is split on
		 // + or - into milliseconds and offset.
		 String[] dateParts = _date.replace("/Date(","").replace(")/","").split("[+-]");

		 Calendar calendar = Calendar.getInstance();
		 calendar.setTimeInMillis(Long.parseLong(dateParts[0]));

		 if(dateParts.length>1){
			  calendar.setTimeZone(TimeZone.getTimeZone(dateParts[1]));
		 }

		 Date date = calendar.getTime();
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		 returnValue = formatter.format(date);
		 return returnValue; 

	}

	// 비동기화 task
	public class GetDetailTask extends AsyncTask<String, Void, Boolean> {

		String _msg = getResources().getString(R.string.msg_retry_please);
		
		String _data = "";
		
		protected Boolean doInBackground(String... tid) {

			if (mJson == null) {
				mJson = NetworkUserServiceByJSON.getInstance();
			}

			boolean success = false;
			
			JSONObject json = new JSONObject(); 

			try {
  
				json = mJson.getBoardDetail(tid[0]);

				if (json == null) {
					success = false;
				} else {
					
					// The text "null" becomes an empty string, which makes the JSON parse in
					// onPostExecute fail and show the retry toast.
					_data = (!"null".equalsIgnoreCase(json.getString("BrdDtl"))) ? json.getString("BrdDtl") : "";
					
					success = true;

				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;

			}
			
			return success;

		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared before parsing so a failure cannot leave the slot held.
			mGetDetailTask = null;
			
			showProgress(false);
			
			if (success) {
				try {
					JSONObject _job = new JSONObject(_data);
					
					noticeId = _job.getString("BrtId");
					noticeTitle = _job.getString("Sbjt");
					// A fetched post is treated as a notice only when actTitle matches the notice
					// string; only then is its date formatted and dataSaved set.
					noticeDate = (actTitle.equalsIgnoreCase(getResources().getString(R.string.notice))) ? date_toString(_job.getString("RegDt")) : "";
					dataSaved = (actTitle.equalsIgnoreCase(getResources().getString(R.string.notice)) ) ? true : false;
					
					setUI(noticeId, noticeTitle, noticeDate, dataSaved);
				} catch (JSONException e) {
					e.printStackTrace();
					ShowToastMsg(_msg);
				}
				
			} else {
				ShowToastMsg(_msg);
			}

		}

		@Override
		protected void onCancelled() {
			// Frees the slot and hides the progress indicator when the task is cancelled.
			mGetDetailTask = null;
			showProgress(false);
		}
	}

	@Override
	public void update(Observable o, Object obj) {
		
	}
}
