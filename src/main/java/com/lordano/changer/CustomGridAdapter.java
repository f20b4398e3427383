/*
 * Supplies grid cells, each showing one drawable resource from the id array given at construction,
 * reusing recycled cell views.
 */
package com.lordano.changer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class CustomGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Drawable resource ids; position indexes this array, so the count is its length.
	 */
	private final Integer[ ] Imageid;

	public CustomGridAdapter(Context c,Integer[] Imageid ) {
		mContext = c;
		this.Imageid = Imageid;

	}

	public int getCount() {
		return Imageid.length ;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A view is inflated only when there is none to recycle; a recycled one gets the new
		// image.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.singlegrid, null);
		}
		ImageView grid_image = (ImageView)convertView.findViewById(R.id.grid_image);
		grid_image.setImageResource(Imageid[position]);
		grid_image.setBackgroundColor(Color.TRANSPARENT);
		return convertView;
	}

}
