/*
 * Shows color swatches from an int array, one ImageView per entry, and marks one position as
 * selected. getView fills each swatch with its color. The selected position instead gets a
 * GradientDrawable of the same color with a 3-pixel stroke and is enlarged with Utils.scaleView,
 * while other rows go through Utils.unscaleView. setSelectedColor changes the selection and
 * redraws the visible rows.
 */
package com.zalmevia.insta.square.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalmevia.insta.square.R;
import com.zalmevia.insta.square.classes.Utils;

public class ColorAdapter extends BaseAdapter {
    private static final String TAG="ColorAdapter";
    private LayoutInflater mInflater;
    private int[] colors;
    private Context mContext;
    /**
     * An index into colors, not a color value, so position 0 is highlighted until setSelectedColor
     * is called.
     */
    private int selectedColor=0;

    public ColorAdapter(int[] colors, Context mContext) {
        this.colors = colors;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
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
                convertView = mInflater.inflate(R.layout.row_colors, parent, false);

                holder = new AppViewHolder();
                holder.imgColor = (ImageView) convertView.findViewById(R.id.imgColor);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }

            // Runs on every bind, so a recycled view loses any bordered drawable left from an
            // earlier selected row.
            holder.imgColor.setBackgroundColor(colors[position]);

            if (selectedColor==position) {

                //Create bordered drawable
                GradientDrawable gD = new GradientDrawable();
                gD.setColor(colors[position]);

                // Context.getColor exists from API 23; older devices resolve the same color
                // resource through Resources.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                {
                    gD.setStroke(3,mContext.getColor(R.color.color_black2));
                }
                else
                {
                    gD.setStroke(3,mContext.getResources().getColor(R.color.color_black2));
                }

                //Set background
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                {
                    holder.imgColor.setBackground(gD);
                }
               else
                {
                    holder.imgColor.setBackgroundDrawable(gD);
                }

                //Scale View
                Utils.scaleView(holder.imgColor);
            } else {
                // A recycled view may still carry the enlargement from a previously selected row.
                Utils.unscaleView(holder.imgColor);
            }
        } catch (Exception ex) {
            Log.e(TAG,"Error in getView.");
        }
        return convertView;
    }

    private class AppViewHolder {
        private ImageView imgColor;
    }

    public void setSelectedColor(int selectedColor) {
        // Notifies even when the index is unchanged, so visible rows are always rebound.
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }
}
