/*
 * Checks that DataManager's login and settings fields survive a save, a teardown of the singleton
 * and a reload from the same Context. It also checks how LinkParsing.pullLinks picks links out of
 * free text under a limit.
 */
package com.fentevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fentevel.ishootgroups02.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The stored login and settings across a restart, and the links found in a post's text. */
public class DataManagerTest extends AppTest {

	@Test
	public void loginAndSettingsSurviveRestart() {
		Context c = RuntimeEnvironment.getApplication();
		// The singleton is torn down first so getInstance builds a fresh one and loadLoginInfo
		// reads only what is stored; the next three asserts are the values it reports then.
		DataManager.destory();
		DataManager d = DataManager.getInstance();
		d.loadLoginInfo(c);
		assertEquals("dev", d.getLanguage());
		assertEquals("ko", d.getCountryCode());
		assertTrue(d.getWifiOnly());

		d.setAccessToken("tok-1");
		d.setLoginNick("Mina");
		// The literal text "null" is stored here, and after the reload the mail reads back as an
		// empty string (see the assert on getLoginMail).
		d.setLoginMail("null");
		d.setCountryCode("US");
		d.setLoginPhone("01055550000");
		d.setWifiOnly(false);
		d.setNotiSound(false);
		d.setLanguage("en");
		d.setLangPos(2);
		d.setFrRecmdSaveTime(1234567890123L);
		d.setMbrNo("42");
		d.setLoginThumb("T1");
		d.setNotiMusic(false);
		d.setNotiHideEnd(9);
		// An empty link id is saved, and it reads back as "0" after the reload.
		d.setLinkId("");
		d.setViewMy(true);
		d.saveLoginInfo(c);

		// Destroying and rebuilding the singleton means every value asserted below must come from
		// storage through both load calls, not from the old instance.
		DataManager.destory();
		d = DataManager.getInstance();
		d.loadLoginInfo(c);
		d.loadAfterLoginInfo(c);
		assertEquals("tok-1", d.getAccessToken());
		assertEquals("Mina", d.getLoginNick());
		assertEquals("", d.getLoginMail());
		assertEquals("US", d.getCountryCode());
		assertEquals("01055550000", d.getLoginPhone());
		assertFalse(d.getWifiOnly());
		assertFalse(d.getNotiSound());
		// Vibrate and photo notifications are never set in this test, yet both are expected to
		// read true.
		assertTrue(d.getNotiVibrate());
		assertEquals("en", d.getLanguage());
		assertEquals(2, d.getLangPos());
		assertEquals(1234567890123L, d.getFrRecmdSaveTime());
		assertEquals("42", d.getMbrNo());
		assertEquals("T1", d.getLoginThumb());
		assertFalse(d.getNotiMusic());
		assertTrue(d.getNotiPhoto());
		assertEquals(9, d.getNotiHideEnd());
		assertEquals("0", d.getLinkId());
		assertTrue(d.getViewMy());
		assertFalse(d.isMaster());
		DataManager.destory();
	}

	@Test
	public void linksInText() {
		String t = "see www.example.com/a and https://b.example.org/c?d=1, then http://c.example.net";
		// With a limit of 20 all three links come back in text order, and the comma after the
		// second link is not part of it.
		assertEquals(Arrays.asList("www.example.com/a", "https://b.example.org/c?d=1", "http://c.example.net"), LinkParsing.pullLinks(t, 20));
		// With a limit of 2 only the first two links, in text order, are kept.
		assertEquals(Arrays.asList("www.example.com/a", "https://b.example.org/c?d=1"), LinkParsing.pullLinks(t, 2));
		assertTrue(LinkParsing.pullLinks("no link here.", 2).isEmpty());
	}
}
