/*
 * Checks the profile popup reached from the friends tab. pop builds the hub, opens its friends
 * tab, waits for the row whose name starts with the given text, taps that row's avatar and returns
 * the ProfilePopActivity it started. The test sets up a friend and a pending request for the
 * member who logs in, then checks which views the popup shows for each.
 */
package com.fentevel.ishootgroups02.friend;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Rules of the profile popup: what it offers, by the relation it shows. */
public class FriendRulesTest extends AppTest {

	/** Taps the avatar of the member's row in the friends tab and opens the popup as the host would. */
	static ProfilePopActivity pop(final String name) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu(main, R.id.menu_friends);
		final ListView l = (ListView) main.findViewById(R.id.list_firend);
		final View[] r = new View[1];
		// Rows are built through the adapter's getView, so matching does not depend on layout; the
		// wait covers the list filling after its load.
		waitUntil(() -> {
			// The loop stops at the first row whose name starts with the text, so when two members
			// share a prefix the earlier one is tapped.
			for (int i = 0; r[0] == null && i < l.getAdapter().getCount(); i++) {
				View v = l.getAdapter().getView(i, null, l);
				TextView t = (TextView) v.findViewById(R.id.TextView_Name);
				if (t != null && t.getText().toString().startsWith(name))
					r[0] = v;
			}
			return r[0] != null;
		});
		r[0].findViewById(R.id.Image_Thumb).performClick();
		return next(main, ProfilePopActivity.class);
	}

	@Test
	public void popupOffersNothingBeforeTheProfileAndCallsOnlyToFriends() throws Exception {
		String[] a = someone("Ann"), b = someone("Bob"), c = someone("Cy");
		befriend(a, b);
		request(a, c);
		login(a);
		// The third element of each array from someone() is the text matched against row names.
		final ProfilePopActivity asked = pop(c[2]);
		// The friend area is hidden until the profile loads; for a pending request only the cancel
		// button appears, and contact and basic views stay hidden.
		assertEquals(View.GONE, asked.findViewById(R.id.View_Friend).getVisibility());
		waitUntil(() -> asked.findViewById(R.id.Button_Cancel).isShown());
		assertEquals(View.GONE, asked.findViewById(R.id.View_SmsTelKakao).getVisibility());
		assertEquals(View.GONE, asked.findViewById(R.id.View_Basic1).getVisibility());
		final ProfilePopActivity friend = pop(b[2]);
		// For an accepted friend, the friend area and the contact row show, and the view meant for
		// the member's own profile stays hidden.
		waitUntil(() -> friend.findViewById(R.id.View_Friend).isShown());
		assertEquals(View.VISIBLE, friend.findViewById(R.id.View_SmsTelKakao).getVisibility());
		assertEquals(View.GONE, friend.findViewById(R.id.View_Me).getVisibility());
	}
}
