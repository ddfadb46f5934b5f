/*
 * Shows image paths from the launching Intent as swipeable, pinch-zoomable pages and sends a
 * selection list back to the caller. onCreate copies every path into three parallel lists:
 * change_list is the live selection, where an empty string marks a deselected image; remember_list
 * keeps the original path; list holds one PinchImageView per path, which MyAdapter hands to the
 * ViewPager. The "from" extra makes setView enable share, select/count or delete controls. tag,
 * kept by onPageSelected, indexes all three lists, and refreshPage removes one index from each of
 * them together. Each closing path returns change_list as "list" together with a "complete" flag.
 */
package com.weldano.android.ebilling.imagepager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.view.DeletePopupWindow;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.photopicker.beans.Photo;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.view.PinchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片详情
 */
public class ImagePagerActivity extends BaseActivity {
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String IS_LOCAL = "is_local";
    /**
     * Index shared by change_list, remember_list and list. It starts at 0 and is updated only in
     * onPageSelected.
     */
    private int tag;//viewpager的当前页
    ArrayList<String> urls;
    private MyAdapter adapter;
    private ViewPager mPager;
    private int pagerPosition = 0;
    private TextView indicator;
    private ImageButton img_right;
    private ImageButton img_left;
    private TextView complete;
    private TextView eb_tv_right;
    private RelativeLayout rl_wx;
    private RelativeLayout rl_qq;
    private RelativeLayout rl_dx;
    private RelativeLayout rl_head;
    private RelativeLayout rl_complete;
    private RelativeLayout share_rl;
    private Animation animaShow;
    private Animation animaHidden;
    private boolean islocal = false;//是否本地
    public List<Photo> mphoto = new ArrayList<Photo>();
    /**
     * Per-page selection: the original path when selected, "" when deselected. It is returned to
     * the caller as is, so its length always equals the page count.
     */
    public ArrayList<String> change_list = new ArrayList<String>();
    /**
     * Original paths, used to restore a deselected entry and as the source path for sharing, so
     * sharing works even on a deselected page.
     */
    public ArrayList<String> remember_list = new ArrayList<String>();
    /**
     * Page views in the same order as change_list. The adapter reuses these instances rather than
     * creating views on demand.
     */
    private List<PinchImageView> list=new ArrayList<PinchImageView>();
    private DeletePopupWindow deteteWindow;
    private ImageUtil util = ImageUtilFactory.get();
    private String from = "";

    private TextView share_cancal;

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Each share row sets isQQShare before calling showShare, because showShare picks its
        // parameter style from that field.
        switch (v.getId()) {
            case R.id.share_rl:
                //图片详情弹出图标隐藏
                share_rl.startAnimation(animaHidden);
                share_rl.setVisibility(View.GONE);
                break;
            case R.id.rl_wx:
                //微信分享
                isQQShare = false;
                DebugLog.e("微信");
                showShare(Wechat.NAME, remember_list.get(tag));
                share_rl.startAnimation(animaHidden);
                share_rl.setVisibility(View.GONE);
                break;
            case R.id.rl_qq:
                //qq分享
                isQQShare = true;
                showShare(QQ.NAME, remember_list.get(tag));
                share_rl.startAnimation(animaHidden);
                share_rl.setVisibility(View.GONE);
                break;
            case R.id.rl_dx:
                //短信分享
                isQQShare = false;
                showShare(ShortMessage.NAME, remember_list.get(tag));
                share_rl.startAnimation(animaHidden);
                share_rl.setVisibility(View.GONE);
                break;
            case R.id.img_left:
                //选择图片详情取消点击事件
            {
                // Cancel still returns the current selection and its count; only the "complete"
                // flag differs from the complete button.
                Intent intent1 = new Intent();
                int selecrt_num = setComplete();
                intent1.putExtra("selecrt_num", selecrt_num);
                intent1.putStringArrayListExtra("list", getList());
                intent1.putExtra("complete", "uncomplete");
                setResult(RESULT_OK, intent1);
                finish();
                overridePendingTransition(R.anim.barcode_fade_out, R.anim.barcode_fade_out);
            }
                break;
            case R.id.share_cancal:
                //取消事件
                share_rl.startAnimation(animaHidden);
                share_rl.setVisibility(View.GONE);
                break;
            case R.id.complete:
                //完成点击事件
            {
                Intent intent2 = new Intent();
                int i = setComplete();
                intent2.putExtra("selecrt_num", i);
                DebugLog.e("setComplete()" + i);
                intent2.putStringArrayListExtra("list", getList());
                intent2.putExtra("complete", "complete");
                setResult(RESULT_OK, intent2);
                finish();
                overridePendingTransition(R.anim.barcode_fade_out, R.anim.barcode_fade_out);
            }
                break;
            default:
                break;
        }
    }

    /**
     * 删除图片点击事件
     */
    private View.OnClickListener deletePhotoOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click closes the popup; only the confirm button then removes the current page
            // through refreshPage(tag).
            deteteWindow.dismiss();
            switch (v.getId()) {
                case R.id.delete_photo:
                    deteteWindow.dismiss();
                    refreshPage(tag);
                    deteteWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved position is read first, but the Intent extra read below overwrites pagerPosition
        // whenever onCreate runs.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        rl_complete = (RelativeLayout) findViewById(R.id.rl_complete);
        img_right = (ImageButton) findViewById(R.id.img_right);
        img_left = (ImageButton) findViewById(R.id.img_left);
        complete = (TextView) findViewById(R.id.complete);
        eb_tv_right = (TextView) findViewById(R.id.eb_tv_right);
        share_rl = (RelativeLayout) findViewById(R.id.share_rl);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
        rl_dx = (RelativeLayout) findViewById(R.id.rl_dx);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        share_cancal = (TextView) findViewById(R.id.share_cancal);

        animaShow = AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_enter_bottom);
        animaHidden = AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_exit_bottom);

        indicator = (TextView) findViewById(R.id.indicator);
        rl_qq.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        rl_dx.setOnClickListener(this);
        share_rl.setOnClickListener(this);
        img_left.setOnClickListener(this);
        complete.setOnClickListener(this);
        share_cancal.setOnClickListener(this);

        Intent intent = getIntent();
        pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        islocal = intent.getBooleanExtra(IS_LOCAL, false);
        // from may be null. Every comparison puts the constant first, so a missing extra simply
        // matches no mode.
        from = getIntent().getStringExtra("from");
        /**获取地址*/
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        /**
         * 备份路径
         */
        for (String url : urls) {
            change_list.add(url);
            remember_list.add(url);

            Photo photo = new Photo(url);
            photo.setChose("0");
            mphoto.add(photo);
        }
        //显示进度条
        showProgressDia();
        // All page views are built up front, one per path, and util.load is asked to fill each
        // one. The page count therefore equals the path count from the start.
        for (int i = 0; i < change_list.size(); i++) {
            PinchImageView imageView = new PinchImageView(this);
            util.load(change_list.get(i), imageView);
            list.add(imageView);
        }
        //隐藏进度条
        dismissProgressDia();
        /**适配器加载*/
        adapter = new MyAdapter();
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator shows a 1-based page over the total, e.g. position 2 of 5 becomes
                // 3 and 5 in the viewpager_indicator string.
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
                //存放当前页数
                tag = position;
                // In picker mode the toggle icon follows the newly shown page's entry: non-empty
                // means selected.
                if ("PhotoPickerActivity".equals(from)) {
                    if (change_list.get(position).length() > 0)
                        img_right.setImageResource(R.drawable.pp_btn_selected);
                    else
                        img_right.setImageResource(R.drawable.pp_btn_unselected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPager.setAdapter(adapter);
        // Initial text is page 1. setCurrentItem below moves to pagerPosition, and onPageSelected
        // then updates the text and tag.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        mPager.setCurrentItem(pagerPosition);
        //根据来源设置界面
        setView();
        // Called here only to put the starting count on the complete button.
        setComplete();
    }

    /**
     * 返回已选图片的数量
     */

    public int setComplete() {
        // Counts non-empty entries: ["a", "", "c"] gives 2, and the label becomes 完成（2）. It both
        // updates the button and returns the count used as "selecrt_num".
        int num = 0;
        for (String url : change_list) {
            if (url.length() > 0) {
                num += 1;
            }
        }
        complete.setText("完成（" + num + "）");
        return num;
    }

    @Override   //返回键返回结果
    public void onBackPressed() {
        // Back returns the list with "uncomplete" but, unlike the cancel button, adds no
        // "selecrt_num" extra.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("list", getList());
        intent.putExtra("complete", "uncomplete");
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.barcode_fade_out, R.anim.barcode_fade_out);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current page under STATE_POSITION for onCreate to read.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * 加载图片的数据适配器
     */
    class MyAdapter extends PagerAdapter {
        /**
         * Serves pre-built views from list. instantiateItem returns the view itself as the page
         * key, which is why isViewFromObject compares by identity.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
            // refreshPage needs this so views at shifted indices are not left at their old
            // positions.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(list.get(position));
            PinchImageView pinch_image = list.get(position);
            // A tap on the image closes the screen and returns the list with "uncomplete" and the
            // current count, like the cancel button.
            pinch_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.e("适配器点击事件");
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("list", getList());
                    intent.putExtra("complete", "uncomplete");
                    int i = setComplete();
                    intent.putExtra("selecrt_num", i);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.barcode_fade_out, R.anim.barcode_fade_out);
                }
            });
            return list.get(position);
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.image_detail_pager;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {

    }

    /**
     * 根据界面按钮和返回的Intent 数据加载数据
     */
    private void setView() {
        // Each mode is a separate if on from, and from can equal at most one constant, so one
        // block applies. A single image opened from ChooseGoodsAdapter or unedit hides the header
        // entirely.
        if (("ChooseGoodsAdapter".equals(from) || "unedit".equals(from))
                && urls.size() == 1) {
            rl_head.setVisibility(View.GONE);
        }
        if ("OrderDetailActivity".equals(from)) {
            img_right.setImageResource(R.drawable.share);
            img_right.setVisibility(View.VISIBLE);
            img_left.setVisibility(View.VISIBLE);
            // In order-detail mode the right button opens the share panel, and onClick hides it
            // again after a platform is chosen or on cancel.
            img_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share_rl.setVisibility(View.VISIBLE);
                    share_rl.startAnimation(animaShow);
                }
            });
        }
        if ("PhotoPickerActivity".equals(from)) {
            rl_complete.setVisibility(View.VISIBLE);
            img_right.setVisibility(View.VISIBLE);
            img_left.setVisibility(View.VISIBLE);
            // Adds a 40dp bottom margin so the pager leaves room for the now-visible complete bar.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mPager.getLayoutParams());
            lp.setMargins(0, 0, 0, dip2px(this, 40));
            mPager.setLayoutParams(lp);
            if (change_list.get(tag).length() > 0)
                img_right.setImageResource(R.drawable.pp_btn_selected);
            else
                img_right.setImageResource(R.drawable.pp_btn_unselected);
            img_right.setVisibility(View.VISIBLE);
            img_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "" is the deselect value. It is kept when the current entry is selected, and
                    // replaced by the original path when it is empty.
                    String mImageUrl_result = "";
                    if (change_list.get(tag).length() > 0) {
                        img_right.setImageResource(R.drawable.pp_btn_unselected);
                    } else if (change_list.get(tag).length() == 0) {
                        mImageUrl_result = remember_list.get(tag);

                        img_right.setImageResource(R.drawable.pp_btn_selected);
                    }
                    // Toggle example: with change_list [a, b] and tag 1, a tap gives [a, ""] and
                    // the label 完成（1）; tapping again restores b from remember_list.
                    changeList(tag, mImageUrl_result);
                    setComplete();
                }
            });
        }
        if ("AddProductActivity".equals(from)) {
            img_left.setVisibility(View.VISIBLE);
            eb_tv_right.setVisibility(View.VISIBLE);
            eb_tv_right.setText("删除");
            eb_tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is created once and reused; its confirm button goes to
                    // deletePhotoOnClick.
                    if (deteteWindow == null) {
                        deteteWindow = new DeletePopupWindow(ImagePagerActivity.this, deletePhotoOnClick);
                    }
                    deteteWindow.setTopTxt("删除图片");
                    deteteWindow.showAtLocation(findViewById(R.id.eb_tv_right),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }
        if ("edit".equals(from)) {
            img_left.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新当前页面视图
     *
     * @param mPosition 要删除的图片位置
     */
    public void refreshPage(int mPosition) {
        // The deleted index is kept in pagerPosition to choose the page shown after the rebuild.
        pagerPosition = mPosition;

        // All four lists drop the same index so positions stay aligned across urls, change_list,
        // list and remember_list.
        urls.remove(mPosition);
        change_list.remove(mPosition);
        list.remove(mPosition);
        remember_list.remove(mPosition);
        // Removing the last image finishes with an empty list, but the rest of this method still
        // runs afterwards.
        if (change_list.size() == 0) {
            closeOption();
        }
        DebugLog.e("mPosition" + mPosition);
        DebugLog.e("urls.size()" + urls.size());
        mPager = (ViewPager) findViewById(R.id.pager);

        // The indicator is computed from the size after removal, n. Deleting index 1 of 3 gives n
        // = 2 and shows 2/2. Deleting the last index 2 of 3 takes the branch below and shows 2/2.
        // Deleting index 0 of 3 shows 1/2.
        if (mPosition + 1 == urls.size()) {
            if (urls.size() == 1) {
                indicator.setText(getString(R.string.viewpager_indicator, 1, urls.size()));
            } else {
                indicator.setText(getString(R.string.viewpager_indicator, mPosition + 1, urls.size()));
            }
        } else if (mPosition + 1 > urls.size()) {
            indicator.setText(getString(R.string.viewpager_indicator, mPosition, urls.size()));
        } else {
            indicator.setText(getString(R.string.viewpager_indicator, mPosition + 1, urls.size()));
        }
        // Rebuilds the pages (see getItemPosition) before moving to a page.
        adapter.notifyDataSetChanged();
        // When the last page was deleted, the index now equals the size, so the pager steps back
        // one. Otherwise the same index now shows the following image.
        if (pagerPosition == change_list.size()) {
            mPager.setCurrentItem(pagerPosition - 1);
        } else {
            //数据集更新后，跳转到更新前的位置
            mPager.setCurrentItem(pagerPosition);
        }
    }

    /**
     * 改变地址
     */
    public void changeList(int mPosition, String mImageUrl_result) {
        // Callers pass either "" to deselect or the original path to reselect.
        change_list.set(mPosition, mImageUrl_result);
    }

    /**
     * 返回图片地址
     */
    public ArrayList<String> getList() {
        // Returns the live list rather than a copy, so each result carries the selection as it is
        // at that moment.
        return change_list;
    }

    /**
     * True when the entry at position is non-empty, i.e. selected.
     */
    public boolean getDisplay(int position) {
        boolean result;
        if (change_list.get(position).length() > 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 退出页面
     */
    private void closeOption() {
        // Same result as back: the current list with "uncomplete" and no count.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("list", getList());
        intent.putExtra("complete", "uncomplete");
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.barcode_fade_out, R.anim.barcode_fade_out);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before truncation: 40dp at density 2.0 gives
        // 80.5, which becomes 80; at 1.5 it gives 60.5, which becomes 60.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 页面分享
     *
     * @param platform 分享平台
     * @param path     图片路径
     */
    private void showShare(String platform, String path) {
        // Initialises the share library on every call, before the OnekeyShare instance is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // QQ sharing without the QQ app installed passes a web image as title URL and image path.
        // Every other case passes a web image through setImageUrl instead.
        if (isQQShare && !isQQClientAvailable()) {
            DebugLog.e("没有安装QQ");
            //关闭SSO授权
            oks.disableSSOWhenAuthorize();
            oks.setPlatform(platform);
            DebugLog.e("我看看路径" + path);

            if (path.startsWith("http:") || path.startsWith("https:")) {
                oks.setTitle("");
                // titleUrl是标题的网络链接，QQ和QQ空间等使用
                oks.setTitleUrl(path);
                oks.setText("");
                oks.setImagePath(path);
            } else {
                if (path.startsWith("file://")) {
                    String substring = path.replace("file://", "");
                    oks.setImagePath(substring);
                } else {
                    oks.setImagePath(path);
                }
            }
            oks.setSite(getString(R.string.app_name));
        } else {
            DebugLog.e("安装QQ");
            //关闭SSO授权
            oks.disableSSOWhenAuthorize();
            oks.setPlatform(platform);
            DebugLog.e("我看看路径" + path);

            if (path.startsWith("http:") || path.startsWith("https:")) {
                oks.setImageUrl(path);
            } else {
                if (path.startsWith("file://")) {
                    String substring = path.replace("file://", "");
                    oks.setImagePath(substring);
                } else {
                    oks.setImagePath(path);
                }
            }
            oks.setSite(getString(R.string.app_name));
        }
        oks.show(this);
    }

    //是否为QQ分享
    private boolean isQQShare = false;

    //判断手机是否含有QQ
    public boolean isQQClientAvailable() {
        // Scans the installed package list for the QQ package name and returns on the first match;
        // a null list counts as not installed.
        final PackageManager packageManager = getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // clearAllCache is called on util before the base class tears down the activity.
        util.clearAllCache();
        super.onDestroy();
    }

}
