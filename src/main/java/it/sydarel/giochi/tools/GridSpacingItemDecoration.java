/*
 * Spaces the items of a staggered grid: a 10-pixel bottom gap under every item except those of
 * view type 1, and a 10-pixel right gap on left-column items that do not span the full width.
 */
package it.sydarel.giochi.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The cast requires a StaggeredGridLayoutManager; with any other manager it throws
        // ClassCastException.
        StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        outRect.bottom = 10;
        if (parent.getAdapter().getItemViewType(position) == 1) {
            outRect.bottom = 0;
        }
        // only the left column of a two-span row gets a right gap
        if (sglp.getSpanIndex() == 0 && !sglp.isFullSpan()) {
            outRect.right = 10;
        }
    }
}
