package com.fentevel.ishootgroups02.setting;

import android.content.Context;

// AbstractSettings Activity 설정 방법 표준화를 위한 추상 클래스
public abstract class AbstractSettingFactory {
	
	public final AbstractSettingActivity create(Context mContext){
		
		AbstractSettingActivity init = init(mContext);
		
		return init; 
	}
	
	protected abstract AbstractSettingActivity init(Context mContext);	
	
}
