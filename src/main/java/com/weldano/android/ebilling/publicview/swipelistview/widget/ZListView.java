package com.weldano.android.ebilling.publicview.swipelistview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.R;

/**
 * ListView with a pull-to-refresh header (always row 0, so adapter rows start at position 1) and a
 * load-more footer. A pull past the header height calls onRefresh on release; a tap on the footer
 * or a scroll that stops at the end calls onLoadMore while load is enabled.
 */
public class ZListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Milliseconds for the header to slide back.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * The header grows by the finger distance divided by this, e.g. a 90 px drag gives 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻力

	/**
	 * -1 means no touch is under way. It is set back to -1 on up or cancel, and the first event
	 * after that supplies the starting Y.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private ZListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private int mVisibleHeaderHeight;
	private ValueAnimator mHeaderAnimator;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEmpty = false; // load type 3: neither header nor footer is shown

	private View mFooterView;
	private TextView mFooterHint;
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public ZListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public ZListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// This view stays its own scroll listener. The setOnScrollListener override stores a
		// caller's listener and forwards both callbacks to it.
		super.setOnScrollListener(this);
		mHeaderView = new ZListViewHeader(context);
		// Added before any adapter, so the header is always row 0.
		addHeaderView(mHeaderView);
		// The height at which ZListViewHeader shows its last arrow frame.
		mHeaderViewHeight = (int) (80 * getResources().getDisplayMetrics().density + 0.5f);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.zlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.zlistview_footer_hint);
		mFooterHint.setVisibility(View.GONE);
		// The footer row takes its own clicks, so item click listeners never see it.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added once, here, so the footer is the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored, not passed to super, so this view keeps its own scroll handling.
		mScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (enable && !mEmpty) {
			mHeaderView.show();
		} else {
			mHeaderView.hide();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		// Leaves the empty state first, so the header returns if pull-to-refresh is on.
		leaveEmpty();
		mEnablePullLoad = enable;
		if (enable) {
			// Clears a loading flag that stopLoadMore was never called for.
			mPullLoading = false;
			mFooterHint.setText(R.string.zlistview_footer_normal);
			mFooterHint.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends loading more. 1: "no more search results" footer; 2: "no more" footer; 3 (empty list):
	 * no footer and no pull-to-refresh header, until load is set again.
	 */
	public void setPullLoadType(int type) {
		// Every type blocks further loads until setPullLoadEnable(true).
		mEnablePullLoad = false;
		if (type == 3) {
			mEmpty = true;
			mHeaderView.hide();
			mFooterHint.setVisibility(View.GONE);
			return;
		}
		leaveEmpty();
		// Any type other than 1 and 3 shows the plain "no more" text.
		mFooterHint.setText(type == 1 ? R.string.zlistview_footer_nomore_search
				: R.string.zlistview_footer_nomore);
		mFooterHint.setVisibility(View.VISIBLE);
	}

	private void leaveEmpty() {
		if (mEmpty) {
			mEmpty = false;
			// Leaving the empty state shows the header again only if pull-to-refresh is enabled.
			if (mEnablePullRefresh) {
				mHeaderView.show();
			}
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so a second call is harmless.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.closeFrameAnim();
			// The refreshing flag is already cleared here, so the header slides all the way back
			// to hidden.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
		// A footer switched to "no more" by setPullLoadType keeps its text.
		if (mEnablePullLoad) {
			mFooterHint.setText(R.string.zlistview_footer_normal);
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterHint.setText(R.string.zlistview_footer_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0; an upward drag cannot make the header negative.
		mVisibleHeaderHeight = height < 0 ? 0 : height;
		mHeaderView.setVisiableHeight(mVisibleHeaderHeight);
	}

	private void updateHeaderHeight(float delta) {
		// delta is truncated to whole pixels, e.g. 1.7 becomes 1.
		setHeaderHeight((int) delta + mVisibleHeaderHeight);
		if (!mPullRefreshing) {
			// READY only strictly above mHeaderViewHeight, the same test that starts a refresh on
			// release.
			mHeaderView.setState(mVisibleHeaderHeight > mHeaderViewHeight
					? ZListViewHeader.STATE_READY : ZListViewHeader.STATE_NORMAL);
		}
		// Holds the list at the top while the header grows.
		setSelection(0);
	}

	/**
	 * Animates the header back to hidden, or to its full height while a refresh runs.
	 */
	private void resetHeaderHeight() {
		int height = mVisibleHeaderHeight;
		// Nothing to animate when the header is hidden. While refreshing, a header at or below
		// full height stays where it is.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		// A running animation is cancelled first so two animators don't both set the height.
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		mHeaderAnimator = ValueAnimator.ofInt(height, finalHeight);
		mHeaderAnimator.setDuration(SCROLL_DURATION);
		mHeaderAnimator.setInterpolator(new DecelerateInterpolator());
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header only pulls down at the top of the list. Once partly shown, it follows the
			// finger in both directions.
			if (mEnablePullRefresh && !mEmpty && getFirstVisiblePosition() == 0
					&& (mVisibleHeaderHeight > 0 || deltaY > 0)) {
				// A new drag stops any header animation still settling.
				if (mHeaderAnimator != null) {
					mHeaderAnimator.cancel();
				}
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// up or cancel
			mLastY = -1;
			// Refresh and reset happen only when the first row is in view.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mEmpty && !mPullRefreshing
						&& mVisibleHeaderHeight > mHeaderViewHeight) {
					// The flag is set before onRefresh, so the listener may call stopRefresh from
					// inside it.
					mPullRefreshing = true;
					mHeaderView.setState(ZListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// super always gets the event, so normal scrolling and item clicks go on.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest with the footer in view loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Callbacks for a pull-to-refresh and for loading the next page.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
