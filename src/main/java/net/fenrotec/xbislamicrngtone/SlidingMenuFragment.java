/*
 * Builds the player's sliding menu as an expandable list from resource string arrays, with one
 * group per entry of slidingmenu_groups, each filled from the matching child array. The view is
 * kept in a static field so code outside the fragment, such as the tests, can reach it, and each
 * onCreateView call replaces it.
 */
package net.fenrotec.xbislamicrngtone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's sliding menu: a download group and a set-as-tone group. A child's id is
 * (group + 1) * 100 + child + 1, so the download entries are 101, 102, 103 and the tone entries
 * 201, 202, 203, the ids MediaPlayerActivity.onChildClick switches on.
 */
public class SlidingMenuFragment extends Fragment {

	public static ExpandableListView sectionListView;
	private static final String LABEL = "label";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		String[] groups = getResources().getStringArray(
				R.array.slidingmenu_groups);
		// These are indexed by group position, so slidingmenu_groups may have at most two entries
		// or children[i] throws.
		int[] children = { R.array.slidingmenu_download,
				R.array.slidingmenu_tone };
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < groups.length; i++) {
			groupData.add(label(groups[i]));
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (String child : getResources().getStringArray(children[i])) {
				items.add(label(child));
			}
			childData.add(items);
		}
		sectionListView = new ExpandableListView(getActivity());
		sectionListView.setAdapter(new SimpleExpandableListAdapter(
				getActivity(), groupData,
				android.R.layout.simple_expandable_list_item_1,
				new String[] { LABEL }, new int[] { android.R.id.text1 },
				childData, android.R.layout.simple_list_item_1,
				new String[] { LABEL }, new int[] { android.R.id.text1 }) {

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				// For example, the third tone entry is group 1, child 2, and gets (1 + 1) * 100 +
				// 2 + 1 = 203.
				return (groupPosition + 1) * 100 + childPosition + 1;
			}
		});
		return sectionListView;
	}

	/**
	 * Wraps the text as the one-key map that the adapter binds to text1, for both group rows and
	 * child rows.
	 */
	private static Map<String, String> label(String text) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(LABEL, text);
		return map;
	}
}
