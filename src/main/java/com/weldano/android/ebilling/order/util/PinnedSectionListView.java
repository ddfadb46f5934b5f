package com.weldano.android.ebilling.order.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;

/**
 * ZListView whose section headers stay pinned: while scrolling, the header row of the section at
 * the top (a row whose view type the adapter reports as pinned) is drawn over the top of the list,
 * and the next section's header pushes it up as it arrives.
 */
public class PinnedSectionListView extends ZListView {

    private PinnedSectionListAdapter mSectionAdapter;
    /** List position of the header drawn at the top, or -1 when none is drawn. */
    private int mPinnedPosition = -1;
    private View mPinnedView;
    /** How far the pinned header is pushed up by the next one (0 or less). */
    private int mPinnedOffset;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter must implement PinnedSectionListAdapter; any other type throws
        // ClassCastException here, before the list takes it.
        mSectionAdapter = (PinnedSectionListAdapter) adapter;
        super.setAdapter(adapter);
    }

    @Override
    protected void layoutChildren() {
        // After a layout (new data, new size) the pinned header is bound and measured again.
        mPinnedPosition = -1;
        super.layoutChildren();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        updatePinnedSection(firstVisibleItem, visibleItemCount);
    }

    /**
     * Finds the header of the section at the top and the next header below it. Positions are list
     * positions: getAdapter() also covers the pull header and the footer, which are never pinned.
     */
    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        int section = -1;
        if (adapter != null && visibleItemCount > 0) {
            // Walks back from the top row to the nearest header; with none above, nothing is
            // pinned.
            for (int i = firstVisibleItem; i >= 0; i--) {
                if (isPinned(adapter, i)) {
                    section = i;
                    break;
                }
            }
        }
        if (section == -1) {
            mPinnedPosition = -1;
            mPinnedView = null;
            return;
        }
        // Rebinding only on a new section keeps getView out of most scroll steps.
        if (section != mPinnedPosition || mPinnedView == null) {
            bindPinnedView(adapter, section);
        }

        mPinnedOffset = 0;
        for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount; i++) {
            if (isPinned(adapter, i)) {
                // Children count from the first visible row, so position i is child i -
                // firstVisibleItem.
                int top = getChildAt(i - firstVisibleItem).getTop() - getPaddingTop();
                // E.g. a header 40 px high and the next header's top at 25: offset -15, pushed up
                // 15 px; at 40 or lower it stays 0.
                mPinnedOffset = Math.min(0, top - mPinnedView.getHeight());
                break;
            }
        }
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        // Header and footer rows report ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which the section adapter
        // doesn't define, so they are excluded before asking it.
        return viewType != ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                && mSectionAdapter.isItemViewTypePinned(viewType);
    }

    /**
     * Gets the header row's view from the adapter (reusing the last one) and lays it out across the
     * list's width.
     */
    private void bindPinnedView(ListAdapter adapter, int position) {
        mPinnedView = adapter.getView(position, mPinnedView, this);
        mPinnedPosition = position;

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
        // A fixed height in the layout params is used exactly; otherwise the header is measured at
        // its own height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at 0,0; dispatchDraw moves it into place by translating the canvas.
        mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the pinned header covers them.
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            int saveCount = canvas.save();
            // Clipped to the padded area so a header pushed up doesn't draw over the top padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            mPinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Adapter of a PinnedSectionListView: rows of a pinned view type are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
