package com.lordano.changer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Grid of saved .jpeg files; tapping one opens ViewPagerActivity with its path and position.
 */
public class CustomGalleryActivity extends Activity {

	GridView imageGrid;
	int THUMB_HEIGHT, THUMB_WIDTH;
	int width, height;
	private ImageAdapter imageAdapter;
	ArrayList<String> filePaths = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppAd.showAd(getApplicationContext());
		setContentView(R.layout.gallery_layout);
		
		// Filled once here; the adapter reads this list directly.
		getFromSdcard(filePaths);
		imageGrid = (GridView) findViewById(R.id.PhoneImageGrid);
		imageAdapter = new ImageAdapter();
		imageGrid.setAdapter(imageAdapter);
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// ////////////////////////To Create scaled thumbnails
		/* Scaled Thumbnails width and Height */
		THUMB_WIDTH = width / 3;
		THUMB_HEIGHT = height / 3;

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(CustomGalleryActivity.this,
						ViewPagerActivity.class);
				i.putExtra("picture_path", filePaths.get(position));
				i.putExtra("picture_position", position);
				startActivity(i);

			}
		});

	}

	/** Adds the saved .jpeg pictures to filePaths; ViewPagerActivity pages through the same list. */
	public static void getFromSdcard(ArrayList<String> filePaths) {

		File file = new File(Containers.APP_FILE_PATH);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles() returns null when the directory cannot be read
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				// Case-sensitive match, so only files ending in lowercase ".jpeg" are listed.
				if (files[i].getAbsolutePath().endsWith(".jpeg"))
					filePaths.add(files[i].getAbsolutePath());
			}
		}
	}

	/* Adapter to display Grid Images */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return filePaths.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.gallery_item, null);
				holder.imageview = (ImageView) v.findViewById(R.id.thumbImage);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			if (holder.imageview != null) {

				 // A recycled cell cancels its earlier decode, so only this file's thumbnail is set.
				 if (holder.task != null) {
					 holder.task.cancel(true);
				 }
				 holder.task = new ImageDownloaderTask(holder.imageview);
				 holder.task.execute(filePaths.get(position));

			}
			return v;
		}
	}

	/*
	 * We use the holder pattern It makes the view faster and avoid finding the
	 * component. Find View is expansive in android. Hence saving a reference in
	 * the convertview
	 */
	class ViewHolder {
		ImageView imageview;
		ImageDownloaderTask task;
	}

	/* To create realtime Thumbnails */

	public Bitmap extractThumbnail(String path) {
		Bitmap bitmap1 = null;
		Bitmap bip = BitmapFactory.decodeFile(path);
		if (bip != null) {
			int width1 = bip.getWidth();
			int height1 = bip.getHeight();
			// ///////// Portrait Bitmap
			if (width1 < height1) {
				float scale = (float) THUMB_WIDTH / width1;
				bitmap1 = ThumbnailUtils.extractThumbnail(bip,
						(int) (scale * width1), (int) (scale * height1));
			}
			// //////// Landscape Bitmap
			else {
				float scale = (float) THUMB_HEIGHT / height1;
				bitmap1 = ThumbnailUtils.extractThumbnail(bip,
						(int) (scale * width1), (int) (scale * height1));

			}
		}
		return bitmap1;

	}

	/* AsyncTask to generate Thumbnails asynchronously. */

	class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;

		public ImageDownloaderTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				imageView.setImageResource(R.drawable.defaultgallery);
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return extractThumbnail(params[0]);
		}

		/* After Finishing the AsynTask set the imagebitmap to the ImageView */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled or failed result leaves the placeholder in place.
			if (isCancelled()) {
				bitmap = null;
			}
			ImageView imageView = imageViewReference.get();
			if (imageView != null) {

				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}

		}

	}

}
