// Replacement for the horizontal list library: hands on to the framework's own horizontally
// scrolling adapter view, which takes any BaseAdapter and reports clicks by adapter position.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Unlike the library list, Gallery snaps the selected item to the centre.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
