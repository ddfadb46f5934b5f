package com.weldano.android.ebilling.swipefinish.widget;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that a right swipe starting at the left edge slides the screen
 * away and closes it. Released before the threshold, the content slides back.
 */
public class SwipeFinishLayout extends FrameLayout {

    /**
     * The screen's side of the gesture: the touch checks, and the close itself.
     */
    public interface SwipeToCloseLayoutAction extends SwipeFinishTouchCheckAction {
        /**
         * Called once the content has been swiped out.
         */
        void onCloseAction();
    }

    /** Width of the left strip in which a swipe may start, in dp. */
    private static final int EDGE_SIZE_DP = 24;
    /** Share of the width the content must be dragged past to close. */
    private static final float CLOSE_THRESHOLD = 0.3f;
    private static final int ANIM_DURATION = 200;

    private SwipeToCloseLayoutAction mAction;
    private View mContentView;
    private boolean mEnableGesture = true;
    private boolean mActivityFullScreen;

    private int mTouchSlop;
    private int mEdgeSize;
    private float mDownX;
    private float mDownY;
    /** The last down landed where a swipe may start. */
    private boolean mCanSwipe;
    private boolean mSwiping;

    public SwipeFinishLayout(Activity activity) {
        super(activity);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // dp to pixels, rounded: 24 dp at density 1.5 gives 36 px.
        mEdgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Moves the activity's decor content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContentView = decor.getChildAt(0);
        decor.removeView(mContentView);
        // The content keeps its own views. Only its parent changes, so this layout can move it
        // sideways.
        addView(mContentView);
        decor.addView(this);
    }

    public void setSwipeToCloseLayoutAction(SwipeToCloseLayoutAction action) {
        mAction = action;
    }

    public void setEnableGesture(boolean enableGesture) {
        mEnableGesture = enableGesture;
    }

    /**
     * On a screen that is not full screen the status bar covers the top of the window, so the
     * swipe strip starts below it.
     */
    public void setActivityFullScreen(boolean fullScreen) {
        mActivityFullScreen = fullScreen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableGesture || mAction == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // The down is never taken, so children still get taps. Only a move that starts a
                // swipe is taken from them.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once this answers true, the children get ACTION_CANCEL and the rest of the
                // gesture comes to onTouchEvent.
                return startSwipe(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableGesture || mAction == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the down: keep the events only if a swipe may start here.
                onDown(ev);
                return mCanSwipe;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startSwipe(ev)) {
                    // Measured from the down point and held at 0 for leftward moves: down at 10
                    // and finger at 110 give 100 px.
                    mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
                }
                // Answers true even before a swipe starts, so the rest of the gesture keeps coming
                // here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel without a swipe leaves the content where it is.
                if (mSwiping) {
                    mSwiping = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        int top = 0;
        if (!mActivityFullScreen) {
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            // When not full screen, frame.top is the height of the status bar.
            top = frame.top;
        }
        Rect startRect = new Rect(0, top, mEdgeSize, getHeight());
        Point touchPoint = new Point((int) mDownX, (int) mDownY);
        // The strip test comes first, so the action is asked only about downs inside the strip.
        mCanSwipe = startRect.contains(touchPoint.x, touchPoint.y)
                && mAction.onScrollToClose()
                && !mAction.inChild(startRect, touchPoint);
    }

    /**
     * Starts the swipe once the finger has moved right past the touch slop, more across than
     * down.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = Math.abs(ev.getY() - mDownY);
        // With a touch slop of 16 px, dx 20 and dy 5 start a swipe, while dx 20 and dy 25 do not.
        // A leftward move never starts one.
        if (mCanSwipe && dx > mTouchSlop && dx > dy) {
            // Stays set until the next down, or an up or cancel in onTouchEvent.
            mSwiping = true;
        }
        return mSwiping;
    }

    private void release() {
        int width = getWidth();
        // On a width of 1080 px the content must be past 324 px to close. Anything less slides
        // back.
        if (mContentView.getTranslationX() > width * CLOSE_THRESHOLD) {
            mContentView.animate().translationX(width).setDuration(ANIM_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The action may have been cleared while the animation ran, so it is
                            // checked only at the end.
                            if (mAction != null) {
                                mAction.onCloseAction();
                            }
                        }
                    });
        } else {
            mContentView.animate().translationX(0).setDuration(ANIM_DURATION);
        }
    }
}
