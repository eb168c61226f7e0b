/*
 * Holds the list of SkuRowData shown as in-app items. It makes a row view for a position by
 * inflating the sku_row layout and having the SkuFetcher fill it. setSkuFetcher must be called
 * before any row is built.
 */
package com.evbevan.educatorfeecalculator.billing.skulist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.evbevan.educatorfeecalculator.R;
import com.evbevan.educatorfeecalculator.billing.skulist.row.SkuFetcher;
import com.evbevan.educatorfeecalculator.billing.skulist.row.SkuRowData;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the in-app items list; the fetcher binds each one.
 */
public class SkusAdapter extends RecyclerView.f {
    private SkuFetcher skuFetcher;
    /**
     * Starts empty, so the count is 0 before the first update.
     */
    private List<SkuRowData> data = new ArrayList<>();

    public void setSkuFetcher(SkuFetcher skuFetcher) {
        this.skuFetcher = skuFetcher;
    }

    public void updateData(List<SkuRowData> rows) {
        // Keeps the caller's list itself rather than a copy, so the list must not be null and
        // later changes to it show here.
        data = rows;
        h();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public View getRowView(RecyclerView parent, int position) {
        // Inflated against the parent for its layout params but not attached, since attaching is
        // left to the list.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.sku_row, parent, false);
        skuFetcher.onBindRow(data.get(position), row);
        return row;
    }
}
