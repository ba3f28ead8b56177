package com.fentevel;

// 한번 받으며 계속 불러옴 App 종료시 까지
public class GlobalVariableSetting {
	// 실행시 웨이크락상태
	public static int wakeLockStateCode = 0;
	// 네트워크 체크 (2G,3G,wifi)
	public static int networkCheck = 0;
	//자동 파일 선택 
	public static int autoFavorite = 0;
	
	/**
	 * A plain unsynchronized static like the fields above, lasting only while the process lives.
	 */
	public static int autoLoginFlag = 0;
}
