package com.fentevel.ishootgroups02;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevel.ishootgroups02.join.IntroActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start (README): launches IntroActivity against the replacement server,
 * with a phone book and the billing service, starts each screen the app asks for, prints what the
 * screen shows, saves it as a PNG, and delivers a push as the host does.
 * Run by `mvn -B test -Dtest=AppHost`; its name keeps it out of the plain test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTest {

	@Test
	public void start() throws Exception {
		contacts("Mom", "01012345678", "Office", "0212345678");
		Activity shown = Robolectric.buildActivity(IntroActivity.class).setup().get();
		for (int i = 0; i < 4; i++) {
			long end = System.currentTimeMillis() + 3000;
			Intent next = null;
			while (next == null && System.currentTimeMillis() < end) {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				Thread.sleep(50);
				next = shadowOf(shown).getNextStartedActivity();
			}
			if (next == null)
				break;
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("GCM registration id: " + com.fentevel.DataManager.getInstance().getGCMId());
		View root = shown.getWindow().getDecorView();
		System.out.println("Screen: " + shown.getClass().getSimpleName() + " \"" + shown.getTitle() + "\"");
		print(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/start.png");
		Notification push = PushTest.push("1", "25", "0", "0", "A new notice is on the board");
		System.out.println("Push notification: " + shadowOf(push).getContentTitle() + " / " + shadowOf(push).getContentText());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
