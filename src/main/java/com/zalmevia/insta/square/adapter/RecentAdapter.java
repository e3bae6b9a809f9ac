/*
 * Shows image files, given by their paths, as square thumbnails. Picasso decodes each file into
 * the row's ImageView, resized and center-cropped, with a loading drawable shown until then.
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

import java.io.File;
import java.util.ArrayList;

public class RecentAdapter extends BaseAdapter {
    private static final String TAG="RecentAdapter";
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Stored as passed, so getCount and getView read the caller's list on each call, and positions
     * must stay within its size.
     */
    private ArrayList<String> lstPath;
    private int THUMBSIZE;

    public RecentAdapter(Context mContext,ArrayList<String> lstPath) {
        this.mContext = mContext;
        this.lstPath = lstPath;

        // getDimension returns pixels as a float and the cast truncates, so 80.6 becomes 80.
        THUMBSIZE=(int) mContext.getResources().getDimension(R.dimen.dimen_recent_width);
        mInflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return lstPath.size();
    }

    @Override
    public Object getItem(int pos) {
        return lstPath.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try
        {
            AppViewHolder holder;
            if (convertView==null)
            {
                convertView=mInflater.inflate(R.layout.row_recent,parent,false);

                holder=new AppViewHolder();
                holder.imgRecent =(ImageView)convertView.findViewById(R.id.imgRecent);
                convertView.setTag(holder);
            }
            else
            {
                holder=(AppViewHolder)convertView.getTag();
            }

            // Resizing both sides to THUMBSIZE decodes a small square instead of the full file.
            // Because into() supersedes earlier requests for the view, recycled rows show their
            // current file.
            Picasso.with(mContext)
                    .load(new File(lstPath.get(position)))
                    .placeholder(R.drawable.ic_loading)
                    .resize(THUMBSIZE,THUMBSIZE)
                    .centerCrop()
                    .into(holder.imgRecent);

        }
        catch (Exception ex)
        {
            Log.e(TAG,"Error in getView.");
        }
        return convertView;
    }

    private class AppViewHolder
    {
        private ImageView imgRecent;
    }
}
