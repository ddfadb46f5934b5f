package com.weldano.android.ebilling.product.control.dropwindow;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Filter bar of tabs, with a divider between two tabs, so tab i is child 2 * i of the bar. A tap
 * on a tab lays its popup view over the activity below the bar, on a dimmed mask; a tap on the
 * mask or on the open tab closes it.
 */
public class DropDownMenu extends LinearLayout {

	private static final int TEXT_SELECTED = 0xffd7000f;
	private static final int TEXT_UNSELECTED = 0xff333333;
	private static final int LINE_COLOR = 0xffe5e5e5;
	private static final int MASK_COLOR = 0x88000000;

	private LinearLayout tabMenuView;
	private View underLine;
	/** Mask plus popupMenuViews; added to the activity content only while a tab is open. */
	private FrameLayout popupLayout;
	private FrameLayout popupMenuViews;
	private View contentView;
	private FrameLayout activityContent;
	/**
	 * Child index of the open tab in tabMenuView, so 0, 2, 4 and so on; -1 while closed.
	 */
	private int current_tab_position = -1;

	public DropDownMenu(Context context) {
		this(context, null);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabMenuView = new LinearLayout(context);
		tabMenuView.setOrientation(HORIZONTAL);
		tabMenuView.setBackgroundColor(0xffffffff);
		// Bar height in px from 40 dp, e.g. 80 px at density 2.0.
		addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40)));
		underLine = new View(context);
		underLine.setBackgroundColor(LINE_COLOR);
		addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		popupLayout = new FrameLayout(context);
		View maskView = new View(context);
		maskView.setBackgroundColor(MASK_COLOR);
		maskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		// The mask goes in first so the popup views lie above it; only taps outside them reach the
		// mask.
		popupLayout.addView(maskView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		popupMenuViews = new FrameLayout(context);
		// Wraps its content so the mask stays visible and tappable below the popup.
		popupLayout.addView(popupMenuViews, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Builds the menu anew: one tab per text, popupViews.get(i) opening under tab i, contentView
	 * below the bar. Mode 1 is the sort and group menu, 0 the sort tab alone; the tabs follow
	 * tabTexts either way.
	 */
	public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView,
			Activity activity, int mode) {
		// Closed first so the overlay leaves the activity before its views are cleared.
		closeMenu();
		activityContent = (FrameLayout) activity.findViewById(android.R.id.content);
		tabMenuView.removeAllViews();
		popupMenuViews.removeAllViews();
		if (this.contentView != null) {
			removeView(this.contentView);
		}
		for (int i = 0; i < tabTexts.size(); i++) {
			// A divider before every tab but the first: 3 tabs give tab, divider, tab, divider,
			// tab.
			if (i > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(LINE_COLOR);
				LayoutParams lp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				lp.topMargin = lp.bottomMargin = dpToPx(10);
				tabMenuView.addView(divider, lp);
			}
			addTab(tabTexts.get(i));
		}
		// popupViews needs a view for each tab; switchMenu reaches popup i / 2 for every tab
		// child.
		for (View popupView : popupViews) {
			popupView.setVisibility(View.GONE);
			popupMenuViews.addView(popupView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		this.contentView = contentView;
		addView(contentView);
	}

	private void addTab(String text) {
		final TextView tab = new TextView(getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tab.setTextColor(TEXT_UNSELECTED);
		tab.setText(text);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up at tap time, so the child index (even), not the tab number, is passed
				// on.
				switchMenu(tabMenuView.indexOfChild(tab));
			}
		});
		tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void switchMenu(int position) {
		if (current_tab_position == position) {
			closeMenu();
			return;
		}
		// Steps by 2 to skip dividers; e.g. child 4 shows popup 2.
		for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
			boolean open = i == position;
			((TextView) tabMenuView.getChildAt(i)).setTextColor(open ? TEXT_SELECTED : TEXT_UNSELECTED);
			popupMenuViews.getChildAt(i / 2).setVisibility(open ? View.VISIBLE : View.GONE);
		}
		current_tab_position = position;
		// Added once; switching between tabs keeps it attached and only swaps the visible popup.
		if (popupLayout.getParent() == null) {
			int[] barLocation = new int[2];
			int[] contentLocation = new int[2];
			underLine.getLocationInWindow(barLocation);
			activityContent.getLocationInWindow(contentLocation);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// Bar bottom in the window minus the content root's top: underline at y 300, 1 px
			// high, root at 75 gives 226.
			lp.topMargin = barLocation[1] + underLine.getHeight() - contentLocation[1];
			activityContent.addView(popupLayout, lp);
		}
	}

	/**
	 * Closes the open tab, if any.
	 */
	public void closeMenu() {
		if (current_tab_position != -1) {
			((TextView) tabMenuView.getChildAt(current_tab_position)).setTextColor(TEXT_UNSELECTED);
			popupMenuViews.getChildAt(current_tab_position / 2).setVisibility(View.GONE);
			// Taken out of the activity so the mask no longer catches taps.
			activityContent.removeView(popupLayout);
			current_tab_position = -1;
		}
	}

	/**
	 * closeMenu for the sort-only menu, whose one tab is child 0.
	 */
	public void closeMenuNoGroup() {
		closeMenu();
	}

	/**
	 * Sets the text of the open tab.
	 */
	public void setTabText(String text) {
		if (current_tab_position != -1) {
			((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
		}
	}

	/**
	 * Sets the text of the one tab of the sort-only menu.
	 */
	public void setTabTextNoGroup(String text) {
		setTabTextWhenSearch(text, 0);
	}

	/**
	 * Sets the text of the tab at child index 0 (sort) or 2 (group), open or not, e.g. to reset it
	 * when a search starts. Does nothing while the menu has no such tab.
	 */
	public void setTabTextWhenSearch(String text, int index) {
		if (index < tabMenuView.getChildCount()) {
			((TextView) tabMenuView.getChildAt(index)).setText(text);
		}
	}

	private int dpToPx(int dp) {
		// Rounds half up: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
