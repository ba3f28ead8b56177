// Stand-in for the KakaoLink SDK's KakaoTalkLinkMessageBuilder: collects the text and app button of one link message.
package com.kakao;

import android.net.Uri;
import android.text.TextUtils;

public class KakaoTalkLinkMessageBuilder {
	private String mText, mAppButton;

	KakaoTalkLinkMessageBuilder() {
	}

	public void addText(String text) throws KakaoParameterException {
		if (TextUtils.isEmpty(text)) throw new KakaoParameterException("The text is empty.");
		mText = text;
	}

	public void addAppButton(String text) throws KakaoParameterException {
		if (TextUtils.isEmpty(text)) throw new KakaoParameterException("The app button text is empty.");
		mAppButton = text;
	}

	/** The message as the link that KakaoTalk opens. */
	public String build() throws KakaoParameterException {
		if (mText == null && mAppButton == null) throw new KakaoParameterException("The message is empty.");
		Uri.Builder link = new Uri.Builder().scheme("kakaolink").authority("send");
		if (mText != null) link.appendQueryParameter("text", mText);
		if (mAppButton != null) link.appendQueryParameter("appbutton", mAppButton);
		return link.build().toString();
	}
}
