/*
 * Robolectric tests of the launcher. Page one lists every tab2 tone with a one-based number, title
 * and singer, page two is the about page, and the about buttons start view intents for store
 * pages.
 */
package net.fenrotec.xbislamicrngtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Also used by DuaaFragmentTest: returns the text of the TextView with the given id inside a
	 * row.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherShowsEveryToneOnPageOneAndAboutOnPageTwo() {
		Device.reset();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class)
				.setup().get();
		String[] titles = activity.getResources().getStringArray(
				R.array.media_tab2);
		String[] singers = activity.getResources().getStringArray(
				R.array.singer_tab2);
		ListView list = (ListView) activity.findViewById(R.id.list2);
		ListAdapter adapter = list.getAdapter();
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = adapter.getView(i, null, list);
			// Numbers start at one: position 0 shows "1".
			assertEquals(String.valueOf(i + 1), text(row, R.id.itemindex2));
			assertEquals(titles[i], text(row, R.id.headline2));
			assertEquals(singers[i], text(row, R.id.ayatotal2));
		}
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
		// finds page 1 once the pager has created it.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":1") instanceof AboutFragment);
	}

	@Test
	public void aboutButtonsOpenTheirStorePages() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class)
				.setup().get();
		activity.findViewById(R.id.reviewimagebutton).performClick();
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals(
				"https://play.google.com/store/apps/details?id=net.fenrotec.xbislamicrngtone",
				review.getDataString());
		// getNextStartedActivity removed the first intent, so this check sees only the intent from
		// the second button.
		activity.findViewById(R.id.otherappimagebutton).performClick();
		assertEquals(
				"https://play.google.com/store/apps/developer?id=example-developer",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
