/*
 * Lets the user set up a top advertisement banner: pick a gallery image or take a photo, crop it,
 * choose whether the banner links to a shop page or to a custom http(s) address, then save. Two
 * int fields, link_shop and custom_link, hold the link choice; setBox draws them as two checkbox
 * images; fileName holds either a local cropped file path or a remote image URL. Image picking
 * runs from itemsOnClick, through runtime permission requests answered in
 * onRequestPermissionsResult, to onActivityResult, which sends every capture or pick to
 * CropActivity under request 101 and then shows the cropped file. Save uploads a local image
 * through UpLoadController; upLodeSuccess stores the returned URL and calls Save again, so the
 * second pass hands image, link and isTop flag back to the caller through resultFinish.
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
import java.util.List;

/**
 * Serves as the click listener for every view registered in initView, and as the UpLoadCallBack
 * given to UpLoadController, so upload results come back into upLodeSuccess.
 */
public class TopAdvertismentActivity extends BaseActivity implements UpLoadCallBack {
    private ImageButton img_left;
    private TextView mtitle;
    /**
     * One loader shared by the whole screen: it shows the incoming remote image in initView and
     * the cropped local file in onActivityResult, and its caches are cleared in onDestroy.
     */
    private ImageUtil util = ImageUtilFactory.get();
    private ImageView img_shop;
    private ImageView img_custom;
    private EditText edt_custom;
    /**
     * State of the shop-link choice as the code uses it: 0 means off, 1 means no image chosen yet
     * (setBox draws the plain check_box drawable and Save only shows a toast), 2 means shop link
     * selected with an image present.
     */
    private int link_shop = 1;
    /**
     * 1 means custom-URL mode, with edt_custom shown and its text checked by Save; 0 otherwise.
     * Save tests this before link_shop, so custom mode wins whenever both are set.
     */
    private int custom_link = 0;
    private SharedpreferencesUtil sharedpreferencesUtil;
    /**
     * Request codes given to startActivityForResult. The crop step uses the literal 101 instead,
     * and the permission requests use the literals 7, 8 and 11.
     */
    int SELECT_PIC_KITKAT = 1001, SELECT_PIC = 1002, TAKE_BIG_PICTURE = 1003, CROP_BIG_PICTURE = 1004;
    private SelectPicPopupWindow menuWindow;
    private UpLoadController mUpLoadController;
    private String topAdvUrl = "";//广告跳转到链接地址
    private String topAdvImg = "";//广告的图片地址
    private String istop = "";//跳转到商家页
    /**
     * Set by makeDirs each time it runs.
     */
    File cacheDir;

    private Button mSave;
    private ImageView mImage;
    private LinearLayout mLink_to_shop;
    private LinearLayout mCustom_link;
    private Button mDelete;
    private Button mUplode;

    /**
     * Handles the two buttons of the picture popup. Both branches call delectImageTemp before
     * launching anything. Capture writes its output to getImageTempNameUri, the temp location that
     * onActivityResult later hands to CropActivity.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();

            switch (v.getId()) {
                case R.id.shop_popupwindow_takephoto:
                    sharedpreferencesUtil.delectImageTemp();
                    Intent takephoto = new Intent("android.media.action.IMAGE_CAPTURE");
                    takephoto.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                    // On API 23 and up, both storage permissions must be granted before the camera
                    // is tried. If either is missing, request code 7 is sent, and
                    // onRequestPermissionsResult picks up the same flow from there. The camera
                    // permission is then checked separately under code 11.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(TopAdvertismentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            makeDirs();
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(TopAdvertismentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(TopAdvertismentActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                                } else {
                                    startActivityForResult(takephoto, TAKE_BIG_PICTURE);
                                }
                            } else {
                                startActivityForResult(takephoto, TAKE_BIG_PICTURE);
                            }
                        } else {
                            ActivityCompat.requestPermissions(TopAdvertismentActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    7);
                        }
                    } else {
                        makeDirs();
                        // On this pre-23 branch the version test fails, so the capture activity
                        // starts at once with no runtime checks.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(TopAdvertismentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(TopAdvertismentActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                            } else {
                                startActivityForResult(takephoto, TAKE_BIG_PICTURE);
                            }
                        } else {
                            startActivityForResult(takephoto, TAKE_BIG_PICTURE);
                        }
                    }
                    menuWindow.dismiss();
                    break;
                case R.id.shop_popupwindow_getpic:
                    sharedpreferencesUtil.delectImageTemp();
                    Intent getorget = new Intent(Intent.ACTION_GET_CONTENT);
                    // Only image/jpeg content is requested from the picker.
                    getorget.setType("image/jpeg");
                    // Storage permission is needed first on API 23 and up (request code 8). On
                    // those versions the result comes back as SELECT_PIC_KITKAT, which
                    // onActivityResult resolves with DemoUtils.getPath. Older versions use
                    // SELECT_PIC, resolved with getDataColumn.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(TopAdvertismentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            makeDirs();
                            if (Build.VERSION.SDK_INT >= 23) {
                                startActivityForResult(getorget, SELECT_PIC_KITKAT);
                            } else {
                                startActivityForResult(getorget, SELECT_PIC);
                            }
                        } else {
                            ActivityCompat.requestPermissions(TopAdvertismentActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    8);
                        }
                    } else {
                        makeDirs();
                        if (Build.VERSION.SDK_INT >= 23) {
                            startActivityForResult(getorget, SELECT_PIC_KITKAT);
                        } else {
                            startActivityForResult(getorget, SELECT_PIC);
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
    private boolean mPower = false;// 是否请求显示在手机店铺跳转

    /**
     * Dispatches clicks from the buttons and rows wired in initView. Each branch updates link_shop
     * and custom_link, then calls setBox so the checkboxes match.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                Save();
                break;

            // Returns the screen to its no-image state: fileName is cleared and Save is made
            // unclickable. With mPower set, link_shop becomes 1, so the shop box shows the plain
            // drawable. Without it, both flags become 0. Afterwards neither row reacts to clicks
            // until a new crop finishes.
            case R.id.delete_map:

                fileName = "";
                mSave.setClickable(false);
                mSave.setBackgroundColor(0xff999999);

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
                // The popup is built once and reused on later clicks.
                if (menuWindow == null) {
                    menuWindow = new SelectPicPopupWindow(this, itemsOnClick, 0);
                }
                // 显示窗口
                menuWindow.showAtLocation((View) findViewById(R.id.image), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            // Selecting the shop link hides and clears the custom text. link_shop becomes 2 only
            // when an image exists. For example, after a delete, fileName is "", so it becomes 1
            // and Save would only toast.
            case R.id.link_to_shop:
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
            case R.id.custom_link:

                // Without mPower, each click toggles custom_link between 0 and 1 and link_shop
                // stays 0. With mPower, a click always selects custom mode and clears the shop
                // choice, which only the link_to_shop row can bring back.
                if (!mPower) {// 手机店铺跳转不可用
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
            // Hides the keyboard before leaving. Only when no image is chosen is RESULT_OK set,
            // with an empty image path. When an image exists, no result is set in this branch.
            case R.id.img_left:
                hintKbTwo();
                Intent i = new Intent();
                if (fileName.length() == 0) {
                    i.putExtra("TopAdvertismentActivity", fileName);
                    setResult(RESULT_OK, i);
                }
                i.putExtra("TopAdvertismentActivity_Url", "");
                i.putExtra("isTop", "0");
                finish();
                break;
            default:
                break;
        }
    }

    private void Save() {
        if (custom_link == 1) {// 自定义网址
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
                // Custom mode with empty text is still accepted, and returns isTop "1" with an
                // empty URL. initView treats an incoming istop of "1" the same way, opening the
                // screen in custom mode.
                if (content.length() <= 0) {// 自定义网址未输入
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
            // link_shop 1 only occurs while no image is chosen, and Save is unclickable in that
            // state, so this toast is the fallback.
            showCToast("请输入正确的链接地址");
        } else if (link_shop == 2) {// 连锁跳转到商家页
            if (fileName.startsWith("http") || fileName.startsWith("https")) {
                resultFinish(fileName, "", "0");
            } else {
                if (mUpLoadController == null) {
                    mUpLoadController = new UpLoadController(this, this);
                }
                mUpLoadController.upLoadPost(fileName);
            }
        } else if (link_shop == 0) {// 跳转到连锁商家页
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
     * 关闭界面，将数据回传
     *
     * @param fliename 图片地址
     * @param url      跳转链接
     * @param click    是否跳转到商家页
     */
    private void resultFinish(String fliename, String url, String click) {
        // The caller reads the image path, the link and the flag under these three keys. The same
        // keys are used by the img_left branch of onClick.
        Intent i = new Intent();
        i.putExtra("TopAdvertismentActivity", fliename);
        i.putExtra("TopAdvertismentActivity_Url", url);
        i.putExtra("isTop", click);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_top_advertismen;
    }

    /**
     * Maps link_shop and custom_link onto the two checkbox drawables. With mPower set and
     * link_shop 0, the custom box is drawn on without reading custom_link. The state changes in
     * this class only produce link_shop 0 under mPower together with custom_link 1.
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

        // Save stays unclickable until an image is loaded here or returned from cropping.
        mSave = (Button) findViewById(R.id.save);
        mSave.setOnClickListener(this);
        mSave.setClickable(false);

        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("添加顶部广告");
        mtitle.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);

        mImage = (ImageView) findViewById(R.id.image);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_custom = (ImageView) findViewById(R.id.img_custom);
        edt_custom = (EditText) findViewById(R.id.edt_custom);


        // The banner keeps a 30:7 width-to-height ratio. For example, a 1080-pixel-wide screen
        // gives 1080 * 7 / 30 = 252 pixels of height.
        int width = ScreenUtil.getScreenWidth(this);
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
        // Both link rows ignore clicks until an image exists. They are enabled below when an image
        // is passed in, or after a crop.
        mLink_to_shop.setClickable(false);

        mCustom_link = (LinearLayout) findViewById(R.id.custom_link);
        mCustom_link.setOnClickListener(this);
        mCustom_link.setClickable(false);

        sharedpreferencesUtil = new SharedpreferencesUtil(this);

        Intent intent = getIntent();
        // Their lengths are read directly below, so the caller is expected to pass topAdvUrl and
        // topAdvImg.
        topAdvUrl = (String) intent.getStringExtra("topAdvUrl");
        topAdvImg = intent.getStringExtra("topAdvImg");
        istop = intent.getStringExtra("istop");
        DebugLog.e("topAdvUrl" + topAdvUrl);
        DebugLog.e("topAdvImg" + topAdvImg);

        // An existing URL, or istop "1", opens the screen in custom mode with the URL prefilled
        // for editing.
        if (topAdvUrl.length() > 0 || "1".equals(istop)) {
            link_shop = 0;
            custom_link = 1;
            edt_custom.setVisibility(View.VISIBLE);
            edt_custom.setText(topAdvUrl);
        }
        // An existing image becomes fileName, so Save can return it without uploading when it
        // starts with "http". The banner placeholder is shown while loading, on an empty URI and
        // on failure. Shop mode (2) is chosen only when neither a URL nor istop "1" was passed.
        if (topAdvImg.length() > 0) {
            fileName = (String) intent.getStringExtra("topAdvImg");
            DebugLog.e("fileName--" + fileName);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.advertisment_bg)
                    .showImageOnFail(R.drawable.advertisment_bg)
                    .showImageOnLoading(R.drawable.advertisment_bg)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
            util.load(fileName, mImage, options);

            mSave.setClickable(true);
            mSave.setBackgroundColor(0xffd7000f);

            mLink_to_shop.setClickable(true);
            mCustom_link.setClickable(true);
            if (topAdvUrl.length() == 0 && !"1".equals(istop)) {
                link_shop = 2;
            }
        }

        // The permission is read from index 10 of the user's module list, so that list must hold
        // at least 11 entries.
        List<UserModel> userModels = AccessManager.getInstance().getmUser().getUserModels();

        // 用户模块列表中第10项的权限
        mPower = userModels.get(10).isHaveModel();
        // Without mPower, the shop row is hidden and link_shop is forced to 0, and custom mode
        // follows whether an image exists. Example: no image gives custom_link 0 with the edit box
        // hidden and the custom row disabled; an image gives custom_link 1 with the box shown.
        if (!mPower) {
            link_shop = 0;
            mLink_to_shop.setVisibility(View.GONE);
            if (topAdvImg.length() > 0) {
                mCustom_link.setClickable(true);
                edt_custom.setVisibility(View.VISIBLE);
            } else {
                mCustom_link.setClickable(false);
                edt_custom.setVisibility(View.GONE);
            }
            if (topAdvImg.length() > 0) {
                custom_link = 1;
            } else {
                custom_link = 0;
            }

        }

        // Runs after every override above, so the boxes reflect the final values.
        setBox();
    }

    @Override
    public void initData() {


    }

    @Override
    protected void onDestroy() {
        // The loader's caches are cleared before the base class finishes destroying the activity.
        util.clearAllCache();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is started.
        if (grantResults.length == 0) {
            return;
        }
        // Camera permission request from either picture flow. When granted, capture starts with
        // the same temp output location used in itemsOnClick.
        if (requestCode == 11) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent takephoto = new Intent("android.media.action.IMAGE_CAPTURE");
                takephoto.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                startActivityForResult(takephoto, TAKE_BIG_PICTURE);
            } else {
                // shouldShowRequestPermissionRationale returns false after a denial marked never
                // ask again, and in that case the settings hint dialog is shown.
                boolean isalwaysDenied = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                if (!isalwaysDenied) {
                    giveUpShow("启动照相机失败，请检查设备并开启权限");
                }
            }
        }

        // Gallery storage request: only the first result, READ_EXTERNAL_STORAGE, decides whether
        // the picker opens. The hint dialog appears if either permission no longer offers a
        // rationale.
        if (requestCode == 8) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeDirs();
                Intent getorget = new Intent(Intent.ACTION_GET_CONTENT);
                getorget.setType("image/jpeg");
                if (Build.VERSION.SDK_INT >= 23) {
                    startActivityForResult(getorget, SELECT_PIC_KITKAT);
                } else {
                    startActivityForResult(getorget, SELECT_PIC);
                }
            } else {
                boolean isalwaysDenied = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean isalwaysDenied2 = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!isalwaysDenied || !isalwaysDenied2) {
                    giveUpShow("读取文件失败，请检查设备并开启权限");
                }
            }
        }

        // Storage request from the capture flow: both results must be granted. The camera check
        // that follows may chain into request 11.
        if (requestCode == 7) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                makeDirs();
                Intent takephoto = new Intent("android.media.action.IMAGE_CAPTURE");
                takephoto.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
                    } else {
                        startActivityForResult(takephoto, TAKE_BIG_PICTURE);
                    }
                } else {
                    startActivityForResult(takephoto, TAKE_BIG_PICTURE);
                }
            } else {
                boolean isalwaysDenied = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean isalwaysDenied2 = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!isalwaysDenied || !isalwaysDenied2) {
                    giveUpShow("读取文件失败，请检查设备并开启权限");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK, so a cancelled capture, pick or crop leaves fileName and
        // the link flags unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (sharedpreferencesUtil.getImageTempNameUri() != null) {
                    App.firstRun();
                    File cacheDirProducts = new File(App.CACHE_DIR_PRODUCTS);
                    if (!cacheDirProducts.exists()) {
                        cacheDirProducts.mkdirs();
                    }
                    fileName = sharedpreferencesUtil.getImageTempNameString2();
                    DebugLog.e("fileName-*-" + fileName);
                    util.load("file://" + fileName, mImage);

                    // With no choice made yet (link_shop 1, custom_link 0), the shop link becomes
                    // selected. An existing custom choice is kept. Without mPower, custom mode is
                    // switched on instead, because the shop row is hidden.
                    if (custom_link == 0 && (link_shop == 1)) {
                        link_shop = 2;
                    }
                    if (!mPower && (custom_link == 0)) {
                        custom_link = 1;
                        edt_custom.setVisibility(View.VISIBLE);
                    }

                    mSave.setClickable(true);
                    mSave.setBackgroundColor(0xffd7000f);
                    mLink_to_shop.setClickable(true);
                    mCustom_link.setClickable(true);
                    setBox();
                }
            }
            // The camera has already written to the temp file, so that path goes straight to
            // CropActivity. The values 300 and 70 keep the same 30:7 proportion as the banner
            // height set in initView.
            if (requestCode == TAKE_BIG_PICTURE) {
                Intent mIntent = new Intent();
                mIntent.putExtra("path_uri",
                        sharedpreferencesUtil.getImageTempNameString2());
                mIntent.putExtra("is_crop", true);
                mIntent.putExtra("set_wight", 300);
                mIntent.putExtra("set_hight", 70);
                mIntent.putExtra("quality", 1);
                mIntent.setClass(mActivity, CropActivity.class);
                startActivityForResult(mIntent, 101);
            }
            // The picked file is copied onto the temp path before cropping, so every source
            // reaches CropActivity through the same file.
            if (requestCode == SELECT_PIC) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String mFileName = DemoUtils.getDataColumn(
                                getApplicationContext(), data.getData(), null,
                                null);
                        DemoUtils.copyFile(mFileName,
                                sharedpreferencesUtil.getImageTempNameString2());
                        Intent mIntent = new Intent();
                        mIntent.putExtra("path_uri",
                                sharedpreferencesUtil.getImageTempNameString2());
                        mIntent.putExtra("is_crop", true);
                        mIntent.putExtra("set_wight", 300);
                        mIntent.putExtra("set_hight", 70);
                        mIntent.putExtra("quality", 1);
                        mIntent.setClass(mActivity, CropActivity.class);
                        startActivityForResult(mIntent, 101);
                    }
                }
            }
            // Same as SELECT_PIC, but the source path is resolved with DemoUtils.getPath. This
            // code is used for picks started on API 23 and up.
            if (requestCode == SELECT_PIC_KITKAT) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String mFileName = DemoUtils.getPath(
                                getApplicationContext(), data.getData());
                        DemoUtils.copyFile(mFileName,
                                sharedpreferencesUtil.getImageTempNameString2());
                        Intent mIntent = new Intent();
                        mIntent.putExtra("path_uri",
                                sharedpreferencesUtil.getImageTempNameString2());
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
    }

    /**
     * Shows a one-button dialog with the given message. The button both calls optionDialogDismiss
     * and dismisses the dialog.
     */
    private void giveUpShow(String str) {
        OptionDialog optionDialog = new OptionDialog(this);
        optionDialog.setAnimationEnable(true);
        View inflateView = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
        TextView promess = (TextView) inflateView.findViewById(R.id.promess);
        promess.setText(str);
        optionDialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.optionDialogDismiss();
                dialog.dismiss();
            }
        });
        optionDialog.setCustomView(inflateView);
        optionDialog.show();
    }

    /**
     * Calls App.firstRun before reading App.CACHE_DIR_PRODUCTS, then creates that directory when
     * it is absent.
     */
    private void makeDirs() {
        App.firstRun();
        cacheDir = new File(App.CACHE_DIR_PRODUCTS);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    @Override
    public void upLodeSuccess(String urlString) {
        Intent i = new Intent();
        fileName = urlString;
        i.putExtra("TopAdvertismentActivity", urlString);
        Save();
    }

    @Override
    public void onBackPressed() {
        // Unlike the img_left branch of onClick, back hides the keyboard and finishes without
        // setting any result in this method.
        hintKbTwo();
        finish();
    }

    /**
     * Closes the soft keyboard attached to edt_custom.
     */
    public void hintKbTwo() {
        KeyBoardUtils.closeKeybord(edt_custom, this);
    }
}
