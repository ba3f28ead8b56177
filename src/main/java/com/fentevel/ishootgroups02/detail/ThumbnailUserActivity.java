/*
 * Shows one member's thumbnail image and nickname, read from the launching Intent as thumb_id and
 * nick. ImageDownloader fetches the image and returns it through imageDownloadHandler as a
 * DownloadQueueElement. The handler fills the ImageView only when the element's view reference
 * still resolves and a bitmap arrived. The back area just closes the screen.
 */
package com.fentevel.ishootgroups02.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.fentevel.DataManager;
import com.fentevel.image.DownloadQueueElement;
import com.fentevel.image.ImageDownloader;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;

public class ThumbnailUserActivity extends CommonActivity {
	/* ================================================================================================
	 * 
	 * Lifecycle
	 * 
	 ================================================================================================*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumbnail_user);

		// 썸네일 아이디를 파라미터로 받는다.
		mThumbId = getIntent().getStringExtra("thumb_id");
		mName = getIntent().getStringExtra("nick");
		// mbr_id defaults to -1 when the extra is absent.
		mFrID = getIntent().getIntExtra("mbr_id", -1);

		ImageView _thumb = (ImageView) findViewById(R.id.ImageView_Thumb);
		TextView _name = (TextView) findViewById(R.id.TextView_Name);
		
		// 파라미터로 설정
		_name.setText(mName);
		// The handler runs on the thread that created it, the main thread here, so the view is
		// updated there; a cleared view reference or null bitmap leaves the image unchanged.
		imageDownloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DownloadQueueElement element = (DownloadQueueElement )msg.obj;
				ImageView imageView = element.imageViewReference.get();
				if (imageView != null){
					if(element.bitmap != null) {
						imageView.setScaleType(ScaleType.CENTER_CROP);
						imageView.setImageBitmap(element.bitmap);
					}
				}
				super.handleMessage(msg);
			}
		};
		ImageDownloader.download(mThumbId, _thumb, getApplicationContext(), imageDownloadHandler);
		
		findViewById(R.id.RelativeLayout_Back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The nickname's text color is whatever DataManager.getColor derives from the nickname
		// string.
		_name.setTextColor(DataManager.getColor(mName));
	}
	
	public Handler imageDownloadHandler;

	// 썸네일 아이디
	private String mThumbId = "";
	// 닉네임
	private String mName = "";
	// 회원 번호
	int mFrID = -1;
}
