// Stand-in for android.support.v4.view.ViewPager (support-v4): shows the pages of a PagerAdapter one at
// a time and switches page on a horizontal swipe or on setCurrentItem.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The current page fills the pager. The pages either side of it are kept instantiated and laid out
 * just off screen, so that a horizontal drag shows the neighbour sliding in; letting go past half a
 * page, or with a fling, makes that neighbour the current page. Page changes are immediate (no
 * settling animation).
 */
public class ViewPager extends ViewGroup {

    /**
     * Told about the pager's scrolling and page changes.
     */
    public interface OnPageChangeListener {

        /**
         * The page at position (the one at the left edge) is scrolled out of view by positionOffset
         * (0 to 1) of a page, that is positionOffsetPixels.
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * The page at position became the current page.
         */
        void onPageSelected(int position);

        /**
         * The user started dragging (1) or the pager came to rest (0).
         */
        void onPageScrollStateChanged(int state);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    /** Pages kept instantiated on each side of the current one. */
    private static final int OFFSCREEN_PAGES = 1;

    /** An instantiated page: the adapter's object for it and its position. */
    private static class ItemInfo {
        final Object object;
        final int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final List<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    private OnPageChangeListener mOnPageChangeListener;
    private PagerAdapter mAdapter;
    private int mCurItem;
    /** Until the first layout pages are only instantiated when the pager is measured. */
    private boolean mFirstLayout = true;
    /** Set while the pager instantiates pages during onMeasure. */
    private boolean mInLayout;

    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mDragStartX;
    private boolean mDragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Shows the adapter's pages, starting at the first.
     */
    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        adapter.setViewPager(this);
        mCurItem = 0;
        if (!mFirstLayout) {
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Makes the page at item the current one; the listeners hear onPageSelected if it changed.
     */
    public void setCurrentItem(int item) {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            showItem(item);
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
    }

    /**
     * Sets the one listener that is told before those added with addOnPageChangeListener.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * The adapter's data changed: pages it reports as POSITION_NONE are destroyed, and the pages
     * around the current item (kept within the new count) are instantiated again.
     */
    void dataSetChanged() {
        mAdapter.startUpdate(this);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (mAdapter.getItemPosition(ii.object) == PagerAdapter.POSITION_NONE) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        mAdapter.finishUpdate(this);
        showItem(mCurItem);
    }

    private void showItem(int item) {
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        scrollTo(0, 0);
        if (!mFirstLayout) {
            populate();
        }
        requestLayout();
        if (changed) {
            for (OnPageChangeListener listener : listeners()) {
                listener.onPageSelected(item);
            }
        }
    }

    /**
     * Destroys the pages out of reach of the current one and instantiates the missing ones.
     */
    private void populate() {
        int first = Math.max(0, mCurItem - OFFSCREEN_PAGES);
        int last = Math.min(mAdapter.getCount() - 1, mCurItem + OFFSCREEN_PAGES);
        mAdapter.startUpdate(this);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < first || ii.position > last) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                mItems.add(new ItemInfo(mAdapter.instantiateItem(this, position), position));
            }
        }
        mAdapter.finishUpdate(this);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> listeners = new ArrayList<>();
        if (mOnPageChangeListener != null) {
            listeners.add(mOnPageChangeListener);
        }
        listeners.addAll(mOnPageChangeListeners);
        return listeners;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Pages added while the pager measures itself are measured and laid out in that same pass.
        if (mInLayout) {
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (mAdapter != null) {
            mInLayout = true;
            populate();
            mInLayout = false;
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each page sits one pager width from its neighbour, the current page at scroll 0.
        int pageWidth = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (ii != null && child.getVisibility() != GONE) {
                int left = getPaddingLeft() + (ii.position - mCurItem) * pageWidth;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
        mFirstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        handleTouch(ev);
        // Once the finger moves sideways the gesture is the pager's, not its page's.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        handleTouch(ev);
        return true;
    }

    private void handleTouch(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfSideways(ev);
                }
                if (mDragging) {
                    dragTo(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settle(pageStep(ev.getX()));
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle(0);
                }
                endTouch();
                break;
        }
    }

    private void startDragIfSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mDragStartX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
            for (OnPageChangeListener listener : listeners()) {
                listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
            }
        }
    }

    /**
     * Scrolls with the finger, at most one page either way and not before the first page or past
     * the last.
     */
    private void dragTo(float x) {
        int width = getWidth();
        int min = mCurItem > 0 ? -width : 0;
        int max = mCurItem < mAdapter.getCount() - 1 ? width : 0;
        int scrollX = Math.max(min, Math.min(max, (int) (mDragStartX - x)));
        scrollTo(scrollX, 0);
        int position = scrollX < 0 ? mCurItem - 1 : mCurItem;
        int offsetPixels = scrollX < 0 ? scrollX + width : scrollX;
        for (OnPageChangeListener listener : listeners()) {
            listener.onPageScrolled(position, (float) offsetPixels / width, offsetPixels);
        }
    }

    /**
     * The page to move by when the finger lifts at x: +1 for the next page after a fling or drag
     * to the left, -1 for the previous one after a fling or drag to the right, else 0.
     */
    private int pageStep(float x) {
        mVelocityTracker.computeCurrentVelocity(1000);
        float velocity = mVelocityTracker.getXVelocity();
        float dx = x - mDownX;
        if (Math.abs(velocity) > mMinimumVelocity) {
            return velocity < 0 ? 1 : -1;
        }
        if (Math.abs(dx) > getWidth() / 2f) {
            return dx < 0 ? 1 : -1;
        }
        return 0;
    }

    private void settle(int step) {
        showItem(mCurItem + step);
        for (OnPageChangeListener listener : listeners()) {
            listener.onPageScrolled(mCurItem, 0, 0);
            listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    private void endTouch() {
        mDragging = false;
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }
}
