/*
 * Activity base with shared helpers: a short and a long toast reused on every call, one progress
 * dialog that is replaced rather than stacked, a dialog listing friends in a grid, and a purchase
 * flow. The purchase flow runs from getMbrPoint, which reads the member's points and offers to
 * spend them, through buyItem and buyItemLog into buyProduct, which posts the purchase and opens
 * the detail screen for buy code 3. The progress dialog and the friend dialog are kept in fields
 * so that later calls and onDestroy can dismiss them. onResume closes the activity when no login
 * is flagged and the stored access token is too short.
 */
package com.fentevel.ishootgroups02;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.Tracker;
import com.fentevel.AppendLog;
import com.fentevel.DataManager;
import com.fentevel.data.ContentData;
import com.fentevel.data.FriendData;
import com.fentevel.download.DownloadFileManager;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.image.NetworkImageViewCircle;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.Observable;
import com.fentevel.network.RestApiManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivity extends Activity {
	
/**
 * Request code given to startActivityForResult when a date purchase opens the detail screen. The
 * result comes back to this activity's onActivityResult with this code.
 */
public final int CONTENT_DETAIL = 888;
	
	/**
	 * Tracks at most one progress dialog. showProgress and stopProgress dismiss the old one and
	 * null this field before anything new is shown.
	 */
	public ProgressDialog mProgress;
	/**
	 * Built once in onCreate and then reused, with only its text changing per call, so the toast
	 * methods need onCreate to have run. Only ShowToastMsg rebuilds the short toast if it is
	 * missing.
	 */
	private Toast mToast;
	private Toast mToastL;

	// Google Analytics
	private Tracker mTracker;
	
	public DataManager mDataManager 					= null;
	public DownloadFileManager mDownloadFileManager		= null;
	
	// network monitor
	private NetworkStateMonitor2 mNetworkStateMonitor2 = null;
	/**
	 * The same object as mNetworkStateMonitor2, held through the Observable type so observers can
	 * be added and removed.
	 */
	private Observable observable = null;
	
	/**
	 * When true, onResume skips the access-token check.
	 */
	public boolean isLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mDataManager 		= DataManager.getInstance();
		mDownloadFileManager = DownloadFileManager.getInstance();
		
		// Both toasts use the application context and sit centred at the bottom, 100 pixels up.
		mToastL = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
		mToastL.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
		
		mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
	}
	
	/**
	 * Creates a fresh monitor, replacing any earlier one, and registers ob on it. It must run
	 * before networkAddObserver is called on its own, because the monitor that method uses is set
	 * only here.
	 */
	public void networkStateMonitorConnection( com.fentevel.network.Observer ob){

		mNetworkStateMonitor2 = new NetworkStateMonitor2();
		observable = mNetworkStateMonitor2;
		
		networkAddObserver( ob );
	}
	
	public void networkAddObserver( com.fentevel.network.Observer ob){
		if( observable != null )
			observable.addObserver(ob);
		
		// The monitor's dialog is shown on every add.
		mNetworkStateMonitor2.showDialog();
	}
	
	public void networkDeleteObserver( com.fentevel.network.Observer ob ){
		if( observable != null )
			observable.deleteObserver(ob);
	}
		
	public void ShowToastMsg(String msg) {
		if( msg == null || msg.equalsIgnoreCase(""))
			return;
		
			if( msg.length() < 1 )
				return;
		
		try{
			// Rebuilds the short toast only when it is missing and an application context exists.
			// Any exception from building or showing it is printed and swallowed.
			if( mToast == null ) 
			{
				if(this.getApplicationContext() != null )
				{
					mToast = Toast.makeText( this.getApplicationContext(), msg, Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
				}
			}
			if( mToast != null ){
				mToast.setText( msg );
				mToast.show();
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike ShowToastMsg, this relies on the long toast from onCreate and has no fallback or
	 * exception guard.
	 */
	public void ShowToastMsgL(String msg) {
		if( msg == null || msg.equalsIgnoreCase(""))
			return;
		
			if( msg.length() < 1 )
				return;
		
		mToastL.setText(msg);
		mToastL.show();
	}
	
	/**
	 * Dismisses any tracked dialog first, so repeated calls never stack dialogs. With _show true
	 * it then pauses the calling thread for 300 ms and shows a cancelable, non-indeterminate
	 * loading dialog. Exceptions are printed.
	 */
	public void showProgress(boolean _show) {
		try {
			if( mProgress != null ) {
				if( mProgress.isShowing() )
					mProgress.dismiss();
				mProgress = null;
			}
			
			if( _show ) {
				SystemClock.sleep(300);
				mProgress = ProgressDialog.show(this, "", getResources().getString(R.string.msg_loading), false);
				mProgress.setCancelable(true);
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works with no dialog tracked, in which case it only clears the field.
	 */
	public void stopProgress() {
		if( mProgress != null ) {
			if( mProgress.isShowing() )
				mProgress.dismiss();
		}
		
		mProgress = null;
	}
	
	public void buyProduct(final String buyCodeParam, final String shootingIdParam, String fileIdParam, String needPoint ) {
		
		// The buy code is parsed before anything else, so a non-numeric buyCodeParam throws before
		// any request is made.
		final int _buy_code = Integer.parseInt(buyCodeParam.trim());
		final String shootingId = shootingIdParam.trim();
		fileIdParam.trim();
		
		showProgress(true);
		
		// The request sends the parameters untrimmed. The trimmed shootingId is used only for the
		// detail extra.
		RestApiManager.getInstance().buyProduct( buyCodeParam, shootingIdParam, fileIdParam, needPoint, 
			new Response.Listener<JSONObject>() {
				String _msg = getResources().getString(R.string.msg_retry_please);
				int _code = 0; // 0 : fail
			
				@Override
				public void onResponse(JSONObject response) {
					if( response != null ){
						try {
							AppendLog.log( "is-down buy : " + response.toString() );
							// Reads returnValue.Message and returnValue.Code. A reply missing
							// either throws JSONException, which the catch below prints, and then
							// neither the toast nor the navigation happens.
							_msg = response.getJSONObject("returnValue").getString( "Message" );
							_code = response.getJSONObject("returnValue").getInt( "Code" );
							
							showProgress(false);
							
							ShowToastMsg( _msg );
							
							// Branches on the buy code the caller passed, not on the Code in the
							// reply. Only code 3 navigates, to the detail screen for shootingId.
							switch( _buy_code ){
							case 3: // date purchase ok
								AppendLog.log( "is-down after buy : item date " );
								
								Intent intent = new Intent( getApplicationContext(), DetailActivity.class);
								intent.putExtra("content_id", shootingId );
								CommonActivity.this.startActivityForResult(intent, CONTENT_DETAIL);
								break;
							}
							
						} catch( Exception e ){
							e.printStackTrace();
						}
					}
				}
				
			},
			new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			}
		);
	}
	
	
	
	/**
	 * Logging only: a code outside 1 to 7 writes no entry.
	 */
	public void buyItemLog( int _code ){
		
		switch( _code ){
		case 1: // BUY_ITEM_PREMIUM30
			AppendLog.log( "is-down buy : BUY_ITEM_PREMIUM30" );
			break;
		
		case 5: // BUY_ITEM_PREMIUM90
			AppendLog.log( "is-down buy : BUY_ITEM_PREMIUM90" );
			break;
			
		case 6: // BUY_ITEM_PREMIUM365
			AppendLog.log( "is-down buy : BUY_ITEM_PREMIUM365" );
			break;
		
		case 2: // BUY_ITEM_HIGH
			AppendLog.log( "is-down buy : BUY_ITEM_HIGH" );
			break;
						
		case 3: // BUY_ITEM_DATE
			AppendLog.log( "is-down buy : BUY_ITEM_DATE" );
			break;
						
		case 7: // BUY_ITEM_DATE_HIGH
			AppendLog.log( "is-down buy : BUY_ITEM_DATE_HIGH" );
			break;
			
		case 4: // BUY_ITEM_DOWN
			AppendLog.log( "is-down buy : BUY_ITEM_DOWN" );
			break;			
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// With no login flag, an access token shorter than 5 characters after trimming closes
			// the activity; for example "abc" finishes it. An exception while reading the token is
			// printed and the activity stays open.
			if( ! isLogin ){
				if( DataManager.getInstance().getAccessToken().trim().length() < 5 )
					finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	
	public void setLocale(String _lang) {
	
		// "dev" selects the device's default language and falls back to "en" if reading it throws.
		// Any other string is used as the language code as given.
		if( "dev".equalsIgnoreCase(_lang) ){
			try {
				_lang = Locale.getDefault().getLanguage();
			} catch (Exception e) {
				_lang = "en";
			}
		}

		AppendLog.log( "set lang : " + _lang );
		
		try {
			Configuration config = new Configuration();
			Locale locale = new Locale(_lang);
			config.locale = locale;
			// Only the base context's resources receive the new locale.
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed before super.onDestroy, so neither window outlives the
		// activity.
		stopProgress();
		if (mFrViewDialog != null) {
			mFrViewDialog.dismiss();
			mFrViewDialog = null;
		}
		super.onDestroy();
	}

	/** The friends who viewed a post, shown in a grid; a face opens that profile. */
	public class GridViewAdapter extends ArrayAdapter<FriendData> {
		Context context = null;
		ArrayList<FriendData> item = null;
		int resourceId;

		/**
		 * Keeps the list and the layout id. The context must be an Activity, because getView casts
		 * it to get the inflater.
		 */
		public GridViewAdapter(Context _context, int _resource, ArrayList<FriendData> _item) {
			super(_context, _resource, _item);

			context = _context;
			resourceId = _resource;
			item = _item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			FriendData thisItem = (FriendData) getItem(position);

			// Inflates only when no recycled row is passed in. A recycled row keeps its old views,
			// which is why the image is reset below before a new one is set.
			if (v == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				v = inflater.inflate(resourceId, parent, false);
			}
			if (thisItem != null) {
				NetworkImageViewCircle thumbView = (NetworkImageViewCircle) v.findViewById(R.id.ImageView_Thumb);

				// 이전 이미지 데이터 제거
				thumbView.setImageUrl(null, null);
				thumbView.setDefaultImageResId(R.drawable.profile_thumbnail_s);

				TextView nameView = (TextView) v.findViewById(R.id.TextView_Name);
				// The label is the friend name plus the extra name in parentheses when that name
				// is longer than one character, so name A with extra name "xy" shows "A (xy)". The
				// friend id must parse as an int.
				nameView.setText(item.get(position).getFrName() + (mDataManager.getFriendCtName(Integer.parseInt(item.get(position).getFrID()))
						.length() > 1 ? (" (" + mDataManager.getFriendCtName(Integer.parseInt(item.get(position).getFrID())) + ")") : ""));

				// Only thumbnail keys longer than 5 characters are loaded. The path uses the key's
				// first character as a folder, so key abc123 loads folder a, file
				// abc123_origin.jpg. Shorter keys keep the default image.
				if (item.get(position).getFrThumb().length() > 5) {
					// 이미지 캐싱 처리.
					String url = "http://www.media-service.example/LocalThumbnail/" + item.get(position).getFrThumb().substring(0, 1) + "/"
							+ item.get(position).getFrThumb() + "_origin.jpg";
					thumbView.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
				}

				// 본인 여부 처리
				if (mDataManager.getMbrNo().equalsIgnoreCase(item.get(position).getFrID())) {
					nameView.setText(mDataManager.getLoginNick());
				} else {
					if (item.get(position).getFrState() == 1) {
						nameView.setText(item.get(position).getFrName()
								+ (mDataManager.getFriendCtName(Integer.parseInt(item.get(position).getFrID())).length() > 1 ? (" ("
										+ mDataManager.getFriendCtName(Integer.parseInt(item.get(position).getFrID())) + ")") : ""));
					} else {
						nameView.setText(getString(R.string.no_friend_name));
						thumbView.setFilter();
					}
				}

				// The row's data rides on the view tag, so the click handler reads the item the
				// row is bound to now, even after recycling.
				thumbView.setTag(thisItem);
				thumbView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FriendData _data = (FriendData) v.getTag();

						// Closes the viewer dialog before opening the profile screen, which gets
						// the friend id as a string extra.
						if (mFrViewDialog != null) {
							mFrViewDialog.dismiss();
							mFrViewDialog = null;
						}

						Intent intent = new Intent(v.getContext(), ProfilePopActivity.class);
						intent.putExtra("fr_id_str", _data.getFrID());
						startActivity(intent);
					}
				});

			}

			return v;

		}
	}

	/**
	 * The friend-viewer dialog now shown, or null. A new dialog, a face click and onDestroy each
	 * dismiss it first.
	 */
	private DialogInterface mFrViewDialog = null;

	/**
	 * Replaces any open viewer dialog with one that holds a grid backed by viewList and a title
	 * formatted with the _view count. The OK button only closes it.
	 */
	public void createFrViewDialog(int _view, ArrayList<FriendData> viewList) {

		if (mFrViewDialog != null) {
			mFrViewDialog.dismiss();
			mFrViewDialog = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(CommonActivity.this);

		View layout = (View) getLayoutInflater().inflate(R.layout.dialog_grid, null);
		GridView _grid = (GridView) layout.findViewById(R.id.GridView_Thumb);

		// ----------------------------------------------
		GridViewAdapter imageGridAdapter = new GridViewAdapter(this, R.layout.item_fr_grid, viewList);
		_grid.setAdapter(imageGridAdapter);
		// ----------------------------------------------

		// Inflate and set the layout for the dialog
		builder.setView(layout).setTitle(String.format(getResources().getString(R.string.msg_view_cnt), _view))
				.setPositiveButton(getResources().getString(R.string.button_ok), null);

		builder.create();
		// Show the AlertDialog
		mFrViewDialog = builder.show();

	}

	/** A post whose time ran out: spend points on it, or go premium. */
	public void getMbrPoint(final ContentData buyItemContent) {
		// Fetches the member's current points. On a reply it hides progress and asks whether to
		// spend 200 points on this content or buy premium. This method only hides progress and
		// never shows it; on error it also just hides progress.
		RestApiManager.getInstance().getMemberPoint(new Response.Listener<JSONObject>() {
			int point = 0;

			public void onResponse(JSONObject response) {
				AppendLog.log("web r return : " + (null == response ? "null" : response.toString()));

				if (response != null) {

					try {

						// A reply without MbrPnt.CurPnt throws JSONException, which is printed
						// below, and no dialog appears.
						point = response.getJSONObject("MbrPnt").getInt("CurPnt");

						showProgress(false);

						// Points are shown with digit grouping, so 12345 appears as 12,345 in a
						// locale that groups with commas.
						View viewItem = getLayoutInflater().inflate(R.layout.dialog_use_point, null, false);
						((TextView) viewItem.findViewById(R.id.TextView_detail)).setText(getResources().getString(R.string.msg_expiration1));
						((TextView) viewItem.findViewById(R.id.TextView_Point)).setText(new DecimalFormat().format(point));

						// 포인트 사용 / 프리미엄 구매 선택 다이얼로그
						new AlertDialog.Builder(CommonActivity.this).setTitle(getResources().getString(R.string.msg_expiration2))
								.setView(viewItem).setNegativeButton(getResources().getString(R.string.msg_use_point) + "(200P)",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {

												// Buys with code 3, the content's id, no file id and
												// 200 points, matching the button label.
												buyItem(3, buyItemContent.getId(), "", 200);

											}
										})
								.setPositiveButton(getResources().getString(R.string.msg_purchase_premium),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {

												Intent intent = new Intent(CommonActivity.this, MainActivity.class);
												intent.putExtra("goto", "premium");
												// CLEAR_TOP together with SINGLE_TOP brings an
												// existing MainActivity forward and removes the
												// activities above it. That instance receives the
												// premium extra through onNewIntent instead of being
												// recreated.
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
												startActivity(intent);

											}
										})
								.show();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				showProgress(false);

			}
		});

	}

	/**
	 * Logs the code, then passes every argument to buyProduct as a string. For example, buyItem(3,
	 * 42, "", 200) sends "3", "42", "", "200" and, on a reply, opens the detail screen for "42".
	 * _stgFileId must be non-null.
	 */
	public void buyItem(final int _code, final int _shootingId, final String _stgFileId, final int _needPoint) {

		buyItemLog(_code);

		buyProduct(String.valueOf(_code), String.valueOf(_shootingId), _stgFileId.trim(), String.valueOf(_needPoint));

	}
}
