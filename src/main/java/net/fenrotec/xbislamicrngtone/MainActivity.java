/*
 * Builds the launcher screen: it first loads the tone arrays into statics, then attaches a
 * two-page pager whose pages an anonymous FragmentPagerAdapter creates on demand.
 */
package net.fenrotec.xbislamicrngtone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import net.fenrotec.xbislamicrngtone.db.TracksDataSource;

/**
 * The launcher: the tones list on page 1 and the about page on page 2.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fills the static track lists before DuaaFragment reads them
		new TracksDataSource(this);
		setContentView(R.layout.main);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 gives the about page, and getCount keeps positions at
				// 0 and 1.
				if (position == 0)
					return DuaaFragment.newInstance("");
				return new AboutFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// The titles come from string resources, so they follow the device's language.
				return getString(position == 0 ? R.string.page_tones
						: R.string.page_about);
			}
		});
	}
}
