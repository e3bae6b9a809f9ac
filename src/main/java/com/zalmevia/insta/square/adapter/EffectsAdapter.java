/*
 * Lists named effects, each with a preview of one source bitmap, and highlights one selected row.
 * Row 0 shows the source bitmap unchanged. Every other row shows a loading drawable while an
 * EffectImageTask renders its preview off the main thread through the shared ThumbImageRenderer
 * and a ThumbPixelBuffer, using the row position as the effect index. Finished previews are cached
 * by effect name, so later binds of that name reuse them without another task. setSelectedItem
 * moves the highlight.
 */
package com.zalmevia.insta.square.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevia.insta.square.R;
import com.zalmevia.insta.square.classes.RoundedImageView;
import com.zalmevia.insta.square.classes.ThumbImageRenderer;
import com.zalmevia.insta.square.classes.ThumbPixelBuffer;
import com.zalmevia.insta.square.classes.Utils;

import java.util.HashMap;
import java.util.Map;

public class EffectsAdapter extends BaseAdapter {
    String[] arrEffectName;
    private Context mContext;
    private LayoutInflater mInflater;
    private int selectedItem = 0;
    private Bitmap srcBitmap;
    /**
     * Keyed by effect name, so entries with the same name share one preview. It is filled only in
     * onPostExecute, so all reads and writes happen on the main thread.
     */
    private Map<String, Bitmap> previewImageMap = new HashMap<>();
    private ThumbImageRenderer effectRenderer;
    private ThumbPixelBuffer pixelBuffer;

    public EffectsAdapter(String[] arrEffectName, Bitmap thumb, Context context) {
        this.arrEffectName = arrEffectName;
        this.srcBitmap = thumb;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);

        // One renderer, built on the source thumbnail, serves every task, and each task sets its
        // effect index on it before rendering.
        effectRenderer = new ThumbImageRenderer(mContext, srcBitmap);
    }

    @Override
    public int getCount() {
        return arrEffectName.length;
    }

    @Override
    public Object getItem(int position) {
        return arrEffectName[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedItem(int selectItemid) {
        // Selecting the same row again skips notifyDataSetChanged, so visible rows are not
        // rebound.
        if (selectedItem != selectItemid) {
            selectedItem = selectItemid;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            final AppViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_effects, parent, false);

                holder = new AppViewHolder();
                holder.imgEffect = (RoundedImageView) convertView.findViewById(R.id.ivEffect);
                holder.txtEffect = (TextView) convertView.findViewById(R.id.txtEffectName);

                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }
            holder.txtEffect.setText(arrEffectName[position]);
            // The tag records which effect this possibly recycled view currently shows.
            // onPostExecute compares against it, so a late result cannot overwrite a row now bound
            // to another effect, whether it is rendered, cached or the original.
            holder.imgEffect.setTag(arrEffectName[position]);

            // A miss means this effect has not finished rendering yet, and binding the row again
            // before then starts another task for it.
            Bitmap preBitmap = previewImageMap.get(arrEffectName[position]);
            if (preBitmap == null) {

                // The unmodified source never goes through a task, so it is never cached.
                if (position == 0) {
                    holder.imgEffect.setImageBitmap(srcBitmap);
                } else {
                    holder.imgEffect.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_loading));
                    new EffectImageTask(position, arrEffectName[position], holder.imgEffect).execute(srcBitmap);
                }
            } else {
                holder.imgEffect.setImageBitmap(preBitmap);
            }

            // White border and enlargement mark the selected row. Others get a transparent border
            // and are unscaled, which clears a highlight left on a recycled view.
            if (selectedItem == position) {
                holder.imgEffect.setBorderColor(Color.WHITE);
                holder.txtEffect.setTextColor(Color.WHITE);

                Utils.scaleView(holder.imgEffect);


            } else {
                holder.txtEffect.setTextColor(Color.WHITE);
                holder.imgEffect.setBorderColor(Color.TRANSPARENT);
                Utils.unscaleView(holder.imgEffect);
            }

        } catch (Exception ex) {
            Log.e("getView: ", "" + ex);
        }

        return convertView;
    }

    private class AppViewHolder {
        private RoundedImageView imgEffect;
        private TextView txtEffect;
    }

    /**
     * Renders one effect preview in the background and hands it back to the row view it was
     * started for.
     */
    public class EffectImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
        int position;
        String strEffectName;
        RoundedImageView roundedImageView;

        public EffectImageTask(int p, String strName, RoundedImageView riv) {
            position = p;
            strEffectName = strName;
            roundedImageView = riv;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap bitmap = params[0];

            // Sized from the bitmap passed to execute, so the preview matches the source
            // thumbnail's dimensions.
            pixelBuffer = new ThumbPixelBuffer(bitmap.getWidth(), bitmap.getHeight());
            pixelBuffer.setRenderer(effectRenderer);
            // The effect index is the row position, e.g. row 3 renders effect 3.
            effectRenderer.mCurrentEffect = position;
            return pixelBuffer.getBitmap(null, null);

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {

                if (roundedImageView.getTag().equals(strEffectName)) {
                    roundedImageView.setImageBitmap(bitmap);
                }
                // Cached even when the view has moved on to another effect, so the next bind of
                // this effect reads it from the map.
                previewImageMap.put(strEffectName, bitmap);
            }
        }
    }
}
