package com.zalmevia.insta.square;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.zalmevia.insta.square.adapter.StickerPagerAdapter;

/**
 * This class is used to show list of stickers to choose from. It shows {@link #tabLayout} list at the top of Fragment.
 * Also {@link #viewPager} is used to show list corresponding to {@link #tabLayout}.
 */
public class StickerDialogFragment extends DialogFragment {
    private final String TAG = "StickerDialogFragment";

    //Variables related to tabLayout
    private TabLayout tabLayout;

    private ImageButton btnDismiss;

    //Variables related to viewPager
    private ViewPager viewPager;
    private StickerPagerAdapter adpPager;

    public StickerDialogFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.layout_sticker, container);
            //Initialize views.
            btnDismiss = (ImageButton) view.findViewById(R.id.btnDismiss);
            tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
            viewPager = (ViewPager) view.findViewById(R.id.stickerPager);
            //Create an adapter that knows which fragment should correspond to each page.
            adpPager = new StickerPagerAdapter(getChildFragmentManager());
            //Set the adapter onto the viewPager.
            viewPager.setAdapter(adpPager);
            //Link the tabLayout and the viewPager together.
            tabLayout.setupWithViewPager(viewPager);

            // Tabs 0 to 8 are fetched by index, so StickerPagerAdapter must provide at least nine
            // pages. With fewer, getTabAt returns null and the catch returns a null view.
            tabLayout.getTabAt(0).setIcon(R.drawable.tab_people_selector);
            tabLayout.getTabAt(1).setIcon(R.drawable.tab_nature_selector);
            tabLayout.getTabAt(2).setIcon(R.drawable.tab_food_selector);
            tabLayout.getTabAt(3).setIcon(R.drawable.tab_diversity_selector);
            tabLayout.getTabAt(4).setIcon(R.drawable.tab_activity_selector);
            tabLayout.getTabAt(5).setIcon(R.drawable.tab_travel_selector);
            tabLayout.getTabAt(6).setIcon(R.drawable.tab_object_selector);
            tabLayout.getTabAt(7).setIcon(R.drawable.tab_flag_selector);
            tabLayout.getTabAt(8).setIcon(R.drawable.tab_symbol_selector);
            /* To remove the dialog title */
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(TAG, "Error in onCreateView.");
            e.printStackTrace();
            // Returning null means no view, so onViewCreated does not run and no listener is set.
            view = null;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
    }

    /**
     * The method used to set listener to views.
     */
    private void setListeners() {
        try {
            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error in setListeners.");
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            super.onDismiss(dialog);
            final Activity activity = getActivity();
            // The dismissal is passed on to the host activity only when it implements
            // OnDismissListener.
            if (activity instanceof DialogInterface.OnDismissListener) {
                ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in onDismiss.");
            e.printStackTrace();
        }
    }
}
