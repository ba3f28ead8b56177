/*
 * Shows a fixed web page as this fragment's content in a WebView, with JavaScript and DOM storage
 * on and caching off.
 */
package com.fentevel.ishootgroups02;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MainFragment10 extends CommonFragment{
	private WebView mWebView;
	
	public MainFragment10() {

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			   Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.frag_menu10, container, false);
		
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(8);
		
		
		mWebView = (WebView) rootView.findViewById(R.id.WebView);
		// 자바스크립트크 활성화
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);

		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setLoadsImagesAutomatically(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setSupportZoom(false);
		setting.setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every load fetch from the network, so page changes show without
		// clearing a cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDefaultFontSize(8);
		// Wide viewport together with overview mode fits pages wider than the screen to its width
		// on first load.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		
		//가로 스크롤 바 감추기
		mWebView.setHorizontalScrollBarEnabled(false); 
		//세로 스크롤 바 감추기
		mWebView.setVerticalScrollBarEnabled(false);

		// 웹뷰에서 보여지는 url 
		mWebView.loadUrl("https://app.example/11.html");
		
		return rootView;
		
	}
}
