/*
 * Stand-in for the support library's RecyclerView: a plain vertical list that builds one row per
 * item of its adapter, and builds them again when the adapter says that its data changed. An item
 * decoration gives each row its gaps.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private f adapter;
    private final List<ItemDecoration> decorations = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public f getAdapter() {
        return adapter;
    }

    public void setAdapter(f adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        rebuild();
    }

    /** addItemDecoration */
    public void i(ItemDecoration decoration) {
        decorations.add(decoration);
        rebuild();
    }

    /**
     * The manager is ignored here, while the library's RecyclerView lays rows out through it; this
     * LinearLayout always stacks them.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    /**
     * Rebuilds every row on each change, with no recycling, unlike the library, which binds only
     * the visible rows.
     */
    void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            View row = adapter.getRowView(this, position);
            Rect gaps = new Rect();
            for (ItemDecoration decoration : decorations) {
                decoration.getItemOffsets(gaps, position);
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(gaps.left, gaps.top, gaps.right, gaps.bottom);
            addView(row, params);
        }
    }

    /** The adapter: gives the rows of the list. */
    public abstract static class f {
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract View getRowView(RecyclerView parent, int position);

        /** notifyDataSetChanged */
        public final void h() {
            if (recyclerView != null) recyclerView.rebuild();
        }
    }

    /** Sets the gaps around the row at a position. */
    public abstract static class ItemDecoration {
        public abstract void getItemOffsets(Rect outRect, int position);
    }

    public static class LayoutManager {
    }
}
