/*
 * Writes a caption file beside a video path in a temporary folder and parses it with the shared
 * SubTitleManager. It then checks the tracks, cue times and text, and the cue that getSyncIndex
 * picks for a play time. One test covers a two-track SAMI file and inputs that yield no captions,
 * the other an SRT-style file with times past an hour.
 */
package com.fentevel.subtitle_m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The caption files beside a video, read as PlayerActivity_Ge reads them, and the cue shown at a play time. */
public class SubTitleTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Only the caption is written; the returned movie.mp4 path never exists, so parseSubTitle must
	 * find the caption beside it under the same base name.
	 */
	private String video(String name, String caption) throws Exception {
		File f = new File(dir.getRoot(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(caption.getBytes("UTF-8"));
		out.close();
		return new File(dir.getRoot(), "movie.mp4").getPath();
	}

	private static void cue(SubTitleUnit u, long start, long end, String text) {
		assertEquals(start, u.getStartTime());
		assertEquals(end, u.getEndTime());
		assertEquals(text, u.getSubtitleText());
	}

	@Test
	public void smiTracksAndTiming() throws Exception {
		// The manager is shared, so each test first clears what an earlier parse left.
		SubTitleManager sm = SubTitleManager.getInstance();
		sm.clearParsedSubTitle();
		String path = video("movie.smi", "<SAMI>\n<HEAD><STYLE TYPE=\"text/css\">\n<!--\n.KRCC { Name:Korean; lang:ko-KR; }\n"
				+ ".ENCC { Name:English; lang:en-US; }\n-->\n</STYLE></HEAD>\n<BODY>\n"
				+ "<SYNC Start=1000><P Class=KRCC>하나\n<SYNC Start=1000><P Class=ENCC>one\n"
				+ "<SYNC Start=2000 End=2500><P Class=KRCC>둘<br>\n이\n<SYNC Start=2000><P Class=ENCC>two\n"
				+ "<SYNC Start=3000><P Class=KRCC>&nbsp;\n</BODY>\n</SAMI>\n");
		assertTrue(sm.parseSubTitle(path, true));
		assertEquals(2, sm.getParsedSubTitleLocalCount());
		assertEquals("KRCC", sm.getParsedSubTitleLocal());
		assertEquals("English", sm.getParsedSubTitleLocalName(1));
		assertEquals("Korean", sm.getParsedSubTitleLocalName(7));
		// A SYNC without End gives -1 as its end, and the newline inside a cue is dropped, joining
		// 둘<br> and 이.
		cue(sm.parsedSubTitle.get("KRCC").get(0), 1000, -1, "하나");
		cue(sm.parsedSubTitle.get("KRCC").get(1), 2000, 2500, "둘<br>이");
		cue(sm.parsedSubTitle.get("ENCC").get(1), 2000, -1, "two");
		assertEquals(-1, sm.getSyncIndex("KRCC", 500));
		assertEquals(0, sm.getSyncIndex("KRCC", 1500));
		// The cue ended at 2500, yet 2600 still gives index 1: the pick is the last cue started by
		// that time.
		assertEquals(1, sm.getSyncIndex("KRCC", 2600));
		// the closing blank cue ends the last line
		assertEquals(2, sm.getSyncIndex("KRCC", 3500));

		sm.clearParsedSubTitle();
		assertFalse(sm.parseSubTitle(video("movie.smi", "<SAMI>\n<BODY>\n</BODY>\n</SAMI>\n"), true));
		assertFalse(sm.parseSubTitle(new File(dir.getRoot(), "other.mp4").getPath(), true));
		// a media file without an extension has no captions either
		assertFalse(sm.parseSubTitle(new File(dir.getRoot(), "other").getPath(), true));
	}

	@Test
	public void srtCuesAndTiming() throws Exception {
		SubTitleManager sm = SubTitleManager.getInstance();
		sm.clearParsedSubTitle();
		// The second cue's one-dash arrow still parses; its 01:02:03,456 is 3600000 + 120000 +
		// 3000 + 456 = 3723456 ms.
		String path = video("movie.isub", "1\n00:00:01,000 --> 00:00:02,500\nHi\nthere\n\n2\n01:02:03,456 -> 01:02:05,000\nBye\n\n"
				+ "3\n01:10:00,000 --> 01:10:01,000\nA\n\n4\n01:20:00,000 --> 01:20:01,000\nB\n\n"
				+ "5\n01:30:00,000 --> 01:30:01,000\nC\n\n6\n01:40:00,000 --> 01:40:01,000\nD\n");
		assertTrue(sm.parseSubTitle(path, false));
		assertEquals("kor", sm.getParsedSubTitleLocal());
		assertEquals(6, sm.parsedSubTitle.get("kor").size());
		// In this format a line break within a cue turns into <br>.
		cue(sm.parsedSubTitle.get("kor").get(0), 1000, 2500, "Hi<br>there");
		cue(sm.parsedSubTitle.get("kor").get(1), 3723456, 3725000, "Bye");
		assertEquals(-1, sm.getSyncIndex("kor", 999));
		assertEquals(0, sm.getSyncIndex("kor", 1000));
		// Cue 2 starts at 4200000, so 4000000 picks 1; 5500000 lies between cue 4 at 5400000 and
		// cue 5 at 6000000, giving 4.
		assertEquals(1, sm.getSyncIndex("kor", 4000000));
		assertEquals(4, sm.getSyncIndex("kor", 5500000));
		assertEquals(5, sm.getSyncIndex("kor", 9000000));
	}
}
