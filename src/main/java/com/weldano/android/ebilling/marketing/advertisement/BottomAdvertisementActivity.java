/*
 * Lets the user pick, crop and link a bottom advertisement image, then returns the result to the
 * calling screen. initView restores the earlier image, link URL and flag from the launching Intent
 * and reads a per-user permission flag. Clicks on upload, delete and the two link rows change the
 * shared fields link_shop, custom_link and fileName, and setBox draws them as checkboxes. A new
 * picture goes through runtime permission requests, the camera or gallery, then CropActivity,
 * whose result sets fileName to a local path. Save either finishes at once or uploads a local file
 * first; upLodeSuccess then puts the returned URL in fileName and calls Save again.
 */
package com.weldano.android.ebilling.marketing.advertisement;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customercropcrop.CropActivity;
import com.weldano.android.ebilling.home.model.UserModel;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.marketing.advertisement.controller.UpLoadCallBack;
import com.weldano.android.ebilling.marketing.advertisement.controller.UpLoadController;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.shop.SelectPicPopupWindow;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.shop.pictureUtils.DemoUtils;
import com.weldano.android.ebilling.shop.pictureUtils.SharedpreferencesUtil;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.utils.ScreenUtil;

import java.io.File;

public class BottomAdvertisementActivity extends BaseActivity implements UpLoadCallBack {

    /**
     * Created on the first upload click and reused after that; itemsOnClick handles its take-photo
     * and gallery buttons.
     */
    private SelectPicPopupWindow menuWindow;


    private TextView mtitle;
    private ImageButton img_left;

    private Button mDelete, mSave, mUplode;
    private UpLoadController mUpLoadController;

    private ImageView img_shop, img_custom;
    private ImageView mImage;
    private EditText edt_custom;
    private LinearLayout mLink_to_shop, mCustom_link;

    /**
     * Loads images into mImage; onDestroy clears all of its caches.
     */
    private ImageUtil util = ImageUtilFactory.get();
    /**
     * Shop-link row state: 0 means unchecked, 1 means no image yet (neutral box, Save refuses),
     * and 2 means checked with an image present.
     */
    private int link_shop = 1;
    /**
     * 1 when the custom-link option is chosen and edt_custom is shown, otherwise 0; Save checks
     * this before link_shop.
     */
    private int custom_link = 0;
    File cacheDir;

    /**
     * Request codes for startActivityForResult. SELECT_PIC_KITKAT is used on SDK 23 and up,
     * SELECT_PIC below that, and TAKE_BIG_PICTURE for the camera; crop results come back under
     * 101.
     */
    int SELECT_PIC_KITKAT = 1001;
    int SELECT_PIC = 1002;
    int TAKE_BIG_PICTURE = 1003;
    int CROP_BIG_PICTURE = 1004;

    private SharedpreferencesUtil sharedpreferencesUtil;

    // 由 Intent 传入
    private String bottomAdvImg = "";
    private String bottomAdvUrl = "";
    /**
     * "1" marks a custom link that was chosen with an empty URL: resultFinish sends "1" in that
     * case, and initView then restores custom-link mode even though the URL is empty.
     */
    private String isbottom = "0";
    /**
     * Read in initView from the user's model list; when false the shop-link row is hidden and only
     * the custom link can be toggled.
     */
    private boolean mPower = false;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Save may finish the activity right away or start an upload, depending on the link
            // state and whether fileName is already a remote URL.
            case R.id.save: //保存
                Save();
                break;
            case R.id.delete_map: //删除
                // Clearing fileName and greying out Save means a later crop result is needed
                // before Save becomes usable again.
                fileName = "";
                mSave.setClickable(false);
                mSave.setBackgroundColor(0xFF999999);
                // Without the permission, both flags drop to 0 so setBox shows both boxes off.
                // With it, link_shop goes back to 1, the neutral "no image" state.
                if (!mPower) {
                    custom_link = 0;
                    link_shop = 0;
                    edt_custom.setVisibility(View.GONE);
                    mCustom_link.setClickable(false);
                } else {
                    mLink_to_shop.setClickable(false);
                    mCustom_link.setClickable(false);
                    link_shop = 1;
                    custom_link = 0;
                    edt_custom.setVisibility(View.GONE);
                }
                setBox();
                mImage.setImageResource(R.drawable.advertisment_bg);
                break;
            case R.id.uplode_map:
                // The popup is built once and reused; its buttons are handled by itemsOnClick.
                if (menuWindow == null) {
                    menuWindow = new SelectPicPopupWindow(this, itemsOnClick, 0);
                }
                // 设置layout在PopupWindow中显示的位置
                menuWindow.showAtLocation((View) this.findViewById(R.id.image), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.link_to_shop:  //商城链接
                // Picking the shop link clears any typed custom URL so it cannot be returned
                // later. The row becomes checked (2) only if an image is loaded; otherwise it
                // stays neutral (1).
                edt_custom.setVisibility(View.GONE);
                edt_custom.setText("");
                if (!"".equals(fileName)) {
                    link_shop = 2;
                } else {
                    link_shop = 1;
                }
                custom_link = 0;
                setBox();
                break;
            case R.id.custom_link:  //自定义链接
                // Without the permission the custom link toggles on and off on its own. With it,
                // choosing the custom link always selects it and unchecks the shop link.
                if (!mPower) {
                    if (custom_link == 1) {
                        custom_link = 0;
                        edt_custom.setVisibility(View.GONE);
                    } else if (custom_link == 0) {
                        custom_link = 1;
                        edt_custom.setVisibility(View.VISIBLE);
                    }
                } else {
                    edt_custom.setVisibility(View.VISIBLE);
                    link_shop = 0;
                    custom_link = 1;
                }
                setBox();
                break;
            case R.id.img_left:
                // 返回
                hintKbTwo();
                Intent intent = new Intent();
                // The "BottomAdvertisementActivity" extra and RESULT_OK are set only when no image
                // is held; otherwise the activity finishes with no result set here.
                if (fileName.length() == 0) {
                    intent.putExtra("BottomAdvertisementActivity", fileName);
                    setResult(RESULT_OK, intent);
                }
                intent.putExtra("BottomAdvertisementActivity_Url", "");
                intent.putExtra("isBottom", "0");
                finish();
                break;
        }
    }

    /**
     * Holds the advertisement image: empty when none, a local file path after cropping, or a URL
     * starting with "http" after upload or when passed in. Save uses that prefix to decide whether
     * an upload is still needed.
     */
    private String fileName = "";

    private void Save() {
        if (custom_link == 1) {
            String content = edt_custom.getText().toString();
            if (content.length() > 0 && content.length() <= 100) {
                if (content.startsWith("http://") || content.startsWith("https://")) {   //含有http://头)
                    if (fileName.startsWith("http") || fileName.startsWith("https")) { //含有http://头)
                        resultFinish(fileName, content, "0");
                    } else {    // 保存时，没有http路径信息上传。
                        if (mUpLoadController == null) {
                            mUpLoadController = new UpLoadController(BottomAdvertisementActivity.this, this);
                        }
                        mUpLoadController.upLoadPost(fileName);
                    }
                } else {
                    showCToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u94fe\u63a5\u5730\u5740");
                }
            } else {
                // This branch is reached either for empty text or for text longer than 100
                // characters; only the empty case is accepted.
                if (content.length() <= 0) {   // 链接可以为空。
                    if (fileName.startsWith("http") || fileName.startsWith("https")) {
                        resultFinish(fileName, "", "1");
                    } else {
                        if (mUpLoadController == null) {
                            mUpLoadController = new UpLoadController(BottomAdvertisementActivity.this, this);
                        }
                        mUpLoadController.upLoadPost(fileName);
                    }

                } else {
                    showCToast("\u94fe\u63a5\u4e0d\u8981\u8d85\u8fc7100\u4e2a\u5b57");
                }
            }
        } else {
            if (link_shop == 1) {
                showCToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u94fe\u63a5\u5730\u5740");
            } else if (link_shop == 2) {
                if (fileName.startsWith("http") || fileName.startsWith("https")) {
                    resultFinish(fileName, "", "0");
                } else {
                    if (mUpLoadController == null) {
                        mUpLoadController = new UpLoadController(BottomAdvertisementActivity.this, this);
                    }
                    mUpLoadController.upLoadPost(fileName);
                }

            } else if (link_shop == 0) {
                if (fileName.startsWith("http") || fileName.startsWith("https")) {
                    resultFinish(fileName, "", "0");
                } else {
                    if (mUpLoadController == null) {
                        mUpLoadController = new UpLoadController(BottomAdvertisementActivity.this, this);
                    }
                    mUpLoadController.upLoadPost(fileName);
                }
            }
        }
    }

    /**
     * Sends the image reference, the link URL and the isBottom flag back to the caller under fixed
     * extra keys, then closes the screen.
     */
    private void resultFinish(String fliename, String url, String click) {
        Intent intent = new Intent();
        intent.putExtra("BottomAdvertisementActivity", fliename);
        intent.putExtra("BottomAdvertisementActivity_Url", url);
        intent.putExtra("isBottom", click);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_top_advertismen;
    }

    /**
     * Draws the checkbox images from link_shop and custom_link. link_shop 1 gets the neutral
     * check_box drawable; with the permission and link_shop 0, the custom box is always shown
     * checked.
     */
    public void setBox() {
        if (link_shop == 0) {
            img_shop.setImageResource(R.drawable.check_box_off);
            if (!mPower) {
                if (custom_link == 0) {
                    img_custom.setImageResource(R.drawable.check_box_off);
                } else {
                    img_custom.setImageResource(R.drawable.check_box_on);
                }
            } else {
                img_custom.setImageResource(R.drawable.check_box_on);
            }
        } else if (link_shop == 1) {
            img_shop.setImageResource(R.drawable.check_box);
            img_custom.setImageResource(R.drawable.check_box_off);
        } else if (link_shop == 2) {
            img_shop.setImageResource(R.drawable.check_box_on);
            img_custom.setImageResource(R.drawable.check_box_off);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public void initView() {
        mSave = (Button) findViewById(R.id.save);
        mSave.setOnClickListener(this);
        // Save stays disabled until an image exists, either passed in below or set by a crop
        // result.
        mSave.setClickable(false);

        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("\u6dfb\u52a0\u5e95\u90e8\u5e7f\u544a");
        mtitle.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        mImage = (ImageView) findViewById(R.id.image);

        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_custom = (ImageView) findViewById(R.id.img_custom);
        edt_custom = (EditText) findViewById(R.id.edt_custom);

        // 广告图按 30:7 的宽高比铺满屏幕宽度
        int width = ScreenUtil.getScreenWidth(this);
        // Keeps a 30:7 ratio: on a 1080-pixel-wide screen the height is 1080 * 7 / 30 = 252, which
        // matches the 300x70 crop size requested from CropActivity.
        int height = width * 7 / 30;
        ViewGroup.LayoutParams params = mImage.getLayoutParams();
        params.width = width;
        params.height = height;
        mImage.setLayoutParams(params);

        mDelete = (Button) findViewById(R.id.delete_map);
        mDelete.setOnClickListener(this);

        mUplode = (Button) findViewById(R.id.uplode_map);
        mUplode.setOnClickListener(this);

        mLink_to_shop = (LinearLayout) findViewById(R.id.link_to_shop);
        mLink_to_shop.setOnClickListener(this);
        // Both link rows are disabled until an image is present.
        mLink_to_shop.setClickable(false);

        mCustom_link = (LinearLayout) findViewById(R.id.custom_link);
        mCustom_link.setOnClickListener(this);
        mCustom_link.setClickable(false);

        sharedpreferencesUtil = new SharedpreferencesUtil(this);

        Intent intent = getIntent();
        bottomAdvUrl = intent.getStringExtra("bottomAdvUrl");
        bottomAdvImg = intent.getStringExtra("bottomAdvImg");
        isbottom = intent.getStringExtra("isbottom");

        // A saved URL, or the "1" flag for an empty custom link, restores custom-link mode and
        // puts the URL back in the text field.
        if (bottomAdvUrl.length() > 0 || "1".equals(isbottom)) {
            link_shop = 0;
            custom_link = 1;
            edt_custom.setVisibility(View.VISIBLE);
            edt_custom.setText(bottomAdvUrl);
        }

        if (bottomAdvImg.length() > 0) {
            // fileName takes the passed-in value, usually a URL, so Save can finish without
            // uploading again unless a new picture replaces it.
            fileName = intent.getStringExtra("bottomAdvImg");
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                    showImageForEmptyUri(R.drawable.advertisment_bg).
                    showImageOnFail(R.drawable.advertisment_bg).showImageOnLoading(R.drawable.advertisment_bg).
                    imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
            util.load(fileName, mImage, options);

            mSave.setClickable(true);
            mSave.setBackgroundColor(0xFFD7000F);
            mLink_to_shop.setClickable(true);
            mCustom_link.setClickable(true);

            // An image with no custom link means the shop link was the saved choice, so the row
            // starts checked.
            if (bottomAdvUrl.length() == 0 && !"1".equals(isbottom)) {
                link_shop = 2;
            }
        }
        // The flag is taken from the entry at index 10 of the current user's model list.
        mPower = ((UserModel) AccessManager.getInstance().getmUser().getUserModels().get(10)).isHaveModel();
        // Without the permission the shop-link row is hidden and link_shop is forced to 0. The
        // custom link is selected and editable only when an image was passed in.
        if (!mPower) {
            link_shop = 0;
            mLink_to_shop.setVisibility(View.GONE);
            if (bottomAdvImg.length() > 0) {
                mCustom_link.setClickable(true);
                edt_custom.setVisibility(View.VISIBLE);
            } else {
                mCustom_link.setClickable(false);
                edt_custom.setVisibility(View.GONE);
            }
            if (bottomAdvImg.length() > 0) {
                custom_link = 1;
            } else {
                custom_link = 0;
            }
        }
        // Runs last so the checkboxes show the final state after the Intent extras and the
        // permission flag have both been applied.
        setBox();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        util.clearAllCache();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request finished without an answer, so nothing is
        // started.
        if (grantResults.length == 0) {
            return;
        }
        /*
        ****************************照相机
         */
        if (requestCode == 11) {
            // Code 11 comes from a camera permission request; once granted, the capture is started
            // writing to the shared temp image URI.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                startActivityForResult(mIntent, TAKE_BIG_PICTURE);
            } else {
                // The dialog appears only when the system will no longer show a rationale for the
                // permission.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    giveUpShow("\u542f\u52a8\u7167\u76f8\u673a\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u5e76\u5f00\u542f\u6743\u9650");
                }
            }
        }
        /*
         * 图库
		 */
        if (requestCode == 8) {
            // Code 8 comes from the storage request made before opening the gallery; the SDK check
            // picks which request code the result will return under.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeDirs();
                Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
                mIntent.setType("image/jpeg");
                if (Build.VERSION.SDK_INT >= 23) {
                    startActivityForResult(mIntent, SELECT_PIC_KITKAT);
                } else {
                    startActivityForResult(mIntent, SELECT_PIC);
                }
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    giveUpShow("\u8bfb\u53d6\u6587\u4ef6\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u5e76\u5f00\u542f\u6743\u9650");
                }
            }
        }
        if (requestCode == 7) {
            // Code 7 asked for both storage permissions before the camera, so both results must be
            // granted. The camera permission is then asked for under code 11 if it is still
            // missing.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                makeDirs();
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 11);
                    } else {
                        startActivityForResult(mIntent, TAKE_BIG_PICTURE);
                    }
                } else {
                    startActivityForResult(mIntent, TAKE_BIG_PICTURE);
                }
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    giveUpShow("\u8bfb\u53d6\u6587\u4ef6\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u5e76\u5f00\u542f\u6743\u9650");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the current image and state stay as they
        // were.
        if (resultCode == RESULT_OK) {
            // 裁剪完成
            if (requestCode == 101) {
                if (sharedpreferencesUtil.getImageTempNameUri() != null) {
                    App.firstRun();
                    File cacheDirProducts = new File(App.CACHE_DIR_PRODUCTS);
                    if (!cacheDirProducts.exists()) {
                        cacheDirProducts.mkdirs();
                    }
                    // The cropped image lives at the temp path from sharedpreferencesUtil, which
                    // becomes the local fileName that Save later uploads.
                    fileName = sharedpreferencesUtil.getImageTempNameString2();
                    util.load("file://" + fileName, mImage);
                    // A first image turns the neutral shop-link state (1) into checked (2).
                    // Without the permission, the custom link is selected automatically so Save
                    // has a link mode to use.
                    if (custom_link == 0 && link_shop == 1) {
                        link_shop = 2;
                    }
                    if (!mPower && custom_link == 0) {
                        custom_link = 1;
                        edt_custom.setVisibility(View.VISIBLE);
                    }
                    // With an image loaded, Save turns active (red background) and both link rows
                    // accept clicks again.
                    mSave.setClickable(true);
                    mSave.setBackgroundColor(0xFFD7000F);
                    mLink_to_shop.setClickable(true);
                    mCustom_link.setClickable(true);
                    setBox();
                }
            }

            // 拍照完成后进入裁剪
            if (requestCode == TAKE_BIG_PICTURE) {
                // Every picture source ends in CropActivity with a 300x70 target, the same 30:7
                // ratio as the image view, and its result comes back as 101.
                Intent mIntent = new Intent();
                mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                mIntent.putExtra("is_crop", true);
                mIntent.putExtra("set_wight", 300);
                mIntent.putExtra("set_hight", 70);
                mIntent.putExtra("quality", 1);
                mIntent.setClass(mActivity, CropActivity.class);
                startActivityForResult(mIntent, 101);
            }

            if (requestCode == SELECT_PIC && resultCode == RESULT_OK) {
                if (data != null) {
                    // The chosen image is copied to the temp path so that CropActivity and the
                    // crop result both read the same file as the camera route.
                    String mFileName = DemoUtils.getDataColumn(getApplicationContext(), data.getData(), null, null);
                    DemoUtils.copyFile(mFileName, sharedpreferencesUtil.getImageTempNameString2());
                    Intent mIntent = new Intent();
                    mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                    mIntent.putExtra("is_crop", true);
                    mIntent.putExtra("set_wight", 300);
                    mIntent.putExtra("set_hight", 70);
                    mIntent.putExtra("quality", 1);
                    mIntent.setClass(mActivity, CropActivity.class);
                    startActivityForResult(mIntent, 101);
                }
            }
            if (requestCode == SELECT_PIC_KITKAT && resultCode == RESULT_OK) {
                if (data != null) {
                    String mFileName = DemoUtils.getPath(getApplicationContext(), data.getData());
                    DemoUtils.copyFile(mFileName, sharedpreferencesUtil.getImageTempNameString2());
                    Intent mIntent = new Intent();
                    mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                    mIntent.putExtra("is_crop", true);
                    mIntent.putExtra("set_wight", 300);
                    mIntent.putExtra("set_hight", 70);
                    mIntent.putExtra("quality", 1);
                    mIntent.setClass(mActivity, CropActivity.class);
                    startActivityForResult(mIntent, 101);
                }
            }
        }
    }

    /**
     * Shows a single-button dialog with the given message; the button only dismisses it.
     */
    private void giveUpShow(String message) {
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
        TextView promess = (TextView) view.findViewById(R.id.promess);
        promess.setText(message);
        dialog.setPositiveListener("\u786e\u5b9a", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.optionDialogDismiss();
                dialog.dismiss();
            }
        });
        dialog.setCustomView(view);
        dialog.show();
    }

    /**
     * Makes sure the products cache directory exists before a camera or gallery result is written.
     */
    private void makeDirs() {
        App.firstRun();
// 生成目录
        cacheDir = new File(App.CACHE_DIR_PRODUCTS);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * 选择图片弹窗：拍照或从图库选取
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.shop_popupwindow_takephoto:
                    // The temp image is deleted before each new capture or pick, so the crop step
                    // only ever sees the new file.
                    sharedpreferencesUtil.delectImageTemp();
                    Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mIntent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                    if (Build.VERSION.SDK_INT >= 23) {
                        // On SDK 23 and up, storage permissions are checked first. If they are
                        // missing they are requested under code 7, and onRequestPermissionsResult
                        // continues to the camera check.
                        if (ContextCompat.checkSelfPermission(BottomAdvertisementActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            makeDirs();
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(BottomAdvertisementActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(BottomAdvertisementActivity.this, new String[]{android.Manifest.permission.CAMERA}, 11);
                                } else {
                                    startActivityForResult(mIntent, TAKE_BIG_PICTURE);
                                }
                            } else {
                                startActivityForResult(mIntent, TAKE_BIG_PICTURE);
                            }
                        } else {
                            ActivityCompat.requestPermissions(BottomAdvertisementActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                        }
                    } else {
                        makeDirs();
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(BottomAdvertisementActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(BottomAdvertisementActivity.this, new String[]{android.Manifest.permission.CAMERA}, 11);
                            } else {
                                startActivityForResult(mIntent, TAKE_BIG_PICTURE);
                            }
                        } else {
                            startActivityForResult(mIntent, TAKE_BIG_PICTURE);
                        }
                    }
                    menuWindow.dismiss();
                    break;
                case R.id.shop_popupwindow_getpic:
                    sharedpreferencesUtil.delectImageTemp();
                    Intent mIntent2 = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    mIntent2.setType("image/jpeg");
                    // Storage permissions are checked before the gallery opens; if they are
                    // missing they are requested under code 8, and the same pick is repeated in
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(BottomAdvertisementActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            makeDirs();
                            if (Build.VERSION.SDK_INT >= 23) {
                                startActivityForResult(mIntent2, SELECT_PIC_KITKAT);
                            } else {
                                startActivityForResult(mIntent2, SELECT_PIC);
                            }
                        } else {
                            ActivityCompat.requestPermissions(BottomAdvertisementActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                        }
                    } else {
                        makeDirs();
                        if (Build.VERSION.SDK_INT >= 23) {
                            startActivityForResult(mIntent2, SELECT_PIC_KITKAT);
                        } else {
                            startActivityForResult(mIntent2, SELECT_PIC);
                        }
                    }
                    menuWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击上传，调用接口成功
     */
    @Override
    public void upLodeSuccess(String urlString) {
        Intent intent = new Intent();
        // Putting the returned URL in fileName makes the second Save call see an "http" path, so
        // it finishes with resultFinish instead of uploading again.
        fileName = urlString;
        intent.putExtra("BottomAdvertisementActivity", urlString);
        Save();
    }

    @Override
    public void onBackPressed() {
        // Closes the soft keyboard first, then finishes without setting a result.
        hintKbTwo();
        finish();
    }

    public void hintKbTwo() {
        // Closes the keyboard through edt_custom, the only text field on this screen.
        KeyBoardUtils.closeKeybord(edt_custom, this);
    }

}
