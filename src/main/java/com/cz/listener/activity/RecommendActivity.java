/*
 * Builds the recommendation home screen, which has an endless image gallery with a caption,
 * today's date and a list of collection names. Tapping a list row opens EnglishListActivity for
 * that name. The gallery adapter reports Integer.MAX_VALUE items and maps each position back onto
 * ten images with a modulo, and the captions wrap the same way. A phone-state receiver is
 * registered in onCreate and unregistered in onDestroy. Pressing back twice within two seconds
 * finishes the parent activity.
 */
package com.cz.listener.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.egh.R;
import com.cz.freeback.FreeBackUtils;
import com.cz.freeback.SystemSetActivity;
import com.cz.listener.core.base.BaseActivity;
import com.cz.listener.core.base.BaseListAdapter;
import com.cz.listener.display.PhoneStatusReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 推荐trunks
 * 
 */
public class RecommendActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Gallery gallery;
	private BaseListAdapter galleryAdapter;
	private ArrayList galleryImages;
	/**
	 * Formats today's date as year, month and day, followed by the weekday name in the default
	 * locale.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 E");
	private TextView dateView;
	private TextView infoView;
	/**
	 * The list rows, and also the "param" values sent on to EnglishListActivity, so row order and
	 * array order must match.
	 */
	String[] params;
	/**
	 * Captions for the gallery, picked by position modulo their count, so their number need not
	 * equal the ten images.
	 */
	String[] galleryInfos;
	private ListView listView;

	private RecommendListAdapter listAdapter;

	/**
	 * Time of the last counted back press, or 0 before any press.
	 */
	private long lastBackPressTime;

	/**
	 * Back presses within the current two-second run.
	 */
	private int backPressCount;

	/**
	 * Created and registered in onCreate, released in onDestroy; the pair must stay balanced or
	 * unregisterReceiver throws.
	 */
	public PhoneStatusReceiver phoneStatusReceiver = null;

	@Override
	protected void onCreate(Bundle save) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(save);
		setContentView(R.layout.activity_recommend);

		params = getResources().getStringArray(R.array.english_collection);
		galleryInfos = getResources().getStringArray(R.array.english_gallery);
		galleryImages = new ArrayList();
		galleryImages.add(R.drawable.x001);
		galleryImages.add(R.drawable.x002);
		galleryImages.add(R.drawable.x003);
		galleryImages.add(R.drawable.x004);
		galleryImages.add(R.drawable.x005);
		galleryImages.add(R.drawable.x006);
		galleryImages.add(R.drawable.x007);
		galleryImages.add(R.drawable.x008);
		galleryImages.add(R.drawable.x009);
		galleryImages.add(R.drawable.x010);

		// The field starts as null, so a new receiver is created on each onCreate.
		if (phoneStatusReceiver == null) {
			phoneStatusReceiver = new PhoneStatusReceiver();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		registerReceiver(phoneStatusReceiver, filter);

		// Found before the gallery, whose selection may be reported at once.
		this.dateView = (TextView) findViewById(R.id.date);
		this.infoView = (TextView) findViewById(R.id.info);
		this.galleryAdapter = new GalleryAdapter();
		this.gallery = (Gallery) this.findViewById(R.id.gallery_bulletin);
		this.gallery.setOnItemSelectedListener(this);
		this.gallery.setOnItemClickListener(new RecommendItemClickListener(this));
		galleryAdapter.setItems(galleryImages);
		this.gallery.setAdapter(galleryAdapter);
		// Starts far from both ends so the user can scroll either way. With a count of
		// Integer.MAX_VALUE, 2147483647 / 2 + 2 = 1073741825, and 1073741825 % 10 = 5 shows the
		// sixth image.
		gallery.setSelection(galleryAdapter.getCount() / 2 + 2);

		this.dateView.setText(dateFormat.format(new Date()));

		this.listView = (ListView) findViewById(R.id.listview);
		this.listAdapter = new RecommendListAdapter();
		listAdapter.setItems(Arrays.asList(params));
		this.listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		// Rebinds visible rows so the current titleTextSize is applied after returning, for example
		// from settings.
		if (listAdapter != null && listAdapter.getCount() != 0) {
			listAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The modulo maps the gallery's huge positions onto the caption array.
		this.infoView.setText(this.galleryInfos[position % this.galleryInfos.length]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat events from a held key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Example: the very first press (time 0) makes the count 1 and shows a toast, and a
			// second press within 2000 ms makes it 2 and finishes. A press after a longer gap only
			// resets the count to 0, so the next quick press shows the toast again.
			if (System.currentTimeMillis() - this.lastBackPressTime < 2000L || this.lastBackPressTime == 0L) {
				this.backPressCount += 1;
				if (this.backPressCount >= 2) {
					getParent().finish();
				} else {
					FreeBackUtils.showToastRes(this, R.string.pressed_agin);
				}

			} else {
				this.backPressCount = 0;
			}
			this.lastBackPressTime = System.currentTimeMillis();
			// Consuming the key keeps the default back handling from closing this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private final class RecommendListAdapter extends BaseListAdapter {
		private RecommendListAdapter() {

		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ListViewHolder holder = null;
			// Rows are inflated once and their title view is cached in the tag, so recycled rows
			// skip findViewById.
			if (view == null) {
				view = LayoutInflater.from(RecommendActivity.this).inflate(R.layout.item_recommend_list_layout, null);
				holder = new ListViewHolder();
				holder.title = (TextView) view.findViewById(R.id.text_title);
				view.setTag(holder);
			} else {
				holder = (ListViewHolder) view.getTag();
			}
			String txt = (String) getItem(position);
			holder.title.setText(txt);
			// The size is set on every bind, so recycled rows also pick up a changed
			// titleTextSize.
			holder.title.setTextSize(titleTextSize);
			return view;
		}

		private final class ListViewHolder {
			TextView title;

			private ListViewHolder() {
			}
		}
	}

	private final class GalleryAdapter extends BaseListAdapter {

		private GalleryAdapter() {

		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			GalleryViewHolder viewHolder = null;
			if (view == null) {
				view = LayoutInflater.from(RecommendActivity.this).inflate(R.layout.item_gallery_view, null);
				viewHolder = new GalleryViewHolder();
				viewHolder.icon = ((ImageView) view.findViewById(R.id.control));
				view.setTag(viewHolder);
			} else {
				viewHolder = (GalleryViewHolder) view.getTag();
			}
			// Folds the virtual position into 0..9. For example, position 1073741825 becomes 5.
			position = position % galleryImages.size();
			viewHolder.icon.setBackgroundResource(((Integer) galleryImages.get(position)));
			return view;
		}

		@Override
		public int getCount() {
			// A near-endless count lets the gallery scroll without visibly reaching an end.
			return Integer.MAX_VALUE;
		}

		private final class GalleryViewHolder {
			ImageView icon;

			private GalleryViewHolder() {
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Settings opens SystemSetActivity; the return button shows the exit dialog; other views
		// are ignored.
		switch (v.getId()) {
		case R.id.setting:
			Intent intent = new Intent();
			intent.setClass(this, SystemSetActivity.class);
			startActivity(intent);
			break;
		case R.id.returnbck:
			FreeBackUtils.showExitDialog(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(this.phoneStatusReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List items are params in order, so the click position indexes that array
		// directly.
		String param = this.params[position];
		Intent intent = new Intent();
		intent.putExtra("param", param);
		intent.setClass(this, EnglishListActivity.class);
		startActivity(intent);

	}
}
