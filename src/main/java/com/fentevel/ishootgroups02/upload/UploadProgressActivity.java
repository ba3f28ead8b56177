/*
 * Shows the upload jobs held by the shared UploadManager singleton, one row per job, and lets the
 * user retry failed jobs or delete jobs. onCreate builds five Handlers on the main thread and
 * gives the refresh and menu handlers to the manager, so upload code can ask for a redraw or a
 * menu update. It then starts GetUploadListThread, which posts each job to addUploadListHandler to
 * be appended to the adapter. Row buttons and menu items never change jobs directly; they post
 * messages to retryHandler or deleteHandler, which reset, requeue, cancel or remove the job and
 * then ask for a redraw. modeType picks which action button each row shows, and removing the last
 * row closes the screen.
 */
package com.fentevel.ishootgroups02.upload;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevel.cdn.CDNLib;
import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.UploadCCSData;
import com.fentevel.data.UploadContentData;
import com.fentevel.data.UploadData;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.upload.UploadManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class UploadProgressActivity extends CommonActivity implements Observer{
	// =========================================================================
	// Constructors
	// =========================================================================
	public UploadProgressActivity(){
	}
	
	// =========================================================================
	// Values
	// =========================================================================
	public UploadManager mUploadManager = null;
	public UploadContentData mUploadContentData = null;
	
	private ListView mUploadListView = null;
	private Menu myMenu;
	
	/**
	 * Switches the action bar between the edit-mode item and the delete-all item, depending on
	 * whether every job has finished.
	 */
	private Handler	menuIconHandler = null;
	private Handler	addUploadListHandler = null;
	private Handler refreshHandler = null;
	private Handler	retryHandler = null;
	private Handler deleteHandler = null;
	/**
	 * Background loader started once in onCreate; it only posts messages and never touches views
	 * itself.
	 */
	private GetUploadListThread mGetUploadListThread = null;
	private UploadListArrayAdapter mUploadListArrayAdapter = null;
	/**
	 * Copy of the manager's job list taken at creation. deleteHandler removes entries from it by
	 * adapter position, so its order must match the adapter's rows.
	 */
	private ArrayList<UploadData> mUploadArrayList = null;
	
	/**
	 * Despite the Korean note, in the code true makes failed rows show a retry button and other
	 * rows show their status block, while false gives every row a delete button.
	 */
	public boolean modeType = true;//true 일때 삭제 :: false 일때 업로드완료로
	/**
	 * Only read in onCreateOptionsMenu to choose the first menu state; menuIconHandler then sets
	 * it from the live job list.
	 */
	public boolean allUploadOk = false;//전체 다 업로드완료 됬을때
	/**
	 * Job bound by the most recent getView call. It is shared by all rows, so click listeners read
	 * their job from the view tag instead of from this field.
	 */
	private UploadData thisData = null;
	
	
	// =========================================================================
	// Override methods
	// =========================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		getActionBar().setTitle(getResources().getString(R.string.title_activity_detail_upload_progress));
		setContentView(R.layout.activity_detail_upload_progress);
		
		networkStateMonitorConnection(this);
		
		// The manager is a singleton, so this instance and every handler below work on the same
		// job list and queues.
		UploadProgressActivity.this.mUploadManager = UploadManager.getInstance();

		mUploadListView = (ListView)findViewById(R.id.LV_UploadProgress);
		// The adapter starts empty; rows arrive one by one through addUploadListHandler once the
		// loader thread runs.
		mUploadListArrayAdapter = new UploadListArrayAdapter(UploadProgressActivity.this, R.layout.item_upload_content2, new ArrayList<UploadData>());
		mUploadListView.setAdapter(mUploadListArrayAdapter);
		
		mUploadArrayList = new ArrayList<UploadData>();
		mUploadArrayList.addAll(UploadManager.getUploadList());
		
		mUploadArrayList = new ArrayList<UploadData>();
		mUploadArrayList.addAll(UploadManager.getUploadList());
		
		
		//menu icon handler
		menuIconHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				UploadProgressActivity.this.mUploadManager = UploadManager.getInstance();
				// With an empty job list the menu is left as it is.
				if(UploadManager.getUploadList().size()!=0){
					boolean notCompleteFlag = false;
					// Any job not at status 39 sets the flag. Example: statuses 39, 39, 37 give
					// true, so the edit item shows and delete-all hides; statuses 39, 39 give
					// false and only delete-all shows.
					for(int i = 0; i < UploadManager.getUploadList().size(); i++){
						if(UploadManager.getUploadList().get(i).getUploadContentData().getFileUploadStatus()!=39){
							notCompleteFlag = true;
						}
					}
					// The menu is null until onCreateOptionsMenu runs, so an earlier message
					// changes nothing; onCreateOptionsMenu sends one more message to catch up.
					if(myMenu!=null){
						if(!notCompleteFlag){
							myMenu.findItem(R.id.menu_edit_upload_job).setVisible(false);
							myMenu.findItem(R.id.menu_upload_delete).setVisible(true);
						}
						else{
							myMenu.findItem(R.id.menu_edit_upload_job).setVisible(true);
							myMenu.findItem(R.id.menu_upload_delete).setVisible(false);
						}
					}
				}
				
				super.handleMessage(msg);
			}
		};
		// Hands the handler to the manager so upload code running elsewhere can trigger the menu
		// check.
		mUploadManager.menuHandler = menuIconHandler;
		
		//refresh handler
		refreshHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				System.gc();
				if(mUploadListArrayAdapter != null){
					mUploadListArrayAdapter.notifyDataSetChanged();								
				}
				super.handleMessage(msg);
			}
		};
		
		//add upload list handler
		addUploadListHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				UploadProgressActivity.this.showProgress(false);
				// arg2 carries the job count at the time of sending, so a message sent while the
				// count read zero adds no row.
				if (msg.obj != null && msg.arg2 != 0) {
					final UploadData tmpUploadData = (UploadData) msg.obj;
					// Appends to the list the adapter was built with, which triggers a redraw of
					// the list.
					UploadProgressActivity.this.mUploadListArrayAdapter.add(tmpUploadData);
					super.handleMessage(msg);
				}
			}
		};
		
		
		//retry handler
		retryHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if(msg.obj!=null){
					boolean flag = false;
					int idx = 0;
					final UploadData compare_data = (UploadData) msg.obj;

					UploadProgressActivity.this.mUploadManager = UploadManager.getInstance();
					// When no UUID matches, the loop ends with the flag still false and the
					// message does nothing.
					for(idx=0; idx< UploadManager.getUploadList().size(); idx++){
						if(compare_data.getUploadContentData().getUuID()
								.equalsIgnoreCase(UploadManager.getUploadList().get(idx).getUploadContentData().getUuID())){
							flag = true;
							break;
						}
					}
					
					// Marks the job available again, since deleteHandler clears that flag, and
					// zeroes both percentages so the row does not show old progress.
					if(flag){
						UploadManager.getUploadList().get(idx).setIsAvail(true);
						UploadManager.getUploadList().get(idx).getUploadContentData().setPercentage(0);
						UploadManager.getUploadList().get(idx).getUploadContentData().setAnalPercentage(0);
					
						// Error codes -10 and -9 keep the job's error code and IDs, set status 35
						// and go to pushQueue. Every other code, listed or default, clears the
						// error, sets status 30, writes fixed temporary strings into the file,
						// subtitle and token fields, clears the two flags, attaches fresh
						// UploadCCSData and goes to uploadQueue to start over.
						switch (UploadManager.getUploadList().get(idx).getUploadContentData().getErrorCode()) {
						
						case -10:
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileUploadStatus(35);
							if(UploadProgressActivity.this.mUploadManager == null){
								UploadProgressActivity.this.mUploadManager = UploadManager.getInstance();
							}
							mUploadManager.pushQueue.offer(UploadManager.getUploadList().get(idx));
							break;
						case -1:
							UploadManager.getUploadList().get(idx).getUploadContentData().setErrorCode(0);
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileUploadStatus(30);
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileID("tmp_file_id");
							UploadManager.getUploadList().get(idx).getUploadContentData().setSubtitleID("tmp_subtitle_id");
							UploadManager.getUploadList().get(idx).getUploadContentData().setAccessToken("tmp_access_token");
							UploadManager.getUploadList().get(idx).getUploadContentData().setOpnSect(0);
							UploadManager.getUploadList().get(idx).getUploadContentData().setCanNTPlay(0);
							UploadManager.getUploadList().get(idx).setUploadCCSData(new UploadCCSData());
							
							mUploadManager.uploadQueue.offer(UploadManager.getUploadList().get(idx));
							break;
						case -3:
							UploadManager.getUploadList().get(idx).getUploadContentData().setErrorCode(0);
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileUploadStatus(30);
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileID("tmp_file_id");
							UploadManager.getUploadList().get(idx).getUploadContentData().setSubtitleID("tmp_subtitle_id");
							UploadManager.getUploadList().get(idx).getUploadContentData().setAccessToken("tmp_access_token");
							UploadManager.getUploadList().get(idx).getUploadContentData().setOpnSect(0);
							UploadManager.getUploadList().get(idx).getUploadContentData().setCanNTPlay(0);
							UploadManager.getUploadList().get(idx).setUploadCCSData(new UploadCCSData());
							
							mUploadManager.uploadQueue.offer(UploadManager.getUploadList().get(idx));
							break;
						case -4:
							UploadManager.getUploadList().get(idx).getUploadContentData().setErrorCode(0);
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileUploadStatus(30);
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileID("tmp_file_id");
							UploadManager.getUploadList().get(idx).getUploadContentData().setSubtitleID("tmp_subtitle_id");
							UploadManager.getUploadList().get(idx).getUploadContentData().setAccessToken("tmp_access_token");
							UploadManager.getUploadList().get(idx).getUploadContentData().setOpnSect(0);
							UploadManager.getUploadList().get(idx).getUploadContentData().setCanNTPlay(0);
							UploadManager.getUploadList().get(idx).setUploadCCSData(new UploadCCSData());
							
							mUploadManager.uploadQueue.offer(UploadManager.getUploadList().get(idx));
							break;
						case -6:
							UploadManager.getUploadList().get(idx).getUploadContentData().setErrorCode(0);
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileUploadStatus(30);
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileID("tmp_file_id");
							UploadManager.getUploadList().get(idx).getUploadContentData().setSubtitleID("tmp_subtitle_id");
							UploadManager.getUploadList().get(idx).getUploadContentData().setAccessToken("tmp_access_token");
							UploadManager.getUploadList().get(idx).getUploadContentData().setOpnSect(0);
							UploadManager.getUploadList().get(idx).getUploadContentData().setCanNTPlay(0);
							UploadManager.getUploadList().get(idx).setUploadCCSData(new UploadCCSData());
							
							mUploadManager.uploadQueue.offer(UploadManager.getUploadList().get(idx));
							break;
						case -9:
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileUploadStatus(35);
							
							if(UploadProgressActivity.this.mUploadManager == null){
								UploadProgressActivity.this.mUploadManager = UploadManager.getInstance();
							}
							mUploadManager.pushQueue.offer(UploadManager.getUploadList().get(idx));
							break;
						default:
							UploadManager.getUploadList().get(idx).getUploadContentData().setErrorCode(0);
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileUploadStatus(30);
							UploadManager.getUploadList().get(idx).getUploadContentData().setFileID("tmp_file_id");
							UploadManager.getUploadList().get(idx).getUploadContentData().setSubtitleID("tmp_subtitle_id");
							UploadManager.getUploadList().get(idx).getUploadContentData().setAccessToken("tmp_access_token");
							UploadManager.getUploadList().get(idx).getUploadContentData().setOpnSect(0);
							UploadManager.getUploadList().get(idx).getUploadContentData().setCanNTPlay(0);
							UploadManager.getUploadList().get(idx).setUploadCCSData(new UploadCCSData());
							
							mUploadManager.uploadQueue.offer(UploadManager.getUploadList().get(idx));
							break;
						}
						
						if(mUploadListArrayAdapter != null){
							mUploadListArrayAdapter.notifyDataSetChanged();
						}
						
						UploadProgressActivity.this.refreshHandler.sendEmptyMessage(0);
					}
				}
				
				return;
			}
		};
		
		//delete handler
		deleteHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.obj!=null){
					UploadData data = (UploadData) msg.obj;
					// A job that has already left the adapter was deleted by an earlier message.
					if(mUploadListArrayAdapter.getPosition(data) < 0){
						return;
					}
					data.setIsAvail(false);
					
					// Status 31 cancels the CDN analysis and status 37 cancels the CDN upload,
					// both through the job's CDN handle; other statuses make no CDN call.
					if(31 == data.getUploadContentData().getFileUploadStatus()){
						CDNLib libr = CDNLib.getInstance();
						libr.CDNAnalyzeCancel(data.getCdnHandle());
					}
					else if(37 == data.getUploadContentData().getFileUploadStatus()){
						CDNLib libr = CDNLib.getInstance();
						libr.CDNUploadCancel(data.getCdnHandle());
					}
					
					if(UploadProgressActivity.this.mUploadManager != null){
						UploadProgressActivity.this.mUploadManager.removeUploadList(data);
					}
					if(UploadProgressActivity.this.mUploadArrayList != null){
						// The position has to be read before the adapter removal below; once the
						// job leaves the adapter, getPosition returns -1 and this removal would
						// fail.
						UploadProgressActivity.this.mUploadArrayList.remove(mUploadListArrayAdapter.getPosition(data));
					}
					if(UploadProgressActivity.this.mUploadListArrayAdapter!=null){
						mUploadListArrayAdapter.remove(data);
					}
					
					UploadProgressActivity.this.refreshHandler.sendEmptyMessage(0);
					
					// Closes the screen when the last row has been deleted.
					if(UploadProgressActivity.this.mUploadListArrayAdapter.getCount()<1){
						UploadProgressActivity.this.finish();
					}
				}
			}
		};
		
		// Each creation starts in the mode where failed rows offer retry, with an empty adapter.
		this.modeType = true;
		this.mUploadListArrayAdapter.clear();		
		
		if(mUploadManager == null){
			mUploadManager = UploadManager.getInstance();
		}		
		// Registers the refresh handler, so progress reported by the upload code redraws this
		// list.
		mUploadManager.refreshProgressUIHandler = refreshHandler;
		
		// The spinner stays up until addUploadListHandler receives the first job.
		showProgress(true);
		mGetUploadListThread = new GetUploadListThread();
		mGetUploadListThread.start();
		
		// The result is set to OK at creation, so whatever started this screen gets OK however it
		// is closed.
		setResult(RESULT_OK);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The activity is about to become visible.
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The activity is no longer visible (it is now "stopped")
		stopProgress();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Another activity is taking focus (this activity is about to be "paused")
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The activity has become visible (it is now "resumed")
		networkAddObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		networkDeleteObserver(this);
		stopProgress();
		super.onDestroy();
		// The activity is about to be destroyed.
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case here returns true except the default, which returns the superclass's answer.
		boolean retValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			UploadProgressActivity.this.finish();
			break;
		// Toggles the mode, swaps the icon to match, and redraws so each row is rebuilt with the
		// other action button.
		case R.id.menu_edit_upload_job:
			modeType = !modeType;
			if(modeType){//true 일때 삭제 :: false 일때 업로드완료로
				item.setIcon(R.drawable.btn_top_delete_abled);
			}
			else{
				item.setIcon(R.drawable.btn_top_complete_abled);
			}
			
			if(mUploadListArrayAdapter!=null){
				mUploadListArrayAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.menu_upload_delete:
			//delete all
			for(int i =0; i<mUploadListArrayAdapter.getCount(); i++){
				UploadData data = mUploadListArrayAdapter.getItem(i);
				
				Message msg = deleteHandler.obtainMessage();
				msg.obj = data;
				deleteHandler.sendMessage(msg);
			}
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so menuIconHandler can change item visibility later.
		myMenu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.upload_edit, menu);
		
		if(allUploadOk){
			myMenu.findItem(R.id.menu_edit_upload_job).setVisible(false);
			myMenu.findItem(R.id.menu_upload_delete).setVisible(true);
		}
		else{
			myMenu.findItem(R.id.menu_edit_upload_job).setVisible(true);
			myMenu.findItem(R.id.menu_upload_delete).setVisible(false);
		}
		// menuIconHandler then applies the rule to the jobs as they stand now.
		menuIconHandler.sendEmptyMessage(0);
		
		return super.onCreateOptionsMenu(menu);
	}

	// =========================================================================
	// implement Threads
	// =========================================================================
	public class GetUploadListThread extends Thread {
		@Override
		public void run() {
			if(mUploadManager == null){
				mUploadManager = UploadManager.getInstance();
			}
			for (int idx = 0; idx < mUploadManager.getUploadCount(); idx++) {
				Message msg = addUploadListHandler.obtainMessage();
				msg.obj = UploadManager.getUploadList().get(idx);
				msg.arg1 = idx;
				msg.arg2 = mUploadManager.getUploadCount();
				addUploadListHandler.sendMessage(msg);
			}
			super.run();
		}
	}

	// =========================================================================
	// implement UploadListArrayAdapter
	// =========================================================================
	public class UploadListArrayAdapter extends ArrayAdapter<UploadData> {
		/**
		 * Same list passed to super, so add and remove on the adapter change this list and
		 * position indexes into it.
		 */
		private ArrayList<UploadData> items = null;
		private Context context;

		private TextView tvFileName = null;
		private TextView tvFail = null;
		private TextView tvUploadStatus = null;
		private TextView tvUploadInfo = null;
		private TextView tvUploadPer = null;
		private TextView tvUploadSize1 = null;
		private TextView tvUploadSize2 = null;

		private RelativeLayout rlDeleteAndRetry = null;
		private ImageView ivDeleteAndRetry = null;
		private ImageView ivStep1 = null;
		private ImageView ivStep2 = null;
		private ImageView ivStep3 = null;
		private ImageView ivStep4 = null;
		
		private LinearLayout llUploadInfo = null;
		
		private View vProgressBar;
		private View vUploadSize;
		
		private ProgressBar progressingFile = null;

		private String displayFileSize;
		private String displayUploadFileSize;
		
		public UploadListArrayAdapter(Context context, int textViewResourceId, ArrayList<UploadData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, so every row starts from the layout defaults before
			// the status settings below are applied.
			View v = convertView;

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_upload_content2, null);
				
				vProgressBar = v.findViewById(R.id.View_ProgressBar);
				vUploadSize = v.findViewById(R.id.View_UploadSize);
				ivStep1 = (ImageView)v.findViewById(R.id.ImageView_Step1);
				ivStep2 = (ImageView)v.findViewById(R.id.ImageView_Step2);
				ivStep3 = (ImageView)v.findViewById(R.id.ImageView_Step3);
				ivStep4 = (ImageView)v.findViewById(R.id.ImageView_Step4);
				
				tvFileName = (TextView)v.findViewById(R.id.Txt_FileName);
				tvUploadSize1 = (TextView)v.findViewById(R.id.Txt_UploadSize1);
				tvUploadSize2 = (TextView)v.findViewById(R.id.Txt_UploadSize2);
				
				progressingFile = (ProgressBar) v.findViewById(R.id.Progressing_File);
				
				tvFail = (TextView)v.findViewById(R.id.Txt_Fail);
				rlDeleteAndRetry = (RelativeLayout)v.findViewById(R.id.RelativeLayout_DeleteAndRetry);
				ivDeleteAndRetry = (ImageView)v.findViewById(R.id.ImageView_DeleteAndRetry);
				llUploadInfo = (LinearLayout)v.findViewById(R.id.LinearLayout_Info);
				tvUploadStatus = (TextView)v.findViewById(R.id.Txt_UploadStatus);
				tvUploadInfo = (TextView)v.findViewById(R.id.Txt_UploadInfo);
				tvUploadPer = (TextView)v.findViewById(R.id.Txt_UploadProg);

				
				thisData = items.get(position);
				
				thisData = items.get(position);
				// A null entry returns the freshly inflated row with nothing filled in.
				if (thisData != null) {
					// Hides the failure text, action button and info block first; the branches
					// below show only what their status needs.
					tvFileName.setEnabled(true);
					vProgressBar.setVisibility(View.GONE);

					tvFail.setVisibility(View.GONE);
					tvFail.setEnabled(false);
					rlDeleteAndRetry.setVisibility(View.GONE);
					ivDeleteAndRetry.setEnabled(false);
					llUploadInfo.setVisibility(View.GONE);
					tvUploadStatus.setEnabled(false);
					tvUploadInfo.setEnabled(false);
					
					// Formatted sizes used by several cases. Example: 1536 bytes becomes "1.5 KB",
					// and zero or a negative size becomes the bare "0".
					displayFileSize = readableFileSize(thisData.getUploadContentData().getFileTotalSize())+"";	
					displayUploadFileSize = readableFileSize(thisData.getUploadContentData().getFileUploadSize())+"";
					
					tvFileName.setText(thisData.getUploadContentData().getSubject());
					vProgressBar.setVisibility(View.VISIBLE);
					
					// status 40: upload failed
					if(40 == thisData.getUploadContentData().getFileUploadStatus()){
						String strColor = "#f42c2c";
						tvFileName.setTextColor(Color.parseColor(strColor));
						
						tvUploadStatus.setVisibility(View.GONE);
						tvFail.setVisibility(View.VISIBLE);
						tvFail.setEnabled(true);
						
						// Only these codes have their own messages; -10 and any other code get the
						// generic error text.
						switch (thisData.getUploadContentData().getErrorCode()) {
						case -1:
							tvFail.setText(getResources().getString(R.string.msg_err_analysis));
							break;
						case -3:
							tvFail.setText(getResources().getString(R.string.msg_err_file_processing));
							break;
						case -4:
							tvFail.setText(getResources().getString(R.string.msg_err_thumb_extraction));
							break;
						case -6:
							tvFail.setText(getResources().getString(R.string.msg_err_thumb_registration));
							break;
						case -9:
							tvFail.setText(getResources().getString(R.string.msg_err_uploading));			
							break;
						default:
							tvFail.setText(getResources().getString(R.string.msg_error));
							break;
						}
						
						// The tag carries the row's job, so the listener sends the right job even
						// after thisData has moved on to another row.
						if(modeType){//true 일때 삭제(+재업로드)
							rlDeleteAndRetry.setVisibility(View.VISIBLE);
							ivDeleteAndRetry.setEnabled(true);
							ivDeleteAndRetry.setImageResource(R.drawable.icon_upload_rerun);
							ivDeleteAndRetry.setTag(thisData);
							ivDeleteAndRetry.setOnClickListener(new View.OnClickListener() {
								Message msg;
								
								@Override
								public void onClick(View v) {
									UploadData data = (UploadData)v.getTag();
									msg = UploadProgressActivity.this.retryHandler.obtainMessage();
									msg.obj = data;
									UploadProgressActivity.this.retryHandler.sendMessage(msg);
									tvUploadStatus.setVisibility(View.VISIBLE);
								}
							});//ivDeleteAndRetry.setOnCl
						}
						else{
							rlDeleteAndRetry.setVisibility(View.VISIBLE);
							ivDeleteAndRetry.setEnabled(true);
							ivDeleteAndRetry.setImageResource(R.drawable.icon_upload_delete);
							ivDeleteAndRetry.setTag(thisData);
							ivDeleteAndRetry.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UploadData data = (UploadData)v.getTag();
									Message msg = deleteHandler.obtainMessage();
									msg.obj = data;
									deleteHandler.sendMessage(msg);
								}
							});//ivDeleteAndRetry.setOnCl
						}
						
					}
					else{
						tvUploadStatus.setVisibility(View.VISIBLE);
						String strColor = "#000000";
						tvFileName.setTextColor(Color.parseColor(strColor));
						
						// Four step images track progress. 30 lights none, 31 marks step 1 running
						// with the analysis percent, 32 step 2 running, 33 and 34 step 3 running,
						// 35 steps 1 to 3 done, 36 and 37 step 4 running with uploaded over total,
						// 39 all done.
						switch(thisData.getUploadContentData().getFileUploadStatus()){
						case 30:
							tvUploadStatus.setText(getResources().getString(R.string.msg_in_preparation));
							
							tvUploadInfo.setVisibility(View.VISIBLE);
							tvUploadPer.setVisibility(View.GONE);
							vUploadSize.setVisibility(View.GONE);
							
							tvUploadInfo.setText(displayFileSize);
							
							ivStep1.setImageResource(R.drawable.img_step1_off);
							ivStep2.setImageResource(R.drawable.img_step2_off);
							ivStep3.setImageResource(R.drawable.img_step2_off);
							ivStep4.setImageResource(R.drawable.img_step2_off);
							break;
						case 31:
							tvUploadStatus.setText(getResources().getString(R.string.msg_in_analysis));
							
							tvUploadInfo.setVisibility(View.GONE);
							tvUploadPer.setVisibility(View.VISIBLE);
							vUploadSize.setVisibility(View.GONE);
							
							tvUploadPer.setText(thisData.getUploadContentData().getAnalPercentage()+" %");
							
							ivStep1.setImageResource(R.drawable.img_step1_ing);
							ivStep2.setImageResource(R.drawable.img_step2_off);
							ivStep3.setImageResource(R.drawable.img_step2_off);
							ivStep4.setImageResource(R.drawable.img_step2_off);
							break;
						case 32:
							tvUploadStatus.setText(getResources().getString(R.string.msg_in_file_processing));
							
							tvUploadInfo.setVisibility(View.VISIBLE);
							tvUploadPer.setVisibility(View.GONE);
							vUploadSize.setVisibility(View.GONE);
							
							tvUploadInfo.setText("");
							progressingFile.setVisibility(View.VISIBLE);
							
							ivStep1.setImageResource(R.drawable.img_step1_on);
							ivStep2.setImageResource(R.drawable.img_step2_ing);
							ivStep3.setImageResource(R.drawable.img_step2_off);
							ivStep4.setImageResource(R.drawable.img_step2_off);
							break;
						case 33:
						case 34:
							// While the thumbnail status is zero or less, the row keeps its layout
							// defaults for status text, steps and info.
							if(thisData.getUploadContentData().getThumbExtractStatus()>0){
								tvUploadStatus.setText(getResources().getString(R.string.msg_in_thumb_registration));
								tvUploadInfo.setVisibility(View.GONE);
								tvUploadPer.setVisibility(View.VISIBLE);
								vUploadSize.setVisibility(View.GONE);
								
								// Thumbnail status over 5, times 100, rounded. Example: status 3
								// gives 0.6, then 60, shown as "60 %".
								tvUploadPer.setText(""+Math.round((Math.round((Float.valueOf((thisData.getUploadContentData().getThumbExtractStatus()))/5f)*100f)))+" %");
								
								ivStep1.setImageResource(R.drawable.img_step1_on);
								ivStep2.setImageResource(R.drawable.img_step2_on);
								ivStep3.setImageResource(R.drawable.img_step2_ing);
								ivStep4.setImageResource(R.drawable.img_step2_off);
							}
							break;
						case 35:
							tvUploadStatus.setText(getResources().getString(R.string.msg_in_upload_preparation));
							tvUploadInfo.setVisibility(View.VISIBLE);
							tvUploadPer.setVisibility(View.GONE);
							vUploadSize.setVisibility(View.GONE);
							
							tvUploadInfo.setText(""+displayFileSize);
							
							ivStep1.setImageResource(R.drawable.img_step1_on);
							ivStep2.setImageResource(R.drawable.img_step2_on);
							ivStep3.setImageResource(R.drawable.img_step2_on);
							ivStep4.setImageResource(R.drawable.img_step2_off);
							break;
						case 36:
						case 37:
							tvUploadStatus.setText(getResources().getString(R.string.msg_uploading));
							tvUploadInfo.setVisibility(View.GONE);
							tvUploadPer.setVisibility(View.GONE);
							vUploadSize.setVisibility(View.VISIBLE);
							
							// readableFileSize returns a bare "0" for zero bytes, which is shown
							// as "0 MB" here so the uploaded side has a unit.
							tvUploadSize1.setText((displayUploadFileSize.equalsIgnoreCase("0") ? "0 MB" : displayUploadFileSize)+getResources().getString(R.string.text_slash_space));
							tvUploadSize2.setText(""+displayFileSize);
							
							ivStep1.setImageResource(R.drawable.img_step1_on);
							ivStep2.setImageResource(R.drawable.img_step2_on);
							ivStep3.setImageResource(R.drawable.img_step2_on);
							ivStep4.setImageResource(R.drawable.img_step2_ing);
							break;
						case 39:
							tvUploadStatus.setText(getResources().getString(R.string.msg_registration_complete));//등록 완료
							tvUploadInfo.setVisibility(View.GONE);
							tvUploadPer.setVisibility(View.GONE);
							vUploadSize.setVisibility(View.VISIBLE);
							
							// Completed jobs show the total size on both sides of the slash.
							tvUploadSize1.setText((displayFileSize)+(getResources().getString(R.string.text_slash_space)));
							tvUploadSize2.setText(""+displayFileSize);
							
							ivStep1.setImageResource(R.drawable.img_step1_on);
							ivStep2.setImageResource(R.drawable.img_step2_on);
							ivStep3.setImageResource(R.drawable.img_step2_on);
							ivStep4.setImageResource(R.drawable.img_step2_on);
							break;
						case 40:
							tvUploadStatus.setText(getResources().getString(R.string.msg_upload_fail));
							tvUploadInfo.setVisibility(View.VISIBLE);
							tvUploadPer.setVisibility(View.GONE);
							vUploadSize.setVisibility(View.GONE);
							
							tvUploadInfo.setText("");
							
							ivStep1.setImageResource(R.drawable.img_step1_off);
							ivStep2.setImageResource(R.drawable.img_step2_off);
							ivStep3.setImageResource(R.drawable.img_step2_off);
							ivStep4.setImageResource(R.drawable.img_step2_off);
							break;
						default:
							break;
						}
						
						// Delete mode puts a delete button on every non-failed row, running jobs
						// included; deleteHandler cancels CDN work for statuses 31 and 37.
						if(modeType){//true 일때 삭제 :: false 일때 업로드완료로
							llUploadInfo.setVisibility(View.VISIBLE);
							tvUploadStatus.setEnabled(true);
							tvUploadInfo.setEnabled(true);
						}
						else{
							rlDeleteAndRetry.setVisibility(View.VISIBLE);
							ivDeleteAndRetry.setEnabled(true);
							ivDeleteAndRetry.setImageResource(R.drawable.icon_upload_delete);
							ivDeleteAndRetry.setTag(thisData);
							ivDeleteAndRetry.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UploadData data = (UploadData)v.getTag();
									Message msg = deleteHandler.obtainMessage();
									msg.obj = data;
									deleteHandler.sendMessage(msg);
								}
							});//ivDeleteAndRetry.setOnCl
						}
					}
				}
			
			return v;
		}//public View getView(final int position, View convertView, ViewGroup parent) {
	}
	
	
	
	
	// =========================================================================
	// implement observer
	// =========================================================================
	@Override
	public void update(Observable observable, Object data) {
	}
	//////////////////////////////////////////////////////////////////////////////
	//check file size
	//////////////////////////////////////////////////////////////////////////////
	public static String readableFileSize(long size) {
	    // Zero or negative sizes return "0" with no unit, and the row code tests for that exact
	    // string.
	    if(size <= 0) return "0";
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    // Gives the base-1024 exponent, rounded down by the int cast. Example: 1536 gives about
	    // 1.06, so 1 and KB; 5,000,000 gives about 2.23, so 2 and MB.
	    final int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    // Divides by 1024 to that power and keeps one decimal with grouping. Example: 5,000,000 /
	    // 1,048,576 is about 4.77, shown as "4.8 MB".
	    return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
}
