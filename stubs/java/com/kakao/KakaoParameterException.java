// Stand-in for the KakaoLink SDK's KakaoParameterException: a message that cannot be built or sent.
package com.kakao;

public class KakaoParameterException extends Exception {
	public KakaoParameterException(String message) {
		super(message);
	}
}
