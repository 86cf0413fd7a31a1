// Stand-in for the AVLoadingIndicatorView library (not served here): a plain square.
package com.wang.avi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A solid square with no animation, unlike the real indicator.
        setBackgroundColor(Color.rgb(0xFF, 0x8F, 0x00));
    }
}
