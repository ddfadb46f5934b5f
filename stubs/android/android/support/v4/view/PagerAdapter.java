// Stand-in for android.support.v4.view.PagerAdapter (support-v4): supplies the pages of a ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * A page is any object the adapter returns from instantiateItem, having added its view to the
 * pager; isViewFromObject tells which view belongs to which page.
 */
public abstract class PagerAdapter {

    /** getItemPosition: the page stays where it is. */
    public static final int POSITION_UNCHANGED = -1;
    /** getItemPosition: the page is gone and is destroyed (and built again if still in range). */
    public static final int POSITION_NONE = -2;

    private ViewPager mViewPager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Called before the pager instantiates or destroys pages.
     */
    public void startUpdate(ViewGroup container) {
    }

    /**
     * Adds the page at the position to the container and returns the object standing for it.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * Removes the page at the position from the container.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * Called when the pager has finished instantiating and destroying pages.
     */
    public void finishUpdate(ViewGroup container) {
    }

    /**
     * The new position of a page after the data changed, or POSITION_UNCHANGED / POSITION_NONE.
     */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /**
     * Tells the pager showing this adapter that its data changed.
     */
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mViewPager.dataSetChanged();
        }
    }

    void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }
}
