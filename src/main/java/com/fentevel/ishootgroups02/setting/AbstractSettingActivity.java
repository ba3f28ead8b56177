package com.fentevel.ishootgroups02.setting;

/**
 * Activity 추상 클래스
 * 설정 관련 액티비티의 기본 클래스
  */
public abstract class AbstractSettingActivity {
	
}
