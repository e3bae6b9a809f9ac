/*
 * Shows the built-in patterns listed in Utils.patterns as thumbnails. Picasso loads each pattern
 * by its int resource id into the row's ImageView, showing a loading drawable until the scaled
 * image is ready.
 */
package com.zalmevia.insta.square.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalmevia.insta.square.R;
import com.zalmevia.insta.square.classes.Utils;

public class PatternAdapter extends BaseAdapter {
    private static final String TAG="PatternAdapter";
    /**
     * Thumbnail edge in pixels. resize with centerCrop fills a 100 by 100 square and crops the
     * longer side of a non-square pattern.
     */
    private final int THUMBSIZE=100;
    private LayoutInflater mInflater;
    private int[] patterns;
    private Context mContext;

    public PatternAdapter(Context mContext) {
        this.mContext=mContext;
        patterns=Utils.patterns;
        mInflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return patterns.length;
    }

    @Override
    public Object getItem(int position) {
        return patterns[position];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            AppViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_pattern, parent, false);

                holder = new AppViewHolder();
                holder.imgPattern=(ImageView)convertView.findViewById(R.id.imgPattern);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }

            // Picasso's into() replaces any pending request for the same ImageView, so a recycled
            // row ends up with the pattern for its current position.
            Picasso.with(mContext)
                    .load(patterns[position])
                    .placeholder(R.drawable.ic_loading)
                    .resize(THUMBSIZE,THUMBSIZE)
                    .centerCrop()
                    .into(holder.imgPattern);

        } catch (Exception ex) {
            Log.e(TAG,"Error in getView.");
        }
        return convertView;
    }

    private class AppViewHolder {
        private ImageView imgPattern;
    }
}
