/*
 * Lets the user pick a header advertisement image by camera or gallery, crop it, choose where
 * tapping it leads, and hand the result back to the calling screen. initView seeds the state from
 * the incoming extras. Two integer flags, link_shop and custom_link, plus a per-user permission
 * flag decide which checkbox setBox draws as selected. Image capture goes through runtime
 * permission requests, and onRequestPermissionsResult resumes the interrupted action.
 * onActivityResult routes camera or gallery output through a shared temp file into the crop screen
 * and then into the preview. Save either returns an already uploaded address at once or uploads a
 * local file first, and the upload callback calls Save again to finish with the remote address.
 */
package com.weldano.android.ebilling.marketing.advertisement;

import android.Manifest;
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
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.utils.ScreenUtil;

import java.io.File;

/**
 * 描述：添加头图广告
 */
public class HeadAdvertisementActivity extends BaseActivity implements UpLoadCallBack {

    private ImageButton img_left;
    private TextView mtitle;                                          //标题
    private ImageView img_shop, img_custom;                       //选择
    private EditText edt_custom;                                      //自定义链接地址
    private Button mSave, mDelete, mUplode;
    private ImageView mImage;
    /**
     * Rows that select the shop link and the custom link; initView leaves both non-clickable until
     * an image is present.
     */
    private LinearLayout mLink_to_shop, mCustom_link;
    /**
     * Created on the first Save that needs an upload, then reused for later uploads.
     */
    private UpLoadController mUpLoadController;                            //上传图片控制器

    /**
     * Created on the first tap of the upload button and reused afterwards.
     */
    private SelectPicPopupWindow menuWindow;                           //上传下拉界面
    /**
     * Set by makeDirs each time it runs.
     */
    File cacheDir;                                                      //缓存文件夹
    /**
     * Owns the temp image file: its URI is given to the camera, its path is used for copying and
     * cropping, and it is deleted before each new pick.
     */
    private SharedpreferencesUtil sharedpreferencesUtil;

    /**
     * Loader used both for the preview and for clearing caches in onDestroy.
     */
    private ImageUtil util = ImageUtilFactory.get();


    /**
     * Value 1 also stands for "no image yet": Save refuses it with a toast, and a crop result
     * moves it to 2.
     */
    private int link_shop = 1;               //0：未勾选 1：默认（无图片） 2：勾选跳转商城
    /**
     * While this is 1 the link text field is shown and Save validates its content.
     */
    private int custom_link = 0;              //1：自定义勾选上 0 没有勾选上

    /**
     * Gallery picks return under SELECT_PIC_KITKAT on API 23 and later and under SELECT_PIC below
     * that; camera shots return under TAKE_BIG_PICTURE.
     */
    int SELECT_PIC_KITKAT = 1001;              //选择图片
    int SELECT_PIC = 1002;                     //图片选择结果（低版本）
    int TAKE_BIG_PICTURE = 1003;               //拍照获取图片
    int CROP_BIG_PICTURE = 1004;               //图片裁剪
    /**
     * Overwritten in initView by the caller's extra of the same name.
     */
    private String headAdvImg = "";                           //要显示的图片
    private String headAdvUrl = "";                           //要显示的url
    /**
     * "1" means the custom option was chosen with no link text; Save sends it back as the isHead
     * extra.
     */
    private String ishead = "0";                           //要显示的url是否启用

    /**
     * Read in initView from the eleventh entry of the user's model list; when false the shop
     * option is hidden and link_shop is held at 0.
     */
    private boolean mPower = false;

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismissing first closes the popup whether or not a permission prompt follows.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.shop_popupwindow_takephoto:
                    //删除临时文件

                    sharedpreferencesUtil.delectImageTemp();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes straight to the shared temp URI, and the result handler
                    // later reads that file by path.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());

                    // Storage access is requested first under code 7, then camera access under 11.
                    // Each prompt stops here, and onRequestPermissionsResult resumes the chain.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(HeadAdvertisementActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(
                                mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(HeadAdvertisementActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                        } else {

                            makeDirs();
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(HeadAdvertisementActivity.this,
                                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(HeadAdvertisementActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                                } else {
//		打开相机 ，去拍照
                                    startActivityForResult(intent, TAKE_BIG_PICTURE);
                                }
                            } else {
                                startActivityForResult(intent, TAKE_BIG_PICTURE);
                            }
                        }
                    } else {
                        // Below API 23 permissions are granted at install, so the inner version
                        // test takes its else branch and the camera opens at once.
                        makeDirs();
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(HeadAdvertisementActivity.this,
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(HeadAdvertisementActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                            } else {
//		打开相机 ，去拍照
                                startActivityForResult(intent, TAKE_BIG_PICTURE);
                            }
                        } else {

                            startActivityForResult(intent, TAKE_BIG_PICTURE);
                        }
                    }

                    menuWindow.dismiss();

                    break;
                case R.id.shop_popupwindow_getpic:
                    //删除临时文件
                    sharedpreferencesUtil.delectImageTemp();
                    //跳到手机相册进行图片选择
                    Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                    // Only JPEG content is requested from the picker.
                    intent1.setType("image/jpeg");
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(HeadAdvertisementActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(
                                mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 8 lets the permission handler reopen the gallery once
                            // storage is granted.
                            ActivityCompat.requestPermissions(HeadAdvertisementActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                        } else {
                            makeDirs();
                            if (Build.VERSION.SDK_INT >= 23) {

                                startActivityForResult(intent1, SELECT_PIC_KITKAT);
                            } else {
                                startActivityForResult(intent1, SELECT_PIC);
                            }
                        }
                    } else {
                        makeDirs();
                        if (Build.VERSION.SDK_INT >= 23) {

                            startActivityForResult(intent1, SELECT_PIC_KITKAT);
                        } else {
                            startActivityForResult(intent1, SELECT_PIC);
                        }
                    }

                    menuWindow.dismiss();
                    break;
                default:
                    break;
            }

        }

    };

    private String fileName = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                Save();
                break;
            case R.id.delete_map:
                // Removing the image disables and greys Save and restores the placeholder. Because
                // fileName is emptied, a later shop-link tap resolves to state 1.
                fileName = "";
                mSave.setClickable(false);
                mSave.setBackgroundColor(0xff999999);
                // Both branches clear the selection; without the permission the shop option stays
                // forced off, and the permission case disables it, as it means nothing without an image.
                if (!mPower) {
                    link_shop = 0;
                    custom_link = 0;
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
                mImage.setImageResource(R.drawable.picture_null2);
                break;
            case R.id.uplode_map:

                if (menuWindow == null) {
                    menuWindow = new SelectPicPopupWindow(this, itemsOnClick, 0);
                }
                // The popup is anchored at the bottom of the screen, using the preview image view
                // as its parent.
                menuWindow.showAtLocation((View) findViewById(R.id.image), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.link_to_shop:
                edt_custom.setVisibility(View.GONE);
                edt_custom.setVisibility(View.GONE);
                // Choosing the shop link with an image gives state 2; with no image it falls back
                // to state 1, which Save rejects.
                if (!"".equals(fileName)) {
                    link_shop = 2;
                } else {
                    link_shop = 1;
                }
                custom_link = 0;
                setBox();

                break;
            case R.id.custom_link:
                // Without the permission this row toggles, since there is no shop option to switch
                // to. With it, choosing custom always clears the shop choice.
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
                hintKbTwo();
                Intent intent = new Intent();
                // Only when no image is selected does this path report RESULT_OK, with an empty
                // image name. With an image the screen closes without setting a result here.
                if (fileName.length() == 0) {
                    intent.putExtra("HeadAdvertisementActivity", fileName);
                    setResult(RESULT_OK, intent);
                }
                intent.putExtra("HeadAdvertisementActivity_Url", "");
                intent.putExtra("isHead", "0");
                finish();
                break;

            default:
                break;
        }
    }

    private void Save() {

        if (custom_link == 1) {
            String content = edt_custom.getText().toString();
            if (content.length() > 0 && content.length() <= 100) {
                if (content.startsWith("http://") || content.startsWith("https://")) {
                    if (fileName.startsWith("http") || fileName.startsWith("https")) {
                        resultFinish(fileName, content, "0");
                    } else {
                        if (mUpLoadController == null) {
                            mUpLoadController = new UpLoadController(this, this);
                        }
                        mUpLoadController.upLoadPost(fileName);
                    }
                } else {
                    showCToast("请输入正确的链接地址");
                }
            } else {

                // Reached with empty text or with text over 100 characters; only the empty case is
                // accepted.
                if (content.length() <= 0) {
                    if (fileName.startsWith("http") || fileName.startsWith("https")) {
                        resultFinish(fileName, "", "1");
                    } else {
                        if (mUpLoadController == null) {
                            mUpLoadController = new UpLoadController(this, this);
                        }
                        mUpLoadController.upLoadPost(fileName);
                    }
                } else {
                    showCToast("链接不要超过100个字");
                }
            }
        } else if (link_shop == 1) {
            showCToast("请输入正确的链接地址");
        } else if (link_shop == 2) {
            if (fileName.startsWith("http") || fileName.startsWith("https")) {
                resultFinish(fileName, "", "0");
            } else {
                if (mUpLoadController == null) {
                    mUpLoadController = new UpLoadController(this, this);
                }
                mUpLoadController.upLoadPost(fileName);
            }
        } else if (link_shop == 0) {
            if (fileName.startsWith("http") || fileName.startsWith("https")) {
                resultFinish(fileName, "", "0");
            } else {
                if (mUpLoadController == null) {
                    mUpLoadController = new UpLoadController(this, this);
                }
                mUpLoadController.upLoadPost(fileName);
            }
        }

    }

    /**
     * Returns the image address, link and isHead flag under the extra keys the caller reads, then
     * closes the screen.
     */
    private void resultFinish(String fliename, String url, String click) {
        Intent intent = new Intent();
        intent.putExtra("HeadAdvertisementActivity", fliename);
        intent.putExtra("HeadAdvertisementActivity_Url", url);
        intent.putExtra("isHead", click);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_head_advertismen;
    }

    /**
     * Redraws both checkboxes from the flags and must be called after any change to them. State 1
     * draws the shop row with a separate check_box drawable, distinct from the on and off ones.
     * With the permission and link_shop at 0, the custom box is always drawn on, because that
     * state is set only together with custom_link 1.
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

    @Override
    public void initView() {
        mSave = (Button) findViewById(R.id.save);
        mSave.setOnClickListener(this);
        // setOnClickListener makes the button clickable, so it is disabled afterwards until an
        // image exists.
        mSave.setClickable(false);
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("添加头图广告");
        mtitle.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);

        mImage = (ImageView) findViewById(R.id.image);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_custom = (ImageView) findViewById(R.id.img_custom);

        edt_custom = (EditText) findViewById(R.id.edt_custom);

        int width = ScreenUtil.getScreenWidth(this);
        // The preview keeps a 69:38 ratio; a 1080-pixel-wide screen gives 1080*38/69 = 594 pixels
        // of height after integer division.
        int height = width * 38 / 69;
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
        mLink_to_shop.setClickable(false);
        mCustom_link = (LinearLayout) findViewById(R.id.custom_link);
        mCustom_link.setOnClickListener(this);
        mCustom_link.setClickable(false);
        sharedpreferencesUtil = new SharedpreferencesUtil(this);
        Intent intent = getIntent();
        // Callers must supply headAdvUrl and headAdvImg, since their length is read directly
        // below.
        headAdvUrl = intent.getStringExtra("headAdvUrl");
        headAdvImg = intent.getStringExtra("headAdvImg");
        ishead = intent.getStringExtra("ishead");
        DebugLog.e("headAdvUrl" + headAdvUrl);
        DebugLog.e("headAdvImg" + headAdvImg);
        // An existing link, or a stored isHead of "1", preselects the custom option and fills the
        // text field.
        if (headAdvUrl.length() > 0 || "1".equals(ishead)) {

            link_shop = 0;
            custom_link = 1;
            edt_custom.setVisibility(View.VISIBLE);
            edt_custom.setText(headAdvUrl);
        }
        if (headAdvImg.length() > 0) {
            fileName = intent.getStringExtra("headAdvImg");
            // An existing image is shown with the same placeholder for empty, failed and loading
            // states, cached in memory and on disk. Showing it unlocks Save and both link rows.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.picture_null2)// 不存在图片时的占位图
                    .showImageOnFail(R.drawable.picture_null2)// 加载失败时的占位图
                    .showImageOnLoading(R.drawable.picture_null2)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            util.load(fileName, mImage, options);
            mSave.setClickable(true);
            mSave.setBackgroundColor(0xffd7000f);
            mLink_to_shop.setClickable(true);
            mCustom_link.setClickable(true);
            // With an image but no link and no custom flag, the shop link is the preselected
            // choice.
            if (headAdvUrl.length() == 0 && !"1".equals(ishead)) {
                link_shop = 2;
            }
        }


        // Read after the intent values, so the no-permission branch overrides the shop state set
        // above.
        mPower = ((UserModel) AccessManager.getInstance().getmUser().getUserModels().get(10)).isHaveModel();
        if (!mPower) {
            link_shop = 0;
            mLink_to_shop.setVisibility(View.GONE);
            // Without the permission, the custom row is active only when an image exists, and is
            // then preselected.
            if (headAdvImg.length() > 0) {
                mCustom_link.setClickable(true);
                edt_custom.setVisibility(View.VISIBLE);
            } else {
                mCustom_link.setClickable(false);
                edt_custom.setVisibility(View.GONE);
            }

            if (headAdvImg.length() > 0) {
                custom_link = 1;
            } else {
                custom_link = 0;
            }

        }
        // Runs last so the icons match the final flag values.
        setBox();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Clears the image loader's caches before the activity is torn down.
        util.clearAllCache();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array arrives when the request is interrupted, and nothing is resumed
        // then.
        if (grantResults.length == 0) {
            return;
        }
        // Each request code continues the action that asked for the permission: 11 opens the
        // camera, 8 the gallery, 7 the storage-then-camera chain.
        if (requestCode == 11) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //获取相机权限后，开启照相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                startActivityForResult(intent, TAKE_BIG_PICTURE);
            } else {
                // The failure dialog appears only when the system reports no rationale to show, as
                // after a denial with "don't ask again".
                boolean if1 = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                if (!if1) {
                    giveUpShow("启动照相机失败，请检查设备并开启权限");
                }
            }

        }

        if (requestCode == 8) {


            // Only the first entry, READ_EXTERNAL_STORAGE, decides whether the gallery opens.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeDirs();
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("image/jpeg");
                if (Build.VERSION.SDK_INT >= 23) {
                    startActivityForResult(intent1, SELECT_PIC_KITKAT);
                } else {
                    startActivityForResult(intent1, SELECT_PIC);
                }
            } else {
                boolean if1 = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean if2 = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The dialog is skipped only when both storage permissions still warrant a
                // rationale.
                if (!(if1 && if2)) {
                    giveUpShow("读取文件失败，请检查设备并开启权限");
                }

            }
        }
        if (requestCode == 7) {
            // Both storage results must be granted before the camera step is attempted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //获取存储权限后，再检查相机权限并开启照相机
                makeDirs();

                //		打开相机 ，去拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
                    } else {
                        startActivityForResult(intent, TAKE_BIG_PICTURE);
                    }
                } else {
                    startActivityForResult(intent, TAKE_BIG_PICTURE);
                }
            } else {
                boolean if1 = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean if2 = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!(if1 && if2)) {
                    giveUpShow("读取文件失败，请检查设备并开启权限");
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop screen changes nothing.
        if (resultCode == RESULT_OK) {
            // 101 is the crop screen's result; the cropped picture is read back from the same temp
            // path that was passed to it.
            if (requestCode == 101) {
                if (sharedpreferencesUtil.getImageTempNameUri() != null) {
                    App.firstRun();
                    File cacheDirProducts = new File(App.CACHE_DIR_PRODUCTS);
                    if (!cacheDirProducts.exists()) {
                        cacheDirProducts.mkdirs();
                    }

                    fileName = sharedpreferencesUtil.getImageTempNameString2();
                    util.load("file://" + fileName, mImage);
                    // A first image with no link choice moves the shop link from state 1 to 2.
                    if (custom_link == 0 && link_shop == 1)
                        link_shop = 2;

                    // Without the permission, a new image switches the custom link on and shows
                    // its field.
                    if (!mPower) {

                        if (custom_link == 0) {
                            custom_link = 1;
                            edt_custom.setVisibility(View.VISIBLE);
                        }
                    }
                    mSave.setClickable(true);
                    mSave.setBackgroundColor(0xffd7000f);
                    mLink_to_shop.setClickable(true);
                    mCustom_link.setClickable(true);
                    setBox();

                }
            }

            if (requestCode == TAKE_BIG_PICTURE) {
                //拍照完成，把临时图片路径传给裁剪页面
                Intent mIntent = new Intent();
                mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                mIntent.putExtra("is_crop", true);
                // The 300 by 165 crop target is about 1.82 to 1, close to the preview's 69:38,
                // which is also about 1.82.
                mIntent.putExtra("set_wight", 300);
                mIntent.putExtra("set_hight", 165);
                mIntent.putExtra("quality", 1);
                mIntent.setClass(mActivity, CropActivity.class);
                startActivityForResult(mIntent, 101);

            }


            if (requestCode == SELECT_PIC && resultCode == RESULT_OK && null != data) {

                //从返回的Uri获取文件路径
                String mFileName = DemoUtils.getDataColumn(getApplicationContext(), data.getData(), null, null);

                //把返回的文件复制到专属相片文件夹的临时文件
                DemoUtils.copyFile(mFileName, sharedpreferencesUtil.getImageTempNameString2());
                //把临时图片路径传给裁剪页面
                Intent mIntent = new Intent();
                mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                mIntent.putExtra("is_crop", true);
                mIntent.putExtra("set_wight", 300);
                mIntent.putExtra("set_hight", 165);
                mIntent.putExtra("quality", 1);
                mIntent.setClass(mActivity, CropActivity.class);
                startActivityForResult(mIntent, 101);
            }
            if (requestCode == SELECT_PIC_KITKAT && resultCode == RESULT_OK && null != data) {
                //从返回的Uri获取文件路径
                String mFileName = DemoUtils.getPath(getApplicationContext(), data.getData());
                //把返回的文件复制到专属相片文件夹的临时文件
                DemoUtils.copyFile(mFileName, sharedpreferencesUtil.getImageTempNameString2());
                //把临时图片路径传给裁剪页面
                Intent mIntent = new Intent();
                mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                mIntent.putExtra("is_crop", true);
                mIntent.putExtra("set_wight", 300);
                mIntent.putExtra("set_hight", 165);
                mIntent.putExtra("quality", 1);
                mIntent.setClass(mActivity, CropActivity.class);
                startActivityForResult(mIntent, 101);
            }
        }

    }

    /**
     * Shows a one-button dialog with the given message; the button only closes the dialog.
     */
    private void giveUpShow(String message) {

        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
        TextView promess = (TextView) view.findViewById(R.id.promess);
        promess.setText(message);
        dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {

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
     * Makes sure the products cache directory exists before a capture or pick writes to it;
     * App.firstRun is called before App.CACHE_DIR_PRODUCTS is read.
     */
    private void makeDirs() {
        App.firstRun();
        cacheDir = new File(
                App.CACHE_DIR_PRODUCTS);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

    }

    @Override
    public void upLodeSuccess(String urlString) {
        Intent intent = new Intent();
        // Replacing the local path with the returned URL makes the repeated Save take its
        // already-uploaded branch and finish. The link flags are unchanged, so Save follows the
        // same link branch as before.
        fileName = urlString;
        intent.putExtra("HeadAdvertisementActivity", urlString);
        Save();
    }

    /**
     * Closes without setting a result, unlike the top-left button.
     */
    @Override
    public void onBackPressed() {
        hintKbTwo();
        finish();
    }

    /**
     * Hides the soft keyboard tied to the link field before leaving the screen.
     */
    public void hintKbTwo() {

        KeyBoardUtils.closeKeybord(edt_custom, this);
    }


}
