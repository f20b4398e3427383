/*
 * Fills a list of file paths once with CustomGalleryActivity.getFromSdcard, then builds a
 * ViewPager in code over that list. The adapter decodes a page's file into a new ImageView
 * whenever the pager asks for that page and removes the view when the page is dropped. The pager
 * starts at the picture_position extra, or at 0 without it.
 */
package com.lordano.changer;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages through the saved .jpeg pictures, the list that CustomGalleryActivity shows, one picture a
 * page, opened at the extra picture_position.
 */
public class ViewPagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so the anonymous adapter can read it; it is filled only here, so pictures saved
		// later show only after the screen is created again.
		final ArrayList<String> filePaths = new ArrayList<String>();
		CustomGalleryActivity.getFromSdcard(filePaths);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return filePaths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so a plain identity
				// check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(container.getContext());
				// Decoded at full size every time the page is created, so paging back to a dropped
				// page decodes the file again.
				page.setImageBitmap(BitmapFactory.decodeFile(filePaths.get(position)));
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the position can be applied.
		pager.setCurrentItem(getIntent().getIntExtra("picture_position", 0));
		setContentView(pager);
	}
}
