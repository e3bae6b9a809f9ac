/*
 * Shows stickers stored in the app's assets, one folder per title. Each file name in lstPath is
 * joined with the title into an android_asset URI, which Picasso loads into the row's ImageView
 * with a loading drawable until it is ready.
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

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends BaseAdapter {
    private static final String TAG="StickerAdapter";
    private LayoutInflater mInflater;
    private String title;
    /**
     * The empty list is replaced by the constructor argument, so getCount and getView read the
     * caller's list.
     */
    private List<String> lstPath=new ArrayList<>();
    private Context mContext;

    public StickerAdapter(Context mContext,String title,List<String> lstPath) {
        this.mContext=mContext;
        this.title=title;
        this.lstPath=lstPath;
        mInflater= LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return lstPath.size();
    }

    @Override
    public Object getItem(int position) {
        return lstPath.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try
        {
            AppViewHolder holder;
            if (convertView==null)
            {
                convertView=mInflater.inflate(R.layout.row_sticker,parent,false);

                holder=new AppViewHolder();
                holder.imgSticker=(ImageView)convertView.findViewById(R.id.imgSticker);
                convertView.setTag(holder);
            }
            else
            {
                holder=(AppViewHolder)convertView.getTag();
            }


            String filePathName="file:///android_asset/"+title+"/"+lstPath.get(position);

            Picasso.with(mContext).load(filePathName)
                    .placeholder(R.drawable.ic_loading)
                    .into(holder.imgSticker);
        }
        catch (Exception ex)
        {
            Log.e(TAG,"Error in getView.");
            ex.printStackTrace();
        }
        return convertView;
    }

    private class AppViewHolder
    {
        private ImageView imgSticker;
    }
}
