/*
 * A fragment screen that shows the member's point balance and premium expiry, and lets the user
 * buy point packages or premium periods through Google Play in-app billing, or pay for premium
 * with points. A Play purchase goes through Buy, then BeforeInappItemTask, which gets an OrderID
 * from the server. That OrderID becomes the developer payload of the Play buy intent.
 * onActivityResult then parses the purchase and BuyInappItemTask reports it to the server, and
 * GetMbrPointTask reloads the balance. A point payment goes through buyItem and buyProduct via
 * RestApiManager. The task fields act as single-run guards, and mService is filled in by the
 * service connection.
 */
package com.fentevel.ishootgroups02.premium;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.image.ImageDownloader;
import com.fentevel.ishootgroups02.CommonFragment;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.RestApiManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class MainFragment8 extends CommonFragment {
	/**
	 * Created lazily from the singleton inside each task's doInBackground before its first network
	 * call.
	 */
	private NetworkUserServiceByJSON mJson;
	private TextView mNowPoint;
	private TextView mPremium;
	/**
	 * Null until the Play billing service connects after onCreateView's bindService, and reset to
	 * null on disconnect; every billing step below dereferences it.
	 */
	IInAppBillingService mService;
	/**
	 * Request codes that onActivityResult uses to tell a Play purchase result apart from a return
	 * from PointSendActivity.
	 */
	public final int INAPP_RESULT = 1001;
	public final int SEND_POINT = 2315;

	/**
	 * Product IDs handed to Buy: three premium periods offered in buyPremium and three point
	 * packages offered in buyPoint.
	 */
	public final String INAPP_BUY_PRE30 = "plto_pre30";
	public final String INAPP_BUY_PRE90 = "plto_pre90";
	public final String INAPP_BUY_PRE365 = "plto_pre365";
	public final String INAPP_BUY_CASH2 = "plto_2000p";
	public final String INAPP_BUY_CASH5 = "plto_5000p";
	public final String INAPP_BUY_CASH10 = "plto_10000p";

	/**
	 * Each task field is non-null only while its task runs; starters check for null before
	 * creating one, and onPostExecute/onCancelled clear it, so at most one task of each kind runs
	 * at a time.
	 */
	private GetMbrPointTask mGetMbrPointTask = null;
	private BeforeInappItemTask mBeforeInappItemTask = null;
	private BuyInappItemTask mBuyInappItemTask = null;
	/**
	 * Hold the dialog currently shown, so reopening dismisses the old one first and the option
	 * click handlers can close it.
	 */
	private Dialog mPremiumDialog = null;
	private Dialog mBuyDialog = null;
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_menu8, container, false);
		ActionBar actionBar = getActivity().getActionBar();
	    actionBar.setNavigationMode(8);
	    
		ImageDownloader.mImageCache.clear();
		ImageDownloader.mImageCacheIndex.clear();
		mNowPoint = (TextView)rootView.findViewById(R.id.TextView_NowPoint);
		mPremium = (TextView)rootView.findViewById(R.id.TextView_PremiumDate);
		
		SpannableString sp1;
		
		sp1 = new SpannableString(getString(R.string.msg_premium_price1));
		// Strikes through the first seven characters of the first two price strings; the third
		// price uses eight, so each string must be at least that long or setSpan throws.
		sp1.setSpan(new StrikethroughSpan(), 0, 7, 0);
	    ((TextView)rootView.findViewById(R.id.TextView_Pre_Price1)).setText(sp1, TextView.BufferType.SPANNABLE);
	    
	    sp1 = new SpannableString(getString(R.string.msg_premium_price2));
		sp1.setSpan(new StrikethroughSpan(), 0, 7, 0);
	    ((TextView)rootView.findViewById(R.id.TextView_Pre_Price2)).setText(sp1, TextView.BufferType.SPANNABLE);
	    
	    sp1 = new SpannableString(getString(R.string.msg_premium_price3));
		sp1.setSpan(new StrikethroughSpan(), 0, 8, 0);
	    ((TextView)rootView.findViewById(R.id.TextView_Pre_Price3)).setText(sp1, TextView.BufferType.SPANNABLE);
	    
		rootView.findViewById(R.id.ImageView_Point_Detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.msg_what_point))
				.setMessage(getResources().getString(R.string.msg_what_point2))
				.setPositiveButton(getResources().getString(R.string.button_ok), null)
				.show();
			}
		});
		
		rootView.findViewById(R.id.ImageView_ViewList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PointUseActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		// Type 0 opens the 30-day premium offer under its own title, because buyPremium falls from
		// case 0 into case 1.
		rootView.findViewById(R.id.ImageView_DateExp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyPremium(0);
			}
		});
		
		rootView.findViewById(R.id.Button_Buy1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyPoint();
			}
		});
		
		// When PointSendActivity returns, onActivityResult reloads the balance.
		rootView.findViewById(R.id.Button_Buy3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PointSendActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SEND_POINT);
			}
		});
		
		rootView.findViewById(R.id.ImageView_Premium1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyPremium(1);	
			}
		});
		
		rootView.findViewById(R.id.ImageView_Premium2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyPremium(2);
			}
		});
		
		rootView.findViewById(R.id.ImageView_Premium3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyPremium(3);	
			}
		});
		// This progress indicator is hidden again in GetMbrPointTask's onPostExecute or
		// onCancelled.
		showProgress(true);
		mGetMbrPointTask = new GetMbrPointTask();
		mGetMbrPointTask.execute((Void) null);
		
		// Binding is asynchronous, so mService stays null until onServiceConnected runs; purchase
		// steps that use mService need the connection to exist first.
		getActivity().bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                mServiceConn, Context.BIND_AUTO_CREATE);

		return rootView;
	}
	
	/**
	 * Turns the raw binder into the AIDL billing interface on connect and drops it on disconnect.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds with the same connection object that was passed to bindService.
		if (mServiceConn != null) {
			getActivity().unbindService(mServiceConn);
		}
	}
	
	/**
	 * Runs when getBuyIntent returns no pending intent. It lists owned in-app items (billing API
	 * version 3), consumes each one by its purchase token, then calls Buy to restart the purchase.
	 * Any exception, such as malformed purchase JSON or a failed service call, is printed and ends
	 * the sequence before Buy.
	 */
	public void AlreadyPurchaseItems(String id_item) {
		try {
			Bundle ownedItems = mService.getPurchases(3, getActivity().getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			  // 0 is the billing OK code; any other code skips consumption but still reaches Buy.
			  if (response == 0) {
			     ArrayList<String> purchaseDataList =
			   ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

			     String[] tokens = new String[purchaseDataList.size()];
			     String purchaseData;
			     for (int i = 0; i < purchaseDataList.size(); ++i) {
			       purchaseData = purchaseDataList.get(i);
			       JSONObject o = new JSONObject(purchaseData); // Json 형식으로 전환.

			       tokens[i] = o.getString("purchaseToken");
			       mService.consumePurchase(3, getActivity().getPackageName(), tokens[i]);
			     }
			  }
			Buy(id_item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If a pre-order task is already running, the request is ignored. Otherwise
	 * BeforeInappItemTask's onPostExecute continues the flow by launching the Play purchase.
	 */
	public void Buy(String id_item) {
		if (mBeforeInappItemTask == null) {
			showProgress(true);
			mBeforeInappItemTask = new BeforeInappItemTask();
			mBeforeInappItemTask.execute(id_item);
		}
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Play returns RESPONSE_CODE plus the purchase JSON and its signature in the extras. Only
		// RESULT_OK with response 0 leads to a server report.
		if (requestCode == INAPP_RESULT) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == Activity.RESULT_OK) {
				switch(responseCode) {
					case 0: 
						try { 
							JSONObject jo = new JSONObject(purchaseData);
							jo.getString("productId");
							if (mBuyInappItemTask == null) {
								showProgress(true);
								mBuyInappItemTask = new BuyInappItemTask();
								// Seven trimmed fields go in the order orderId, packageName,
								// productId, purchaseState, purchaseTime, purchaseToken,
								// developerPayload, matching params[0] to params[6] in
								// BuyInappItemTask. developerPayload is the OrderID sent in
								// getBuyIntent. A missing field throws JSONException and no report
								// is sent.
								mBuyInappItemTask.execute(jo.getString("orderId").trim(),jo.getString("packageName").trim(),jo.getString("productId").trim(),jo.getString("purchaseState").trim(),jo.getString("purchaseTime").trim(),jo.getString("purchaseToken").trim(), jo.getString("developerPayload").trim());
							}
							
							
						} catch (Exception e) {
								e.printStackTrace();
						} 
						
						break;
					case 1: 
						
						break; 
					case 2: 
						break; 
				}
			
			} else if (resultCode == Activity.RESULT_CANCELED) {
				switch(responseCode) {
				case 0: 
				
					break;
				case 1: 
					break;
				case 2: 
					break; 
				}
			
			}
		} else if (requestCode == SEND_POINT) {
			// Reloads the balance after PointSendActivity closes, whatever its result code.
			if (mGetMbrPointTask == null) {
				showProgress(true);
				mGetMbrPointTask = new GetMbrPointTask();
				mGetMbrPointTask.execute((Void) null);
			}
		}
	}
	
	/**
	 * Shows the three point packages; tapping one starts Buy with its product ID and then closes
	 * the dialog.
	 */
	public void buyPoint() {
		if (mBuyDialog != null) {
			if (mBuyDialog.isShowing())
				mBuyDialog.dismiss();
			mBuyDialog = null;
		}
		View viewItem = getActivity().getLayoutInflater().inflate(R.layout.dialog_point, null, false);
		View view1 = viewItem.findViewById(R.id.View_Point1);
		View view2 = viewItem.findViewById(R.id.View_Point2);
		View view3 = viewItem.findViewById(R.id.View_Point3);
		
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Buy(INAPP_BUY_CASH2);
				mBuyDialog.dismiss();
			}
		});
		view2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Buy(INAPP_BUY_CASH5);
				mBuyDialog.dismiss();
			}
		});
		view3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Buy(INAPP_BUY_CASH10);
				mBuyDialog.dismiss();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.msg_select_point_product)).setView(viewItem)
				.setNegativeButton(getResources().getString(R.string.button_cancel), null);

		mBuyDialog = builder.create();
		mBuyDialog.show();
	}
	
	/**
	 * _type 1 to 3 selects the period, and it is stored as tag 1, 2 or 3 on both price TextViews
	 * for the click handlers to read back. For example, _type 2 tags both with 2. A point tap then
	 * calls buyItem(5, 0, "", 27000), and a cash tap calls Buy(INAPP_BUY_PRE90).
	 */
	public void buyPremium(int _type) {
		if (mPremiumDialog != null) {
			if (mPremiumDialog.isShowing())
				mPremiumDialog.dismiss();
			mPremiumDialog = null;
		}
		
		View viewItem = getActivity().getLayoutInflater().inflate(R.layout.dialog_premium, null, false);
		TextView point = (TextView) viewItem.findViewById(R.id.TextView_Point);
		TextView cash= (TextView) viewItem.findViewById(R.id.TextView_Cash);
		View view1 = viewItem.findViewById(R.id.View_Premium1);
		View view2 = viewItem.findViewById(R.id.View_Premium2);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setTitle(getResources().getString(R.string.msg_select_payment_way)).setView(viewItem)
		.setNegativeButton(getResources().getString(R.string.button_cancel), null);

		switch (_type) {
		case 0: {
			builder.setTitle(getResources().getString(R.string.msg_select_payment_way_premium30));
		}
		case 1:
			point.setText(getResources().getString(R.string.msg_premium_price1_point));
			cash.setText(String.format(getResources().getString(R.string.price), getResources().getString(R.string.msg_premium_price1_w)));
			point.setTag(1);
			cash.setTag(1);
			break;
		case 2:
			point.setText(getResources().getString(R.string.msg_premium_price2_point));
			cash.setText(String.format(getResources().getString(R.string.price), getResources().getString(R.string.msg_premium_price2_w)));
			point.setTag(2);
			cash.setTag(2);
			break;
		case 3:
			point.setText(getResources().getString(R.string.msg_premium_price3_point));
			cash.setText(String.format(getResources().getString(R.string.price), getResources().getString(R.string.msg_premium_price3_w)));
			point.setTag(3);
			cash.setTag(3);
			break;
		default:
			break;
		}
		
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is looked up from the clicked view, so TextView_Point must sit inside
				// View_Premium1. The arguments are buy code, shooting id 0, empty file id and
				// point cost.
				switch (Integer.parseInt(v.findViewById(R.id.TextView_Point).getTag().toString())){
				case 1://30일 9000point 
					buyItem(1, 0, "", 9000);
					break;
				case 2://90일 27000point 
					buyItem(5, 0, "", 27000);
					break;
				case 3://365일 90000point 
					buyItem(6, 0, "", 90000);
					break;
				}
				mPremiumDialog.dismiss();
			}
		});
		
		view2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same lookup for the cash option, where TextView_Cash must sit inside
				// View_Premium2; this route goes through Play billing instead of points.
				switch (Integer.parseInt(v.findViewById(R.id.TextView_Cash).getTag().toString())){
				case 1://30일
					Buy(INAPP_BUY_PRE30);
					break;
				case 2://90일
					Buy(INAPP_BUY_PRE90);
					break;
				case 3://365일
					Buy(INAPP_BUY_PRE365);
					break;
				}
				mPremiumDialog.dismiss();
			}
		});
		
		mPremiumDialog = builder.create();
		mPremiumDialog.show();
	}
	

	/**
	 * Reports a completed Play purchase to the server with the access token, toasts the server's
	 * returnValue Message, and on success reloads the balance. _msg starts as the retry text, so a
	 * failure toasts that instead.
	 */
	public class BuyInappItemTask extends AsyncTask<String, Void, Boolean> {
		String _msg = getResources().getString(R.string.msg_retry_please);
		int _code = 0;

		@Override
		protected Boolean doInBackground(String... params) {
			if (mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();

			JSONObject result = new JSONObject();
			boolean ret = true;

			try {
				result = mJson.sendAndroidInAppBilling(params[0],params[1],params[2],params[3],params[4],params[5],params[6],
						mDataManager.getAccessToken());
				// A null reply counts as failure and leaves the default retry message in place.
				if (result == null) {
					ret = false;
					return ret;
				}
				_msg = result.getJSONObject("returnValue").getString("Message");
				_code = result.getJSONObject("returnValue").getInt("Code");

			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mBuyInappItemTask = null;
			showProgress(false);
			// The toast is shown on both success and failure; only success triggers the balance
			// reload.
			ShowToastMsg(_msg);
			if (success) {
				if (mGetMbrPointTask == null) {
					showProgress(true);
					mGetMbrPointTask = new GetMbrPointTask();
					mGetMbrPointTask.execute((Void) null);
				}
			}
		}

		@Override
		protected void onCancelled() {
			mBuyInappItemTask = null;
			showProgress(false);
		}
	}
	
	/**
	 * Registers the chosen item with the server to get an OrderID. On success it launches the Play
	 * purchase UI with INAPP_RESULT; on failure it toasts the retry message. Errors while
	 * launching are only printed.
	 */
	public class BeforeInappItemTask extends AsyncTask<String, Void, Boolean> {
		String _msg = getResources().getString(R.string.msg_retry_please);
		String _code = "";
		String id_item = "";

		@Override
		protected Boolean doInBackground(String... params) {
			if (mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();

			JSONObject result = new JSONObject();
			boolean ret = true;

			try {
				id_item = params[0].trim();
				result = mJson.beforeInApp(id_item, mDataManager.getAccessToken());
				if (result == null) {
					ret = false;
					return ret;
				}
				_code = result.getString("OrderID");

			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mBeforeInappItemTask = null;
			showProgress(false);
			if (success) {
				try {
					// The BUY_INTENT parcelable comes from the billing bundle. When it is null,
					// AlreadyPurchaseItems consumes the owned items and calls Buy again.
					PendingIntent pendingIntent = mService.getBuyIntent(3, getActivity().getPackageName(), 
							id_item, "inapp", _code).getParcelable("BUY_INTENT");
					if (pendingIntent != null) {
						// Launched from the activity with an empty fill-in intent and zero flag
						// masks and values.
						getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), INAPP_RESULT, new Intent(),
								Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
					} else {
						AlreadyPurchaseItems(id_item);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ShowToastMsg(_msg);
			}
		}

		@Override
		protected void onCancelled() {
			mBeforeInappItemTask = null;
			showProgress(false);
		}
	}
	

	
	/**
	 * Fetches the member's point data. The MbrPnt field is itself a JSON string, which
	 * onPostExecute parses on the UI thread.
	 */
	public class GetMbrPointTask extends AsyncTask<Void, Void, Boolean> {
		String _msg = "";
		String _data = "";

		public GetMbrPointTask() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();

			// Skips the network call when the fragment is no longer attached to an activity.
			if (getActivity() == null)
				return false;

			JSONObject result = new JSONObject();
			boolean ret = true;

			try {
				result = mJson.getMbrPoint(mDataManager.getAccessToken());
				if (result == null) {
					ret = false;
					return ret;
				}
				
				_data = result.getString("MbrPnt");
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mGetMbrPointTask = null;
			showProgress(false);
			if (success) {
				try {
					JSONObject result = new JSONObject(_data);
					int point = 0;
					String premiumDate = "";
					// getString yields the text "null" for a JSON null, and either form shows as a
					// balance of 0. For example, {"CurPnt":null} displays 0.
					if (result.getString("CurPnt") == null || "null".equalsIgnoreCase(result.getString("CurPnt"))) 
						point = 0;
					else
						point = result.getInt("CurPnt");
					
					if (result.getString("PremExtraStr") == null || "null".equalsIgnoreCase(result.getString("PremExtraStr"))) 
						premiumDate = "";
					else
						premiumDate = result.getString("PremExtraStr");
					
					// DecimalFormat uses the default locale's grouping, so 27000 shows as "27,000"
					// in an English locale.
					mNowPoint.setText(new DecimalFormat().format(point));
					// The expiry text appears only when the data manager reports premium;
					// otherwise a dash is shown.
					if (!mDataManager.isPremium())
						mPremium.setText(getResources().getString(R.string.text_dash));
					else
						mPremium.setText(premiumDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ShowToastMsg(getResources().getString(R.string.msg_retry_please));
			}
		}

		@Override
		protected void onCancelled() {
			mGetMbrPointTask = null;
			showProgress(false);
		}
	}
	
	/**
	 * Pays for a product with points through RestApiManager. The buy code is parsed first, so a
	 * non-numeric code throws before any request is sent. The response listener toasts the
	 * server's Message, and for premium codes 1, 5 and 6 it handles Code 1 below.
	 */
	@Override
	public void buyProduct(String buyCodeParam, String shootingIdParam, String fileIdParam, String needPoint) {
		final int _buy_code = Integer.parseInt(buyCodeParam.trim());

		showProgress(true);
		RestApiManager.getInstance().buyProduct(
				buyCodeParam,
				shootingIdParam,
				fileIdParam,
				needPoint,
				new Response.Listener<JSONObject>() {
					String _msg = getResources().getString(
							R.string.msg_retry_please);
					int _code = 0;

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								_msg = response.getJSONObject("returnValue").getString("Message");
								_code = response.getJSONObject("returnValue").getInt("Code");
								showProgress(false);
								ShowToastMsg(_msg);
								switch (_buy_code) {
									case 1://30일 9000point 
									case 5://90일 27000point
									case 6://365일 90000point 
										// Code 1 is treated as success. The premium flag is set
										// and the balance reloaded only when no reload is already
										// running.
										if (_code == 1 && mGetMbrPointTask == null) {
											showProgress(true);
											mGetMbrPointTask = new GetMbrPointTask();
											mGetMbrPointTask.execute((Void) null);
											mDataManager.setPremium(true);
										}
										break;
									default:
										break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
	}

	/**
	 * Converts the values to strings for buyProduct; _stgFileId is trimmed here, so it must not be
	 * null.
	 */
	public void buyItem(final int _code, final int _shootingId,
			final String _stgFileId, final int _needPoint) {
		buyProduct(String.valueOf(_code), String.valueOf(_shootingId), _stgFileId.trim(), String.valueOf(_needPoint));
	}
}
