/*
 * Drives the hub's premium page against the test server: each test seeds a balance with
 * SERVER.addPoints, acts through buttons and dialogs, then checks both the shown text and the
 * server balance that points reads back. The helpers premium, balance and dialog wait for
 * asynchronous replies before anything is asserted, because balances arrive after a screen opens.
 * Child screens are finished by the test, which then hands their result to the parent with
 * receiveResult. The order of steps therefore matters: the picker or sender must finish before its
 * result is delivered.
 */
package com.fentevel.ishootgroups02.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Points and premium: the hub's premium page, point history, gifts, buying with points and in the store. */
public class PremiumTest extends AppTest {

	/**
	 * Reads the balance as the server holds it rather than as shown: CurPnt under MbrPnt in the
	 * reply for the member's first field, the value UploadTest uses as the access token.
	 */
	static int points(String[] m) throws Exception {
		return N.getMbrPoint(m[0]).getJSONObject("MbrPnt").getInt("CurPnt");
	}

	/** The hub on its premium page once the balance has come. */
	static MainActivity premium(String[] m) {
		MainActivity a = hub(m);
		menu(a, R.id.menu_premium);
		// Waits for any text at all rather than a set figure, so callers that need a particular
		// balance follow up with balance.
		waitUntil(() -> text(a, R.id.TextView_NowPoint).length() > 0);
		return a;
	}

	static void balance(final Activity a, final String shown) {
		// Blocks until the shown text equals the string exactly, grouping included; for example
		// "3,000" matches where "3000" never would.
		waitUntil(() -> shown.equals(text(a, R.id.TextView_NowPoint)));
	}

	static AlertDialog dialog() {
		// Robolectric's record of the most recently shown AlertDialog; it can be null before any
		// dialog appears, which is why callers wait on it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void balanceShowsWhatTheServerHolds() throws Exception {
		String[] m = member("Me");
		SERVER.addPoints(m[3], 12345);
		MainActivity a = premium(m);
		// 12345 points are shown with grouping as 12,345, and the premium date shows a dash while
		// the member has no premium.
		assertEquals("12,345", text(a, R.id.TextView_NowPoint));
		assertEquals("-", text(a, R.id.TextView_PremiumDate));
	}

	@Test
	public void pointsBuyAPostsRightAndTheBalanceFalls() throws Exception {
		String[][] m = friends();
		String id = video(m[1], "Old clip")[0];
		// Sets the clip's expiry an hour ahead (3,600,000 ms) so it has a period that can be
		// extended.
		SERVER.setExpiry(Integer.parseInt(id), System.currentTimeMillis() + 3600000);
		SERVER.addPoints(m[0][3], 500);
		MainActivity a = hub(m[0]);
		row(list(a, R.id.list_content, 1), 1).findViewById(R.id.RelativeLayout_Limit).performClick();
		// Waiting for TextView_Point inside the dialog, not just for a dialog, means the price has
		// loaded before the button is pressed.
		waitUntil(() -> dialog() != null && dialog().findViewById(R.id.TextView_Point) != null);
		// In this dialog the negative button is the one that confirms the purchase.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		toast("Extended period was bought.");
		menu(a, R.id.menu_premium);
		// 500 seeded minus 200 spent leaves 300, which matches the -200 history entry checked
		// below.
		balance(a, "300");
		click(a, R.id.ImageView_ViewList);
		PointUseActivity u = next(a, PointUseActivity.class);
		final ListView h = (ListView) u.findViewById(R.id.ListView_Point);
		waitUntil(() -> h.getCount() == 2);
		assertEquals("300", text(u, R.id.TextView_NowPoint));
		// The ListView has no window in the test, so it is measured and laid out by hand to create
		// the child rows that getChildAt reads.
		h.measure(0, 0);
		h.layout(0, 0, 480, 800);
		// Newest entry first: the spend is at row 0 and the 500 seed at row 1.
		assertEquals("Extended period - Old clip", text(h.getChildAt(0), R.id.TextView_Detail));
		assertEquals("-200", text(h.getChildAt(0), R.id.TextView_Point_Min));
		assertEquals("+500", text(h.getChildAt(1), R.id.TextView_Point_Min));
	}

	/** Picks the friend, as the picker returns her, and 2,000 points, then sends. */
	static void giveToFran(PointSendActivity s) {
		click(s, R.id.Button_Find_Friend);
		PointSelFriendActivity f = next(s, PointSelFriendActivity.class);
		final ListView l = (ListView) f.findViewById(R.id.ListView_Friend);
		waitUntil(() -> l.getCount() == 1);
		// Picking the only friend finishes the picker, and the test passes its result back to the
		// sender itself.
		l.performItemClick(null, 0, 0);
		assertTrue(f.isFinishing());
		// Robolectric does not deliver results between activities by itself, so the picker's
		// result code and intent are handed to the sender here.
		shadowOf(s).receiveResult(f.getIntent(), shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals("Fran", text(s, R.id.TextView_Name));
		click(s, R.id.TextView_Gift_Point);
		// Item 1 of the amount list is the 2,000 choice, shown with a P suffix.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("2,000P", text(s, R.id.TextView_Gift_Point));
		click(s, R.id.Button_Send_Point);
	}

	@Test
	public void pointsAreGiftedToAFriend() throws Exception {
		String[][] m = friends();
		SERVER.addPoints(m[0][3], 5000);
		MainActivity a = premium(m[0]);
		click(a, R.id.Button_Buy3);
		final PointSendActivity s = next(a, PointSendActivity.class);
		// The send screen shows the full 5,000 once loaded; acting earlier would race the balance
		// request.
		waitUntil(() -> "5,000".equals(text(s, R.id.TextView_Send_Point)));
		giveToFran(s);
		toast("2000 points were sent to Fran.");
		assertTrue(s.isFinishing());
		// 5,000 minus 2,000 leaves 3,000 for the sender, and the friend, who started at zero,
		// holds 2,000.
		assertEquals(3000, points(m[0]));
		assertEquals(2000, points(m[1]));
		// The sender is handed back as cancelled with no data, yet the hub must still come to show
		// the new 3,000 balance.
		shadowOf(a).receiveResult(s.getIntent(), Activity.RESULT_CANCELED, null);
		balance(a, "3,000");
	}

	/** Picks the 2,000 point product and waits for the store's purchase screen; returns the request. */
	static ShadowActivity.IntentSenderRequest storeScreen(MainActivity a) {
		click(a, R.id.Button_Buy1);
		// View_Point1 is the 2,000 point product, whose sku plto_2000p callers check.
		dialog().findViewById(R.id.View_Point1).performClick();
		// The store screen is started through an IntentSender, so the wait is on Robolectric's
		// record of that request rather than on a started activity.
		waitUntil(() -> shadowOf(a).getLastIntentSenderRequest() != null);
		return shadowOf(a).getLastIntentSenderRequest();
	}

	@Test
	public void anInAppPurchaseEndsUnpaid() throws Exception {
		String[] m = member("Me");
		SERVER.addPoints(m[3], 100);
		MainActivity a = premium(m);
		ShadowActivity.IntentSenderRequest r = storeScreen(a);
		Intent screen = shadowOf(a).getNextStartedActivity();
		assertEquals(InAppBillingService.ACTION_PURCHASE, screen.getAction());
		assertEquals("plto_2000p", screen.getStringExtra("sku"));
		assertTrue(screen.getStringExtra("developerPayload").startsWith("ORD"));
		// the user leaves the store without paying
		shadowOf(a).callOnActivityResult(r.requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		// Idling the main looper runs the work that onActivityResult posted before the assertions
		// read the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("100", text(a, R.id.TextView_NowPoint));
		assertEquals(100, points(m));
		assertEquals("-", text(a, R.id.TextView_PremiumDate));
	}

	@Test
	public void aPurchaseTheStoreDidNotMakeIsRefused() throws Exception {
		String[] m = member("Me");
		MainActivity a = premium(m);
		ShadowActivity.IntentSenderRequest r = storeScreen(a);
		// A well-formed purchase record that the store never issued. With RESULT_OK and
		// RESPONSE_CODE 0 it looks like a success, so the refusal can only come from the
		// verification step.
		String data = new JSONObject().put("orderId", "GPA.1").put("packageName", a.getPackageName()).put("productId", "plto_2000p")
				.put("purchaseState", 0).put("purchaseTime", 1).put("purchaseToken", "t").put("developerPayload", "ORD1").toString();
		shadowOf(a).callOnActivityResult(r.requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data));
		toast("The purchase could not be verified by the billing service.");
		// No points are credited; the member started from zero.
		assertEquals(0, points(m));
		assertEquals("0", text(a, R.id.TextView_NowPoint));
	}

	@Test
	public void premiumWithTooFewPointsIsRefusedAndWithEnoughIsBought() throws Exception {
		String[] m = member("Me");
		SERVER.addPoints(m[3], 8000);
		MainActivity a = premium(m);
		click(a, R.id.ImageView_Premium1);
		dialog().findViewById(R.id.View_Premium1).performClick();
		// With 8,000 points the 9,000 point premium is refused, and neither the balance, the
		// premium flag nor the date changes.
		toast("You need 9000 points; you have 8000.");
		assertEquals(8000, points(m));
		assertFalse(DataManager.getInstance().isPremium());
		assertEquals("-", text(a, R.id.TextView_PremiumDate));
		// Topping up by 1,000 gives exactly 9,000, so the second attempt succeeds and leaves 0.
		SERVER.addPoints(m[3], 1000);
		click(a, R.id.ImageView_Premium1);
		dialog().findViewById(R.id.View_Premium1).performClick();
		toast("Premium 30 days was bought.");
		balance(a, "0");
		assertTrue(DataManager.getInstance().isPremium());
		// The shown premium date must equal PremExtraStr in the server's point record.
		assertEquals(N.getMbrPoint(m[0]).getJSONObject("MbrPnt").getString("PremExtraStr"), text(a, R.id.TextView_PremiumDate));
	}

	@Test
	public void aGiftNeedsAFriendAndThePoints() throws Exception {
		String[][] m = friends();
		SERVER.addPoints(m[0][3], 1500);
		MainActivity a = premium(m[0]);
		click(a, R.id.Button_Buy3);
		PointSendActivity s = next(a, PointSendActivity.class);
		// Sending before any friend is picked is refused first.
		click(s, R.id.Button_Send_Point);
		toast("Please select a friend.");
		giveToFran(s);
		// With only 1,500 points the 2,000 gift is refused and the send screen stays open.
		toast("You have only 1500 points.");
		// once she is taken off again, nothing is sent
		click(s, R.id.ImageView_Del);
		click(s, R.id.Button_Send_Point);
		toast("Please select a friend.");
		// Neither attempt sends anything: the balances stay at 1,500 and 0.
		assertFalse(s.isFinishing());
		assertEquals(1500, points(m[0]));
		assertEquals(0, points(m[1]));
	}
}
