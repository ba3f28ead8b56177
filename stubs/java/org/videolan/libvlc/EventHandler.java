// Stand-in for the old libVLC's EventHandler: passes player events to the added handlers as the int "event" of a Message.
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
	public static final int MediaPlayerPlaying = 0x0104;
	public static final int MediaPlayerPaused = 0x0105;
	public static final int MediaPlayerStopped = 0x0106;
	public static final int MediaPlayerEndReached = 0x0109;
	public static final int MediaPlayerVout = 0x0112;

	private static final EventHandler sInstance = new EventHandler();
	private final List<Handler> mHandlers = new ArrayList<>();

	public static EventHandler getInstance() {
		return sInstance;
	}

	public synchronized void addHandler(Handler handler) {
		if (!mHandlers.contains(handler)) mHandlers.add(handler);
	}

	public synchronized void removeHandler(Handler handler) {
		mHandlers.remove(handler);
	}

	synchronized void callback(int event) {
		for (Handler h : mHandlers) {
			Bundle data = new Bundle();
			data.putInt("event", event);
			Message msg = h.obtainMessage();
			msg.setData(data);
			h.sendMessage(msg);
		}
	}
}
