/*
 * Receives cloud push intents, logs every payload, and turns a data message whose text is long
 * enough into a system notification. onHandleIntent reads the string fields, URL-decodes them and
 * passes them to the six-argument sendNotification. That method parses the codes and ids, looks up
 * a friend's display name and thumbnail in the local database, and builds an in-app broadcast
 * whose action and extras are chosen from the push and target codes. The notification id counter
 * notiId is static and shared by every notification this process posts. The wakeful completion
 * call at the end of onHandleIntent runs on every path.
 */
package com.fentevel.ishootgroups02;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fentevel.AppendLog;
import com.fentevel.BadgeCount;
import com.fentevel.DataManager;
import com.fentevel.database.DBHelper;

import java.io.File;
import java.net.URLDecoder;
import java.util.Iterator;

/**
 * Runs on the IntentService worker thread, so the database and bitmap work below stays off the
 * main thread, and queued intents are handled one at a time.
 */
public class GcmIntentService extends IntentService {
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
	public static final String TAG = "GCM Demo";
	
	/**
	 * Next id passed to notify. Each post takes the current value and then increments it, and the
	 * counter restarts at 0 once it passes 2000. A reused id replaces any older notification still
	 * shown under it. Because the field is static, it starts again at 1 when the process restarts.
	 */
	static int notiId = 1;

    /**
     * The name given to IntentService labels its worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }
    public static final int NOTIFICATION_ID = 1;
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The message type separates delivery errors and server-side deletions from ordinary data
        // messages; only MESSAGE_TYPE_MESSAGE can lead to a visible notification.
        String messageType = gcm.getMessageType(intent);

        // Empty extras skip all handling but still reach the completion call at the end.
        if (!extras.isEmpty()) {
        	
            // Send errors, deletions and the raw dump of a received message all go to the
            // one-argument overload, which only writes to the log.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification("Received: " + extras.toString());
                
                Bundle b = intent.getExtras();
                String title = getResources().getString(R.string.app_name);
                
                // Logs every key and value, URL-decoded, before any field is picked out, so the
                // log holds the full payload even when no notification follows.
                for (final Iterator<String> i=b.keySet().iterator(); i.hasNext();) {
                	
            		final String key = i.next();
            		final String val = b.get(key).toString();
            		
            		AppendLog.log("push : " + URLDecoder.decode(key) + " / " + URLDecoder.decode(val));
            	}

                // Any of these fields may be absent and then read as null here; nulls are replaced
                // by empty strings before decoding below.
                String _sid = b.getString("ShootingID");
                String _mid = b.getString("MbrID");
                String targetCode = b.getString("Target");
                String pushCode = b.getString("PushType");

                String msg = b.getString("msg");

                AppendLog.log("noti data : shootingid (" + _sid + ") mbr id (" + _mid + ") target (" + targetCode + ") push type (" + pushCode + ") msg :" + msg);
                
                // A Title of three or more characters replaces the app name as the notification
                // title; a shorter or missing Title keeps the app name.
                if(b.getString("Title") != null && b.getString("Title").length() > 2) {
                	title = 	b.getString("Title");
                }

                // Only a msg longer than five characters produces a notification; a null or
                // shorter message ends here with nothing shown. Every argument is URL-decoded
                // first, so a value such as "a%20b" arrives as "a b".
                if(msg != null && msg.length() > 5)
                	sendNotification(URLDecoder.decode(title), URLDecoder.decode(msg), URLDecoder.decode(targetCode == null ? "" : targetCode), URLDecoder.decode(pushCode == null ? "" : pushCode), URLDecoder.decode(_sid == null ? "" : _sid), URLDecoder.decode(_mid == null ? "" : _mid));
                
            }
        }
        // Reached for every message type and for empty extras alike, after all the work above has
        // finished.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Log-only overload; it posts nothing.
     */
    private void sendNotification(String msg) {
        AppendLog.log(msg);
    }
    /**
     * Parses the string fields, resolves the friend's name and thumbnail, chooses the broadcast
     * the notification will fire, then posts the notification and may raise the badge count.
     */
    private void sendNotification(String title, String msg, String tCode, String pCode, String _sid, String _mid) {
    	
        Context _context =  getApplicationContext();
        int targetCode = -1;

        // A blank or non-numeric target code becomes -1, which falls to the default case of the
        // switch below; for example " 6 " parses to 6 after trimming, and "x" becomes -1.
        try {
	        if(tCode.trim().length() <= 0)
	        	targetCode = -1;
	        else
	        	targetCode = Integer.parseInt(tCode.trim());
        } catch(Exception e) {
        	targetCode = -1;
        }
        int pushCode = -1;
        // Same rule for the push code; -1 matches none of 0, 4 or 51, so the target code then
        // decides the route.
        try {
	        if(pCode.trim().length() <= 0)
	        	pushCode = -1;
	        else
	        	pushCode = Integer.parseInt(pCode.trim());
        } catch(Exception e) {
        	pushCode = -1;
        }
        
        boolean _skip = false;
        
        NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // A blank id becomes 0. Unlike the two codes above, these parses are not inside a try, so
        // a non-numeric id throws NumberFormatException out of this method before anything is
        // posted.
        int shoot_id = 0;
        if(_sid.trim().length() <= 0)
        	shoot_id = 0;
        else
        	shoot_id = Integer.parseInt(_sid.trim());
        int friend_id = 0;
        if(_mid.trim().length() <= 0)
        	friend_id = 0;
        else
        	friend_id = Integer.parseInt(_mid.trim());
        
        
        DBHelper mDBHelper = null;
        SQLiteDatabase db = null;
        
        String _friendCtName = "";
        String _friendThumb = "";
        
        // The friend lookup runs only for a non-zero member id; with 0, the name and thumbnail
        // stay empty, so the title gets no suffix and no large icon is set.
        if(friend_id != 0) {
        	try {
		        
	        	mDBHelper = new DBHelper(_context);
		        db = mDBHelper.getReadableDatabase();
		        // Matches every row for this friend id. The loop keeps overwriting the values, so
		        // when several rows match, the last row's ct_nm and fr_thumb are used.
		        String qryStr = "SELECT * FROM down_back_file_non WHERE fr_id='" + friend_id + "'";
		        Cursor csr = db.rawQuery( qryStr, null );
		        csr.moveToFirst();
		        if(csr.getCount() != 0) {
		        	do {
		        		_friendCtName = csr.getString(csr.getColumnIndex("ct_nm"));
		        		
		        		csr.getString(csr.getColumnIndex("fr_phone"));
		        		
		        		_friendThumb = csr.getString(csr.getColumnIndex("fr_thumb"));
		        		
		        	}while(csr.moveToNext());
		        }
		        csr.close();
		        db.close();
		        mDBHelper.close();
		        
		    }  catch ( Exception e ) {
		        // Any exception from the lookup is printed, and the notification still goes ahead
		        // with the name and thumbnail as far as they were read.
		        e.printStackTrace();
		    }
        	
        }

        
        // requestID becomes the PendingIntent request code. PendingIntent matching ignores extras
        // but includes the request code and action, so keying on the shoot or friend id keeps
        // pending intents for different items apart.
        int requestID	 = 0;
        Intent intent = null;
     	PendingIntent resultPendingIntent;
        // The push code is checked first; the target code picks the route only when the push code
        // is not 0, 4 or 51. Every branch limits the broadcast to this app's own package, and each
        // named action matches a branch in NotificationProvider.onReceive.
        if(pushCode==0){
        	intent = new Intent("android.intent.action.isg.gofmenu");
        	intent.setPackage(_context.getPackageName());
        	intent.putExtra("fr_id", friend_id);
        	// Example: MbrID "37" with PushType "0" gives a gofmenu broadcast with fr_id 37 under
        	// request code 37.
        	requestID = friend_id;
        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
        	
        }else if(pushCode==4 ){
        	intent = new Intent("android.intent.action.isg.goactivity");
        	intent.setPackage(_context.getPackageName());
        	intent.putExtra("content_id", shoot_id);
        	intent.putExtra("fr_id", friend_id);
        	// The shoot id goes out as content_id and the friend id as fr_id; NotificationProvider
        	// falls back to content_id when fr_id is 0.
        	requestID = shoot_id;
        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
        	
        }else if(pushCode==51 ){
        	intent = new Intent("android.intent.action.isg.gofindmedia");
        	intent.setPackage(_context.getPackageName());
        	intent.putExtra("srch_id", shoot_id);
        	intent.putExtra("fr_id", friend_id);
        	
        	requestID = shoot_id;
        	
        	// Unlike the ONE_SHOT branches, FLAG_UPDATE_CURRENT replaces the extras of an existing
        	// pending intent with the same request code and action, so a later push for the same
        	// search id carries its newer fr_id.
        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        	
        }else{
	        // Target codes 1, 3, 5, 7 and 28 all open the detail route with the shoot id; each
	        // other case has its own action.
	        switch(targetCode) {
	        	case 1:
		        	intent = new Intent("android.intent.action.isg.godetail");
		        	intent.setPackage(_context.getPackageName());
		        	intent.putExtra("content_id", shoot_id);
		        	requestID = shoot_id;
		        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
		        	break;
	        	case 2:
		        	intent = new Intent("android.intent.action.isg.gofriend");
		        	intent.setPackage(_context.getPackageName());
		        	intent.putExtra("content_id", friend_id);
		        	requestID = friend_id;
		        	// The friend route keys on the friend id and, with FLAG_UPDATE_CURRENT,
		        	// refreshes the extras of an earlier matching pending intent.
		        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        	break;
	        	case 3:
	        	case 7:
		        	intent = new Intent("android.intent.action.isg.godetail");
		        	intent.setPackage(_context.getPackageName());
		        	intent.putExtra("content_id", shoot_id);
		        	requestID = shoot_id;
		        	
		        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
		        	break;
	        	case 5:
		        	intent = new Intent("android.intent.action.isg.godetail");
		        	intent.setPackage(_context.getPackageName());
		        	intent.putExtra("content_id", shoot_id);
		        	requestID = shoot_id;
		        	
		        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
		        	break;
	        	case 6:
		        	intent = new Intent("android.intent.action.isg.gockfriend");
		        	intent.setPackage(_context.getPackageName());
		        	intent.putExtra("content_id", shoot_id);
		        	intent.putExtra("fr_id", friend_id);
		        	// Passes the decoded push text itself, so the receiver can hand it on as
		        	// fr_msg.
		        	intent.putExtra("fr_msg", msg);
		        	
		        	requestID = shoot_id;
		        	
		        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
		        	
		        	break;
	        	// Cases 21, 22 and 25 carry only the action; the shoot id serves just as the
	        	// request code.
	        	case 21:
		        	intent = new Intent("android.intent.action.isg.goplayold");
		        	intent.setPackage(_context.getPackageName());
		        	requestID = shoot_id;
		        	
		        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
		        	break;
	        	case 22:
		        	intent = new Intent("android.intent.action.isg.gofavold");
		        	intent.setPackage(_context.getPackageName());
		        	requestID = shoot_id;
		        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
		        	break;
	        	case 25:
		        	intent = new Intent("android.intent.action.isg.gonotice");
		        	intent.setPackage(_context.getPackageName());
		        	requestID = shoot_id;
		        	
		        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
		        	break;
	        	case 28:
		        	intent = new Intent("android.intent.action.isg.godetail");
		        	intent.setPackage(_context.getPackageName());
		        	intent.putExtra("content_id", shoot_id);
		        	requestID = shoot_id;
		        	resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
		        	break;
	        	
	        	
	        	default:
	        		// Unknown target codes, including the -1 fallback, get an intent with no
	        		// action that carries only content_id 0.
	        		intent = new Intent();
	        		intent.setPackage(_context.getPackageName());
	        		intent.putExtra("content_id", 0);
	        		requestID = shoot_id;
	        		resultPendingIntent = PendingIntent.getBroadcast(_context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
	        		break;
		    }
        }
        
        // 진동
        SharedPreferences deviceFile = _context.getSharedPreferences("isg_data", MODE_PRIVATE );
		
        // Both settings default to true when never saved, which selects every notification default
        // below.
        boolean vibrate = deviceFile.getBoolean("noti_vibrate", true);   // 푸시 설정 
		boolean sound = deviceFile.getBoolean("noti_sound",true);   // 푸시 설정 
		         
        if(!_skip) {

        // The title gets " (name)" appended only when the looked-up name has two or more
        // characters. The defaults value comes from the two settings: both on gives -1
        // (DEFAULT_ALL), both off gives 4 (DEFAULT_LIGHTS), sound only gives 5 (SOUND plus
        // LIGHTS), and vibrate only gives 6 (VIBRATE plus LIGHTS). Auto-cancel removes the
        // notification once it is tapped, and the big-text style shows the whole message when
        // expanded.
        NotificationCompat.Builder mBuilder =
               new NotificationCompat.Builder(_context)
               .setSmallIcon(R.drawable.icon_noti)
               .setContentTitle(title + ( (_friendCtName.length() > 1)?(" (" + _friendCtName + ")"):("")))
               .setContentText(msg.trim()).setDefaults(
            		   ( (vibrate && sound) ? -1 : ( (!vibrate && !sound) ? 4 : ( (sound)? 5 : 6 ) )  )  
            		   
            	).setAutoCancel(true)
               .setStyle(new NotificationCompat.BigTextStyle().bigText(msg.trim()))
               .setContentIntent(resultPendingIntent);
        
    	try {
    		// A thumbnail name of four or more characters is looked up as a .jpg in the thumbnail
    		// folder on external storage; a missing file leaves the notification without a large
    		// icon.
    		if(_friendThumb.length() > 3) {
    			
    			String appPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    		String path = appPath + "/PlayTogether/.thumbnail/" + _friendThumb + ".jpg";
	    				
				File f = new File(path);
				if(f.isFile()) {
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// Decoding at a quarter of the size before scaling keeps memory down: a 1360
					// by 1360 image decodes to 340 by 340 and is then scaled to 170 by 170. A
					// decode or scale failure is printed, and the notification is posted without
					// the icon.
					options.inSampleSize = 4;
			
					Bitmap bm = BitmapFactory.decodeFile(path, options);
		
					Bitmap thumbBitmap = Bitmap.createScaledBitmap(bm, 170, 170, true);
					
					mBuilder.setLargeIcon(thumbBitmap);

					
				}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        
        
        
        // The wrap check comes before the post, so id 2000 is still used, and the next call starts
        // again at 0.
        if(notiId>2000) notiId = 0;
        notificationManager.notify(notiId++, mBuilder.build());

        
        // 뱃지 부여 + 카운트
        if(DataManager.getInstance().getAccessToken().equalsIgnoreCase("")) {
        	// The badge is raised only when the access token is empty, the same test
        	// NotificationProvider uses to pick its not-logged-in path.
        	BadgeCount.addBadgeCount(_context);
        }
        }
    }

}
