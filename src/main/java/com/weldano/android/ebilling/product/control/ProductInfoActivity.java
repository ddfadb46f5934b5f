/*
 * Shows one product's details, fetched by the id passed in the launching intent, and lets the user
 * edit the product or share it. initData starts the fetch, and getInfo's callback fills the text
 * rows, the image grid and the custom-field list through onSetText, updateAdapter and
 * showCustomInfo. The server's permission flags decide whether the right toolbar button edits or
 * shares and whether the cost row shows. Sharing opens a bottom dialog whose entries either act at
 * once (clipboard, QR code) or store a platform and fetch shop info, and shopManagementCallback
 * then builds the ShareDialog. The result code returned on exit (123 or 321) tells the caller
 * whether the product changed.
 */
package com.weldano.android.ebilling.product.control;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.imagepager.ImagePagerActivity;
import com.weldano.android.ebilling.marketing.modle.ShareGridViewAdapter;
import com.weldano.android.ebilling.product.control.adapter.ProductInfoCustomAdapter;
import com.weldano.android.ebilling.product.control.modle.Custom;
import com.weldano.android.ebilling.product.control.photo.ImageShower;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.ShopBean;
import com.weldano.android.ebilling.share.ShareDialog;
import com.weldano.android.ebilling.shop.controller.ShopManagementController;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.QRCodeUtil;
import com.weldano.android.ebilling.view.NoScrollListView;
import com.weldano.android.ebilling.view.draggrid.DragGrid;
import com.weldano.android.ebilling.view.draggrid.GridDragAdapter;
import com.weldano.android.ebilling.wapevents.ProductWapEvent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached from the server fetch, the editor (request 300), the image pager (request 777) and
 * product-edit events on EventBus; isRefresh carries whether anything changed back to the caller.
 */
public class ProductInfoActivity extends BaseActivity {
    private LinearLayout custom_part;
    private String customDescription;
    private ProductInfoCustomAdapter adapter;
    /**
     * Bound to the custom-field adapter in initData and only cleared and refilled afterwards, so
     * notifyDataSetChanged on that adapter reflects the new entries.
     */
    private List<Custom> cList = new ArrayList<>();
    /**
     * Set true after a successful edit (result 123 or an edit event); img_left and goBack then
     * return 123 instead of 321.
     */
    private boolean isRefresh = false;
    private TextView tv_productInfo_costprice_money, tv_productInfo_saleprice_money;
    private RelativeLayout infos;
    private NoScrollListView listView;
    private TextView noInfos;        //未获取成功
    private TextView tv_product_info_name;        //商品名称
    private TextView tv_product_info_id;        //商品编号
    private TextView tv_product_info_price;        //商品成本价
    private TextView tv_product_info_group;        //商品分组
    private TextView tv_product_info_saleprice;    //商品售价
    private TextView tv_product_info_style;        //商品规格
    private TextView tv_product_info_save;        //商品库存
    private TextView mZxing;    //商品条码
    private ImageButton img_right, img_center;
    /**
     * Both permission fields hold the server's values as strings and are only compared against
     * "true", so null or any other text counts as no permission.
     */
    private String permissionEdit;
    private String permissionPrice;    //查看成本价权限
    /**
     * Filled by onSetText from the product JSON; pid goes into share links, while productId comes
     * from the intent and is used for fetching and editing.
     */
    private String code, pName, image, standard, costPrice, salePrice, groupName, zxing, pid, productId, save;
    /**
     * Created once in initView and afterwards only cleared and refilled, never reassigned.
     */
    private List<String> imgList;
    private DragGrid mDragGrid;
    private GridDragAdapter dragAdapter;
    private ImageView img_photo;
    private int photo_width;
    private RelativeLayout relative_group;
    private RelativeLayout relative_costprice;
    /**
     * Size in dp of one thumbnail cell; converted to pixels once in initView and multiplied by the
     * image count in updateAdapter.
     */
    private int PHOTOWIDTH = 69;
    private boolean haveGroup;
    private QRCodeUtil mQRCodeUtil;
    /**
     * Prefix of the shared product link; pid is appended on every use.
     */
    private String shareURL = AppConfig.URL + "mobile/marketing/product?pid=";
    /**
     * Fallback image for shares, replaced by a product image when one exists.
     */
    private String shareImage = AppConfig.EBILLING_LOGO_GRAY;
    private boolean isEdit;
    /*分享弹框*/
    private boolean isTrial;        //用户是否在试用期
    /**
     * A new dialog is built on each startGridViewDialog call; isShareShow looks only at the latest
     * one.
     */
    private Dialog sharedialog;
    private String platform;        //分享平台选择，第三方库中分享类型为：平台名，e.g【WechatMoments.NAME】即为朋友圈
    private int mPosition;            //商品图片分享对应的位置索引值
    /**
     * Guards img_right against double presses; reset by a second press or by the editor's result
     * in onActivityResult.
     */
    private Boolean isEditClicked = false;

    /*初始化布局资源*/
    @Override
    public Object getContentResView() {
        return R.layout.activity_product_info;
    }

    /**
     * Every branch shares the single Intent built first; branches that don't start an activity
     * leave it unused or use it only to carry the result extras.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // img_photo is visible only when the product has no images (see updateAdapter), so the
            // viewer is opened with an empty image extra.
            case R.id.img_photo:
                Bundle bundle = new Bundle();
                bundle.putString("image", "");
                intent.putExtras(bundle);
                intent.setClass(this, ImageShower.class);
                startActivity(intent);
                overridePendingTransition(R.anim.head_in, R.anim.head_out);
                break;
            // Same result logic as goBack, so the toolbar back arrow and the hardware back key
            // report the same result code.
            case R.id.img_left:
                intent.putExtra("tag", "search");
                if (isRefresh) {
                    setResult(123, intent);
                } else {
                    setResult(321, intent);
                }
                finish();
                break;
            case R.id.img_right://右上角编辑按钮的点击
                // isEditClicked blocks a second press until the editor returns (onActivityResult)
                // or, for the share dialog, the next press resets it.
                if (!isEditClicked){
                    isEditClicked=true;
                // When the product can't be edited, getInfo gives this button the share icon, so
                // the same button opens the share dialog instead.
                if ("true".equals(permissionEdit)) {
                    DebugLog.e("-----编辑-----");
                    intent.putExtra("ID", productId);
                    intent.putExtra("titlezz", "编辑商品");
                    intent.setClass(mActivity, AddProductActivity.class);
                    startActivityForResult(intent, 300);

                } else {
                    DebugLog.e("-----分享-----");
                    // Refreshed before each dialog because the dialog's click handler reads
                    // isTrial.
                    isTrial = AccessManager.getInstance().getmUser().isTaste();
                    startGridViewDialog();
                }
                }else{
                    isEditClicked=false;
                }
                break;
            case R.id.img_center:
                // The center button only opens a dialog when none is showing, so repeated taps
                // don't stack dialogs.
                if (!isShareShow()) {
                    isTrial = AccessManager.getInstance().getmUser().isTaste();
                    startGridViewDialog();
                }
                break;
                // This cancel button is wired to this listener inside startGridViewDialog, so
                // sharedialog has already been created when this branch runs.
                case R.id.share_cancel:
                sharedialog.dismiss();
            break;
        }

    }

    /***
     * 判断分享弹框是否已出现
     * @return
     */
    public Boolean isShareShow(){
        // Null means no dialog was ever built, which counts as not showing.
        if(sharedialog == null){
            return false;
        }else if(sharedialog.isShowing()){
            return true;
        }else{
            return false;
        }
    }

    /*标题*/
    private void initTitle() {
        ImageButton iv_goback = (ImageButton) findViewById(R.id.img_left);
        iv_goback.setOnClickListener(this);
        iv_goback.setVisibility(View.VISIBLE);
        TextView eb_tv_title = (TextView) findViewById(R.id.eb_tv_title);
        eb_tv_title.setText("商品详情");
    }

    @Override
    public void initView() {
        /******* 商品分组*********/
        relative_group = (RelativeLayout) findViewById(R.id.relative_group);
        // Example: at density 2.0, 69 dp gives (int)(138 + 0.5) = 138 px per cell.
        photo_width = dip2px(this, PHOTOWIDTH);
        initTitle();
        noInfos = (TextView) findViewById(R.id.product_noinfos);
        infos = (RelativeLayout) findViewById(R.id.product_infos);
        listView = (NoScrollListView) findViewById(R.id.lv_productinfo_custom);
        custom_part = (LinearLayout) findViewById(R.id.custom_listView);
        relative_costprice = (RelativeLayout) findViewById(R.id.relative_costprice);
        img_right = (ImageButton) findViewById(R.id.img_right);
        img_right.setOnClickListener(this);//右侧编辑按钮
        img_right.setImageResource(R.drawable.edit_goods);
        img_center = (ImageButton) findViewById(R.id.img_center);
        img_center.setOnClickListener(this);
        img_center.setImageResource(R.drawable.share);
        tv_product_info_name = (TextView) findViewById(R.id.tv_product_info_name);
        tv_product_info_id = (TextView) findViewById(R.id.tv_product_info_id);
        tv_product_info_group = (TextView) findViewById(R.id.tv_product_info_group);
        tv_product_info_price = (TextView) findViewById(R.id.tv_product_info_price);
        tv_product_info_saleprice = (TextView) findViewById(R.id.tv_product_info_saleprice);
        tv_product_info_style = (TextView) findViewById(R.id.tv_product_info_style);
        tv_product_info_save = (TextView) findViewById(R.id.tv_product_info_save);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        tv_productInfo_costprice_money = (TextView) findViewById(R.id.tv_productInfo_price_money);
        tv_productInfo_saleprice_money = (TextView) findViewById(R.id.tv_productInfo_saleprice_money);
        mZxing = (TextView) findViewById(R.id.tv_product_info_zxing_id);
        img_photo.setOnClickListener(this);
        //下面3行为商品多图
        imgList = new ArrayList<>();
        mDragGrid = (DragGrid) findViewById(R.id.gv_enclosure);
        // Needs mDragGrid, so it has to run after the lookup above.
        setListener();
    }

    private void setListener() {
        // Opens the full-screen pager at the tapped index; dragAdapter was created with status
        // false in updateAdapter, so the "from" extra is "unedit" unless something changes that
        // status.
        mDragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copied into an ArrayList because imgList is typed as List, and the extra needs a
                // concrete serializable list.
                ArrayList<String> urls = new ArrayList<>();
                for (String string : imgList) {
                    urls.add(string);
                }
                Intent intent = new Intent(ProductInfoActivity.this,
                        ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                intent.putExtra("is_local", true);
                if (dragAdapter.getStatus()) {
                    intent.putExtra("from", "edit");
                } else {
                    intent.putExtra("from", "unedit");
                }
                startActivityForResult(intent, 777);
                overridePendingTransition(R.anim.barcode_fade_in, R.anim.barcode_fade_in);
            }
        });
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        // The adapter is bound to cList before any fetch, so showCustomInfo only has to refill the
        // list and notify.
        adapter = new ProductInfoCustomAdapter(this, cList);
        listView.setAdapter(adapter);
        //获取ID
        Intent intent = getIntent();
        // The fetch runs only for a non-null, non-empty ID extra; otherwise the screen keeps its
        // layout defaults.
        if (null != intent.getStringExtra("ID")) {
            if (!"".equals(intent.getStringExtra("ID"))) {
                productId = intent.getStringExtra("ID");
                // When checkNetWork(false) returns true, the method returns here, before the fetch
                // and before the EventBus registration below.
                if (checkNetWork(false)) {
                    return;
                }
                getInfo();
            }
        }

        /**注册EventBus，接收商品编辑事件*/
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData; EventBus holds subscribers until they are
        // unregistered.
        EventBus.getDefault().unregister(this);
    }

    private void getInfo() {
        // Both callbacks dismiss this progress dialog, on success and on error alike.
        showProgressDia();
        Map<String, String> params = new HashMap<>();
        params.put("id", productId);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/product/detail", params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                dismissProgressDia();
                try {
                    // A JSONException from any missing field jumps to the catch, skipping the
                    // remaining text, custom-field and button setup for this response.
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if ("1".equals(status)) {
                        // Keys "3" and "5" of permissionInfo are stored as the edit and cost-price
                        // permissions.
                        JSONObject objectPermission = (JSONObject) object.get("permissionInfo");
                        permissionEdit = objectPermission.getString("3").toString();
                        permissionPrice = objectPermission.getString("5").toString();
                        JSONObject objectData = object.getJSONObject("product");
                        noInfos.setVisibility(View.GONE);
                        infos.setVisibility(View.VISIBLE);
                        // onSetText runs first; if it throws, showCustomInfo and the button setup
                        // below are skipped.
                        onSetText(objectData);
                        showCustomInfo(objectData);
                    } else if ("24443".equals(status)) {  /*product id不存在*/
                        permissionEdit = "false";
                        img_right.setVisibility(View.GONE);
                        img_center.setVisibility(View.GONE);
                        noInfos.setVisibility(View.VISIBLE);
                        infos.setVisibility(View.GONE);
                    }
                    // With edit rights, the right button edits and the center button shares;
                    // without them, the center button is hidden and the right button shows the
                    // share icon, which onClick treats as share.
                    if ("true".equals(permissionEdit)) {    //如果有修改权限，右侧按钮显示为编辑
                        img_right.setVisibility(View.VISIBLE);
                        img_right.setImageResource(R.drawable.edit_goods);
                        img_center.setVisibility(View.VISIBLE);
                        img_center.setImageResource(R.drawable.share);
                    } else {
                        img_right.setVisibility(View.VISIBLE);
                        img_center.setVisibility(View.GONE);
                        img_right.setImageResource(R.drawable.share);
                    }
                    if ("true".equals(permissionPrice)) {    //显示成本价
                        relative_costprice.setVisibility(View.VISIBLE);
                    } else {
                        relative_costprice.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onEBError(String errorMsg) {
                dismissProgressDia();
            }
        });
    }

    private void showCustomInfo(JSONObject objectData) throws JSONException {
        // customDescription is itself a JSON string holding an object whose "customDescription"
        // array lists {name, info} pairs, parsed here with fastjson.
        customDescription = objectData.getString("customDescription");
        com.alibaba.fastjson.JSONObject json = JSON.parseObject(customDescription);
        if (!"".equals(customDescription) && null != customDescription) {

            JSONArray detailArray = json.getJSONArray("customDescription");
            //清空集合
            cList.clear();
            // Example: {"customDescription":[{"name":"Color","info":"Red"}]} yields one Custom
            // with name "Color" and info "Red"; the local productId here holds the entry's info,
            // not the field.
            for (int i = 0, detailArraySize = detailArray.size(); i < detailArraySize; i++) {
                Custom custom = new Custom();
                json = detailArray.getJSONObject(i);
                String productId = json.getString("info");
                String name = json.getString("name");
                custom.setInfo(productId);
                custom.setName(name);
                cList.add(custom);
            }
            adapter.notifyDataSetChanged();

            // The section is only made visible here and never hidden again, so it stays as the
            // layout set it when no entries come back.
            if (cList.size() > 0) {
                custom_part.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onSetText(JSONObject objectData) throws JSONException {
        image = "";
        //设置保留两位小数，用于显示
        DecimalFormat df = new DecimalFormat("##0.00");
        pName = objectData.getString("name");
        image = objectData.getString("image");
        code = objectData.getString("code");
        standard = objectData.getString("standard");
        costPrice = objectData.getString("costPrice");
        salePrice = objectData.getString("salePrice");
        zxing = objectData.getString("barCode");
        groupName = objectData.getString("groupName");
        // groupFlag alone decides whether the group row appears; the group name only picks the
        // label inside it.
        haveGroup = objectData.getBoolean("groupFlag");
        pid = objectData.getString("id");
        if (!haveGroup) {
            relative_group.setVisibility(View.GONE);
        } else {
            relative_group.setVisibility(View.VISIBLE);
            // The catch-all group name and an empty name both show a placeholder instead of the
            // name.
            if ("全部".equals(groupName) || "".equals(groupName)) {
                tv_product_info_group.setText("无");
            } else {
                tv_product_info_group.setText(groupName);
            }
        }
        // The literal "0.0" becomes "0.00"; any other non-empty value is parsed and formatted to
        // two decimals; an empty value hides the currency sign and clears the cost.
        if ("0.0".equals(costPrice)) {
            tv_productInfo_costprice_money.setVisibility(View.VISIBLE);
            costPrice = "0.00";
        } else if (!"".equals(costPrice) && (null != costPrice)) {
            tv_productInfo_costprice_money.setVisibility(View.VISIBLE);
            costPrice = df.format(Double.valueOf(costPrice));
        } else {
            tv_productInfo_costprice_money.setVisibility(View.GONE);
            costPrice = "";
        }
        tv_product_info_price.setText(costPrice);

        // The sale price has no empty branch: the sign is always shown and the value is always
        // parsed and formatted.
        if ("0.0".equals(salePrice)) {
            tv_productInfo_saleprice_money.setVisibility(View.VISIBLE);
            salePrice = "0.00";
        } else {
            tv_productInfo_saleprice_money.setVisibility(View.VISIBLE);
            salePrice = df.format(Double.valueOf(salePrice));
        }
        tv_product_info_saleprice.setText(salePrice);

        // Inventory is shown as received except the literal "0.0", which becomes "0"; e.g. "12.0"
        // stays "12.0". The text is set again further down from save.
        String inventoryStr = objectData.getString("inventory");
        if ("0.0".equals(inventoryStr)) {
            save = "0";
            tv_product_info_save.setText("0");
        } else if (!"".equals(inventoryStr) && (null != inventoryStr)) {
            save = inventoryStr;
        } else {
            save = "";
            tv_product_info_save.setText("");
        }
        tv_product_info_name.setText(pName);
        if (!"".equals(standard) && (null != standard)) {
            tv_product_info_style.setText(standard);
        } else {
            tv_product_info_style.setText("-");
        }
        if (!"".equals(code) && (null != code)) {
            tv_product_info_id.setText(code);
        } else {
            tv_product_info_id.setText("-");
        }
        if ((null != save) && !"".equals(save)) {
            tv_product_info_save.setText(save);
        } else {
            tv_product_info_save.setText("");
        }
        if (!"".equals(zxing) && null != zxing) {
            mZxing.setText(zxing);
        } else {
            mZxing.setText("-");
        }
        //多图
        if (image.length() > 0) {
            imgList.clear();
            String arraylist = objectData.getJSONArray("images").toString();
            List<String> bean = JsonBeans.getJsonList(arraylist, new TypeToken<List<String>>() {
            });
            imgList.addAll(bean);
        } else {
            imgList.clear();
        }
        // Called on every fill, so the grid and placeholder visibility always match the newly read
        // images.
        updateAdapter();
    }

    @Override
    protected void autoLoginDone() {
        // After BaseActivity finishes an automatic login, the details are fetched again.
        getInfo();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's result (request 300) is handled; 123 marks a change to report on exit,
        // and 321 triggers a refetch only when the editor's haveGroup extra differs from the
        // current flag.
        if (requestCode == 300) {
            isEditClicked = false;
            switch (resultCode) {
                case 123:
                    isRefresh = true;
                    break;
                case 321:
                    if (data.getExtras().getBoolean("haveGroup") != haveGroup) {
                        getInfo();
                    }
                    break;
            }
        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed here and routed through goBack so the caller still gets the result
        // code; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            goBack();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void goBack() {
        Intent in = new Intent();
        in.putExtra("tag", "search");
        if (isRefresh) {
            setResult(123, in);
        } else {
            setResult(321, in);
        }
        finish();
    }

    /**
     * EventBus监听商品编辑是否成功
     **/
    public void onEventMainThread(ProductWapEvent event) {
        // Delivered on the main thread by EventBus because of the onEventMainThread name; the
        // images are cleared before the refetch and the change is marked for the result code.
        imgList.clear();
        getInfo();
        isRefresh = true;
    }

    /**
     * 更新商品图片列表
     */
    protected void updateAdapter() {
        // The adapter is built once with imgList and later only notified, which relies on imgList
        // being refilled in place.
        if (dragAdapter == null) {
            dragAdapter = new GridDragAdapter(this, imgList, new GridDragAdapter.OnDeleteItemListener() {
                @Override
                public void onDelete(int position) {

                }
            });
            dragAdapter.setStatus(false);
            dragAdapter.setBackgroundColour(true, -1);
            mDragGrid.setAdapter(dragAdapter);
        } else {
            dragAdapter.notifyDataSetChanged();
        }
        // The grid's width is the cell size times the image count, one column per image; e.g. 3
        // images at 138 px give 414 px in 3 columns. For more than 5 images the width and columns
        // are left unchanged.
        if (imgList.size() == 1) {
            ViewGroup.LayoutParams para1;
            para1 = mDragGrid.getLayoutParams();
            para1.width = photo_width;
            mDragGrid.setLayoutParams(para1);
            mDragGrid.setNumColumns(1);
        } else if (imgList.size() == 2) {
            ViewGroup.LayoutParams para1;
            para1 = mDragGrid.getLayoutParams();
            para1.width = photo_width * 2;
            mDragGrid.setLayoutParams(para1);
            mDragGrid.setNumColumns(2);
        } else if (imgList.size() == 3) {
            ViewGroup.LayoutParams para1;
            para1 = mDragGrid.getLayoutParams();
            para1.width = photo_width * 3;
            mDragGrid.setLayoutParams(para1);
            mDragGrid.setNumColumns(3);
        } else if (imgList.size() == 4) {
            ViewGroup.LayoutParams para1;
            para1 = mDragGrid.getLayoutParams();
            para1.width = photo_width * 4;
            mDragGrid.setLayoutParams(para1);
            mDragGrid.setNumColumns(4);
        } else if (imgList.size() == 5) {
            ViewGroup.LayoutParams para1;
            para1 = mDragGrid.getLayoutParams();
            para1.width = photo_width * 5;
            mDragGrid.setLayoutParams(para1);
            mDragGrid.setNumColumns(5);
        }
        // The grid and the single placeholder image are mutually exclusive: images show the grid,
        // none shows img_photo.
        if (imgList.size() > 0) {
            mDragGrid.setVisibility(View.VISIBLE);
            img_photo.setVisibility(View.GONE);
        } else {
            mDragGrid.setVisibility(View.GONE);
            img_photo.setVisibility(View.VISIBLE);
        }
    }

    // 根据手机的分辨率从 dp 的单位 转化为 px (像素)
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. density 1.5 and 69 dp
        // give 103.5 + 0.5 = 104.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 点击分享弹出用于分享的GridView
     */
    private void startGridViewDialog() {
        // The first flag gates the first two entries and the second flag gates the third; the last
        // three are always offered.
        boolean wechat_QQ[] = isClientAvailable();
        String name[] = new String[]{"微信好友", "朋友圈", "QQ好友", "手机联系人", "复制链接", "二维码"};
        int[] imageRes = new int[]{R.drawable.share1, R.drawable.share2, R.drawable.share3, R.drawable.share4, R.drawable.share5, R.drawable.share6};
        final List<Map<String, Object>> data = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            // Skipped entries shift later ones down, so the click handler finds the entry by its
            // name, not its position; e.g. without the first client, the third entry lands at
            // position 0.
            if ((i == 0 && wechat_QQ[0]) || (i == 1 && wechat_QQ[0]) || (i == 2 && wechat_QQ[1]) || i == 3 || i == 4 || i == 5) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", name[i]);
                map.put("imageRes", imageRes[i]);
                data.add(map);
            }
        }
        // A fresh view and dialog are made on each call, and the field now points at the new
        // dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dynamic_share, null);
        sharedialog = new Dialog(this, R.style.common_dialog);
        sharedialog.setContentView(view);
        sharedialog.show();

        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
        gridView.setAdapter(new ShareGridViewAdapter(this, data));

        // Cancel goes through onClick, which dismisses sharedialog.
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        /** 执行动画 */
        Window window = sharedialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation); // 添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String shareName = data.get(position).get("name").toString();
                // Nothing happens for trial users or when checkNetWork(true) returns true; in
                // those cases even the dialog stays open.
                if (!isTrial && !checkNetWork(true)) {
                    if ("微信好友".equals(shareName)) {    //微信联系人
                        // platform has to be stored before the shop fetch, because
                        // shopManagementCallback reads it to pick the share layout.
                        platform = Wechat.NAME;
                        //获取商店数据进行分享信息的填充
                        ShopManagementController shopinfoController1 = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController1.onShopManagement();
                        sharedialog.dismiss();
                    } else if ("朋友圈".equals(shareName)) {    //朋友圈
                        platform = WechatMoments.NAME;
                        //获取商店数据进行分享信息的填充
                        ShopManagementController shopinfoController2 = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController2.onShopManagement();
                        sharedialog.dismiss();
                    } else if ("QQ好友".equals(shareName)) {    //QQ好友
                        platform = QQ.NAME;
                        //获取商店数据进行分享信息的填充
                        ShopManagementController shopinfoController3 = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController3.onShopManagement();
                        sharedialog.dismiss();
                    } else if ("手机联系人".equals(shareName)) {    //手机短信
                        platform = ShortMessage.NAME;
                        //获取商店数据进行分享信息的填充
                        ShopManagementController shopinfoController4 = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController4.onShopManagement();
                        sharedialog.dismiss();
                    } else if ("复制链接".equals(shareName)) {    //复制链接
                        // Copies the product link, shareURL plus pid, to the clipboard.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(shareURL + pid);
                        sharedialog.dismiss();
                        showCToast("复制成功");
                    } else if ("二维码".equals(shareName)) {    //二维码
                        // salePrice was already formatted by onSetText; rounding HALF_UP to scale
                        // 2 keeps e.g. "12.50" as 12.50 for the QR caption.
                        BigDecimal bd = new BigDecimal(Double.valueOf(salePrice));
                        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                        // Created once with the shop logo and reused for later QR codes.
                        if (null == mQRCodeUtil) {
                            ShopBean sb = AccessManager.getInstance().getmUser().getShopBean();
                            mQRCodeUtil = new QRCodeUtil(ProductInfoActivity.this, sb.getLogo(), 0);
                        }
                        // When the product has images, the main image field replaces the default
                        // gray logo.
                        if (imgList.size() > 0) {
                            shareImage = image;
                        }
                        mQRCodeUtil.buildCode(shareURL + pid, shareImage, String.valueOf(bd), pName);
                    }
                    // Runs after every branch, so the dialog closes even where a branch already
                    // dismissed it.
                    sharedialog.dismiss();
                }
            }
        });

    }

    /***
     * 检查微信、QQ客户端是否已安装
     * */
    public boolean[] isClientAvailable() {
        // Index 0 and index 1 report whether each of the two checked client packages is installed;
        // both stay false if the package list is null.
        boolean wechat_QQ[] = {false, false};
        PackageManager packageManager = getPackageManager();
        // Scans every installed package, so its cost grows with the number of installed apps.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    wechat_QQ[0] = true;
                }
                if (pn.equals("com.tencent.mobileqq")) {
                    wechat_QQ[1] = true;
                }
            }
        }
        return wechat_QQ;
    }

    /**
     * 获取商店信息接口的回调
     */
    ShopManagementController.ShopManagenmentCallback shopManagementCallback = new ShopManagementController.ShopManagenmentCallback() {
        @Override
        public void onSuccessed(String status, String statusMsg, Boolean general, Boolean product, String name, String logo,
                                String address, String owner, String tel, String id, String inventoryWarning,
                                String notice, String introduction) {

            if ("1".equals(status)) {
                String image = "";
                //如果商品有更多的图片，则分享选中指定位置的图
                if (imgList.size() > 0) {
                    // Picks the image at mPosition; a non-empty image replaces shareImage,
                    // otherwise the earlier value stays.
                    image = imgList.get(mPosition);
                }
                if (image != null && !"".equals(image)) {
                    shareImage = image;
                }
                // SMS gets text only: the shop name in brackets, the product name and the link all
                // sit in the message body.
                if (ShortMessage.NAME.equals(platform)) {
                    new ShareDialog(getApplicationContext(), platform
                            , "", "【" + name + "】" + "推荐了一个商品：" + pName + shareURL + pid, "", "");
                } else if (QQ.NAME.equals(platform)) {
                    // QQ uses the shop name as title, the product name as text, the link, and the
                    // image.
                    new ShareDialog(getApplicationContext(), platform
                            , name, pName, shareURL + pid, shareImage);
                } else {
                    // The two remaining platforms use the product name as title, a "from" line
                    // with the shop name as text, the link and the image.
                    new ShareDialog(getApplicationContext(), platform
                            , pName, "来自  " + name, shareURL + pid, shareImage);
                }
                dismissProgressDia();
            }
        }

        @Override
        public void onFailed(String errorMsg) {
            // On failure the progress dialog closes and no share is shown.
            dismissProgressDia();
        }
    };

}
