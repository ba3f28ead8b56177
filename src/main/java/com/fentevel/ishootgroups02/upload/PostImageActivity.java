/*
 * Lets the user tick gallery photos for an image post and passes the selection back to
 * PostActivity. A MediaStore cursor of image ids and paths, newest first, feeds a grid. mSelected
 * is the one record of what is ticked: taps add to it or remove from it, bindView reads it to draw
 * the check boxes, and setCountText shows its size and toggles the Next icon. mFirstPick decides
 * whether backing out also closes PostActivity.
 */
package com.fentevel.ishootgroups02.upload;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.data.ThumbImageInfo;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.util.ArrayList;

/**
 * Photo picker of the image post: up to 10 gallery pictures, newest first. Next hands them to
 * PostActivity as "up_imgs" (onNewIntent); leaving the first pick with nothing chosen closes
 * PostActivity too ("finish"), while leaving a later pick keeps the post's current photos.
 */
public class PostImageActivity extends CommonActivity implements Observer {
	/**
	 * Hard limit on selected photos, shown as the denominator of the counter.
	 */
	private static final int MAX_IMAGES = 10;

	private Menu myMenu;
	private TextView mCountText;
	private ImageCursorAdapter mAdapter;
	private ArrayList<ThumbImageInfo> mSelected = new ArrayList<ThumbImageInfo>();
	/**
	 * False when PostActivity passed its current photos in, so backing out then leaves
	 * PostActivity open.
	 */
	private boolean mFirstPick = true;

	@Override
	protected void onResume() {
		networkAddObserver(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		networkDeleteObserver(this);
		if (mAdapter != null) {
			// Changing to a null cursor makes CursorAdapter close the gallery cursor it held.
			mAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		getActionBar().setTitle(getResources().getString(R.string.title_activity_post_image));
		setContentView(R.layout.activity_post_image);
		networkStateMonitorConnection(this);

		// PostActivity sends its current photos when reopened from its plus tile.
		ArrayList<ThumbImageInfo> _imgs = (ArrayList<ThumbImageInfo>) getIntent().getSerializableExtra("up_imgs");
		if (_imgs != null) {
			mFirstPick = false;
			mSelected.addAll(_imgs);
		}

		mCountText = (TextView) findViewById(R.id.TextView_Post_Image_Count);
		// Column 0 is the image id and column 1 the file path; the click handler and bindView read
		// them by these indexes.
		Cursor csr = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		mAdapter = new ImageCursorAdapter(this, csr);

		GridView grid = (GridView) findViewById(R.id.GridView_Post_Image);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor c = mAdapter.getCursor();
				c.moveToPosition(position);
				ThumbImageInfo info = new ThumbImageInfo(String.valueOf(id), c.getString(1), true);
				// A tap on a ticked photo always unticks it, even at the limit; only a new pick is
				// refused at ten, with a toast and no change.
				if (mSelected.contains(info)) {
					mSelected.remove(info);
				} else if (mSelected.size() >= MAX_IMAGES) {
					ShowToastMsg(getResources().getString(R.string.msg_post_image_max));
					return;
				} else {
					mSelected.add(info);
				}
				// Redraws the grid so every visible check box is read again from mSelected.
				mAdapter.notifyDataSetChanged();
				setCountText();
			}
		});
		setCountText();
	}

	private void setCountText() {
		mCountText.setText(mSelected.size() + " / " + MAX_IMAGES);
		if (myMenu != null) {
			// Next shows its disabled icon while nothing is selected.
			myMenu.findItem(R.id.action_next).setIcon(mSelected.isEmpty() ? R.drawable.btn_top_next_disabled : R.drawable.btn_top_next_abled);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		myMenu = menu;
		getMenuInflater().inflate(R.menu.music_select, menu);
		// The menu is built after onCreate's first count, so the Next icon is set here again.
		setCountText();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.id.action_next) {
			if (mSelected.isEmpty()) {
				ShowToastMsg(getResources().getString(R.string.msg_select_photo_please));
				return true;
			}
			// A new list: PostActivity empties its old one before taking this one.
			Intent intent = new Intent(getApplicationContext(), PostActivity.class);
			intent.putExtra("go_photo", true);
			// A copy is sent, so PostActivity gets the list as it stands at this moment.
			intent.putExtra("up_imgs", new ArrayList<ThumbImageInfo>(mSelected));
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (mFirstPick) {
			Intent intent = new Intent(getApplicationContext(), PostActivity.class);
			intent.putExtra("finish", true);
			// With SINGLE_TOP and CLEAR_TOP the existing PostActivity receives the finish request
			// instead of a new one opening.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	private class ImageCursorAdapter extends CursorAdapter {
		public ImageCursorAdapter(Context context, Cursor c) {
			// A false autoRequery means the cursor is not re-queried when the gallery changes
			// while this screen is open.
			super(context, c, false);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return getLayoutInflater().inflate(R.layout.activity_post_image_item, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The thumbnail is read on the UI thread for each bound cell, at micro size, using the
			// id from column 0.
			long id = cursor.getLong(0);
			((ImageView) view.findViewById(R.id.ImageView_Post_Image)).setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(
					getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null));
			((CheckBox) view.findViewById(R.id.CheckBox_Post_Image)).setChecked(mSelected.contains(new ThumbImageInfo(String.valueOf(id), "", true)));
		}
	}
}
