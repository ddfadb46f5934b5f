/*
 * A vertical picker view that draws adapter rows around a current index and turns touch gestures
 * into changes of that index. Touch events go to a GestureDetector: onDown stops any running
 * motion, and onScroll feeds finger movement to doScroll. onFling starts the Scroller, and the
 * posted scrollStep runnable passes each frame's movement to doScroll. doScroll keeps currentItem
 * and scrollingOffset in step, and when a fling ends justify runs a second Scroller animation that
 * brings the offset to zero. The scrollingPerformed flag gives listeners one start call per scroll
 * and one finish call once the wheel has settled.
 */
package com.weldano.android.ebilling.publicview.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.weldano.android.ebilling.publicview.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列适配器的项目，中间一行为当前项。拖动或快速滑动后停在最近的一项上，
 * 并通知滚动监听。
 * <p>The adapter's item views are not added as children: the wheel measures and draws them itself,
 * so the adapter is called with a null parent.
 */
public class WheelView extends View {

    /**
     * Seven rows are drawn for five visible ones, because onDraw adds one partly visible row on
     * each side.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /** Alpha of the rows above and below the current one. */
    private static final int SIDE_ITEM_ALPHA = 110;
    private static final int LINE_COLOR = Color.parseColor("#e5e5e5");
    /**
     * Length in milliseconds of the snap animation that justify starts.
     */
    private static final int JUSTIFY_DURATION = 300;
    /**
     * Delay in milliseconds between posted scrollStep frames, a little over 60 frames a second.
     */
    private static final int FRAME_DELAY = 16;

    private WheelViewAdapter viewAdapter;
    /**
     * Index of the middle row; setCurrentItem and doScroll keep it between 0 and count - 1.
     */
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;

    /**
     * Height of one row in pixels, taken from item 0 in onMeasure; while it is 0, onDraw and
     * onTouchEvent do nothing.
     */
    private int itemHeight;
    /** How far the rows are moved down from their resting place, in pixels, while scrolling. */
    private int scrollingOffset;
    /**
     * Set by the first onScroll of a drag and cleared by finishScrolling, so the listener calls
     * come in pairs.
     */
    private boolean scrollingPerformed;
    /**
     * Marks a Scroller run as a justify animation rather than a fling, so scrollStep ends the
     * scroll instead of justifying again.
     */
    private boolean justifying;
    /**
     * Scroller position at the previous frame; each fling and justify starts at y 0, so it is
     * reset to 0 before each one.
     */
    private int lastScrollY;

    /** One recycled item view per drawn row, from the top. */
    private View[] rowViews = new View[0];

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private Paint linePaint;
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Old row views are dropped so that views from another adapter are not passed back as
        // convertView.
        rowViews = new View[0];
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * 设置显示的行数
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the item at index current; an index out of range wraps round on a cyclic wheel and is
     * ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // For example, index -1 with 10 items becomes 9.
            index = wrap(index, count);
        }
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign of the dividend, so count is added before the second %; index
        // -13 with 10 items gives -3, then 7.
        return (index % count + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemWidth = 0;
        itemHeight = 0;
        if (getItemsCount() > 0) {
            // Only item 0 is measured, so every row is drawn at its height.
            View sample = viewAdapter.getItem(0, null, null);
            sample.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemWidth = sample.getMeasuredWidth();
            itemHeight = sample.getMeasuredHeight();
        }
        // Wide enough for one item and tall enough for visibleItems rows; resolveSize lets the
        // parent's spec cut this down.
        setMeasuredDimension(resolveSize(itemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: a 200 pixel tall wheel with 40 pixel rows puts the middle row's top at 80.
        int centerTop = (getHeight() - itemHeight) / 2;
        // One row more on each side, for the row sliding in while scrolling.
        int half = visibleItems / 2 + 1;
        // The array is replaced only when visibleItems changes, so views are reused from frame to
        // frame.
        if (rowViews.length != 2 * half + 1) {
            rowViews = new View[2 * half + 1];
        }
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            View row;
            if (cyclic) {
                row = viewAdapter.getItem(wrap(index, count), rowViews[i + half], null);
            } else if (index >= 0 && index < count) {
                row = viewAdapter.getItem(index, rowViews[i + half], null);
            } else {
                // On a wheel that does not wrap, places before the first item and after the last
                // show the adapter's empty item.
                row = viewAdapter.getEmptyItem(rowViews[i + half], null);
            }
            rowViews[i + half] = row;
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            row.layout(0, 0, width, itemHeight);

            // With centerTop 80, row height 40 and an offset of 10, the row above the middle (i =
            // -1) is drawn at 50.
            int top = centerTop + i * itemHeight + scrollingOffset;
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), top);
            if (i != 0) {
                // restoreToCount below undoes both this layer and the translate.
                canvas.saveLayerAlpha(0, 0, width, itemHeight, SIDE_ITEM_ALPHA);
            }
            row.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        // Lines above and below the current row.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True is returned even here, so the view keeps receiving the events of the gesture.
        if (getItemsCount() == 0 || itemHeight == 0) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        // A fling keeps the scroller running; otherwise the wheel settles at once.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling or snap, so the finger takes over from where the rows
            // are.
            scroller.forceFinished(true);
            removeCallbacks(scrollStep);
            justifying = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the old finger position minus the new one, so a finger moving down
            // gives a positive delta and the rows move down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // The limits are almost unbounded, because doScroll does the clamping at the ends.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            postDelayed(scrollStep, FRAME_DELAY);
            return true;
        }
    };

    /**
     * Moves the rows by delta pixels (down when positive); every whole row passed makes the item
     * before or after the current one.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        scrollingOffset += delta;
        // With 40 pixel rows, an offset of 30 plus a delta of 25 gives 55: one row passed, the
        // index goes down by one and the offset becomes 15. Division truncates toward zero, so -55
        // gives the index plus one and -15.
        int rows = scrollingOffset / itemHeight;
        int index = currentItem - rows;
        scrollingOffset -= rows * itemHeight;
        if (cyclic) {
            index = wrap(index, count);
        } else if (index <= 0) {
            index = 0;
            scrollingOffset = Math.min(scrollingOffset, 0);
        } else if (index >= count - 1) {
            index = count - 1;
            scrollingOffset = Math.max(scrollingOffset, 0);
        }
        currentItem = index;
        invalidate();
    }

    /** Steps a fling or a justify animation, one frame at a time. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollY);
                lastScrollY = y;
                postDelayed(this, FRAME_DELAY);
            } else if (justifying) {
                justifying = false;
                finishScrolling();
            } else {
                // A fling has ended; justify snaps to the nearest row and then calls
                // finishScrolling.
                justify();
            }
        }
    };

    /**
     * Brings the nearest row to the middle, then ends the scrolling.
     */
    private void justify() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        int delta = -scrollingOffset;
        // With 40 pixel rows, an offset of 25 is past half a row, so delta is -25 + 40 = 15; the
        // offset then reaches 40, which doScroll turns into the previous item with offset 0. An
        // offset of 15 just goes back to 0.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            delta += scrollingOffset > 0 ? itemHeight : -itemHeight;
        }
        justifying = true;
        lastScrollY = 0;
        // Removes a step that is already posted, so that only one frame loop drives the scroller.
        removeCallbacks(scrollStep);
        scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        postDelayed(scrollStep, FRAME_DELAY);
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        // Redraws even when no scroll was reported, so the final position is drawn.
        invalidate();
    }
}
