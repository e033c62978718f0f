/*
 * Shows the tracks of category 2 (catID in MediaPlayerHolderValues) as a searchable list that can
 * switch between all tracks, favourites and downloads. Three buttons put a new SpecialAdapter on
 * the list over a static title array from TracksDataSource, FaivorteDataSource or
 * DownloadedDataSource, and record the choice in the shared static catID/typeID. getView and
 * MyTask read those values to map a row back to its track. Typing in the filter box runs the
 * adapter's substring filter, and tapping a row starts MyTask, which prepares
 * MediaPlayerActivity's track info off the UI thread and then opens it.
 */
package net.fenrotec.xbislamicrngtone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.fenrotec.xbislamicrngtone.db.DownloadedDataSource;
import net.fenrotec.xbislamicrngtone.db.FaivorteDataSource;
import net.fenrotec.xbislamicrngtone.db.TracksDataSource;
import net.fenrotec.xbislamicrngtone.helperclasses.MediaPlayerHolderValues;

import org.json.JSONArray;

public class DuaaFragment extends Fragment {

	private ListView list;
	private ImageButton btnAllList;
	private ImageButton btnStarredList;
	private ImageButton btnDownloadedList;
	private EditText filterText;
	MyTask task;
	private FaivorteDataSource favdatasource;
	private DownloadedDataSource downloaddatasource;
	private Activity activity;
	private ArrayList<String> arr;
	private String[] news = {};

	private Integer[] newsTypes = {};

	SpecialAdapter adapter;
	TextView emptytext;
	int mCurCheckPosition = 0;
	static int ind;
	int type = 1;
	private View fragView = null;

	public static DuaaFragment newInstance(String content) {
		DuaaFragment fragment = new DuaaFragment();
		return fragment;
	}

	/**
	 * In the favourites view the adapter is rebuilt from FaivorteDataSource.favMedia, because
	 * MyTask reloads that array before the player opens. Other views only redraw. The list null
	 * check skips all of this until onCreateView has run.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (list != null) {
			if (MediaPlayerHolderValues.typeID == 2
					&& MediaPlayerHolderValues.catID == 2) {
				adapter = new SpecialAdapter(getActivity(),
						FaivorteDataSource.favMedia);
				list.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", mCurCheckPosition);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{
			fragView = inflater.inflate(R.layout.mainlist2, container, false);
			favdatasource = new FaivorteDataSource(getActivity());
			downloaddatasource = new DownloadedDataSource(getActivity());
			// Resets the shared mode to category 2, all tracks, so getView indexes
			// TracksDataSource.trackID2 until a button changes it.
			MediaPlayerHolderValues.catID = 2;
			MediaPlayerHolderValues.typeID = 1;
			emptytext = (TextView) fragView
					.findViewById(android.R.id.empty);
			/* get global objects */
			filterText = (EditText) fragView.findViewById(R.id.filter2);
			filterText.setHint("البحث في الكل");
			filterText.setText("");
			filterText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			list = (ListView) fragView.findViewById(R.id.list2);
			list.setEmptyView(fragView
					.findViewById(android.R.id.empty));
			// The adapter copies media_tab2 into its own lists, so later changes to the array are
			// seen only once a new adapter is built.
			adapter = new SpecialAdapter(getActivity(), TracksDataSource.media_tab2);
			list.setAdapter(adapter);
			btnAllList = (ImageButton) fragView.findViewById(R.id.allist2);
			btnStarredList = (ImageButton) fragView.findViewById(R.id.staredlist2);
			btnDownloadedList = (ImageButton) fragView.findViewById(R.id.downList2);
			// The pressed image marks the active list, and every button handler sets all three
			// images so that only one looks pressed.
			btnAllList.setImageResource(R.drawable.btn_list_pressed);
			btnDownloadedList.setImageResource(R.drawable.btn_dload_list);
			btnStarredList.setImageResource(R.drawable.btn_staredlist);
			favdatasource.open();
			// Loads favourites into FaivorteDataSource's static arrays between open and close; the
			// starred button and MyTask reload them with argument 2.
			favdatasource.getAllFavorites(1);
			favdatasource.close();
			emptytext.setText(R.string.emptynamenote);
			activity = getActivity();
			// Must run after list, adapter, filterText and the buttons are assigned above, because
			// the listeners it registers use them.
			initilization();
			return fragView;
		}
	}

	private void initilization() {
		list.setTextFilterEnabled(true);

		filterText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While typing, an empty list means the filter found nothing, so the empty view
				// shows the no-match message.
				emptytext.setText(R.string.emptynamenote3);
				// Filters whichever adapter is current at the time; Filter runs performFiltering
				// on a worker thread and publishResults swaps the visible rows afterwards.
				adapter.getFilter().filter(s);

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		btnAllList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, which sets the no-match message and
				// resets the old adapter's filter; the message set below overwrites it.
				filterText.setText("");
				MediaPlayerHolderValues.catID = 2;
				MediaPlayerHolderValues.typeID = 1;
				btnAllList.setImageResource(R.drawable.btn_list_pressed);
				btnDownloadedList.setImageResource(R.drawable.btn_dload_list);
				btnStarredList.setImageResource(R.drawable.btn_staredlist);

				// A new adapter is built rather than updating the old one, because the adapter
				// copies its array when it is constructed.
				adapter = new SpecialAdapter(getActivity(), TracksDataSource.media_tab2);
				emptytext.setText(R.string.emptynamenote);
				list.setEmptyView(emptytext);
				list.setAdapter(adapter);
				filterText.setHint("البحث في الكل");

			}
		});
		btnStarredList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterText.setText("");
				btnAllList.setImageResource(R.drawable.btn_list);
				btnDownloadedList.setImageResource(R.drawable.btn_dload_list);
				btnStarredList.setImageResource(R.drawable.btn_staredlist_pressed);

				MediaPlayerHolderValues.catID = 2;
				MediaPlayerHolderValues.typeID = 2;
				Toast.makeText(getActivity(),
						"قائمة الملفات الموجودة في المفضلة", Toast.LENGTH_SHORT)
						.show();
				favdatasource.open();
				// Fills the static favMedia and favTrackID arrays. The adapter is swapped only if
				// favMedia is non-null; otherwise the previous rows stay on screen while the
				// starred button shows as pressed.
				favdatasource.getAllFavorites(2);
				if (FaivorteDataSource.favMedia != null) {
					adapter = new SpecialAdapter(getActivity(),
							FaivorteDataSource.favMedia);
					list.setAdapter(adapter);
					// An empty favourites array replaces the no-match message, left by clearing
					// the filter, with emptynamenote2.
					if (FaivorteDataSource.favMedia.length == 0) {
						emptytext.setText(R.string.emptynamenote2);
						list.setEmptyView(emptytext);
					}
					filterText.setHint("البحث في المفضلة");
				}
				favdatasource.close();
			}
		});
		btnDownloadedList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterText.setText("");
				btnAllList.setImageResource(R.drawable.btn_list);
				btnDownloadedList.setImageResource(R.drawable.btn_dloadlist_pressed);
				btnStarredList.setImageResource(R.drawable.btn_staredlist);

				MediaPlayerHolderValues.catID = 2;
				MediaPlayerHolderValues.typeID = 3;
				Toast.makeText(getActivity(), "قائمة الملفات المحملة",
						Toast.LENGTH_SHORT).show();
				downloaddatasource.open();
				// Same flow as the starred list, using the downloaded arrays; here the hint is set
				// even when downldMedia is null.
				downloaddatasource.getAllDOWNLOADEDs(2);
				if (DownloadedDataSource.downldMedia != null) {
					adapter = new SpecialAdapter(getActivity(),
							DownloadedDataSource.downldMedia);
					list.setAdapter(adapter);
					if (DownloadedDataSource.downldMedia.length == 0) {
						emptytext.setText(R.string.emptynamenote2);
						list.setEmptyView(emptytext);
					}

				}
				filterText.setHint("البحث في المحملة");
				downloaddatasource.close();
			}
		});

	}

	/* create our own adapter */
	private class SpecialAdapter extends BaseAdapter implements Filterable {
		/**
		 * origenaldata is the full list the filter searches and getIndex looks up; filterddata is
		 * what the rows show, and each filter result replaces it.
		 */
		private ArrayList<String> origenaldata;
		private ArrayList<String> filterddata;

		/**
		 * Copies element by element, so the adapter owns its lists; a null array throws
		 * NullPointerException on array.length.
		 */
		public ArrayList<String> toList(String[] array) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < array.length; i++) {
				list.add(array[i]);
			}
			return list;
		}

		public void setOriginal(String[] array) {
			origenaldata = toList(array);
		}

		private int[] colors = new int[] { 0x33EBF1F6, 0x3389C3EB };
		private LayoutInflater mInflater;
		private String[] sin_na;

		/* get the array of items and set as orignal data */
		public SpecialAdapter(Context context, String[] arr) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			filterddata = toList(arr);
			origenaldata = toList(arr);
		}

		public SpecialAdapter() {

		}

		/* return the elements count */
		@Override
		public int getCount() {

			return filterddata.size();
		}

		/**
		 * Gives the position of a title in the unfiltered list, which getView and MyTask use as
		 * the index into the parallel ID arrays. With duplicate titles it returns the first match,
		 * and -1 if the title is absent. Example: with original [A, B, C] and filter "c", row 0
		 * shows C and getIndex returns 2.
		 */
		public int getIndex(String item) {
			return origenaldata.indexOf(item);

		}

		/* basic functions */
		@Override
		public Object getItem(int position) {

			return filterddata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the view
			// supplied by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mainlist2_item, null);

				// Creates a ViewHolder and store references to the children
				// views we want to bind data to.
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.headline2);
				holder.itemindex = (TextView) convertView
						.findViewById(R.id.itemindex2);
				holder.singer2=(TextView)convertView.findViewById(R.id.ayatotal2);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.text.setText(filterddata.get(position));
			holder.itemindex.setText(String.valueOf(position + 1));

			// Rows are in filtered order but the ID arrays are in unfiltered order, so the visible
			// item is mapped back through getIndex on the fragment's current adapter.
			int ind = adapter.getIndex(adapter.getItem(position).toString());
			
			try {
				// typeID selects the ID array that turns ind into a row of singer_tab2: 1 means
				// all tracks, 2 favourites and 3 downloads. Example: in favourites with
				// favTrackID[ind] = 7, the row shows singer_tab2[7].
				if (MediaPlayerHolderValues.typeID == 2
						&& MediaPlayerHolderValues.catID == 2) {
					holder.singer2.setText(String
							.valueOf(TracksDataSource.singer_tab2[FaivorteDataSource.favTrackID[ind]]));
				}

				else if (MediaPlayerHolderValues.typeID == 3
						&& MediaPlayerHolderValues.catID == 2) {
					holder.singer2.setText(String
							.valueOf(TracksDataSource.singer_tab2[DownloadedDataSource.downldTrackID[ind]]));
				}

				else if (MediaPlayerHolderValues.typeID == 1
						&& MediaPlayerHolderValues.catID == 2) {
					holder.singer2
							.setText(String
									.valueOf(TracksDataSource.singer_tab2[TracksDataSource.trackID2[ind]]));
				}
			} catch (Exception e) {
				// Any lookup failure, such as an index past the end of the static arrays, clears
				// the singer text, so a recycled row shows no other track's singer; in downloads
				// mode the download arrays are reloaded for later binds.
				holder.singer2.setText("");
				MediaPlayerHolderValues.catID = 2;
				if (MediaPlayerHolderValues.typeID == 3
						&& MediaPlayerHolderValues.catID == 2) {
					downloaddatasource.open();
					downloaddatasource.getAllDOWNLOADEDs(2);
					downloaddatasource.close();
				}
			}

			// Set again on every bind; each call replaces the previous listener.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					MediaPlayerHolderValues.catID = 2;
					// MyTask receives the visible position and resolves it to the unfiltered index
					// itself, inside doInBackground.
					task = new MyTask(position);
					task.execute();

					adapter.notifyDataSetChanged();
					list.setAdapter(adapter);

				}
			});

			return convertView;
		}

		/* Special filterting */

		private filter_here mFilter;

		@Override
		public Filter getFilter() {
			// Created once per adapter and reused, so a new adapter also gets a new filter.
			if (mFilter == null)
				mFilter = new filter_here();
			return mFilter;
		}

		public class filter_here extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults Result = new FilterResults();

				// if constraint is empty return the original names
				if (constraint.length() == 0 || constraint == null) {
					Result.values = origenaldata;
					Result.count = origenaldata.size();
					return Result;
				}

				ArrayList<String> Filtered_Names = new ArrayList<String>();
				// Matching is a case-insensitive substring test that lowercases with the default
				// locale. Example: "Al" matches "salam" and "ALLAH" but not "lam".
				String filterString = constraint.toString().toLowerCase();
				String filterableString;

				for (int i = 0; i < origenaldata.size(); i++) {
					filterableString = origenaldata.get(i);
					if (filterableString.toLowerCase().contains(filterString)) {
						Filtered_Names.add(filterableString);
					}
				}

				Result.values = Filtered_Names;
				Result.count = Filtered_Names.size();

				return Result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Both branches install the result, so a search with no match leaves zero rows and
				// the list shows its empty view.
				if (results.count == 0) {
					filterddata = (ArrayList<String>) results.values;
					notifyDataSetChanged();
				} else {
					filterddata = (ArrayList<String>) results.values;
					notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * Started for a tapped row: it shows a cancelable progress dialog, prepares the player state
	 * in the background and reports failure with a toast.
	 */
	public class MyTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress;
		int pos = 1;

		public MyTask(int position) {
			pos = position;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			progress.dismiss();
			if (!result)
				Toast.makeText(activity, "خطأ أثناء تشغيل الصوت",
						Toast.LENGTH_SHORT).show();

		}

		@Override
		protected void onPreExecute() {

			progress = ProgressDialog
					.show(activity,
							"",
							"  جاري تجهيز الملف .. "
									+ "وقت الانتظار يتعلق بحجم الملف.. ",
							true, true);

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Favourites and downloads are reloaded before initCurrentTrackInfo so it reads
			// current arrays. Any exception gives false, which onPostExecute reports.
			try {
				MediaPlayerHolderValues.catID = 2;
				// pos is a visible row, so it is resolved through getItem and getIndex to the
				// unfiltered index that initCurrentTrackInfo receives along with catID and typeID.
				int ind = adapter.getIndex(adapter.getItem(pos).toString());

				favdatasource.open();
				favdatasource.getAllFavorites(2);
				favdatasource.close();

				downloaddatasource.open();
				downloaddatasource.getAllDOWNLOADEDs(2);
				downloaddatasource.close();

				MediaPlayerActivity.initCurrentTrackInfo(ind, false,
						MediaPlayerHolderValues.catID,
						MediaPlayerHolderValues.typeID);

				Intent myIntent = new Intent(getActivity(),
						MediaPlayerActivity.class);
				startActivity(myIntent);

			} catch (Exception ex) {
				return false;
			}
			return true;
		}

		/**
		 * Returns true only when an active network exists and reports connected; any exception,
		 * such as a null activity, gives false.
		 */
		boolean isOnline() {
			boolean res = false;

			try {
				ConnectivityManager cm = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				res = ni != null && ni.isConnected();
			} catch (Exception ex) {
			}
			return res;
		}

	}

	static class ViewHolder {
		TextView text;
		ImageView imageView;
		TextView singer2;
		TextView itemindex;
	}

	/**
	 * Fills news and newsTypes from a JSON array of [description, type] pairs; the random number
	 * appended to the query makes each request address different. A failure before the arrays are
	 * replaced leaves them unchanged, and a failure inside the loop leaves them partly filled with
	 * nulls.
	 */
	private void fetch_news() {

		try {

			final String url1 = "http://server.example/android/app/fetch_news.php?"
					+ Math.random();

			JSONArray jsonar = RestJsonClient.connect(url1);
			news = new String[jsonar.length()];
			newsTypes = new Integer[jsonar.length()];
			for (int i = 0; i < jsonar.length(); i++) {
				JSONArray jsmallar = jsonar.getJSONArray(i);
				String newsDescription = String.valueOf(jsmallar.get(0));
				// The type may arrive as a number or a string; toString followed by
				// Integer.valueOf parses either, and a non-integer such as 1.5 throws into the
				// catch.
				Integer newsType = Integer.valueOf(jsmallar.get(1).toString());
				news[i] = newsDescription;
				newsTypes[i] = newsType;
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

}
