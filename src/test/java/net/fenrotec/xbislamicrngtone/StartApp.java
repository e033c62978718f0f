/*
 * Builds MainActivity through create, start and resume, then walks its visible view tree
 * depth-first, printing one line per labelled view and indenting two more spaces per level.
 */
package net.fenrotec.xbislamicrngtone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on Robolectric, the Android host here, and prints the text the launcher's
 * screen shows. README: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class)
				.setup().get();
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A hidden view ends the walk for its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Text wins over hint; a hint shows in brackets only when the text is empty, and a
			// content description in parentheses only for views that are not TextViews.
			if (text.length() > 0)
				System.out.println(indent + text);
			else if (hint != null)
				System.out.println(indent + "[" + hint + "]");
		} else if (view.getContentDescription() != null) {
			System.out.println(indent + "(" + view.getContentDescription() + ")");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				print(group.getChildAt(i), indent + "  ");
		}
	}
}
