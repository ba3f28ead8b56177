/*
 * Holds a settings screen of display toggles: each checkbox starts from a flag stored in
 * mDataManager, and tapping its row flips that flag, saves it with saveMasterInfo, re-reads it
 * into the checkbox and shows a toast chosen by the new value. One more row copies the GCM id to
 * the clipboard. The screen registers itself as a network observer on each resume and unregisters
 * in onDestroy, with the registration helpers and mDataManager coming from CommonActivity.
 */
package com.fentevel.ishootgroups02.setting;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

public class MasterActivity extends CommonActivity implements Observer{

    private View mSetting1;
    private View mSetting2;
    private View mSetting3;
    private View mSetting5;
    private View mSetting51;
    private View mSetting7;
    private View mSetting9;

    private CheckBox  mSettingCk1;
    private CheckBox  mSettingCk2;
    private CheckBox  mSettingCk3;
    private CheckBox  mSettingCk5;
    private CheckBox  mSettingCk51;
    private CheckBox  mSettingCk7;
    private CheckBox  mSettingCk9;

    @Override
    protected void onResume() {
        networkAddObserver(this);
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        networkDeleteObserver(this);

        super.onDestroy();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getResources().getString(R.string.title_activity_master));

		// The layout must be set before the findViewById calls below, or they return null and the
		// setChecked calls would throw.
		setContentView(R.layout.activity_master);

	    // Observer 등록
		networkStateMonitorConnection(this);
		
		mSetting3 = findViewById(R.id.RelativeLayout_Setting_Area3);
		mSetting5 = findViewById(R.id.RelativeLayout_Setting_Area5);
		mSetting51 = findViewById(R.id.RelativeLayout_Setting_Area51);
		mSetting7 = findViewById(R.id.RelativeLayout_Setting_Area7);
		mSetting9 = findViewById(R.id.RelativeLayout_Setting_Area9);
		
		mSettingCk3 = (CheckBox)findViewById(R.id.ck_setting3);
		mSettingCk5 = (CheckBox)findViewById(R.id.ck_setting5);
		mSettingCk51 = (CheckBox)findViewById(R.id.ck_setting51);
		mSettingCk7 = (CheckBox)findViewById(R.id.ck_setting7);
		mSettingCk9 = (CheckBox)findViewById(R.id.ck_setting9);
		
		// Each checkbox mirrors a stored flag when the screen opens, except row 7's, which always
		// starts unchecked.
		mSettingCk3.setChecked(mDataManager.getViewFileid());
		mSettingCk5.setChecked(mDataManager.getViewMy());
		mSettingCk51.setChecked(mDataManager.getViewFrInfo());
		mSettingCk7.setChecked(false);
		mSettingCk9.setChecked(mDataManager.getViewActionInfo());
		
		// Every toggle row follows the same order: flip the flag, persist it, then read it back
		// into the checkbox, so the box shows the stored value rather than its own tap state.
		// Example: with getViewFileid true, a tap calls setViewFileid(false), saves, unchecks the
		// box and shows the second message.
		mSetting3.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	    		mDataManager.setViewFileid(!mDataManager.getViewFileid());
	    		mDataManager.saveMasterInfo(getApplicationContext());
	    		mSettingCk3.setChecked(mDataManager.getViewFileid());
	        	
	    		// The toast is picked from the value just saved, not from the value before the
	    		// tap.
	    		if(mDataManager.getViewFileid())
	    			ShowToastMsg("콘텐츠파일아이디가 보여집니다.");
	    		else
	    			ShowToastMsg("콘텐츠파일아이디가 보이지 않습니다.");
	        }
	    });
		
		mSetting5.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	    		mDataManager.setViewMy(!mDataManager.getViewMy());
	    		mDataManager.saveMasterInfo(getApplicationContext());
	    		mSettingCk5.setChecked(mDataManager.getViewMy());
	        	
	    		if(mDataManager.getViewMy())
	    			ShowToastMsg("내 정보가 보여집니다.");
	    		else
	    			ShowToastMsg("내 정보가 보이지 않습니다.");
	        }
	    });
		
		mSetting51.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	    		mDataManager.setViewFrInfo(!mDataManager.getViewFrInfo());
	    		mDataManager.saveMasterInfo(getApplicationContext());
	    		mSettingCk51.setChecked(mDataManager.getViewFrInfo());
	        	
	    		if(mDataManager.getViewFrInfo())
	    			ShowToastMsg("친구 정보가 보여집니다.");
	    		else
	    			ShowToastMsg("친구 정보가 보이지 않습니다.");
	        }
	    });
		
		mSetting9.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	    		mDataManager.setViewActionInfo(!mDataManager.getViewActionInfo());
	    		mDataManager.saveMasterInfo(getApplicationContext());
	    		mSettingCk9.setChecked(mDataManager.getViewActionInfo());
	        	
	    		if(mDataManager.getViewActionInfo())
	    			ShowToastMsg("내소식/활동내역 정보가 보여집니다.");
	    		else
	    			ShowToastMsg("내소식/활동내역 정보가 보이지 않습니다.");
	        }
	    });

		findViewById(R.id.RelativeLayout_Setting_Area6).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        }
	    });
		
		// Puts the GCM id from the DataManager singleton on the primary clip as plain text, then
		// shows it in a short toast.
		findViewById(R.id.RelativeLayout_Setting_Area8).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
	            ClipData clip = ClipData.newPlainText("label",DataManager.getInstance().getGCMId());
	            clipboard.setPrimaryClip(clip);
	        	Toast.makeText(getApplicationContext(), "클립보드에 복사되었습니다!\n" + mDataManager.getGCMId(), Toast.LENGTH_SHORT).show();
	        }
	    });
		
		mSetting7.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	    }
	 });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void update(Observable o, Object obj) {
	}

}
