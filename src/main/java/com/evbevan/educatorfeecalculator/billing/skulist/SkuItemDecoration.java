/*
 * Sets the vertical gaps for the rows of the in-app items list from two sizes given in the
 * constructor.
 */
package com.evbevan.educatorfeecalculator.billing.skulist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

/**
 * Gaps of the in-app items list: the header gap above the first row and below the last, the row
 * gap between rows.
 */
public class SkuItemDecoration extends RecyclerView.ItemDecoration {
    private final SkusAdapter adapter;
    private final int headerGap;
    private final int rowGap;

    public SkuItemDecoration(SkusAdapter adapter, int headerGap, int rowGap) {
        this.adapter = adapter;
        this.headerGap = headerGap;
        this.rowGap = rowGap;
    }

    @Override
    public void getItemOffsets(Rect outRect, int position) {
        // For three rows with headerGap 16 and rowGap 8, row 0 gets top 16, rows 1 and 2 get top
        // 8, and row 2 also gets bottom 16.
        outRect.top = position == 0 ? headerGap : rowGap;
        // With a single row, both its top and bottom take headerGap; left and right are never set
        // here.
        outRect.bottom = position == adapter.getItemCount() - 1 ? headerGap : 0;
    }
}
