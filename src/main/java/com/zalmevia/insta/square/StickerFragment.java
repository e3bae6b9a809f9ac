package com.zalmevia.insta.square;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalmevia.insta.square.adapter.StickerAdapter;
import com.zalmevia.insta.square.classes.OnDataPass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to show list of stickers into {@link GridView}.
 * Stickers are loaded from "assets" folder of application.
 */
public class StickerFragment extends Fragment {
    private static final String TAG = "StickerFragment";

    private OnDataPass dataPasser;

    private GridView stickerGrid;

    private StickerAdapter adpSticker;
    private List<String> imgList = new ArrayList<>();
    private String title;

    public StickerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_sticker, container, false);
        } catch (Exception ex) {
            Log.e(TAG, "Error in onCreateView.");
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // "title" names the assets folder for this page and prefixes every sticker path, so it
            // has to be in the arguments.
            title = getArguments().getString("title");
            setView(view);
            setListener();
            loadStickers();
        } catch (Exception ex) {
            Log.e(TAG, "Error in onViewCreated.");
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // The host activity must implement OnDataPass. Otherwise the cast fails, the error is
            // logged, dataPasser stays null and tapping a sticker throws.
            dataPasser = (OnDataPass) context;
        } catch (Exception ex) {
            Log.e(TAG, "Error in onAttach.");
            ex.printStackTrace();
        }
    }

    /**
     * The method used to refer views.
     *
     * @param view - view to work on.
     */
    private void setView(View view) {
        try {
            stickerGrid = (GridView) view.findViewById(R.id.stickerGrid);
        } catch (Exception ex) {
            Log.e(TAG, "Error in setView.");
            ex.printStackTrace();
        }
    }

    /**
     * The method used to set listener to views.
     */
    private void setListener() {
        try {
            stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The path is relative to assets, for example folder "food" and file "a.png"
                    // give "food/a.png".
                    String path = title + "/" + imgList.get(position);
                    Bundle data = new Bundle();
                    data.putString("path", path);
                    dataPasser.onDataPass(data);
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "Error in setListener.");
            ex.printStackTrace();
        }
    }

    /**
     * The method used to load stickers list into grid.
     */
    private void loadStickers() {
        try {
            //Get the list of images from assets folder
            imgList = getImage(getActivity(), title);
            adpSticker = new StickerAdapter(getActivity(), title, imgList);
            stickerGrid.setAdapter(adpSticker);
        } catch (Exception e) {
            Log.e(TAG, "Error in loadStickers.");
            e.printStackTrace();
        }
    }

    /**
     * @param context - current context of the application.
     * @param name    - name of folder to load image from assets.
     * @return list of files inside named folder present in assets.
     */
    private List<String> getImage(Context context, String name) {
        String[] files;
        try {
            AssetManager assetManager = context.getAssets();
            files = assetManager.list(name);
            // Arrays.asList gives a fixed-size list backed by the array, so it cannot be added to.
            // A missing folder lists as empty.
            return Arrays.asList(files);
        } catch (IOException e) {
            Log.e(TAG, "Error in getImage.");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Error in getImage.");
            e.printStackTrace();
        }
        return null;
    }
}
