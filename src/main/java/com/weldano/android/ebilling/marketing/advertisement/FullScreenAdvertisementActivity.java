/*
 * Lets the user set a full-screen advertisement image and returns an image address to the caller.
 * It shows the image passed in the "fullScreenImg" extra, lets the user delete it, and lets the
 * user pick a new one from the camera or the gallery. The field fileName carries the current image
 * through the whole flow: it holds the incoming address, a local cropped file path, or an empty
 * string after deletion. A new image goes through runtime permission checks, is copied into the
 * shared temp file, is cropped by CropActivity under request code 101, and is then loaded from the
 * temp path into the preview. Saving returns an http address directly, but a local path is first
 * uploaded through UpLoadController, and the URL it delivers to upLodeSuccess is what the caller
 * receives.
 */
package com.weldano.android.ebilling.marketing.advertisement;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customercropcrop.CropActivity;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.marketing.advertisement.controller.UpLoadCallBack;
import com.weldano.android.ebilling.marketing.advertisement.controller.UpLoadController;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.shop.SelectPicPopupWindow;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.shop.pictureUtils.DemoUtils;
import com.weldano.android.ebilling.shop.pictureUtils.SharedpreferencesUtil;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.ScreenUtil;

import java.io.File;

/**
 * 全屏广告
 */
public class FullScreenAdvertisementActivity extends BaseActivity implements UpLoadCallBack {

    /**
     * Image loader shared by initView, the delayed preview load after cropping, and onDestroy,
     * which clears its caches.
     */
    private ImageUtil util = ImageUtilFactory.get();

    private TextView mtitle;
    private ImageButton img_left;
    private Button mSave;
    private UpLoadController mUpLoadController;
    /**
     * Product image directory, created on demand by makeDirs before the camera or gallery is
     * launched.
     */
    File cacheDir;
    /**
     * Request codes for startActivityForResult. The gallery uses SELECT_PIC_KITKAT on API 23 and
     * above and SELECT_PIC below that, while the crop screen is started with the literal 101.
     */
    int SELECT_PIC_KITKAT = 1001;
    int SELECT_PIC = 1002;
    int TAKE_BIG_PICTURE = 1003;
    int CROP_BIG_PICTURE = 1004;
    /**
     * Raw value of the incoming extra; initView copies the same extra into fileName, which is what
     * the rest of the code reads.
     */
    private String fullScreenImg = "";
    /**
     * Created on the first tap of the upload button and reused after that.
     */
    private SelectPicPopupWindow menuWindow;
    private SharedpreferencesUtil sharedpreferencesUtil;
    private ImageView mImage;
    private Button mDelete, mUplode;

    @Override
    public Object getContentResView() {
        return R.layout.activity_fullscreen_advertismen;
    }

    @Override
    public void initView() {
        mSave = (Button) findViewById(R.id.save);
        mSave.setOnClickListener(this);
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("添加全屏广告");
        mtitle.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);

        mImage = (ImageView) findViewById(R.id.image);
        // The preview box keeps a 5:8 width-to-height ratio. For example, a 1080px-wide screen
        // gives width 880 and height 880*8/5 = 1408; integer division truncates any fraction.
        int width = ScreenUtil.getScreenWidth(this) - 200;
        int height = (width * 8) / 5;
        ViewGroup.LayoutParams params = mImage.getLayoutParams();
        params.width = width;
        params.height = height;
        mImage.setLayoutParams(params);
        mDelete = (Button) findViewById(R.id.delete_map);
        mDelete.setOnClickListener(this);
        mUplode = (Button) findViewById(R.id.uplode_map);
        mUplode.setOnClickListener(this);

        sharedpreferencesUtil = new SharedpreferencesUtil(this);
        Intent intent = getIntent();
        fullScreenImg = intent.getStringExtra("fullScreenImg");
        // The preview is only loaded when the caller passed a non-empty image, and only then is
        // Save made clickable and given its enabled colour.
        if (fullScreenImg.length() > 0) {
            fileName = intent.getStringExtra("fullScreenImg");
            DebugLog.e("fileName--" + fileName);
            // The same placeholder covers an empty URI, a failure and loading; RGB_565 and
            // power-of-two sampling keep the decoded bitmap small.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.picture_null1)
                    .showImageOnFail(R.drawable.picture_null1)
                    .showImageOnLoading(R.drawable.picture_null1)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            util.load(fileName, mImage, options);
            mSave.setClickable(true);
            mSave.setBackgroundColor(0xFFD7000F);
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches the four views that initView registered with this listener.
        switch (v.getId()) {
            case R.id.save:
                Save();
                break;
            case R.id.delete_map:
                // Deleting empties fileName, so Save would show the toast and the title-bar back
                // button would return an empty value. Save is also made unclickable and grey.
                fileName = "";
                mSave.setClickable(false);
                mSave.setBackgroundColor(0xFF999999);
                mImage.setImageResource(R.drawable.picture_null1);
                break;
            case R.id.uplode_map:
                // The pop-up is anchored at the bottom centre of the window; its item clicks go to
                // itemsOnClick.
                if (menuWindow == null) {
                    // 实例化SelectPicPopupWindow
                    menuWindow = new SelectPicPopupWindow(this, itemsOnClick, 0);
                }
                // 显示窗口
                menuWindow.showAtLocation((View) findViewById(R.id.image), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            case R.id.img_left:
                // Sets a RESULT_OK with an empty "fullScreenImg" only when fileName is empty,
                // which happens after a delete or when no image was passed in. With an image
                // present, the activity finishes without setting any result.
                if ((fileName.length() == 0)) {

                    Intent intent = new Intent();
                    intent.putExtra("fullScreenImg", fileName);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }

    }

    private void Save() {
        // An empty value falls through to the toast.
        if ((fileName.length() > 1)) {
            // A value beginning with "http" is treated as a remote address. Any other value is
            // treated as a local file and uploaded. The return means the activity then only
            // finishes when upLodeSuccess is called.
            if (!((fileName.startsWith("http")) || (fileName.startsWith("https")))) {// 保存图片
                if (mUpLoadController == null) {
                    mUpLoadController = new UpLoadController(this, this);
                }
                mUpLoadController.upLoadPost(fileName);
                return;
            }
            // A remote address is handed back to the caller unchanged.
            Intent intent = new Intent();
            intent.putExtra("fullScreenImg", fileName);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // 地址不正确
            showCToast("请输入正确的链接地址");
        }

    }

    /**
     * Unlike the title-bar back button, system back never sets a result, even when the image was
     * deleted.
     */
    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed preview load so it cannot run against a destroyed activity,
        // then clears the loader caches.
        mHandler.removeCallbacksAndMessages(null);
        util.clearAllCache();
        super.onDestroy();
    }

    /**
     * Handles three request codes: 11 for the camera alone, 8 for storage before opening the
     * gallery, and 7 for storage before taking a photo.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, such as from an interrupted request, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        // Allowed 照相
        if (requestCode == 11) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // The camera writes the full-size image to the temp URI. Its TAKE_BIG_PICTURE
                // result is then routed to cropping in onActivityResult.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                startActivityForResult(intent, TAKE_BIG_PICTURE);
            } else {
                // The dialog appears only when the system will no longer show a rationale for the
                // denied permission.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    giveUpShow("启动照相机失败，请检查设备并开启权限");
                }
            }
        }
        // 打开相册
        if (requestCode == 8) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Mirrors the gallery branch of itemsOnClick, including the API 23 split between
                // the two request codes.
                makeDirs();
                Intent intent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                intent.setType("image/jpeg");
                if (Build.VERSION.SDK_INT >= 23) {
                    startActivityForResult(intent, SELECT_PIC_KITKAT);
                } else {
                    startActivityForResult(intent, SELECT_PIC);
                }
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    giveUpShow("读取文件失败，请检查设备并开启权限");
                }
            }
        }
        // 照相、相册
        if (requestCode == 7) {
            // Both storage grants are required. Camera permission may still be missing, so it is
            // requested under 11, and that handler then launches the camera.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                makeDirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
                    } else {
                        startActivityForResult(intent, TAKE_BIG_PICTURE);
                    }
                } else {
                    startActivityForResult(intent, TAKE_BIG_PICTURE);
                }
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    giveUpShow("读取文件失败，请检查设备并开启权限");
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK, so a cancelled camera, picker or crop leaves fileName at
        // its previous value.
        if (resultCode == RESULT_OK) {
            //裁剪返回
            if (requestCode == 101 && sharedpreferencesUtil.getImageTempNameUri() != null) {
                App.firstRun();
                File cacheDirProducts = new File(App.CACHE_DIR_PRODUCTS);
                if (!cacheDirProducts.exists()) {
                    cacheDirProducts.mkdirs();
                }
                // Re-enables Save exactly as initView does for an incoming image.
                mSave.setClickable(true);
                mSave.setBackgroundColor(0xFFD7000F);
                fileName = sharedpreferencesUtil.getImageTempNameString2();
                DebugLog.e("fileName-*-" + fileName);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.e("fileName-*-" + fileName);
                        util.load("file://" + fileName, mImage);
                    }
                }, 500);
            }
            //裁剪
            if (requestCode == TAKE_BIG_PICTURE) {
                // Sends the captured photo to CropActivity with the target size 290 by 465 and
                // quality 1. The result comes back as request 101.
                Intent mIntent = new Intent();
                mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                mIntent.putExtra("is_crop", true);
                mIntent.putExtra("set_wight", 290); // 设置的宽度
                mIntent.putExtra("set_hight", 465); // 设置的高度

                mIntent.putExtra("quality", 1); // 输出的质量
                mIntent.setClass(mActivity,
                        CropActivity.class);
                startActivityForResult(mIntent, 101);
            }
            if (requestCode == SELECT_PIC) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // This local fileName shadows the field, which stays unchanged until the
                        // crop result arrives. The content URI is resolved to a file path and
                        // copied into the temp file, so cropping works on the same path as a
                        // camera photo.
                        String fileName = DemoUtils.getDataColumn(
                                getApplicationContext(), data.getData(), null,
                                null);

                        DemoUtils.copyFile(fileName, sharedpreferencesUtil.getImageTempNameString2());
                        // 裁剪
                        Intent mIntent = new Intent();
                        mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                        mIntent.putExtra("is_crop", true);
                        mIntent.putExtra("set_wight", 290); // 设置的宽度
                        mIntent.putExtra("set_hight", 465); // 设置的高度
                        mIntent.putExtra("quality", 1); // 输出的质量
                        mIntent.setClass(mActivity,
                                CropActivity.class);
                        startActivityForResult(mIntent, 101);
                    }

                }
            }
            if (requestCode == SELECT_PIC_KITKAT) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // On API 23 and above the picked URI is resolved with getPath instead of
                        // getDataColumn; the copy-and-crop steps are otherwise identical.
                        String fileName = DemoUtils.getPath(
                                getApplicationContext(), data.getData());

                        DemoUtils.copyFile(fileName, sharedpreferencesUtil.getImageTempNameString2());
                        // 裁剪
                        Intent mIntent = new Intent();
                        mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                        mIntent.putExtra("is_crop", true);
                        mIntent.putExtra("set_wight", 290); // 设置的宽度
                        mIntent.putExtra("set_hight", 465); // 设置的高度
                        mIntent.putExtra("quality", 1); // 输出的质量
                        mIntent.setClass(mActivity,
                                CropActivity.class);
                        startActivityForResult(mIntent, 101);
                    }
                }
            }

        }

    }

    /**
     * 为弹出窗口实现监听类
     */

    private OnClickListener itemsOnClick = new OnClickListener() {

        // Handles the two pop-up choices. Both delete the temp image before starting a new capture
        // or pick.
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.shop_popupwindow_takephoto:
                    sharedpreferencesUtil.delectImageTemp();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                    // On API 23 and above, storage permission is checked first. If it is missing,
                    // it is requested under 7, and onRequestPermissionsResult continues the flow.
                    // Camera permission is checked next and, if missing, requested under 11.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Marshmallow+
                        if (ContextCompat.checkSelfPermission(
                                FullScreenAdvertisementActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(mActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            makeDirs();
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(FullScreenAdvertisementActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(FullScreenAdvertisementActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                                } else {
                                    startActivityForResult(intent, TAKE_BIG_PICTURE);
                                }
                            } else {
                                startActivityForResult(intent, TAKE_BIG_PICTURE);
                            }

                        } else {
                            ActivityCompat.requestPermissions(
                                    FullScreenAdvertisementActivity.this,
                                    new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    7);
                        }
                    } else {
                        // Pre-Marshmallow
                        makeDirs();
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(FullScreenAdvertisementActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(FullScreenAdvertisementActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                            } else {
                                startActivityForResult(intent, TAKE_BIG_PICTURE);
                            }
                        } else {
                            startActivityForResult(intent, TAKE_BIG_PICTURE);
                        }
                    }

                    menuWindow.dismiss();
                    break;
                // 点击"从相册选择"所做的操作
                case R.id.shop_popupwindow_getpic:
                    // Gallery choice: asks for JPEG content and follows the same storage
                    // permission check, requesting under 8 when storage access is missing.
                    sharedpreferencesUtil.delectImageTemp();
                    Intent intents = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    intents.setType("image/jpeg");
                    // 适配Android6.0,动态获取读取文件的权限,6.0 之后版本要求添加该权限
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Marshmallow+
                        if (ContextCompat.checkSelfPermission(
                                FullScreenAdvertisementActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(mActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            makeDirs();
                            if (Build.VERSION.SDK_INT >= 23) {
                                startActivityForResult(intents, SELECT_PIC_KITKAT);
                            } else {
                                startActivityForResult(intents, SELECT_PIC);
                            }

                        } else {
                            // The gallery is opened later by the request-8 branch of
                            // onRequestPermissionsResult once access is granted.
                            ActivityCompat.requestPermissions(
                                    FullScreenAdvertisementActivity.this,
                                    new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    8);
                        }
                    } else {
                        // Pre-Marshmallow
                        makeDirs();
                        if (Build.VERSION.SDK_INT >= 23) {
                            startActivityForResult(intents, SELECT_PIC_KITKAT);
                        } else {
                            startActivityForResult(intents, SELECT_PIC);
                        }
                    }
                    menuWindow.dismiss();
                    break;
            }

        }

    };
    /**
     * Current image: an http address, a local cropped file path, or an empty string. It is read by
     * Save, by the back button, and by the delayed preview load.
     */
    private String fileName = "";
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity. Here
     * it is used only for the delayed preview load and is cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    @SuppressWarnings("deprecation")
    private void giveUpShow(String message) {
        final OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
        TextView promess = (TextView) view.findViewById(R.id.promess);
        promess.setText(message);
        dialog.setPositiveListener("确定",
                new OptionDialog.OnPositiveListener() {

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
     * 创建文件夹
     */
    private void makeDirs() {
        // Called before App.CACHE_DIR_PRODUCTS is read, in the same order as the crop-result
        // branch. mkdirs also creates any missing parent folders, and its return value is ignored.
        App.firstRun();
        cacheDir = new File(App.CACHE_DIR_PRODUCTS);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Upload callback: returns the uploaded URL as "fullScreenImg" and finishes. This is the only
     * exit that returns a locally chosen image.
     */
    @Override
    public void upLodeSuccess(String urlString) {
        Intent intent = new Intent();
        intent.putExtra("fullScreenImg", urlString);
        setResult(RESULT_OK, intent);
        finish();
    }

}
