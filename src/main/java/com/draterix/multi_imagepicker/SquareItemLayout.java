/*
 * A RelativeLayout that forces itself square, taking the width its parent allows as both its width
 * and height.
 */
package com.draterix.multi_imagepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Use a Square Layout, you can change it to any Ratio Layout
 */
public class SquareItemLayout extends RelativeLayout {

  public SquareItemLayout(Context context) {
    super(context);
  }

  public SquareItemLayout(Context context, AttributeSet attrs){
    super(context, attrs);
  }

  public SquareItemLayout(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

    // Children are measured with the width as an exact size in both directions; for example, a
    // 300px-wide slot gives 300x300. With an unspecified width, getDefaultSize returns 0.
    int iSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
    super.onMeasure(iSpec, iSpec);
  }

}
