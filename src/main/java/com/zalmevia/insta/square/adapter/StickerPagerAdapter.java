/*
 * Feeds the sticker pager one StickerFragment per category name in titles, nine pages in all,
 * passing the name as the "title" argument. FragmentStatePagerAdapter calls getItem to build a
 * fresh fragment whenever a page is needed.
 */
package com.zalmevia.insta.square.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.zalmevia.insta.square.StickerFragment;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    private final String TAG="StickerPagerAdapter";
    private final String[] titles= {"People","Nature","Food","Diversity","Activity","Travel","Objects","Flags","Symbols"};
    public StickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        try
        {
            fragment=new StickerFragment();
            Bundle bundle=new Bundle();
            // The position picks the category, e.g. page 2 gets "Food", so it must be below
            // titles.length.
            bundle.putString("title",titles[position]);
            fragment.setArguments(bundle);
        }
        catch (Exception e)
        {
            Log.e(TAG,"Error in getItem.");
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets a null title.
        return null;
    }
}
