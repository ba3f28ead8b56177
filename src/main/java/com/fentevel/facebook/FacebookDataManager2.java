/*
 * Keeps one shared copy of the Facebook session state (access token, access code, a validate flag
 * and the user id), plus a dialog listener, a URL and two handlers, all reached through
 * getInstance. saveAccessTokenInfo writes the token, flag and id as one string to a private app
 * file, and loadAccessTokenInfo reads it back with findValue, so the two methods must agree on
 * field titles and separators. The access code, listener and URL are held only in memory.
 */
package com.fentevel.facebook;

import android.content.Context;
import android.os.Handler;

import com.facebook.android.Facebook;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FacebookDataManager2{

	/**
	 * Titles written before each value. findValue finds values by these exact strings, so changing
	 * one breaks reading files written earlier.
	 */
	private final String FB_ACCESSTOKEN = "FB_Access-Token:";
	private final String FB_ACCESSTOKEN_VALIDATE = "FB_Access-Token-Validate:";
	private final String FB_MYID = "FB_MyId:";
	/**
	 * These defaults mean logged out, and fbLogOut in the user service restores the same values.
	 */
	private String _FB_AccessToken = "none";
	private String _FB_AccessCode = "none";
	private String _FB_AccessToken_Validate = "invalidate";
	private String _FB_MyId = "";
    private Facebook.DialogListener _Listener;
    private String _Url;

	public Handler mFacebookConnectionHandler;
	public Handler mFacebookConnectionHandler3;

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance, so all
	 * callers share one object.
	 */
	private volatile static FacebookDataManager2 uniqueInstance;
	public static FacebookDataManager2 getInstance() {
        if (uniqueInstance == null) {
           synchronized (FacebookDataManager2.class) {
           if (uniqueInstance == null) {
               uniqueInstance = new FacebookDataManager2();
           }
          }
         }
         return uniqueInstance;
    }

	public void saveAccessTokenInfo(Context context) {

		// Builds a string such as
		// FB_Access-Token:abc/FB_Access-Token-Validate:validate/FB_MyId:42, where the trailing
		// comma ends the last field for findValue.
		String temp="";
		temp+=FB_ACCESSTOKEN;
		temp+=getFBAccessToken();
		temp+="/";
		temp+=FB_ACCESSTOKEN_VALIDATE;
		temp+=getFBAccessTokenValidate();
		temp+="/";
		temp+=FB_MYID;
		temp+=getFBMyId();
		temp+=",";

		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput("info_fb_data2.dat", Context.MODE_PRIVATE);
			fos.write(temp.getBytes());
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return;
	}

	public void loadAccessTokenInfo(Context context){

		FileInputStream fis = null;
		try {
			fis = context.openFileInput("info_fb_data2.dat");
			// The buffer is sized from available(). An empty file gives a zero-length buffer,
			// which skips the loop and parses an empty string; findValue then throws, the
			// exception is swallowed, and the fields stay unchanged.
			byte[] reader = new byte[fis.available()];
			while (reader.length > 0 && fis.read(reader) != -1) {
			}
			String temp=new String(reader);
		    String findStrValue="";

			// 讀取到 AccessToken
			findStrValue=findValue(temp,FB_ACCESSTOKEN);
			// Each value is set as soon as it is parsed, so if a later field fails, the earlier
			// ones keep their loaded values.
			setFBAccessToken(findStrValue);
			// 讀取到 AccessTokenValidate
			findStrValue=findValue(temp,FB_ACCESSTOKEN_VALIDATE);
			setFBAccessTokenValidate(findStrValue);
			// 讀取到 FB_MyId
			findStrValue=findValue(temp,FB_MYID);
			setFBMyId(findStrValue);
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the text after title up to the next "/" (or the closing "," for the last field), so
	 * stored values must not contain "/".
	 */
	private String findValue(String info,String title){
		int indexPoint_Start = 0;
		int indexPoint_End = 0;
		String return_value = "";
		indexPoint_Start=info.indexOf(title)+title.length();
		// In the example above, the id search starts after FB_MyId:, finds no slash, and falls
		// back to the comma, returning 42.
		indexPoint_End=info.indexOf("/",indexPoint_Start);
		if (indexPoint_End == -1) {
			indexPoint_End=info.indexOf(",",indexPoint_Start);
		}
		return_value=info.substring(indexPoint_Start, indexPoint_End);
		return return_value;
	}

	public String getFBAccessToken() {
		return _FB_AccessToken;
	}
	public void setFBAccessToken(String accessToken) {
		_FB_AccessToken=accessToken;
	}

	public String getFBAccessTokenValidate() {
		return _FB_AccessToken_Validate;
	}
	public void setFBAccessTokenValidate(String accessTokenValidate) {
		_FB_AccessToken_Validate=accessTokenValidate;
	}

	public String getFBAccessCode() {
		return _FB_AccessCode;
	}
	public void setFBAccessCode(String accessCode) {
		_FB_AccessCode=accessCode;
	}

	public String getFBMyId() {
		return _FB_MyId;
	}
	public void setFBMyId(String id) {
		_FB_MyId=id;
	}
    public Facebook.DialogListener getFBObjDialogListener(){
    	return _Listener;
    }
    public void setFBObjDialogListener(Facebook.DialogListener tmp){
    	_Listener=tmp;
    }
    
    public String getFBObjUrl(){
    	return _Url;
    }
    public void setFBObjUrl(String tmp){
    	_Url=tmp;
    }

}
