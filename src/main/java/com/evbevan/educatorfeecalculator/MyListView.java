package com.evbevan.educatorfeecalculator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class MyListView extends ListView{
    private ViewGroup.LayoutParams layoutParams;

    public MyListView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compute and return the greatest height of all views
     * contained within the given group
     */
    private int maxChildHeight(ViewGroup parent) {
        int maxHeight = 0;
        for(int i = 0; i < parent.getChildCount(); i++) {
            int height = 0;
            View v = parent.getChildAt(i);
            // A zero spec in both dimensions is UNSPECIFIED, so each child reports its natural
            // height.
            v.measure(0, 0);
            height = v.getMeasuredHeight();
            if (height > maxHeight) {
                maxHeight = height;
            }
        }
        return maxHeight;
    }

    /**
     * Override onDraw to adjust height to an integral multiple
     * of the greatest height of any view contained in the list
     *
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.getChildCount() > 0) {
            ViewGroup parent = (ViewGroup) this.getChildAt(0);
            layoutParams = this.getLayoutParams();
            // Height is item count × (tallest child of the first row + 1). For example, 5 items
            // with a 40px tallest child give 205. The first row must be a ViewGroup or the cast
            // throws.
            layoutParams.height = this.getCount() * (maxChildHeight(parent) + 1);
            this.setLayoutParams(layoutParams);
        }
        super.onDraw(canvas);
    }
}
