/*
 * Lets the user create a new product or edit an existing one, with the mode taken from the titlezz
 * intent extra ("添加商品" for add, "编辑商品" for edit). initView binds the views and controllers, and
 * initData reads the intent; in edit mode it requests the product detail, which onInfoSuccessed
 * copies into the form, the image grid and the custom-info list. Photos from the camera or gallery
 * build up imgList (at most five), which the DragGrid shows through updateAdapter. Publishing
 * snapshots the fields into the p* members and validates them with check. When imgList has images,
 * the chain runs compress, then onCompressSuccess, then upload, then onUpLoadFilesSuccess (which
 * fills adjunctImg), then upLoadPost; with no images upLoadPost runs at once. addProductCallback
 * then returns result 123 and finishes.
 */
package com.weldano.android.ebilling.product.control;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesCallBack;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesContoller;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.billing.modle.PhotoBean;
import com.weldano.android.ebilling.billing.util.CompressSuccessCallBack;
import com.weldano.android.ebilling.billing.util.PhotoCompressController;
import com.weldano.android.ebilling.billing.view.DeletePopupWindow;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.imagepager.ImagePagerActivity;
import com.weldano.android.ebilling.photopicker.provider.OnPickPhotoListener;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoAction;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoManager;
import com.weldano.android.ebilling.product.control.adapter.AddCustomAdapter;
import com.weldano.android.ebilling.product.control.adapter.MyGroupAdapterPop;
import com.weldano.android.ebilling.product.control.contoller.AddProductController;
import com.weldano.android.ebilling.product.control.contoller.ProductGroupCallBack;
import com.weldano.android.ebilling.product.control.contoller.ProductGroupController;
import com.weldano.android.ebilling.product.control.contoller.ProductInfoController;
import com.weldano.android.ebilling.product.control.modle.Custom;
import com.weldano.android.ebilling.product.control.modle.ProductGroup;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.scanning.CaptureActivity;
import com.weldano.android.ebilling.shop.SelectPicPopupWindow;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.shop.pictureUtils.DemoUtils;
import com.weldano.android.ebilling.shop.pictureUtils.SharedpreferencesUtil;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.EditTextUtil;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.SPUtil;
import com.weldano.android.ebilling.view.NoScrollListView;
import com.weldano.android.ebilling.view.draggrid.DragGrid;
import com.weldano.android.ebilling.view.draggrid.GridDragAdapter;
import com.weldano.android.ebilling.wapevents.ProductWapEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品/编辑商品
 */

public class AddProductActivity extends BaseActivity implements ProductGroupCallBack, ProductInfoController.ProductInfoCallback, OnPickPhotoListener, UpLoadFilesCallBack, CompressSuccessCallBack {

    private TextView productGroup;
    private MyGroupAdapterPop group_adapter;
    private List<ProductGroup> groupList;
    /**
     * Static, so every instance shares the same value; it starts at -1 and is passed to the group
     * adapter when that adapter is built in initView.
     */
    public static int select_item = -1;
    private ProductGroupController mProductGroupController;
    private ProductInfoController mProductInfoController;
    /**
     * Returned as the productgroup extra after a successful save; set both by the group picker
     * result (request 2) and by setGroup.
     */
    private String groupNameChoose = "";//记录所选中的商品分组
    /**
     * Sent as groupId in upLoadPost unless the group text reads 无, which sends "1" instead; filled
     * from the picker result, from setGroup or from the product detail.
     */
    private String mGroupId = "";
    private EditText productName;
    private EditText productId;
    private EditText productStyle;
    private EditText productPrice;
    private EditText productSalePrice;
    private EditText productSave;
    private EditText mZxing;
    /**
     * Formatting helpers for the cost price and sale price fields, configured identically in
     * initData.
     */
    private EditTextUtil mEditText, mEditTextUtil;
    private ImageView mLogo;
    /**
     * The detail response's image value; only a non-empty value makes onInfoSuccessed parse the
     * images array.
     */
    private String imgurl = "";
    private ImageUtil util;
    private Button btn_add_custom;
    private NoScrollListView listView;
    private List<Custom> list;
    private AddCustomAdapter adapter;
    private LinearLayout custom_lvpart;

    //*************************图片处理start
    int SELECT_PIC_KITKAT = 1001;
    int TAKE_BIG_PICTURE = 1003;
    int CROP_BIG_PICTURE = 1004;
    /**
     * Path of the temporary image loaded in the request-101 branch of onActivityResult; it is
     * passed to upLoadPost as the file path.
     */
    private String fileName = "";
    private DragGrid mDragGrid;
    private GridDragAdapter dragAdapter;
    /**
     * Upper bound on imgList, used by getFromPicture to size the picker; resetAddIconPosition
     * compares against the literal 5, so both must change together.
     */
    private final int MAX_IMAGE_NUMBER = 5;
    /**
     * Comma-joined remote image URLs sent as the image field; reset to empty when publishing
     * without images and built in onUpLoadFilesSuccess otherwise.
     */
    private String adjunctImg = "";
    protected List<String> imgList;
    SelectPicPopupWindow menuWindow;
    //记录是哪个页面传递过来的商品信息
    private int idProduct;
    /**
     * Set from the detail's groupFlag in edit mode and returned with result 321 when the user
     * leaves without saving.
     */
    private boolean haveGroup;
    private PickPhotoAction pickPhotoAction;
    private SharedpreferencesUtil sharedpreferencesUtil;
    /**
     * Last bitmap decoded from a result; recycled in onDestroy.
     */
    private Bitmap headBitmap;
    private int PHOTOWIDTH = 69;
    private DeletePopupWindow deteteWindow;
    /**
     * Gates both price TextWatchers; it is set to true in initData before the watchers are
     * attached.
     */
    private Boolean isIn;
    private FrameLayout maskFrameLayout;
    private RelativeLayout rl_product_add_group;
    /**
     * Page mode; upLoadPost receives true for 添加商品 and false for 编辑商品, and any other value means
     * publishing sends nothing.
     */
    private String titlezz;
    /**
     * pStyle through pZxing are a snapshot of the form taken on publish; check and the
     * asynchronous upLoadPost read these fields, not the views.
     */
    private String pStyle;
    private String pName;
    private String pId;
    private String pGroup;
    private String pPriceS;
    private String pSalePriceS;
    private String pSaveS;
    private String pZxing;


    @Override
    public Object getContentResView() {
        return R.layout.activity_addproduct;
    }

    /**
     * Central click handler; every button registered with setOnClickListener(this) in initView or
     * initData lands here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Hides the keyboard, then, only when checkNetWork(true) returns false, creates the
            // photo-source popup once and shows it at the bottom of the screen.
            case R.id.iv_product_add_photo:
                hintKbTwo();
                if (!checkNetWork(true)) {
                    if (menuWindow == null) {//选择图片弹窗出现
                        menuWindow = new SelectPicPopupWindow(this, itemsOnClick, 1);
                    }
                    menuWindow.showAtLocation((View) this.findViewById(R.id.iv_product_add_photo),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.img_zxing_product_add_id:
                getZxing();
                break;

            // Opens the group picker with request code 2; its reply sets mGroupId and the group
            // text in onActivityResult.
            case R.id.rl_product_add_group:
                hintKbTwo();
                Intent intent = new Intent();
                intent.putExtra("title", "选择商品分组");
                intent.setClass(AddProductActivity.this, ProductGroupSelectActivity.class);
                startActivityForResult(intent, 2);
                break;

            // Opens the custom-info editor with request code 3; the returned name is appended to
            // list.
            case R.id.btn_add_custom:
                Intent intent_add_one = new Intent();
                intent_add_one.setClass(AddProductActivity.this, AddCustomInfoActivity.class);
                startActivityForResult(intent_add_one, 3);
                break;

            // Clearing focus on both price fields first lets their formatting settle before the
            // values are read.
            case R.id.btn_publish:
                if (!checkNetWork(true)) {
                    productPrice.clearFocus();
                    productSalePrice.clearFocus();
                    //使用trim去除字符串首尾空格
                    pName = productName.getText().toString().trim();
                    pId = productId.getText().toString().trim();
                    pGroup = productGroup.getText().toString().trim();
                    pStyle = productStyle.getText().toString().trim();
                    pPriceS = productPrice.getText().toString().trim();
                    // Drops the leading ¥ that the TextWatchers keep in front of the price, so
                    // "¥12.50" becomes "12.50".
                    if (!"".equals(pPriceS)) {
                        pPriceS = productPrice.getText().toString().trim().substring(1, pPriceS.length());
                    }
                    pSalePriceS = productSalePrice.getText().toString().trim();
                    if (!"".equals(pSalePriceS)) {
                        pSalePriceS = productSalePrice.getText().toString().trim().substring(1, pSalePriceS.length());
                    }
                    pSaveS = productSave.getText().toString().trim();
                    pZxing = mZxing.getText().toString().trim();

                    // check shows a toast and returns false on the first failing rule, so nothing
                    // is sent.
                    if (check(pName, pId, pGroup, pStyle, pPriceS, pSalePriceS, pSaveS, list, pZxing)) {
                        // With images, upLoadPost is deferred: compression calls
                        // onCompressSuccess, and the upload then calls onUpLoadFilesSuccess, which
                        // sets adjunctImg before posting.
                        if (imgList.size() > 0) {
                            DebugLog.e("有图");
                            PhotoCompressController mPhotoCompressController = new PhotoCompressController(this);
                            mPhotoCompressController.compressImage(imgList);
                        } else {
                            DebugLog.e("没有图");
                            adjunctImg = "";
                            if ("添加商品".equals(titlezz)) {
                                upLoadPost(fileName, true);
                            } else if ("编辑商品".equals(titlezz)) {
                                upLoadPost(fileName, false);
                            }
                        }
                    }
                }
                break;

            case R.id.img_left:
                giveUpDialogShow();
                break;
            default:
                break;
        }
    }

    /**
     * Confirms leaving the page; OK returns result 321 with an empty productgroup and the current
     * haveGroup, and Cancel only closes the dialog.
     */
    private void giveUpDialogShow() {
        OptionDialog dialog = new OptionDialog(mActivity);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_giveup, null);
        dialog.setCustomView(view);
        dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.optionDialogDismiss();
                Intent intent = new Intent();
                intent.putExtra("productgroup", "");
                intent.putExtra("haveGroup", haveGroup);
                setResult(321, intent);
                finish();

            }
        });
        dialog.show();
    }

    /**
     * Builds the product fields from the p* snapshot and adjunctImg and hands them to
     * addProductController; the progress dialog shown here is closed in addProductCallback. tag is
     * true when adding and false when editing.
     */
    public void upLoadPost(String path, boolean tag) {
        showProgressDia();
        // 请求所需参数
        Map<String, String> params = new HashMap<>();
        // 文件列表
        List<Pair<String, File>> list = new ArrayList<>();
        // 文件参数名：__avatar1固定写法;
        // 文件:具体的文件
        Pair<String, File> pair = new Pair<>("__avatar1", new File(path));
        list.add(pair);
        // 请求所需参数—type应固定为1
        params.put("type", "1");
        // 请求所需参数-data内的参数
        Map<String, String> map = new HashMap<>();
        // Only the edit request carries the product id taken from the ID extra.
        if (!tag) {
            map.put("id", "" + idProduct);   //编辑时报此字段
        }
        map.put("code", pId);
        map.put("name", pName);
        // The literal 无 in the group field maps to groupId "1"; any other text uses the stored
        // mGroupId.
        if ("无".equals(pGroup)) {
            map.put("groupId", "1");
        } else {
            map.put("groupId", "" + mGroupId);
        }
        map.put("standard", pStyle);
        map.put("costPrice", pPriceS);
        map.put("salePrice", pSalePriceS);
        // Empty inventory is sent as "999999", and any other value, "0" included, is sent as
        // typed.
        if ("".equals(pSaveS)) {
            map.put("inventory", "999999");
        } else if ("0".equals(pSaveS)) {
            map.put("inventory", "0");
        } else {
            map.put("inventory", pSaveS);
        }
        map.put("barCode", pZxing);
        // JSON built from the custom-info list, in the same shape that showCustomInfo parses back.
        map.put("customDescription", getInfoString());
        DebugLog.e("adjunctImg" + adjunctImg);
        map.put("image", adjunctImg);
        // The result arrives asynchronously in addProductCallback.
        addProductController.onAddProduct(map);
    }

    /**
     * Serialises list to {"customDescription":[{"name":…,"info":…}, …]} with Gson; an empty list
     * yields {"customDescription":[]}.
     */
    private String getInfoString() {
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> listcombinationList = new ArrayList<>();
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            Map<String, Object> customItem = new HashMap<>();
            customItem.put("name", list.get(i).getName());
            customItem.put("info", list.get(i).getInfo());
            listcombinationList.add(customItem);
        }
        map.put("customDescription", listcombinationList);
        String json = new Gson().toJson(map);
        return json;
    }

    /**
     * Finds the views and creates the lists, adapters and controllers; it must run before
     * initData, which attaches listeners and uses mProductInfoController.
     */
    @Override
    public void initView() {
        list = new ArrayList<>();
        groupList = new ArrayList<ProductGroup>();
        util = ImageUtilFactory.get();
        //自定义信息
        listView = (NoScrollListView) findViewById(R.id.lv_add_custom);
        custom_lvpart = (LinearLayout) findViewById(R.id.custom_lvpart);
        // The controller reports back through addProductCallback, a field initialised before
        // initView runs.
        addProductController = new AddProductController(addProductCallback);
        productName = (EditText) findViewById(R.id.et_product_add_name);
        productId = (EditText) findViewById(R.id.et_product_add_id);
        mZxing = (EditText) findViewById(R.id.et_product_zxing_add_id);
        productGroup = (TextView) findViewById(R.id.et_product_add_group);
        productStyle = (EditText) findViewById(R.id.et_product_add_style);
        productPrice = (EditText) findViewById(R.id.et_product_add_price);
        productSalePrice = (EditText) findViewById(R.id.et_product_add_saleprice);
        productSave = (EditText) findViewById(R.id.et_product_add_save);
        btn_add_custom = (Button) findViewById(R.id.btn_add_custom);

        findViewById(R.id.btn_publish).setOnClickListener(this);

        ImageButton mIv_back = (ImageButton) findViewById(R.id.img_left);
        mIv_back.setVisibility(View.VISIBLE);
        mIv_back.setOnClickListener(this);
        rl_product_add_group = (RelativeLayout) findViewById(R.id.rl_product_add_group);
        rl_product_add_group.setOnClickListener(this);
        findViewById(R.id.img_zxing_product_add_id).setOnClickListener(this);

        mLogo = (ImageView) findViewById(R.id.iv_product_add_photo);
        // The adapter gets the add button and the list container too, alongside the shared list
        // that onActivityResult and showCustomInfo append to.
        adapter = new AddCustomAdapter(btn_add_custom, list, this, custom_lvpart);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        group_adapter = new MyGroupAdapterPop(groupList, this, select_item);
        mProductGroupController = new ProductGroupController(this, this);
        mProductInfoController = new ProductInfoController(this);
        //商品图片相关
        imgList = new ArrayList<String>();
        pickPhotoAction = new PickPhotoManager(this);
        //添加商品图片
        mDragGrid = (DragGrid) findViewById(R.id.gv_enclosure);
        setListener();
    }

    /**
     * Tapping a grid image opens ImagePagerActivity with request 777; edits made there come back
     * and replace imgList in onActivityResult.
     */
    private void setListener() {
        mDragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pager receives a copy, so changes it makes reach imgList only through the
                // 777 result.
                ArrayList<String> urls = new ArrayList<String>();
                for (String str : imgList)
                    urls.add(str);
                Intent intent = new Intent(AddProductActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                intent.putExtra("is_local", true);
                // The from extra tells the pager whether the grid is editable.
                if (dragAdapter.getStatus()) {
                    intent.putExtra("from", "AddProductActivity");
                } else {
                    intent.putExtra("from", "unedit");
                }
                startActivityForResult(intent, 777);
                overridePendingTransition(R.anim.barcode_fade_in, R.anim.barcode_fade_in);
            }
        });
    }

    /**
     * Everything here runs only when checkNetWork(false) returns false, so the watchers and click
     * listeners for the photo and add-custom buttons are attached only in that case.
     */
    @Override
    public void initData() {

        if (!checkNetWork(false)) {
            mEditTextUtil = new EditTextUtil(productPrice, 1);
            mEditTextUtil.setDecimalLength(2);
            mEditTextUtil.autoFillZero();
            mEditTextUtil.setSSWR(true);
            mEditText = new EditTextUtil(productSalePrice, 1);
            mEditText.setDecimalLength(2);
            mEditText.autoFillZero();
            mEditText.setSSWR(true);
            Intent intent = getIntent();
            titlezz = intent.getStringExtra("titlezz");
            TextView mTv_title = (TextView) findViewById(R.id.eb_tv_title);
            mTv_title.setText(titlezz);
            // idProduct stays 0 when no ID extra is supplied.
            if (intent.getStringExtra("ID") != null) {
                idProduct = Integer.parseInt(intent.getStringExtra("ID"));
            }
            // Edit mode loads the product and fills the form in onInfoSuccessed; add mode instead
            // uses the haveGroup extra to show or hide the group row.
            if ("编辑商品".equals(titlezz)) {
                if (checkNetWork(false)) return;
                showProgressDia();
                mProductInfoController.requestProductInfoGet(String.valueOf(idProduct));
            } else {
                if (intent.getExtras().getBoolean("haveGroup")) {
                    rl_product_add_group.setVisibility(View.VISIBLE);
                } else {
                    rl_product_add_group.setVisibility(View.GONE);
                }
                maskFrameLayout = (FrameLayout) findViewById(R.id.mask_frame_id);
                SPUtil sp = new SPUtil(mActivity);
                // The guide overlay appears only the first time a product is added, because the
                // flag is cleared right after showing it.
                if (sp.isFirstAddProduct()) {
                    setFrameView();
                    sp.setFirstAddProduct();
                }
            }
            // Set before the watchers are added so that their first callback already formats.
            isIn = true;
            mLogo.setOnClickListener(this);
            btn_add_custom.setOnClickListener(this);
            sharedpreferencesUtil = new SharedpreferencesUtil(this);
            productPrice.addTextChangedListener(textWatcher_price);
            productSalePrice.addTextChangedListener(textWatcher_salePrice);
        }
    }


    /**
     * true 需要请求权限
     */
    private boolean judgePermission(String type) {
        // Type "1" checks both storage permissions and "0" checks the camera; any other type
        // yields false, meaning no request.
        boolean granted = false;
        if ("1".equals(type)) {  //存图片类型
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                granted = false;
            } else {
                granted = true;
            }
        } else if ("0".equals(type)) {//摄像头类型
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                granted = false;
            }
        }
        return granted;
    }

    /**
     * 从相册获取
     */
    private void getFromPicture() {
        // Asks the picker for the remaining slots: with 2 images it may return up to 3 more. At 5
        // the requested count becomes 0.
        int curNum = imgList.size();
        if (curNum <= MAX_IMAGE_NUMBER) {
            pickPhotoAction.pickPhotos(MAX_IMAGE_NUMBER - curNum, MAX_IMAGE_NUMBER, this);
        }
        menuWindow.dismiss();
    }

    /**
     * 解析图片返回到的地址--Uri
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One activity result can pass several of the checks below; results that the photo picker
        // handles stop here.
        super.onActivityResult(requestCode, resultCode, data);
        if (pickPhotoAction.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // The image pager returns the edited list, which replaces imgList in place so the adapter
        // bound to it sees the change.
        if (resultCode == RESULT_OK && requestCode == 777) {
            DebugLog.e("编辑图片的回调");
            if (data != null) {
                List<String> list = data.getStringArrayListExtra("list");
                imgList.clear();
                imgList.addAll(list);
                updateAdapter();
            }
        }
        // The barcode scanner (request 900) puts its text in the result extra when it returns
        // result code 1.
        if (resultCode == 1 && requestCode == 900) {
            if (data != null) {
                String str = data.getStringExtra("result");
                mZxing.setText(str);
            }
        }
        if (resultCode == RESULT_OK) {
            // Loads the temporary image into the logo view; the file:/ prefix turns the stored
            // path into a URI for the image loader.
            if (requestCode == 101 && sharedpreferencesUtil.getImageTempNameUri() != null) {
                App.firstRun();
                final File cacheDirProducts = new File(App.CACHE_DIR_PRODUCTS);
                //  判断目录是否存在，不存在则创建
                if (!cacheDirProducts.exists()) {
                    cacheDirProducts.mkdirs();
                }
                fileName = sharedpreferencesUtil.getImageTempNameString2();
                headBitmap = DemoUtils.loadFromPath(fileName);
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.eb).showImageOnFail(R.drawable.eb).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
                util.load("file:/" + fileName, mLogo, options);
            }

            // The camera wrote to the temporary path; it is added only when makeDirs has created
            // cacheDir.
            if (requestCode == TAKE_BIG_PICTURE) {
                if (cacheDir != null && cacheDir.exists()) {
                    imgList.add("file://" + sharedpreferencesUtil.getImageTempNameString2());
                }
                updateAdapter();
            }

        }
        // Keyed on the request code alone, so these branches run for any result code if data is
        // present.
        switch (requestCode) {
            case 2:
                if (data != null) {
                    String name = data.getExtras().getString("name");
                    mGroupId = data.getExtras().getString("mGroupId");
                    groupNameChoose = name;
                    productGroup.setText(name);
                }
                break;
            case 3:
                if (data != null) {
                    String name = data.getExtras().getString("name");
                    Custom custom = new Custom();
                    custom.setName(name);
                    list.add(custom);
                    // At five custom entries the add button is hidden; the list container is shown
                    // once any entry exists.
                    if (list.size() >= 5) {
                        btn_add_custom.setVisibility(View.GONE);
                    }
                    if (list.size() > 0) {
                        custom_lvpart.setVisibility(View.VISIBLE);
                    } else {
                        custom_lvpart.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            //添加图片
            case 7:
                // Case 7 expects a bitmap in the data extra and shows it with rounded corners.
                if (data != null) {
                    headBitmap = (Bitmap) data.getExtras().getParcelable("data");
                    if (headBitmap != null) {
                        mLogo.setImageBitmap(GetRoundedCornerBitmap(headBitmap));
                    }
                }
                break;
            // Scanner request 900 returning RESULT_OK, not code 1, shows the dialog_promess notice
            // instead of setting a barcode.
            case 900:
                if (resultCode == RESULT_OK) {
                    giveUpShow();
                }

                break;

            default:
                break;
        }
    }

    /**
     * OK-only dialog with the dialog_promess layout; used when camera permission is denied without
     * a rationale.
     */
    private void giveUpShow() {
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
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
     * Draws a black rounded rectangle with a 4px radius, then draws the bitmap with SRC_IN so it
     * only lands where the rectangle was painted; any exception returns the input bitmap
     * unchanged.
     */
    private Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = null;

        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            final float roundPx = 4f;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            canvas.drawBitmap(bitmap, src, rect, paint);
        } catch (Exception e) {
            output = bitmap;
        }

        return output;
    }


    /**
     * Runs the rules in order, shows a toast for the first failure and returns false; the price
     * rules read the pPriceS and pSalePriceS fields rather than the parameters.
     */
    public boolean check(String pName, String pId, String pGroup, String pStyle, String pPrice,
                         String pSalePrice, String pSave, List<Custom> list, String pZxing) {

        if (pName.length() <= 0) {
            showShortToast("请填写商品名称", true);
        } else if (pName.length() > 60) {
            showShortToast("商品名称不能超过60个字", true);
        } else if (pId.length() > 20) {
            showShortToast("商品编码不超过20个字", true);
        } else if (!Pattern.matches("[,.~!@#$%^&*_+-=|:;/?{}a-zA-Z0-9\\[*\\]*\\(*\\)*\\\\*]*", pId)) {
            showShortToast("商品编码请输入英文、数字或符号", true);
        } else if (pZxing.length() > 20) {
            showShortToast("条形码不能超过20位", true);
            DebugLog.e("=====条形码不能超过20位=====" + pZxing.length());
        } else if (!"".equals(pZxing) && !Pattern.matches("^[A-Za-z[0-9]*]+$", pZxing)) {

            showShortToast("条形码只能输入英文或数字", true);
        } else if (pStyle.length() > 20) {
            showShortToast("规格/型号不能超过20个字", true);

        } else if (pPriceS.length() - 3 > 6) {
            showShortToast("成本价整数部分请输入不超过6位数", true);
        } else if (pSalePriceS.length() <= 0) {
            showShortToast("请填写销售价", true);
        } else if (pSalePriceS.length() - 3 > 6) {
            showShortToast("销售价整数部分请输入不超过6位数", true);
        } else if (pSaveS.length() > 6) {
            showShortToast("库存长度不超过6位数", true);
        } else if (pSaveS.length() > 0 && Integer.parseInt(pSave) < 0) {
            showShortToast("库存请填写不小于0的整数", true);

        } else {
            // Every custom entry's info must be at most 20 characters; flag counts the passing
            // entries, and a toast shows for each entry that fails.
            if (list.size() <= 0) {
                return true;
            } else {
                int flag = 0;
                int listSize = list.size();
                for (int i = 0; i < listSize; i++) {
                    String info = list.get(i).getInfo();
                    if (info.length() > 20) {
                        showShortToast("自定义信息内容长度不超过20个字", true);
                    } else {
                        flag++;
                    }
                }
                if (flag == list.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps a leading ¥ on the cost price; text that is only ¥ is cleared.
     */
    TextWatcher textWatcher_price = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isIn) {
                String price = productPrice.getText().toString().trim();
                StringBuilder sb = new StringBuilder(price);
                if ("¥".equals(price)) {
                    productPrice.setText("");
                } else {
                    // When the first character is not ¥, one is prepended. If a character was
                    // typed before an existing ¥, index 2 then holds that ¥: "5¥12" becomes
                    // "¥5¥12", and removing two characters leaves "¥12".
                    if (!"".equals(price) && !"¥".equals("" + price.charAt(0))) {
                        sb.insert(0, "¥");
                        // 去掉输入在¥前面的字符
                        if (sb.toString().length() >= 3) {
                            if ("¥".equals("" + sb.toString().charAt(2))) {
                                sb.replace(0, 2, "");
                            }
                        }
                        // setText re-enters this watcher, but the text now starts with ¥, so the
                        // second pass changes nothing and the recursion stops.
                        productPrice.setText(sb.toString());
                        productPrice.setSelection(productPrice.getText().length());
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Same ¥-prefix handling as textWatcher_price, applied to the sale price field.
     */
    TextWatcher textWatcher_salePrice = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isIn) {
                String price = productSalePrice.getText().toString().trim();
                if ("¥".equals(price)) {
                    productSalePrice.setText("");
                } else {
                    if (!"".equals(price) && !"¥".equals("" + price.charAt(0))) {
                        StringBuilder sb = new StringBuilder(price);
                        sb.insert(0, "¥");
                        if (sb.toString().length() >= 3) {
                            if ("¥".equals("" + sb.toString().charAt(2))) {
                                sb.replace(0, 2, "");
                            }
                        }
                        productSalePrice.setText(sb.toString());
                        productSalePrice.setSelection(productSalePrice.getText().length());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Photo-source popup actions. On Android M and later, storage permission is requested first
     * (code 7 for the camera, code 8 for the gallery), then camera permission (code 11).
     * onRequestPermissionsResult resumes each path.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.shop_popupwindow_takephoto:
                    // A fresh temporary name gives the camera a new output URI; the 1003 result
                    // later adds this same path to imgList.
                    sharedpreferencesUtil.setNewImageTempName();
                    Intent it_takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    it_takephoto.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (judgePermission("1")) {
                            ActivityCompat.requestPermissions(AddProductActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                        } else {
                            makeDirs();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (judgePermission("0")) {
                                    ActivityCompat.requestPermissions(AddProductActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                                } else {
                                    AddProductActivity.this.startActivityForResult(it_takephoto, TAKE_BIG_PICTURE);
                                }
                            } else {
                                AddProductActivity.this.startActivityForResult(it_takephoto, TAKE_BIG_PICTURE);
                            }
                        }
                    } else {
                        makeDirs();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (judgePermission("0")) {
                                ActivityCompat.requestPermissions(AddProductActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                            } else {
                                AddProductActivity.this.startActivityForResult(it_takephoto, TAKE_BIG_PICTURE);
                            }
                        } else {
                            AddProductActivity.this.startActivityForResult(it_takephoto, TAKE_BIG_PICTURE);
                        }
                    }
                    menuWindow.dismiss();
                    break;

                // Gallery path: once storage permission is granted it goes to getFromPicture,
                // which uses the photo picker; results arrive in onPhotosSelected.
                case R.id.shop_popupwindow_getpic:
                    Intent i_pic = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    i_pic.setType("image/jpeg");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (judgePermission("1")) {
                            ActivityCompat.requestPermissions(AddProductActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                        } else {
                            makeDirs();
                            getFromPicture();
                        }
                    } else {
                        makeDirs();
                        getFromPicture();
                    }
                    menuWindow.dismiss();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onGroupInforLoaded(List<ProductGroup> productgFrouplist) {
        // Appends rather than replaces, so each load adds to groupList.
        groupList.addAll(productgFrouplist);
        group_adapter.notifyDataSetChanged();
        dismissProgressDia();
    }

    @Override
    public void onLoadedFail(String msg) {
    }

    /**
     * Stores the group at position; setGroupName must be called to show the stored name.
     */
    public void setGroup(int position) {
        mGroupId = groupList.get(position).getId();
        groupNameChoose = groupList.get(position).getName();
    }

    public void setGroupName() {
        productGroup.setText(groupNameChoose);
    }

    /**
     * Hides the soft keyboard for the focused view, if any, before a popup or another screen
     * opens.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Back press goes through the confirm dialog instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        giveUpDialogShow();
    }

    /**
     * Opens the scanner with request 900, asking for camera permission first (code 10) on Android
     * M and later.
     */
    private void getZxing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, CaptureActivity.class);
                intent.putExtra("tag", "getBar");
                startActivityForResult(intent, 900);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, CaptureActivity.class);
            intent.putExtra("tag", "getBar");
            startActivityForResult(intent, 900);
        }
    }

    /**
     * Resumes whichever flow asked for permission: 11 camera capture, 8 gallery, 10 scanner, 7
     * storage then camera, 12 directories only.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, does nothing.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 11) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent it_takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it_takephoto.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                startActivityForResult(it_takephoto, TAKE_BIG_PICTURE);
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                giveUpShow();
            }
        }

        if (requestCode == 8) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeDirs();
                Intent i_pic = new Intent(Intent.ACTION_GET_CONTENT);
                i_pic.setType("image/jpeg");
                getFromPicture();
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                giveUpShow("读取文件失败，请检查设备并开启权限");

            }
        }

        if (requestCode == 10) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(mActivity, CaptureActivity.class);
                intent.putExtra("tag", "getBar");
                startActivityForResult(intent, 900);
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                giveUpShow();
            }
        }

        // Both storage entries must be granted; the camera permission is then checked separately,
        // possibly leading to a code 11 request.
        if (requestCode == 7) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                makeDirs();
                Intent it_takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it_takephoto.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
                    } else {
                        startActivityForResult(it_takephoto, TAKE_BIG_PICTURE);
                    }
                } else {
                    startActivityForResult(it_takephoto, TAKE_BIG_PICTURE);
                }
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                giveUpShow_readexternal();
            }
        }

        if (requestCode == 12) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                makeDirs();
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                giveUpShow_readexternal();
            }
        }
    }

    /**
     * Same as giveUpShow but with the given message placed in the promess text view.
     */
    private void giveUpShow(String str) {
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
        TextView promess = (TextView) view.findViewById(R.id.promess);
        promess.setText(str);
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
     * OK-only notice using the read-external-storage layout, shown after storage permission is
     * refused without a rationale.
     */
    private void giveUpShow_readexternal() {
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess_readexternal, null);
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
     * Set by makeDirs; the TAKE_BIG_PICTURE result adds the photo only when this is non-null and
     * exists.
     */
    File cacheDir;

    /**
     * App.firstRun is called before App.CACHE_DIR_PRODUCTS is read, and the directory is created
     * if it is absent.
     */
    private void makeDirs() {
        // 初始化图片存储路径
        App.firstRun();

        cacheDir = new File(App.CACHE_DIR_PRODUCTS);
        // 判断目录是否存在，不存在则创建
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private AddProductController addProductController;

    /**
     * Fills the form from the detail object when status is "1"; any other status only closes the
     * progress dialog. A JSONException stops filling at the failing key.
     */
    @Override
    public void onInfoSuccessed(String status, JSONObject objectFree, JSONObject objectBill) {
        dismissProgressDia();

        if ("1".equals(status)) {
            DebugLog.e("商品详情请求成功！！！！！！！！！！");
            try {
                imgurl = objectBill.getString("image");
                productName.setText(objectBill.getString("name"));
                productId.setText(objectBill.getString("code"));

                // With groups enabled, the group list is loaded and the row shows the stored group
                // name; otherwise the row is hidden.
                haveGroup = objectBill.getBoolean("groupFlag");
                if (haveGroup) {
                    mProductGroupController.requestGroupInfor();
                    rl_product_add_group.setVisibility(View.VISIBLE);
                    productGroup.setText(objectBill.getString("groupName"));
                } else {
                    rl_product_add_group.setVisibility(View.GONE);
                }
                productStyle.setText(objectBill.getString("standard"));
                String costPrice = objectBill.getString("costPrice");
                String salePrice = objectBill.getString("salePrice");
                mGroupId = objectBill.getString("groupId");

                // images is parsed only when image is non-empty; imgList is changed in place
                // before updateAdapter binds or refreshes the grid.
                if (imgurl.length() > 0) {
                    String json = objectBill.getJSONArray("images").toString();
                    List<String> bean = JsonBeans.getJsonList(json, new TypeToken<List<String>>() {
                    });

                    imgList.clear();
                    imgList.addAll(bean);
                } else {
                    imgList.clear();
                }
                updateAdapter();

                productSave.setText(objectBill.getString("inventory"));
                mZxing.setText(objectBill.getString("barCode"));
                // showPrices adds the ¥ prefix, so the watchers see a value that is already
                // formatted and leave it alone.
                showPrices(costPrice, salePrice);

                showCustomInfo(objectBill);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Only closes the progress dialog; the form stays empty.
     */
    @Override
    public void onInfoFailed(String errorMsg) {
        dismissProgressDia();
    }

    /**
     * Formats both prices to two decimals with a ¥ prefix: "12.5" becomes "¥12.50" and "0.0"
     * becomes "¥0.00". An empty cost price shows only ¥, while the sale price has no empty branch.
     */
    private void showPrices(String costPrice, String salePrice) {
        DecimalFormat df = new DecimalFormat("##0.00");
        String s;
        if ("0.0".equals(costPrice)) {
            s = "0.00";
        } else {
            if ("".equals(costPrice) || costPrice == null) {
                s = "";
            } else {
                s = df.format(Double.valueOf(costPrice));
            }
        }
        productPrice.setText("¥" + s);
        String sp = "0.0".equals(salePrice) ? "0.00" : df.format(Double.valueOf(salePrice));
        productSalePrice.setText("¥" + sp);
    }

    //显示商品的自定义信息
    private void showCustomInfo(JSONObject objectBill) {
        try {
            // Expects a string holding {"customDescription":[…]}, the shape getInfoString writes,
            // parsed here with fastjson.
            String customDescription = objectBill.getString("customDescription");
            JSONArray detailArray;
            detailArray = JSON.parseObject(customDescription).getJSONArray("customDescription");

            int detailArraySize = detailArray.size();
            for (int i = 0; i < detailArraySize; i++) {
                Custom custom = new Custom();
                com.alibaba.fastjson.JSONObject json = detailArray.getJSONObject(i);
                String productId = json.getString("info");
                String name = json.getString("name");

                custom.setInfo(productId);
                custom.setName(name);
                list.add(custom);
            }

            // Applies the same five-entry and visibility rules as the request-3 result.
            if (list.size() >= 5) {
                btn_add_custom.setVisibility(View.GONE);
            }
            if (list.size() > 0) {
                custom_lvpart.setVisibility(View.VISIBLE);
            } else {
                custom_lvpart.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap is recycled before the base class tears down the activity.
     */
    @Override
    protected void onDestroy() {
        if (headBitmap != null) {
            headBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Adds the first-use guide over the page; tapping the mask hides it.
     */
    private void setFrameView() {
        View childView = LayoutInflater.from(mActivity).inflate(R.layout.pop_pm_firstin, null);
        maskFrameLayout.addView(childView);
        maskFrameLayout.setVisibility(View.VISIBLE);
        ImageView iv = (ImageView) findViewById(R.id.mask_img_id);
        iv.setBackgroundResource(R.drawable.mask_addproduct850h);
        maskFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskFrameLayout.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Receives the compressed paths and uploads them, creating the upload controller on first use.
     */
    @Override
    public void onCompressSuccess(List<String> list) {
        if (mUpLoadFilesContoller == null) {
            mUpLoadFilesContoller = new UpLoadFilesContoller(this, this);
        }
        mUpLoadFilesContoller.upLoadPost(list);

    }

    private UpLoadFilesContoller mUpLoadFilesContoller;

    @Override
    public void onUpLoadFilesSuccess(List<PhotoBean> goodslist, String resultpath) {
        DebugLog.e("上传图片成功后的返回" + goodslist.toString());
        String imagePaths = "";
        List<String> allPaths = new ArrayList<String>(imgList);
        for (PhotoBean str : goodslist
                ) {
            allPaths.add(str.getPath());
        }

        for (String str : allPaths) {
            if (str.startsWith("http:") || str.startsWith("https:")) {
                imagePaths = imagePaths + str + ",";
            }
        }
        // The substring spans the whole string, so the trailing comma is kept.
        adjunctImg = imagePaths.substring(0, imagePaths.length());
        if ("添加商品".equals(titlezz)) {
            upLoadPost(fileName, true);
        } else if ("编辑商品".equals(titlezz)) {
            upLoadPost(fileName, false);
        }
    }

    /**
     * Handles the save reply: "1" returns result 123 with the goods fields and posts a
     * ProductWapEvent; "20201" reports a duplicate barcode; other codes only close the progress
     * dialog.
     */
    AddProductController.AddProductCallback addProductCallback = new AddProductController.AddProductCallback() {
        @Override
        public void onAddSuccessed(String code, Goods mGoods) {
            dismissProgressDia();
            if ("1".equals(code)) {
                Intent intent = new Intent();
                intent.putExtra("productgroup", groupNameChoose);
                if (mGoods != null) {
                    intent.putExtra("gid", mGoods.getGid());
                    intent.putExtra("salePrice", mGoods.getSalePrice());
                    intent.putExtra("name", mGoods.getName());
                    intent.putExtra("producenum", mGoods.getProducenum());
                    intent.putExtra("inventory", mGoods.getInventory());
                }
                // Posted before finish so that EventBus subscribers learn the product details
                // changed.
                EventBus.getDefault().post(new ProductWapEvent("详情发生变化"));
                setResult(123, intent);
                finish();
            } else if ("20201".equals(code)) {
                showShortToast("商品条码重复：" + mZxing.getText().toString(), true);
            }


        }

        // Network or request failure: the progress dialog closes and a retry toast is shown, and
        // the page stays open.
        @Override
        public void onAddFailed(String msg) {
            dismissProgressDia();
            showShortToast("保存失败，请稍侯重试", true);

        }
    };

    /*===============显示图片==================*/
    @Override
    public void onPhotosSelected(List<String> photos) {
        if (photos != null && photos.size() > 0) {
            if (imgList == null) {
                imgList = photos;
            } else {
                for (int i = 0; i < photos.size(); i++) {
                    imgList.add("file://" + photos.get(i));
                }
            }
            updateAdapter();
        }
    }

    @Override
    public void onPhotoReseized(List<String> photos) {
        // Resized photos are handled exactly like selected ones.
        if (photos != null && photos.size() > 0) {
            if (imgList == null) {
                imgList = photos;
            } else {
                for (int i = 0; i < photos.size(); i++) {
                    imgList.add("file://" + photos.get(i));
                }
            }
            updateAdapter();
        }
    }

    /*===============显示图片==================*/
    protected void updateAdapter() {
        // The adapter is created once around imgList and only notified afterwards, which is why
        // callers here change imgList in place.
        if (dragAdapter == null) {
            // Deleting an item opens a confirmation popup, created once, which deletePhotoOnClick
            // handles.
            dragAdapter = new GridDragAdapter(AddProductActivity.this, imgList, new GridDragAdapter.OnDeleteItemListener() {
                @Override
                public void onDelete(final int position) {
                    if (deteteWindow == null) {
                        deteteWindow = new DeletePopupWindow(AddProductActivity.this, deletePhotoOnClick);
                    }
                    deteteWindow.showAtLocation(AddProductActivity.this.findViewById(R.id.iv_product_add_photo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
            // The grid starts in editable mode, which also sets the from extra passed to the image
            // pager.
            dragAdapter.setStatus(true);
            dragAdapter.setBackgroundColour(true, Color.WHITE);
            mDragGrid.setAdapter(dragAdapter);
        } else {
            dragAdapter.notifyDataSetChanged();
        }
        mDragGrid.setVisibility(View.VISIBLE);
        resetAddIconPosition();
    }

    /**
     * The add icon is hidden only when exactly five images are present.
     */
    protected void resetAddIconPosition() {
        if (imgList.size() == 5) {
            mLogo.setVisibility(View.GONE);
        } else {
            mLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirmation handler for removing a grid photo.
     */
    private View.OnClickListener deletePhotoOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            deteteWindow.dismiss();
            switch (v.getId()) {
                case R.id.delete_photo:
                    // After deleteRefresh the count may fall below five, so the add icon is
                    // checked again.
                    dragAdapter.deleteRefresh();
                    resetAddIconPosition();
                    deteteWindow.dismiss();
                    break;
                default:
                    break;
            }
        }

    };
}
