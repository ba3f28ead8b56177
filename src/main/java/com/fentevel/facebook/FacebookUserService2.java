/*
 * Runs Facebook login, logout and feed posts through the Facebook SDK object and keeps the shared
 * FacebookDataManager2 state in step. Login results arrive in AuthorizeListener, which updates the
 * token and code and sends a message to the handler stored in mFacebookConnectionHandler. Logout
 * and errors also send a message to this class's own background handler. That handler fetches the
 * user id from the Graph API when arg1 is 1, then writes the state to file for every message, so
 * file writes happen off the caller's thread. authorizeCallback passes activity results back to
 * the SDK so logins started with authorize2 can finish.
 */
package com.fentevel.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.fentevel.GlobalSetting;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUserService2 implements GlobalSetting{

		public Context context;

		public Facebook mFacebook ;
		private FacebookDataManager2 mFacebookDataManager ;
		public  Handler mFBUserspaceconnectionUpdateHandler;

		public FacebookUserService2(Context _context){
			context=_context;
			mFacebook=new Facebook("YOUR_FACEBOOK_APP_ID");
			mFacebookDataManager = FacebookDataManager2.getInstance();
			// This Handler runs on its own thread, so the profile request below stays off the UI
			// thread. arg1 is 1 after login, 0 after logout and -1 on error.
			HandlerThread profileThread = new HandlerThread("FacebookUserService2");
			profileThread.start();
			mFBUserspaceconnectionUpdateHandler = new Handler(profileThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only arg1 1 reads the profile. The values 0 and -1 fall through to the save
					// with whatever state the sender left, for example the cleared values after
					// fbLogOut or the none token after an error.
					if(msg.arg1==1) {
						String profile_url ="https://graph.facebook.com/me?access_token=";
						// The token is URL-encoded because it becomes a query parameter.
						profile_url += URLEncoder.encode(mFacebookDataManager.getFBAccessToken());
						URL url;
						//read from servers
						try {
							url = new URL(profile_url);
							URLConnection urlConnect = url.openConnection();
							HttpURLConnection httpUrlConnection = (HttpURLConnection)urlConnect;
							// Any status other than 200, or any failure, leaves the stored id
							// unchanged; errors are only printed.
							if (httpUrlConnection.getResponseCode() == 200) {
								InputStream istream = httpUrlConnection.getInputStream();
								String string = convertStreamToString(istream);
								JSONObject jsonObj = new JSONObject(string);
								mFacebookDataManager.setFBMyId(jsonObj.getString("id"));
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (msg.arg1 == 0) {
					}
					// Runs after every message, so the file follows the in-memory state after each
					// login, logout or error message.
					mFacebookDataManager.saveAccessTokenInfo(context);
				}
			};
			// Published through the singleton so other code can send messages to this handler
			// without holding this service.
			mFacebookDataManager.mFacebookConnectionHandler3=mFBUserspaceconnectionUpdateHandler;
		}

		public void fbLogin(Activity activity,Intent i){
		// A token is reused only when the flag reads validate and the token is not none, with case
		// ignored. In that case no dialog opens and no listener or message fires.
		if (mFacebookDataManager.getFBAccessTokenValidate().equalsIgnoreCase("validate")
			&& !mFacebookDataManager.getFBAccessToken().equalsIgnoreCase("none") ) {
		    mFacebook.setAccessToken(mFacebookDataManager.getFBAccessToken());
		    mFacebook.setAccessExpires(0);
		}else{
			// Otherwise the SDK login runs and reports to a new AuthorizeListener once
			// authorizeCallback passes it the activity result.
			mFacebook.authorize2(activity, new String[] {"publish_stream, email"}, new AuthorizeListener());
		}


	}

		public void fbLogOut(Context context){
	    	try{
				// Resets the state to the manager's initial defaults, then sends arg1 0 to both
				// handlers; the service's own handler then saves the cleared state.
				this.mFacebook.logout(context);
				mFacebookDataManager.setFBAccessToken("none");
				mFacebookDataManager.setFBAccessCode("none");
				mFacebookDataManager.setFBAccessTokenValidate("invalidate");
				mFacebookDataManager.setFBMyId("");
				if(mFacebookDataManager.mFacebookConnectionHandler!=null) {
					Message msg = mFacebookDataManager.mFacebookConnectionHandler.obtainMessage();
					msg.obj=new Object();
					msg.arg1=0;
					mFacebookDataManager.mFacebookConnectionHandler.sendMessage(msg);
				}
				if(mFBUserspaceconnectionUpdateHandler!=null) {
					Message msg1 = mFBUserspaceconnectionUpdateHandler.obtainMessage();
					msg1.obj=new Object();
					msg1.arg1=0;
					mFBUserspaceconnectionUpdateHandler.sendMessage(msg1);
				}
			}catch(Exception e){e.printStackTrace();
			}
	    }

		/**
		 * 將 input stream 轉成 string
		 */
	    public static String convertStreamToString(InputStream is) {
	        // Reads UTF-8 text in 1024-char chunks. Returns null for a null stream or on a read or
	        // encoding error, and does not close the stream.
	        if (is != null) {
	            Writer writer = new StringWriter();
	            char[] buffer = new char[1024];
	            try {
	                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	                int n;
	                while ((n = reader.read(buffer)) != -1) {
	                    writer.write(buffer, 0, n);
	                }
	                return writer.toString();
	            } catch (UnsupportedEncodingException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        return null;
	    }

	    public String feed2(String msg,String name,String link,String desc,String thumb){
	    	// Uses the stored token for this request. The result is the SDK response as a string,
	    	// or null if the request threw an I/O error.
	    	mFacebook.setAccessToken(mFacebookDataManager.getFBAccessToken());

			Bundle parameters = new Bundle();

			parameters.putString("message", "aa");
			Object response = null;
	    	try {
				response =  mFacebook.request("me/feed",parameters,"POST");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	return response == null ? null : response.toString();
	    }


	    /**
	     * Listener for the fbLogin dialog. On success it copies the SDK's token and code into the
	     * manager and sends arg1 1 to mFacebookConnectionHandler. On errors it resets both to none
	     * and sends arg1 -1 to both handlers.
	     */
	    public class AuthorizeListener implements Facebook.DialogListener {
	    	
		    	@Override
				  public void onComplete(Bundle values) {
			      mFacebookDataManager.setFBAccessToken
			          (mFacebook.getAccessToken());
			      mFacebookDataManager.setFBAccessCode
			   	      (mFacebook.getAccessCode());

					// Success sends no message to this service's own handler, so nothing here
					// fetches the id or saves the new token.
					if(mFacebookDataManager.mFacebookConnectionHandler!=null) {
						Message msg = mFacebookDataManager.mFacebookConnectionHandler.obtainMessage();
						msg.obj=new Object();
						msg.arg1=1;
						mFacebookDataManager.mFacebookConnectionHandler.sendMessage(msg);
					}
				  }


					@Override
				  public void onFacebookError(FacebookError e) {
			   	  mFacebookDataManager.setFBAccessToken("none");
				      mFacebookDataManager.setFBAccessCode("none");
					try{
						// There is no null check here. If mFacebookConnectionHandler is null, the
						// exception is caught and the second message is not sent, so the reset
						// state is not saved.
						Message msg = mFacebookDataManager.mFacebookConnectionHandler.obtainMessage();
						msg.obj=new Object();
						msg.arg1=-1;
						mFacebookDataManager.mFacebookConnectionHandler.sendMessage(msg);
						Message msg1 = mFBUserspaceconnectionUpdateHandler.obtainMessage();
						msg1.obj=new Object();
						msg1.arg1=-1;
						mFBUserspaceconnectionUpdateHandler.sendMessage(msg1);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				  }

					@Override
				  public void onError(DialogError e) {
					mFacebookDataManager.setFBAccessToken("none");
                    mFacebookDataManager.setFBAccessCode("none");
			        try{
						Message msg = mFacebookDataManager.mFacebookConnectionHandler.obtainMessage();
						msg.obj=new Object();
						msg.arg1=-1;
						mFacebookDataManager.mFacebookConnectionHandler.sendMessage(msg);
						Message msg1 = mFBUserspaceconnectionUpdateHandler.obtainMessage();
						msg1.obj=new Object();
						msg1.arg1=-1;
						mFBUserspaceconnectionUpdateHandler.sendMessage(msg1);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				  }

					@Override
				  public void onCancel() {
				  }
			  }

	    /**
	     * Makes the same state updates as AuthorizeListener but sends no messages, so nothing is
	     * saved and no handler learns the outcome.
	     */
	    public class AuthorizeListener2 implements Facebook.DialogListener {
	    	
		    @Override
			  public void onComplete(Bundle values) {
		      mFacebookDataManager.setFBAccessToken
		          (mFacebook.getAccessToken());
		      mFacebookDataManager.setFBAccessCode
		   	      (mFacebook.getAccessCode());				
			  }
	
	
			@Override
			  public void onFacebookError(FacebookError e) {
		   	  mFacebookDataManager.setFBAccessToken("none");
			      mFacebookDataManager.setFBAccessCode("none");
			  }
	
			@Override
			  public void onError(DialogError e) {
			   	  mFacebookDataManager.setFBAccessToken("none");
			      mFacebookDataManager.setFBAccessCode("none");
			  }
	
			@Override
			  public void onCancel() {
			  }
		  }
		  
		  
		    /**
		     * Passes the activity result to the SDK so a login started with authorize2 can finish
		     * and call its listener.
		     */
		    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		            mFacebook.authorizeCallback(requestCode, resultCode, data) ;
		    }  		    
	    
}
