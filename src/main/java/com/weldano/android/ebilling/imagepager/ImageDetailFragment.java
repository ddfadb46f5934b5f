/*
 * One page of an image pager: shows a single image with pinch-zoom and fits its toolbar to the
 * screen named in the "from" argument. Order details get a share panel for WeChat, QQ or SMS
 * through ShareSDK, the photo picker gets a selection toggle, product editing gets a delete popup,
 * and "edit" gets only the back button. Arguments are read in onCreate, views are wired in
 * onCreateView, and the image is loaded in onActivityCreated. Several handlers cast the host to
 * ImagePagerActivity, so the fragment must live inside one.
 */
package com.weldano.android.ebilling.imagepager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.view.DeletePopupWindow;
import com.weldano.android.ebilling.photopicker.beans.PhotoEvent;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * mImageUrl is the image shown and shared, mImageUrl_result tracks the picker selection, and
     * mFrom picks which controls setView shows.
     */
    private String mImageUrl, mImageUrl_result, mFrom;

    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;

    /**
     * Only url and from are stored; islocal, position and size fall back to false and 0, and
     * photo_bool to true.
     */
    public static ImageDetailFragment newInstance(String imageUrl, String from) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putString("from", from);
        f.setArguments(args);

        return f;
    }

    /**
     * Builds the same bundle as newInstance_location; from stays null, so setView adds no extra
     * controls.
     */
    public static ImageDetailFragment newInstance(String imageUrl, boolean islocal) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("islocal", islocal);
        f.setArguments(args);

        return f;
    }


    /**
     * Full form for the picker: position identifies the page reported back to the activity, and
     * photo_bool sets the first selection icon.
     */
    public static ImageDetailFragment newInstance(String imageUrl, boolean islocal, String from, int position, boolean photo_bool, int size) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("islocal", islocal);
        args.putString("from", from);
        args.putInt("position", position);
        args.putInt("size", size);
        args.putBoolean("photo_bool", photo_bool);
        f.setArguments(args);

        return f;
    }

    public static ImageDetailFragment newInstance_location(String imageUrl, boolean islocal) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("islocal", islocal);
        f.setArguments(args);

        return f;
    }

    /**
     * Slide-in and slide-out animations for the share panel, loaded in onCreateView.
     */
    private Animation animaShow, animaHidden;

    @Override
    public void onClick(View v) {
        // Each share choice hands the image to ShareSDK and then hides the panel; cancel and taps
        // on the panel background only hide it.
        switch (v.getId()) {

            case R.id.share_cancal:
                share_rl.startAnimation(animaHidden);
                share_rl.setVisibility(View.GONE);
                break;
            case R.id.share_rl:
                share_rl.startAnimation(animaHidden);
                share_rl.setVisibility(View.GONE);
                break;
            case R.id.rl_wx:
                // Must be set before showShare, which reads it to decide whether to use the path
                // for a missing QQ client.
                isQQShare = false;
                DebugLog.e("微信");
                showShare(Wechat.NAME, mImageUrl);
                share_rl.startAnimation(animaHidden);
                share_rl.setVisibility(View.GONE);
                break;
            case R.id.rl_qq:

                isQQShare = true;
                showShare(QQ.NAME, mImageUrl);
                share_rl.startAnimation(animaHidden);
                share_rl.setVisibility(View.GONE);
                break;
            case R.id.rl_dx:
                isQQShare = false;
                showShare(ShortMessage.NAME, mImageUrl);
                share_rl.startAnimation(animaHidden);
                share_rl.setVisibility(View.GONE);
                break;
            // Same exit as tapping the photo: returns the activity's current list with complete
            // set to "uncomplete" and RESULT_OK, then finishes with a fade.
            case R.id.img_left:
                Intent leftIntent = new Intent();
                leftIntent.putStringArrayListExtra("list", (((ImagePagerActivity) getActivity()).getList()));
                leftIntent.putExtra("complete", "uncomplete");
                getActivity().setResult(Activity.RESULT_OK, leftIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.barcode_fade_out, R.anim.barcode_fade_out);
                break;


        }
    }

    private RelativeLayout share_rl;
    private RelativeLayout rl_wx, rl_qq, rl_dx;
    private ImageButton img_center, img_right, img_left;
    private TextView eb_tv_right;
    private TextView share_cancal;
    /**
     * Created on the first delete tap and reused after that.
     */
    private DeletePopupWindow deteteWindow;
    private int mPosition;     //点击的图片所在位置
    private boolean mPhoto_bool; //是否被选中
    private int mSize;        //总的集合的大小
    private ProgressBar progressBar;
    private View mask;


    /**
     * A missing bundle gives null strings, false and 0; photo_bool defaults to true only when a
     * bundle exists but lacks that key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // Starts equal to the URL; the picker toggle switches it between that URL and an empty
        // string.
        mImageUrl_result = getArguments() != null ? getArguments().getString("url") : null;
        islocal = getArguments() != null ? getArguments().getBoolean("islocal") : false;
        mFrom = getArguments() != null ? getArguments().getString("from") : null;
        mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
        mPhoto_bool = getArguments() != null ? getArguments().getBoolean("photo_bool", true) : false;
        mSize = getArguments() != null ? getArguments().getInt("size") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);

        img_center = (ImageButton) v.findViewById(R.id.img_center);
        img_right = (ImageButton) v.findViewById(R.id.img_right);
        img_left = (ImageButton) v.findViewById(R.id.img_left);
        eb_tv_right = (TextView) v.findViewById(R.id.eb_tv_right);
        share_rl = (RelativeLayout) v.findViewById(R.id.share_rl);
        rl_wx = (RelativeLayout) v.findViewById(R.id.rl_wx);
        rl_qq = (RelativeLayout) v.findViewById(R.id.rl_qq);
        rl_dx = (RelativeLayout) v.findViewById(R.id.rl_dx);

        share_cancal = (TextView) v.findViewById(R.id.share_cancal);

        animaShow = AnimationUtils.loadAnimation(getActivity(), R.anim.timepicker_anim_enter_bottom);
        animaHidden = AnimationUtils.loadAnimation(getActivity(), R.anim.timepicker_anim_exit_bottom);


        // setView may later replace some of these listeners, such as the one on eb_tv_right, for
        // particular sources.
        rl_qq.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        rl_dx.setOnClickListener(this);
        share_rl.setOnClickListener(this);

        img_center.setOnClickListener(this);
        img_left.setOnClickListener(this);
        eb_tv_right.setOnClickListener(this);
        share_cancal.setOnClickListener(this);


        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher adds zoom and pan to the ImageView and reports single taps through the
        // listener below.
        mAttacher = new PhotoViewAttacher(mImageView);

        // A tap on the image leaves the pager the same way as the back button.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                Intent leftIntent = new Intent();
                leftIntent.putStringArrayListExtra("list", (((ImagePagerActivity) getActivity()).getList()));
                leftIntent.putExtra("complete", "uncomplete");
                getActivity().setResult(Activity.RESULT_OK, leftIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.barcode_fade_out, R.anim.barcode_fade_out);
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        // Runs after all views above are found, because it sets their visibility and listeners.
        setView();

        return v;
    }

    private void setView() {
        if ("OrderDetailActivity".equals(mFrom)) {
            img_right.setImageResource(R.drawable.share);
            img_right.setVisibility(View.VISIBLE);

            img_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share_rl.setVisibility(View.VISIBLE);
                    share_rl.startAnimation(animaShow);
                }
            });
        }

        if ("PhotoPickerActivity".equals(mFrom)) {

            // The first icon comes from the photo_bool argument.
            if (mPhoto_bool)//被选中了
            {
                img_right.setImageResource(R.drawable.pp_btn_selected);
            } else {
                img_right.setImageResource(R.drawable.pp_btn_unselected);
            }

            img_right.setVisibility(View.VISIBLE);
            img_left.setVisibility(View.VISIBLE);
            img_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, with mImageUrl_result "a.jpg" a tap clears it to "" and shows
                    // the unselected icon, and the next tap restores "a.jpg". The new value goes
                    // to changeList for this position, and then setComplete is called.
                    if (mImageUrl_result.length() > 0)
                    {
                        mImageUrl_result = "";

                        img_right.setImageResource(R.drawable.pp_btn_unselected);
                    } else if (mImageUrl_result.length() == 0) {
                        mImageUrl_result = mImageUrl;
                        img_right.setImageResource(R.drawable.pp_btn_selected);
                    }
                    ((ImagePagerActivity) getActivity()).changeList(mPosition, mImageUrl_result);
                    ((ImagePagerActivity) getActivity()).setComplete();
                }
            });
        }
        // Delete opens a bottom popup anchored to the activity's eb_tv_right view, and its buttons
        // go to deletePhotoOnClick.
        if ("AddProductActivity".equals(mFrom)) {
            img_left.setVisibility(View.VISIBLE);
            eb_tv_right.setVisibility(View.VISIBLE);
            eb_tv_right.setText("删除");
            eb_tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deteteWindow == null) {
                        deteteWindow = new DeletePopupWindow(getActivity(), deletePhotoOnClick);

                    }

                    deteteWindow.setTopTxt("删除图片");
                    deteteWindow.showAtLocation(getActivity().findViewById(R.id.eb_tv_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
            });

        }
        if ("edit".equals(mFrom)) {
            img_left.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the popup's buttons; only delete_photo acts, asking the pager to refresh for this
     * page's position.
     */
    private View.OnClickListener deletePhotoOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            deteteWindow.dismiss();
            switch (v.getId()) {
                case R.id.delete_photo:
                    PhotoEvent photoEvent = null;
                    deteteWindow.dismiss();

                    photoEvent = new PhotoEvent();
                    photoEvent.setUrlString(mImageUrl);
                    photoEvent.setPosition(mPosition);

                    ((ImagePagerActivity) getActivity()).refreshPage(mPosition);
                    deteteWindow.dismiss();
                    break;

                default:
                    break;
            }
        }
    };
    private boolean islocal;

    /**
     * Loading waits until the activity exists; the listener shows the progress bar during the load
     * and hides it on success or on any failure type.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (islocal || !mImageUrl.contains("http://"))
            mImageUrl = mImageUrl;
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                switch (failReason.getType()) {
                    default:
                        progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // Makes the attacher recompute its zoom matrix for the newly set bitmap.
                mAttacher.update();
            }
        });
    }

    /**
     * True only for the QQ choice; the WeChat and SMS choices reset it.
     */
    private boolean isQQShare = false;

    private void showShare(String platform, String imagePath) {


        // ShareSDK is initialised on every share, before the OnekeyShare is built.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();


        if (isQQShare && !isQQClientAvailable()) {
            DebugLog.e("没有安装QQ");
            oks.disableSSOWhenAuthorize();
            oks.setPlatform(platform);

            DebugLog.e("我看看路径" + imagePath);
            if (imagePath.startsWith("http:") || imagePath.startsWith("https:")) {
                oks.setTitle("");
                // 获取或设置titleUrl

                oks.setTitleUrl(imagePath);
                // 获取或设置text
                oks.setText("");


                // 获取或设置imagePath
                oks.setImagePath(imagePath);
            } else if (imagePath.startsWith("file://")) {

                String path = imagePath.replace("file://", "");
                // 获取或设置imagePath

                oks.setImagePath(path);
            } else {
                oks.setImagePath(imagePath);
            }


            // Both branches set the share site to the app name.
            oks.setSite(getString(R.string.app_name));

        } else {
            DebugLog.e("安装QQ");

            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setPlatform(platform);

            DebugLog.e("我看看路径" + imagePath);
            if (imagePath.startsWith("http:") || imagePath.startsWith("https:")) {
                oks.setImageUrl(imagePath);
            } else if (imagePath.startsWith("file://")) {

                String path = imagePath.replace("file://", "");
                // 获取或设置imagePath

                oks.setImagePath(path);
            } else {
                oks.setImagePath(imagePath);
            }


            oks.setSite(getString(R.string.app_name));
        }
        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Scans each installed package for the QQ package name; returns false when the list is null or
     * has no match.
     */
    public boolean isQQClientAvailable() {
        final PackageManager packageManager = getActivity().getPackageManager();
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

}
