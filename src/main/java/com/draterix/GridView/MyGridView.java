package com.draterix.GridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * MyGridView is a Grid View that measures its whole content height
 * when its height is wrap_content.
 */
public class MyGridView extends GridView
{

    public MyGridView(Context context) {
        super(context);
    }
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSpec;
        // Only the WRAP_CONTENT case is replaced, so the grid reports the height of all its rows
        // instead of scrolling inside a limited box; getLayoutParams() must not be null here, so
        // the view needs a parent.
        if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The two leftmost bits in the height measure spec have
            // a special meaning, hence we can't use them to describe height.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            // Any other height should be respected as is.
            heightSpec = heightMeasureSpec;
        }

        // The width spec is always passed through unchanged; only the height can be swapped.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
