/*
 * Runs the helper classes under Robolectric. SupaList keeps a list in step with an id index; the
 * view helpers set marquee text, a one-shot layout listener, a static map image and WebView HTML;
 * the context helpers share text, read density and the device id, and log. The map check calls
 * Host.serve first, so the maps setting points at the local server.
 */
package com.welremex.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.welremex.pisc.Host;
import java.util.Comparator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

// H3 SupaList (SparseArray) and H5 Android helpers
@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest
{
	@Test
	public void supaListKeepsListAndIdsInStep()
	{
		SupaList<String> l = new SupaList<>();
		l.put(10, "a");
		l.put(20, "b");
		l.put(30, "c");
		assertEquals("b", l.getId(20));
		assertEquals("c", l.getPosition(2));
		// put refuses an id that is already present instead of overwriting it; replaceId changes
		// an item.
		assertThrows(IllegalStateException.class, () -> l.put(10, "x"));
		assertEquals(3, l.size());
		assertTrue(l.removeId(20));
		assertFalse(l.removeId(20));
		assertFalse(l.contains(20));
		// Removing id 20 at position 1 moves the item from position 2 down to 1, so positions stay
		// dense.
		assertEquals("c", l.getPosition(1));
		assertEquals(2, l.size());
		l.replaceId(30, "C");
		assertEquals("C", l.getPosition(1));
		assertEquals("C", l.getId(30));
		// Unlike put, replaceId needs the id to exist already.
		assertThrows(IllegalStateException.class, () -> l.replaceId(99, "z"));
		// the clone changes alone
		SupaList<String> c = l.clone();
		c.put(40, "d");
		c.removeId(10);
		assertEquals(2, l.size());
		assertTrue(l.contains(10));
		assertFalse(l.contains(40));
		assertEquals("a", l.getPosition(0));
		// Sorting changes positions only. "C" comes before "a" in natural order, so "a" moves to
		// position 1, while getId(10) still finds it.
		l.sort(Comparator.naturalOrder());
		assertEquals("a", l.getPosition(1));
		assertEquals("a", l.getId(10));

		// equal items under other ids stay where they are
		SupaList<String> same = new SupaList<>();
		// new String gives two equal but distinct objects, so the checks tell whether work is done
		// by id or by equals. Replacing id 3 must leave the equal item at id 1 alone, and removing
		// id 4 must keep object one at position 0.
		String one = new String("same"), three = new String("same");
		same.put(1, one);
		same.put(2, "other");
		same.put(3, three);
		same.replaceId(3, "x");
		assertEquals("[same, other, x]", same.getList().toString());
		same.put(4, three);
		assertTrue(same.removeId(4));
		assertSame(one, same.getPosition(0));
		assertEquals("[same, other, x]", same.getList().toString());
	}

	@Test
	public void viewHelpersSetUpViews() throws Exception
	{
		Host.serve();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		TextView t = new TextView(act);
		TextViewHelper.setTextMarquee(t, "hi");
		assertEquals("hi", t.getText().toString());
		assertEquals(TextUtils.TruncateAt.MARQUEE, t.getEllipsize());
		assertTrue(t.isSingleLine());
		assertTrue(t.isSelected());

		int[] calls = { 0 };
		View v = new View(act);
		ViewHelper.addOnGlobalLayoutListener(v, () -> calls[0]++);
		v.getViewTreeObserver().dispatchOnGlobalLayout();
		v.getViewTreeObserver().dispatchOnGlobalLayout();
		// Two dispatches but one call, because the listener runs only on the first layout.
		assertEquals(1, calls[0]);

		// after layout, the static map of the view's size, here from the stand-in
		ImageView map = new ImageView(act);
		act.setContentView(map, new ViewGroup.LayoutParams(200, 100));
		ViewHelper.setGoogleMapImage(map, 48.85, 2.35, "http://example.com/pin.png");
		assertTrue(Host.waitFor(() -> Host.showsImageOfColor(map, Host.STAND_IN_MAP_COLOR)));

		WebView w = new WebView(act);
		WebViewHelper.setData(w, "<b>é</b>");
		assertEquals("<b>é</b>", shadowOf(w).getLastLoadDataWithBaseURL().data);
		assertEquals("text/html", shadowOf(w).getLastLoadDataWithBaseURL().mimeType);
		// The HTML goes in as text/html with UTF-8 as the default encoding, so the accented
		// character is kept.
		assertEquals("utf-8", w.getSettings().getDefaultTextEncodingName());
	}

	/**
	 * xhdpi is a density of 2, which the getDensity check below expects.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void contextHelpersShareIdentifyAndLog()
	{
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		PartageHelper.partager(act, "T", "body");
		// The share goes through a chooser, so the send intent is read from its EXTRA_INTENT.
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));

		assertEquals(2f, AndroidHelper.getDensity(act.getResources()), 0);
		// a known bad ANDROID_ID gives a stored UUID
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		String id = AndroidHelper.getDeviceId(act);
		// 36 characters is the length of a UUID in its hyphenated text form.
		assertEquals(36, id.length());
		assertEquals(id, AndroidHelper.getDeviceId(act));
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		// A usable ANDROID_ID is returned as it is, even after a UUID has been stored.
		assertEquals("abc", AndroidHelper.getDeviceId(act));

		ShadowLog.clear();
		LogHelper.logStackTrace("here");
		DebugTests.logString("a");
		// Both helpers log under the tag noo: first the stack trace as a warning that carries the
		// message, then the dump of the string.
		ShadowLog.LogItem w = ShadowLog.getLogsForTag("noo").get(0);
		assertEquals(Log.WARN, w.type);
		assertEquals("here", w.throwable.getMessage());
		// The character a is dumped as hex 0x61 and decimal 097, followed by the character itself.
		assertTrue(ShadowLog.getLogsForTag("noo").get(1).msg.contains("0x61 097 a"));
	}
}
