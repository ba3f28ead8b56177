/*
 * Full-screen pager over all images of one content item. onCreate reads the ContentData and
 * starting index and wires the buttons. getThumbnailApi then loads the image list into contList
 * and attaches SamplePagerAdapter. mThumbIndex is the shared current position: prev and next, page
 * scrolling, the set-main button and the save result all read it. setMainThumbApi marks one image
 * as main and sets needUpdate, so finish returns RESULT_OK. The save button opens
 * ThumbnailViewFilterActivity, whose filter_type result picks a one-image or all-image download; a
 * long press on an image fades the overlay controls.
 */
package com.fentevel.ishootgroups02.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.AppendLog;
import com.fentevel.DownloadFileAsync;
import com.fentevel.GlobalSetting;
import com.fentevel.ImageViewPager;
import com.fentevel.data.ContentData;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;
import com.fentevel.network.RestApiManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ThumbnailViewActivity  extends CommonActivity implements GlobalSetting, Observer {
	
	private ContentData mContentData = null;

	private AlphaAnimation mAniFadeIn = null;
	private AlphaAnimation mAniFadeOut = null;

	// 페이드 애니메이션이 끝나면 UI 영역의 표시 상태를 뒤집는다.
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The flip happens only when the animation ends, so fadeImage still sees the old
			// visibility until then, and each long press picks the opposite fade next time.
			if (mUiView.getVisibility() == View.VISIBLE) {
				mUiView.setVisibility(View.INVISIBLE);
			} else if (mUiView.getVisibility() == View.INVISIBLE) {
				mUiView.setVisibility(View.VISIBLE);
			}
		}
	};
	/* ================================================================================================
	 * 
	 * Network 버전에 의한 observer 처리
	 * 
	 ================================================================================================*/
	@Override
	protected void onResume() {
		// Paired with networkDeleteObserver in onDestroy.
		networkAddObserver(this);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopProgress();
	}

	@Override
	public void onDestroy() {
		networkDeleteObserver(this);
		super.onDestroy();
	}
	
	private Observable observable = null;
	private NetworkStateMonitor2 mNetworkStateMonitor2 = null;
	/**
	 * Network change notifications reach this method but are ignored.
	 */
	@Override
	public void update(Observable o, Object obj) {}

	/**
	 * Request code that onActivityResult checks to recognize the save-filter result.
	 */
	private final int POPUP_FILTER = 1119;
	private int mThumbIndex = 0;

	// 메인으로 등록 버튼
	private Button mSetMainBt = null;

	@Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_thumbnail_view);
		 
		 // 네트워크 상태 확인을 시작한다.
		 networkStateMonitorConnection(this);
		 
		 // getExtras must be non-null and hold a Parcelable under content, since the rest of
		 // onCreate and both API calls use mContentData.
		 mContentData = getIntent().getExtras().getParcelable("content");
		 mThumbIndex = getIntent().getIntExtra("content_idx", 0);

		 mSetMainBt = (Button) findViewById(R.id.button_set_ok);
		 
		 // The set-main button becomes visible only when isOwn is true and isReShooting is false.
		 if(mContentData.isOwn() && !mContentData.isReShooting()){
			 mSetMainBt.setVisibility(View.VISIBLE);
		 }

		 // mAniFadeIn runs alpha 1 to 0, hiding the overlay, and mAniFadeOut runs 0 to 1, showing
		 // it. Each takes 300 ms, and both report to animationListener.
		 mAniFadeIn = new AlphaAnimation(1, 0);
		 mAniFadeIn.setDuration(300);
		 mAniFadeIn.setAnimationListener(animationListener);
	
		 mAniFadeOut = new AlphaAnimation(0, 1);
		 mAniFadeOut.setDuration(300);
		 mAniFadeOut.setAnimationListener(animationListener);

		 mUiView = findViewById(R.id.RelativeLayout_View);
		 contList = new ArrayList<ThumbData>();
		 mCountText = (TextView) findViewById(R.id.TextView_Count);
		 findViewById(R.id.RelativeLayout_Close).setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 finish();
			 }
		 });
		 findViewById(R.id.RelativeLayout_Save).setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 Intent intent = new Intent(getApplicationContext(), ThumbnailViewFilterActivity.class);
				 startActivityForResult(intent, POPUP_FILTER);	
			 }
		 });
		 findViewById(R.id.ImageView_Prev).setOnClickListener(new OnClickListener() {

			 @Override
			 public void onClick(View v) {
				 // Example: from index 0 the value drops to -1 and is reset to 0, and the pager
				 // does not move.
				 mThumbIndex --;
				 if(mThumbIndex < 0){
					 mThumbIndex = 0;
				 }
				 else{
					 mViewPager.setCurrentItem(mThumbIndex);
				 }
			 }
		 });
		 findViewById(R.id.ImageView_Next).setOnClickListener(new OnClickListener() {

			 @Override
			 public void onClick(View v) {
				 // Example with 5 images: from index 4 the value rises to 5, is clamped back to 4,
				 // and the pager does not move.
				 mThumbIndex ++;
				 if(mThumbIndex > contList.size()-1){
					 mThumbIndex = contList.size()-1;
				 }
				 else{
					 mViewPager.setCurrentItem(mThumbIndex);
				 }
			 }
		 });
		 mSetMainBt.setOnClickListener(new OnClickListener() {

			 @Override
			 public void onClick(View v) {
				 setMainThumbApi();
			 }
		 });
		 mViewPager = (ImageViewPager) findViewById(R.id.view_pager);
		 mViewPager.setOnPageChangeListener(new OnPageChangeListener(){
			// _page holds the last position reported while scrolling. On every scroll-state change
			// it becomes mThumbIndex, and getThumbnail refreshes the counter and the set-main
			// button.
			private int _page=0;
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				_page = position;
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				mThumbIndex = _page;
				getThumbnail();
			}
		 });
		 // The pager has no adapter until this request answers with at least one image.
		 getThumbnailApi();
	 }
	 
	 private void instantiateItem() {
	 }

	 @Override
	 public void finish() {
		 // needUpdate is set only by a successful set-main call, so RESULT_OK is returned only
		 // when the main image changed.
		 if(needUpdate){
			 setResult(RESULT_OK);
		 }
		 super.finish();
	 }
	 
	 boolean needUpdate = false;
	 private TextView mCountText = null;
	 private ViewPager mViewPager = null;
	 /**
	  * Needs a filled contList and mThumbIndex inside it. Example: index 2 of 5 shows 3/5. When
	  * that image is already main, the button is disabled and shows the current-top text.
	  */
	 public void getThumbnail(){
		 mCountText.setText(String.valueOf(mThumbIndex + 1)+"/"+contList.size());
		 if(contList.get(mThumbIndex).isMain){
			 mSetMainBt.setEnabled(false);
			 mSetMainBt.setText(getResources().getString(R.string.msg_curr_top_img));
		 }
		 else{
			 mSetMainBt.setEnabled(true);
			 mSetMainBt.setText(getResources().getString(R.string.msg_setting_top_img));
		 }
	 }
	 
	 private View mUiView = null;
	 private ArrayList<ThumbData> contList = null;
	 private void getThumbnailApi(){
		 showProgress(true);
		 RestApiManager.getInstance().getThumbnail(String.valueOf(mContentData.getId()),
				 new Response.Listener<JSONObject>() {
			 @Override
			 public void onResponse(JSONObject response) {
				 AppendLog.log("web r return : "+(response==null?"null":response.toString()));
				 if(response == null){
					 showProgress(false);
					 ShowToastMsg(getResources().getString(R.string.msg_retry_please));
				 }
				 else{
					 try {
						 // ImgLst is read as a string and parsed again as a JSON array. Each entry
						 // gives ShootingId, UID, width, height and MainImg, and MainImg counts as
						 // main when it equals Y in either case.
						 String _detailData = response.getString("ImgLst");
						 JSONArray jarr = new JSONArray(_detailData);
						 JSONObject _item;
						 for(int i = 0 ; i < jarr.length();i++){
							 _item = jarr.getJSONObject(i);
							 
							 contList.add(new ThumbData(_item.getString("ShootingId"),
									 	_item.getString("UID"),
									 	_item.getInt("Wdh"),
									 	_item.getInt("Hgt"), "Y".equalsIgnoreCase(_item.getString("MainImg")) ) );
						 }
						 // With at least one image, the counter and button are set before the
						 // adapter, then the pager jumps to the start index; an empty list closes
						 // the screen.
						 if(contList.size()!=0){
							 getThumbnail();
							 mViewPager.setAdapter(new SamplePagerAdapter());
							 mViewPager.setCurrentItem(mThumbIndex);
						 }
						 else{
							 finish();
						 }
					 } catch (Exception e) {
						 e.printStackTrace();
						 ShowToastMsg(getResources().getString(R.string.msg_retry_please));
					 }
					 // Progress is hidden after both a successful parse and a parse failure.
					 showProgress(false);
				 }
			 }
		 }, new Response.ErrorListener() {
			 @Override
			 public void onErrorResponse(VolleyError error) {
				 showProgress(false);
				 ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			 }
		 });
	 }
	 
	 /**
	  * One pager entry: its shooting id, the UID that builds its image URL and is sent by
	  * set-main, its reported size, and whether it is currently main.
	  */
	 public class ThumbData {
		 public ThumbData(String _id, String _uid, int _width, int _height, boolean _main) {
			 this._shootID = _id;
			 this._uid = _uid;
			 this.width = _width;
			 this.height = _height;
			 this.isMain = _main;
		 }
		 String _shootID = "";
		 String _uid = "";
		 int width = 0;
		 int height = 0;
		 boolean isMain = false;
	 }

	 private void setMainThumbApi() {
		 showProgress(true);
		 // Sends the current image's UID as the new main image for this content's id.
		 RestApiManager.getInstance().setMainThumb(String.valueOf(mContentData.getId()), contList.get(mThumbIndex)._uid,
				 new Response.Listener<JSONObject>() {
			 @Override
			 public void onResponse(JSONObject response) {
				 if (response == null) {
					 ShowToastMsg(getResources().getString(R.string.msg_retry_please));
				 } else {
					 try {
						 String _msg = response.getJSONObject(
								 "ReturnValue").getString("Message");
						 if (response.getJSONObject("ReturnValue")
								 .getInt("Code") == 1) {
							 // Clears the main flag on every entry, then sets it on the current
							 // one, so exactly one entry stays main afterwards.
							 for(int i = 0 ; i < contList.size();i++){
								 contList.get(i).isMain = false;
							 }
							 contList.get(mThumbIndex).isMain = true;
							 mSetMainBt.setEnabled(false);
							 mSetMainBt.setText(getResources().getString(R.string.msg_curr_top_img));
							 needUpdate = true;
						 } else {
							 // A failure code shows the server's own Message text instead of the
							 // generic retry text.
							 ShowToastMsg(_msg);
						 }
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
				 // Reached after a null body, success, a failure code and a parse error alike.
				 showProgress(false);
			 }

		 }, new Response.ErrorListener() {
			 @Override
			 public void onErrorResponse(VolleyError error) {
				 showProgress(false);
				 ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			 }
		 });
	 }


	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
	 }

	 /**
	  * A visible overlay fades out and an invisible one fades in; an overlay in GONE state is left
	  * untouched.
	  */
	 private void fadeImage() {
		 if (mUiView.getVisibility() == View.VISIBLE) {
			 mUiView.setAnimation(mAniFadeIn);
			 mUiView.startAnimation(mAniFadeIn);
		 } else if (mUiView.getVisibility() == View.INVISIBLE) {
			 mUiView.setAnimation(mAniFadeOut);
			 mUiView.startAnimation(mAniFadeOut);
		 }
	 }

	 private class SamplePagerAdapter extends PagerAdapter {

		 @Override
		 public int getCount() {
			 return contList.size();
		 }

		 @Override
		 public View instantiateItem(ViewGroup container, int position) {
			 // Each page is a new PhotoView loaded through the shared Volley ImageLoader. The URL
			 // is built from the UID: its first character names a folder, followed by the UID plus
			 // _origin.jpg. Example: UID abc gives .../a/abc_origin.jpg.
			 PhotoView photoView = new PhotoView(container.getContext());
			 String url = "http://images.example/LocalThumbnail/"
					 +contList.get(position)._uid.substring(0, 1)+"/"
					 +contList.get(position)._uid+"_origin.jpg";
			 ImageCacheManager.getInstance().getImageLoader().get(url, com.android.volley.toolbox.ImageLoader.getImageListener(photoView, 0, 0));
			 // Returning false leaves the long click unconsumed after toggling the overlay.
			 photoView.setOnLongClickListener(new OnLongClickListener() {
				 @Override
				 public boolean onLongClick(View v) {
					 // 전체 화면 설정
					 fadeImage();
					 return false;
				 }
			 });
			 // Now just add PhotoView to ViewPager and return it
			 container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			 return photoView;
		 }

		 @Override
		 public void destroyItem(ViewGroup container, int position, Object object) {
			 // The page object is the PhotoView itself, as isViewFromObject assumes, so it can be
			 // removed directly.
			 container.removeView((View) object);

		 }

		 @Override
		 public boolean isViewFromObject(View view, Object object) {
			 return view == object;
		 }

		 @Override 
		 public void finishUpdate(ViewGroup container){
			 super.finishUpdate(container);
		 }

		 @Override
		 public void startUpdate(ViewGroup container){
			 super.startUpdate(container);
		 }

	 }

	 /**
	  * The index becomes a two-digit, 1-based number: index 0 is passed as 01 and index 11 as 12.
	  */
	 public void startDownload(String _sid, String _uid,  int _idx) {
		 DownloadFileAsync downloadFileAsync = new DownloadFileAsync(ThumbnailViewActivity.this);
		 downloadFileAsync.execute(_sid, _uid,  String.format("%02d", (_idx + 1)));
	 }
	 /**
	  * Passes the trimmed UIDs of every image, in list order, with a single shooting id.
	  */
	 public void startDownload( String _sid) {
		 ArrayList<String> _thumbIds = new ArrayList<String>();
		 for(int i = 0 ; i < contList.size();i++){
			 _thumbIds.add(contList.get(i)._uid.trim());
		 }
		 DownloadFileAsync downloadFileAsync = new DownloadFileAsync(ThumbnailViewActivity.this, _thumbIds);
		 downloadFileAsync.execute(_sid);
	 }

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,
			 Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 if( resultCode == RESULT_OK && requestCode == POPUP_FILTER ) {
			 // filter_type 0 saves the current image, and 1 saves all images using the first
			 // entry's shooting id. Any other value, including the -1 default, does nothing.
			 int _type = data.getIntExtra("filter_type", -1);
			 if(_type == 0){
				 // 현재 이미지 한 장 저장
				 startDownload(contList.get(mThumbIndex)._shootID.trim(), contList.get(mThumbIndex)._uid.trim(), mThumbIndex);
			 }
			 else if(_type == 1){
				 // 전체 이미지 저장
				 startDownload(contList.get(0)._shootID.trim());
			 }
		 }
	 }
}
