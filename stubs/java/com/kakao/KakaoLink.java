// Stand-in for the KakaoLink SDK's KakaoLink: hands a link message to the KakaoTalk app when it is installed.
package com.kakao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLink {
	private KakaoLink() {
	}

	public static KakaoLink getKakaoLink() {
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String linkMessage, Context context) throws KakaoParameterException {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkMessage));
		if (intent.resolveActivity(context.getPackageManager()) == null)
			throw new KakaoParameterException("KakaoTalk is not installed.");
		context.startActivity(intent);
	}
}
