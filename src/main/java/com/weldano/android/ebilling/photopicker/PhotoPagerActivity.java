/*
 * Shows the local photos passed in by the launching intent as a swipeable, zoomable pager, and
 * lets the user add each photo to a selection or remove it, up to a maximum count. onCreate reads
 * the photos, the selected paths and their page indices, then wires up the pager, the toggle
 * button and the finish button. The field tag holds the index of the shown page; the page listener
 * sets it and the toggle handler uses it. Each photo's "chose" flag ("0" selected, "1" not) is
 * changed in place and kept in step with mSelectList and mTaglist. The back key, the left button,
 * a tap on a page and the finish button all call setComplete and return the selection lists as the
 * result, differing only in the "complete" extra, and finishing needs a network connection.
 */
package com.weldano.android.ebilling.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.photopicker.beans.Photo;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.DpToPx;
import com.weldano.android.ebilling.view.PinchImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerActivity extends BaseActivity {

    // Extras
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String IS_LOCAL = "is_local";

    /**
     * Key under which onSaveInstanceState stores the current pager item; onCreate reads it back
     * into pagerPosition.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private ImageButton img_left;
    private ImageButton img_right;
    private TextView complete;
    private TextView indicator;
    private RelativeLayout rl_complete;
    private int pagerPosition = 0;
    private ViewPager mPager;
    private boolean islocal = false;
    /**
     * Index of the page on screen. It starts at 0, onPageSelected updates it, and the toggle
     * button always acts on urls.get(tag).
     */
    private int tag;
    /**
     * Cap on mSelectList's size checked before adding a photo (default 5); mAllNum is used only in
     * the limit toast for callers other than the sample screen.
     */
    private int mMaxNum;
    private int mAllNum;
    /**
     * Page indices of the selected photos, kept parallel to the paths in mSelectList; onCreate
     * replaces both with the intent's lists.
     */
    private ArrayList<Integer> mTaglist = new ArrayList<Integer>();
    private ArrayList<String> mSelectList = new ArrayList<String>();
    private ArrayList<Photo> urls;
    private ArrayList<Photo> ptoto_list = new ArrayList<Photo>();
    private MyAdapter adapter;
    private int startPosition = 0;
    /**
     * Page views currently created by the adapter; instantiateItem adds to it and destroyItem
     * removes from it.
     */
    private List<PinchImageView> list = new ArrayList<PinchImageView>();
    private ImageUtil util = ImageUtilFactory.get();
    /**
     * Name of the calling screen; "SampleManagementActivity" switches the button labels and turns
     * on the shared PhotoPickerActivity.IMGLENGTH counter with its limit of 50.
     */
    private String from = "";
    private View mask;
    private ProgressBar mask_progressBar;
    private TextView mask_text;

    /**
     * Runs the delayed hiding of the offline mask; onDestroy drops anything still pending.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        // The mask, spinner and text form the offline notice that checkNetWork shows and hides.
        mask = findViewById(R.id.mask);
        mask_progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mask_text = (TextView) findViewById(R.id.progress_text);
        mask.setOnClickListener(this);

        rl_complete = (RelativeLayout) findViewById(R.id.rl_complete);
        img_right = (ImageButton) findViewById(R.id.img_right);
        img_left = (ImageButton) findViewById(R.id.img_left);
        complete = (TextView) findViewById(R.id.complete);
        indicator = (TextView) findViewById(R.id.indicator);
        img_left.setOnClickListener(this);
        complete.setOnClickListener(this);

        Intent intent = getIntent();

        startPosition = intent.getIntExtra("position", 0);
        pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        islocal = intent.getBooleanExtra(IS_LOCAL, false);
        from = intent.getStringExtra("from");

        urls = (ArrayList<Photo>) getIntent().getSerializableExtra(
                EXTRA_IMAGE_URLS);

        // These replace the empty field defaults, and later code calls size() on them, so the
        // launcher must supply both lists.
        mSelectList = intent.getStringArrayListExtra("mSelectList");
        mTaglist = intent.getIntegerArrayListExtra("mTaglist");
        mMaxNum = intent.getIntExtra("mMaxNum", 5);
        mAllNum = intent.getIntExtra("mAllNum", 5);

        adapter = new MyAdapter();

        mPager = (ViewPager) findViewById(R.id.pager);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                DebugLog.e("position--" + position);
                DebugLog.e("tag--" + tag);

                // The indicator is 1-based over the total, e.g. page index 2 of 7 photos gives the
                // arguments 3 and 7.
                String text = getString(
                        R.string.viewpager_indicator, position + 1,
                        urls.size());
                indicator.setText(text);
                tag = position;

                // "0" marks a selected photo, so the toggle icon shows the selected state.
                if ("0".equals(urls.get(position).getChose())) {
                    img_right.setImageResource(R.drawable.pp_btn_selected);
                } else {
                    img_right.setImageResource(R.drawable.pp_btn_unselected);
                }
            }
        });
        mPager.setAdapter(adapter);
        // If startPosition is 0, setCurrentItem fires no onPageSelected, so this text and
        // setView's icon for page 0 stay; otherwise the listener overwrites both.
        String text = getString(R.string.viewpager_indicator,
                1, mPager.getAdapter().getCount());
        indicator.setText(text);
        setView();
        // Sets the finish button's label and whether it is enabled from the incoming selection
        // before the user changes anything.
        setComplete();
        startPosition = getIntent().getIntExtra("position", 0);
        mPager.setCurrentItem(startPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves without confirming and still returns the current selection, marked
            // "uncomplete", so the caller can keep the changes.
            case R.id.img_left:
                Intent intent2 = new Intent();
                int selecrt_num1 = setComplete();
                intent2.putExtra("selecrt_num", selecrt_num1);
                intent2.putStringArrayListExtra("list", getList());
                intent2.putIntegerArrayListExtra("mTaglist", mTaglist);
                intent2.putExtra("complete", "uncomplete");
                setResult(Activity.RESULT_OK, intent2);
                finish();
                overridePendingTransition(R.anim.barcode_fade_out,
                        R.anim.barcode_fade_out);
                break;
            case R.id.complete:
                // checkNetWork returns true when offline, after showing the mask, so the confirmed
                // result is sent only while connected.
                if(!checkNetWork(true)){
                    // Confirm image
                    Intent intent = new Intent();
                    int selecrt_num = setComplete();

                    intent.putExtra("selecrt_num", selecrt_num);
                    DebugLog.e("setComplete()" + selecrt_num);
                    intent.putStringArrayListExtra("list", getList());
                    intent.putIntegerArrayListExtra("mTaglist", mTaglist);
                    intent.putExtra("complete", "complete");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.barcode_fade_out,
                            R.anim.barcode_fade_out);
                }
                break;
        }
    }

    /**
     * Refreshes the finish button from mSelectList's size and returns that size. For example, 3
     * selected gives the label with "（3）", a red background and a clickable button; 0 gives the
     * bare label, grey and not clickable.
     */
    public int setComplete() {
        int size = mSelectList.size();
        DebugLog.e("size--" + size);
        if (size > 0) {
            if ("SampleManagementActivity".equals(from)) {
                complete.setText("上传（" + size + "）");
            } else {
                complete.setText("完成（" + size + "）");
            }
            complete.setBackgroundColor(0xFFD7000F);
            complete.setClickable(true);
        } else {
            if ("SampleManagementActivity".equals(from)) {
                complete.setText("上传");
            } else {
                complete.setText("完成");
            }
            complete.setBackgroundColor(0xFFcccccc);
            complete.setClickable(false);
        }
        return size;
    }

    /**
     * Same result as the left button, so leaving by the back key keeps the selection changes.
     */
    @Override
    public void onBackPressed() {
        Intent intent2 = new Intent();
        int selecrt_num1 = setComplete();
        intent2.putExtra("selecrt_num", selecrt_num1);
        intent2.putStringArrayListExtra("list", getList());
        intent2.putIntegerArrayListExtra("mTaglist", mTaglist);
        intent2.putExtra("complete", "uncomplete");
        setResult(Activity.RESULT_OK, intent2);
        finish();
        overridePendingTransition(R.anim.barcode_fade_out,
                R.anim.barcode_fade_out);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the shown page so onCreate can read it back after re-creation.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Creates one zoomable page for each Photo in urls.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
            list.remove(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
            // called.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new zoomable view loaded from a local file path; the view is also
            // kept in list until destroyItem removes it.
            final PinchImageView image = new PinchImageView(PhotoPagerActivity.this);
            util.load("file://"
                            + urls.get(position).getPath(),
                    image);
            list.add(image);
            container.addView(image);

            // A tap on the image closes the viewer the same way as the back key, returning the
            // selection marked "uncomplete".
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.e("适配器点击事件");
                    Intent intent2 = new Intent();
                    intent2.putStringArrayListExtra("list", getList());
                    intent2.putIntegerArrayListExtra("mTaglist", mTaglist);
                    intent2.putExtra("complete", "uncomplete");
                    int selecrt_num = setComplete();
                    intent2.putExtra("selecrt_num", selecrt_num);
                    setResult(Activity.RESULT_OK, intent2);
                    finish();
                    overridePendingTransition(R.anim.barcode_fade_out,
                            R.anim.barcode_fade_out);
                }
            });

            return image;
        }
    }

    /**
     * Makes the bottom controls visible, leaves 40dp below the pager, sets the first toggle icon,
     * and installs the toggle handler.
     */
    private void setView() {
        rl_complete.setVisibility(View.VISIBLE);
        img_right.setVisibility(View.VISIBLE);
        img_left.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                mPager.getLayoutParams());
        lp.setMargins(0, 0, 0, DpToPx.dip2px(this, 40));
        mPager.setLayoutParams(lp);
        // tag is still 0 when this runs from onCreate, so the first icon reflects the "chose"
        // flag of the first photo; onPageSelected updates it once a page is selected.
        if (mSelectList.size() > 0) {
            if ("0".equals(urls.get(tag).getChose())) {
                img_right.setImageResource(R.drawable.pp_btn_selected);
            } else {
                img_right.setImageResource(R.drawable.pp_btn_unselected);
            }
        } else {
            img_right.setImageResource(R.drawable.pp_btn_unselected);
        }

        img_right.setVisibility(View.VISIBLE);
        // Toggles the current page's photo, keeping the "chose" flag, mSelectList, mTaglist and,
        // for the sample screen, the shared counter in step.
        img_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String string = urls.get(tag).getChose();
                //当前为选中时
                if ("0".equals(string)) {
                    if ("SampleManagementActivity".equals(from)) {
                        PhotoPickerActivity.IMGLENGTH--;
                    }
                    img_right.setImageResource(R.drawable.pp_btn_unselected);
                    urls.get(tag).setChose("1");
                    // Removes the entry that matches the path of the photo being deselected.
                    for (int i = 0; i < mSelectList.size(); i++) {
                        if (mSelectList.get(i).equals(urls.get(tag).getPath())) {
                            mSelectList.remove(i);
                        }
                    }
                    // Removes the entry that matches the page index, mirroring the path removal
                    // above.
                    for (int i = 0; i < mTaglist.size(); i++) {
                        if (mTaglist.get(i) == tag) {
                            mTaglist.remove(i);
                        }
                    }

                }
                //未选中
                else if ("1".equals(string)) {
                    // Adds only while below the cap, e.g. with mMaxNum 5, four selected allows a
                    // fifth and five shows the toast.
                    if (mSelectList.size() < mMaxNum) {
                        if ("SampleManagementActivity".equals(from)) {
                            // The counter shared with PhotoPickerActivity allows at most 50
                            // photos; a refused add returns before setComplete, so nothing
                            // changes.
                            if (PhotoPickerActivity.IMGLENGTH >= 50) {
                                Toast.makeText(PhotoPagerActivity.this,
                                        "样图最多上传50张", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                PhotoPickerActivity.IMGLENGTH++;
                            }
                        }
                        img_right
                                .setImageResource(R.drawable.pp_btn_selected);
                        urls.get(tag).setChose("0");
                        mSelectList.add(urls.get(tag).getPath());
                        mTaglist.add(tag);
                    } else {
                        // The limit message names mMaxNum for the sample screen and mAllNum for
                        // other callers.
                        if ("SampleManagementActivity".equals(from)) {
                            Toast.makeText(
                                    PhotoPagerActivity.this,
                                    "一次最多上传"
                                            + mMaxNum
                                            + "张图片",
                                    Toast.LENGTH_SHORT).show();
                            DebugLog.e("===========0===========");
                        } else {
                            Toast.makeText(
                                    PhotoPagerActivity.this,
                                    "最多选择"
                                            + mAllNum
                                            + "张图片",
                                    Toast.LENGTH_SHORT).show();
                            DebugLog.e("===========1===========");
                        }
                    }
                }
                // Updates the finish button count after any change.
                setComplete();
            }
        });
    }

    /**
     * Returns the live selection list itself, so callers see later toggles.
     */
    public ArrayList<String> getList() {
        return mSelectList;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public Object getContentResView() {
        return R.layout.image_detail_pager;
    }

    // 清空缓存目录图片
    @Override
    protected void onDestroy() {
        // Drops the pending mask-hiding runnable so it can't run after the activity is gone, then
        // clears the image loader's caches.
        mHandler.removeCallbacksAndMessages(null);
        util.clearAllCache();
        super.onDestroy();
    }

    /**
     * Returns true when offline. It first sets the mask text by submit, hides the spinner, shows
     * the mask and hides it again after 3000 ms. When online it returns false and changes nothing.
     * The local tag hides the page-index field.
     */
    @Override
    public boolean checkNetWork(boolean submit) {
        boolean tag = false;
        if (!isNetWorkConnected()) {
            if (submit) {
                mask_text.setText(R.string.network_submit_toast);
            } else {
                mask_text.setText(R.string.network_unline_toast);
            }
            mask.setVisibility(View.VISIBLE);
            mask_progressBar.setVisibility(View.GONE);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mask.setVisibility(View.GONE);
                }
            }, 3000);

            tag = true;
        }
        return tag;
    }

    @Override
    protected boolean isNetWorkConnected() {

        // Connected only when an active network exists and reports itself connected; no active
        // network counts as offline.
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
