/*
 * Shows a paged, searchable product list with a sort tab and, when the shop has groups, a group
 * tab, and sends taps, long presses, sharing and barcode scans on to other screens. List requests
 * go through mProductSearchController.onProductSearch with the shared query state mProductName,
 * currentPage, mOrderType and mGroupId. The answer comes back in onSuccessed, which merges pages
 * into mGoodsList, decides whether the drop-down tabs must be rebuilt and picks the empty-state
 * text. The flags bool, getTab, isSearch and isLoadMore are read in that callback, so they must be
 * set before the request is sent. Group names arrive in onGroupInforLoaded, which rebuilds the
 * drop-down menu with or without the group tab.
 */
package com.weldano.android.ebilling.product.control;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.db.DBManager;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.marketing.modle.ShareGridViewAdapter;
import com.weldano.android.ebilling.product.control.adapter.MyGroupAdapterProduce;
import com.weldano.android.ebilling.product.control.adapter.MyProductAdapter;
import com.weldano.android.ebilling.product.control.adapter.MySearchAdapter;
import com.weldano.android.ebilling.product.control.contoller.ProductController;
import com.weldano.android.ebilling.product.control.contoller.ProductGroupCallBack;
import com.weldano.android.ebilling.product.control.contoller.ProductGroupController;
import com.weldano.android.ebilling.product.control.contoller.ProductTrialNumContorller;
import com.weldano.android.ebilling.product.control.dropwindow.DropDownMenu;
import com.weldano.android.ebilling.product.control.dropwindow.GirdDropDownAdapter;
import com.weldano.android.ebilling.product.control.modle.Custom;
import com.weldano.android.ebilling.product.control.modle.ProductGroup;
import com.weldano.android.ebilling.product.control.modle.SearchInfo;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.ShopBean;
import com.weldano.android.ebilling.scanning.CaptureActivity;
import com.weldano.android.ebilling.share.ShareDialog;
import com.weldano.android.ebilling.shop.controller.ShopManagementController;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.utils.QRCodeUtil;
import com.weldano.android.ebilling.view.CustomDialogAdapter;
import com.weldano.android.ebilling.wapevents.ProductWapEvent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 商品加载列表入口页面
 */
public class ProductControlIterationActivity extends OrdinaryBaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ProductController.ProductSearchCallBack, ProductTrialNumContorller.ProductTrialNumCallback, ProductGroupCallBack {
    /**
     * Static, so one value is shared by every instance of this activity; getDetails overwrites it
     * from the detail response before each edit.
     */
    private static String salePrice;
    private ZListView lv_product_control;
    private ImageView toTopBtn;
    /**
     * Index into mGoodsList of the last tapped row, which is the adapter position minus one;
     * getDetails reads this field, not its own argument, to find the product's group.
     */
    private int index;
    /**
     * Filled by getDetails from the product detail JSON and passed as extras to the edit screen.
     */
    private String image, name, code, standard, costPrice, save, customDescription;
    private MyGroupAdapterProduce group_adapter;
    private Handler mHandler = new Handler();
    private List<Goods> mGoodsList = new ArrayList<Goods>();
    private List<ProductGroup> list_group = new ArrayList<ProductGroup>();
    /**
     * Replaced from each normal successful list response; they decide which options the long-press
     * menu offers and whether the plus and centre title images stay visible.
     */
    private Boolean canEdit = false, canDelete = false;
    /**
     * getDetails appends one Custom per entry of the parsed customDescription array.
     */
    private List<Custom> cList = new ArrayList<Custom>();
    private MyProductAdapter myAdapter;//将加载的list放到主页
    /**
     * An empty string means all groups: the synthetic first group entry has id "", and a group
     * click turns a null id into "".
     */
    private String mGroupId = "";//商品分组id
    private String mProductName = "";//商品搜索
    private DBManager mDBManager;
    /**
     * Either empty or the clicked position in sortArr as text, "0" to "4", so "2" asks for the
     * third sort option.
     */
    private String mOrderType = "";
    /**
     * Search history rows from the local database, in the reverse of the order findAll returns
     * them.
     */
    private List<SearchInfo> list;
    private MySearchAdapter mySearchAdapter;//搜索记录
    /**
     * One-based page number: set back to 1 for a new query, raised by load-more, and lowered again
     * when a later page fails so the same page is asked for next time.
     */
    private int currentPage = 1;
    /**
     * Set when any child screen returns; the next successful response is then used only to compare
     * haveGroup with the server's hasGroup, and its items are not shown.
     */
    private boolean getTab;//返回本页后是否需重新确认分组tab
    private boolean haveGroup = true;//用来区分是否有下面的筛选tab，为true表示，数据库有分组，显示分组和排序tab

    private ProductController mProductSearchController;//商品搜索接口
    private boolean isSearch;//是否搜索
    private ProductGroupController mProductGroupController;//分组信息
    /**
     * True only while a load-more request is pending, so onSuccessed keeps the scroll position
     * instead of jumping to the top.
     */
    private boolean isLoadMore;
    private boolean isTrial;//是否为体验账号
    private ProductTrialNumContorller mProductTrialNumContorller;
    private boolean mGroupTag;
    private Dialog sharedialog;
    private QRCodeUtil mQRCodeUtil;
    /**
     * Index of the product being shared; the shop-info callback reads it after the network round
     * trip.
     */
    private int mPosition;//位置
    private String pid;
    private String platform;
    /**
     * The product id is appended to form the link that is copied, encoded in the QR code or sent
     * by the share dialog.
     */
    private String shareURL = AppConfig.URL + "mobile/marketing/product?pid=";
    /**
     * Default share image, replaced by the product image when that is not empty.
     */
    private String shareImage = AppConfig.EBILLING_LOGO_GRAY;
    /**
     * When true, the next normal successful response skips rebuilding the drop-down tabs; refresh,
     * load-more, tab clicks and delete set it, and onSuccessed sets it back to false each time. It
     * starts false, so the first response builds the tabs.
     */
    private boolean bool = false;

    //商品排序方式数组
    private String[] sortArr = {"默认排序", "价格由高到低", "价格由低到高", "库存由高到低", "库存由低到高"};
    /**
     * Group names in the same order as list_group, so a clicked position in the group panel is
     * also the index of that group's id.
     */
    private String[] groupArr = null;
    /**
     * Panel views handed to DropDownMenu, one per header; emptied before each rebuild.
     */
    private List<View> popupViews = new ArrayList<View>();
    private GirdDropDownAdapter sortAdapter;//排序弹窗适配器
    private GirdDropDownAdapter groupAdapter;//分组分类弹窗适配器
    private String[] headers = {"默认排序", "全部分组"};
    private String[] headersNoGroup = {"默认排序"};


    /**
     * Builds the adapters and controllers. The first page request, the list listeners and EventBus
     * registration happen only when a network connection is found here, so without one none of
     * them are set up at this point.
     */
    @Override
    public void initData() {
        addSwipeFinishLayout();
        //其他业务
        myAdapter = new MyProductAdapter(ProductControlIterationActivity.this, mGoodsList);//将加载的list放到主页

        group_adapter = new MyGroupAdapterProduce(list_group, ProductControlIterationActivity.this);

        myAdapter = new MyProductAdapter(ProductControlIterationActivity.this, mGoodsList);//将加载的list放到主页
        lv_product_control.setAdapter(myAdapter);
        lv_product_control.setOnItemClickListener(this);

        //搜索商品
        mProductSearchController = new ProductController(this);
        //查询商品分组
        mProductGroupController = new ProductGroupController(this, this);
        //试用账号的判断
        mProductTrialNumContorller = new ProductTrialNumContorller(this);

        //有网络时加载商品列表并设置监听
        if (isNetWorkConnected()) {
            showProgressDia();
            isSearch = false;
            // Empty name, order and group with page 1 fetch the first page of the full, unsorted
            // list.
            mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
            setListener();
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 方法作用：请求主布局
     */
    @Override
    public int getChildView() {
        // Layout that the base activity inflates as this screen's content.
        return R.layout.activity_product_control;
    }

    /**
     * 方法作用：初始化ViewId
     */
    @Override
    public void initViewId() {
        // The database manager is created here because quaryDB runs as soon as the search box gets
        // focus.
        mDBManager = new DBManager(this);
        mDropLinear.setVisibility(View.VISIBLE);
        toTopBtn = (ImageView) findId(R.id.fast_top);
        lv_product_control = (ZListView) findId(R.id.lv_product_control);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.product_control_title);
        mImgLeft.setVisibility(View.VISIBLE);
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageResource(R.drawable.plus);
        mImgRight.setClickable(true);
        mImgLeft.setOnClickListener(this);
        toTopBtn.setOnClickListener(this);
        mImgRight.setOnClickListener(this);
        // Pulling for more pages stays off until a response returns at least 20 items.
        lv_product_control.setPullLoadEnable(false);
        //搜索框以及弹窗Tab（业务）
        mSearchLayout.setVisibility(View.VISIBLE);
        mSearchRecord.setOnClickListener(this);
        mSearch.setHint("请输入商品名称/条形码进行查询");
        mSearch.addTextChangedListener(mSearchTextWatcher);
        mSearch.setOnKeyListener(onSearchKeyListener);
        mSearchHistoryLv.setOnItemClickListener(onItemClickListener);
        // Gaining focus shows the search history, hides the title bar and closes any open
        // drop-down panel; on losing focus the cancel button stays visible as long as the title
        // bar is still hidden.
        mSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    quaryDB();
                    mCancal.setVisibility(View.VISIBLE);
                    mTitleBar.setVisibility(View.GONE);
                    mTitleBar.setAnimation(AnimationUtils
                            .loadAnimation(mActivity, R.anim.alpha_in));
                    mSearchLayout.setBackgroundColor(0xffd7000f);
                    mDropDownMenu.closeMenu();
                } else {
                    if (mTitleBar.getVisibility() == View.GONE) {
                        mCancal.setVisibility(View.VISIBLE);
                    } else {
                        mCancal.setVisibility(View.GONE);
                    }
                }
            }
        });
        //先让搜索框失去焦点，再让图片框获取焦点
        mSearch.clearFocus();
        mImgRight.requestFocus();
        mCancal.setOnClickListener(this);
        isClearText(false);
        mClearHistoryTv.setOnClickListener(this);

    }

    /**
     * Resets both tabs to their first item and default labels, using index 0 for the sort tab and
     * 2 for the group tab. When an adapter does not exist yet it is only created here, not
     * attached to any list.
     */
    public void resectTabInfo() {
        if (sortAdapter != null) {
            sortAdapter.setCheckItem(0);
            mDropDownMenu.setTabTextWhenSearch("默认排序", 0);
        } else {
            sortAdapter = new GirdDropDownAdapter(this, Arrays.asList(sortArr));
        }

        if (groupAdapter != null) {
            groupAdapter.setCheckItem(0);
            mDropDownMenu.setTabTextWhenSearch("全部分组", 2);
        } else {
            groupAdapter = new GirdDropDownAdapter(this, Arrays.asList(groupArr));
        }
    }

    /**
     * Sort-only version used when the shop has no groups, so no group adapter or group tab is
     * touched.
     */
    public void resectTabInfoNoGroup() {
        if (sortAdapter != null) {
            sortAdapter.setCheckItem(0);
            mDropDownMenu.setTabTextWhenSearch(headersNoGroup[0], 0);
        } else {
            sortAdapter = new GirdDropDownAdapter(this, Arrays.asList(sortArr));
        }
    }

    /**
     * 方法作用：加载无网络、无数据的时候的刷新
     */
    @Override
    public void refreshLoad() {
        // Starts again from page 1 with the current name, sort and group filters after a
        // no-network or no-data screen.
        currentPage = 1;
        showProgressDia();
        isSearch = false;
        mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
    }

    /**
     * 方法作用：widget的点击监听
     */
    @Override
    public void widgetClick(View v) {
        // Handles clicks on the title images, the search area, the history clear button, the
        // scan/clear icon, the back-to-top button and the share dialog's cancel button.
        switch (v.getId()) {
            case R.id.img_left:
                //设置返回操作
                KeyBoardUtils.closeKeybord(mSearch, mActivity);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.img_right:
                //添加商品，判断是否是试用账号,如果是则获取已上架商品数量
                mImgRight.setClickable(false);
                mProductTrialNumContorller.onProductTrialNum();
                break;
            case R.id.cancal:
            // Cancelling the search clears the box and all query state through resect, puts the
            // tabs back to their defaults and reloads the unfiltered first page.
            case R.id.product_search_lin://搜索框以外布局点击
                resect();
                //恢复动画到出去的搜索框再回来
                mTitleBar.setAnimation(AnimationUtils
                        .loadAnimation(mActivity, R.anim.alpha_out));
                if (haveGroup) {
                    resectTabInfo();
                    mDropDownMenu.closeMenu();
                } else {
                    resectTabInfoNoGroup();
                    mDropDownMenu.closeMenuNoGroup();
                }

                isSearch = false;
                mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
                break;
            case R.id.tv_product_clearhistory:
                //清除搜索记录
                list = mDBManager.findAll(SearchInfo.class);
                for (int i = 0, listSize = list.size(); i < listSize; i++) {
                    int id = list.get(i).getId();
                    mDBManager.deleteById(SearchInfo.class, id);
                }
                list.clear();
                quaryDB();
                break;
            case R.id.imgClean:
                //无内容时扫码，有内容时清除搜索框的内容
                if (scan_cha) {
                    getZxing();
                } else {
                    KeyBoardUtils.openKeybord(mSearch, this);
                    mCancal.setVisibility(View.VISIBLE);
                    mSearch.requestFocus();
                    mSearch.setText("");
                    mProductName = "";
                }
                break;
            case R.id.fast_top:
                setListViewPos(0);
                break;
            case R.id.share_cancel://分享对话框底部取消按钮
                sharedialog.dismiss();
                break;
        }
    }

    /**
     * These defaults mean an unfiltered, unsorted first page.
     */
    private void resetAllData() {
        mProductName = "";
        currentPage = 1;
        mOrderType = "";
        mGroupId = "";
    }

    /**
     * ListViewPos
     */
    private void setListViewPos(int pos) {
        // smoothScrollToPosition needs API level 8; older devices jump straight to the row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            lv_product_control.smoothScrollToPosition(pos);
        } else {
            lv_product_control.setSelection(pos);
        }
    }

    /**
     * 添加长按弹出dialog转变为自定义dialog
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // The menu offers only the actions the current permissions allow, and nothing appears
        // without either permission. Returning true consumes the long press, so the item click
        // handler does not also fire.
        if (canEdit || canDelete) {
            // The list's first position belongs to the pull-to-refresh header, so adapter position
            // 1 maps to mGoodsList index 0.
            index = position - 1;
            final List<String> list1 = new ArrayList<String>();
            //根据编辑权限和删除权限来进行判断
            if (canEdit) {
                list1.add("编辑");
            }
            if (canDelete) {
                list1.add("删除");
            }

            showCustomDialog(list1, new CustomDialogAdapter.CustomDialogClickListener() {
                @Override
                public void onCustomDialogClick(int position, OptionDialog dialog) {
                    if ("编辑".equals(list1.get(position).toString())) {
                        dialog.dismiss();
                    } else if ("删除".equals(list1.get(position).toString())) {
                        dialog.dismiss();
                    }
                }
            });
        }
        return true;
    }

    /**
     * 方法作用：获取商品详情并进入编辑页面
     */

    public void EditItem(int index) {
        // Fetches the product detail by id with a GET request and hands the "product" object to
        // getDetails; JSON errors are only printed, while network errors hide the progress dialog
        // and show a toast.
        final String id = mGoodsList.get(index).getId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/product/detail", params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    JSONObject objectData = new JSONObject(response).getJSONObject("product");
                    getDetails(id, objectData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                dismissProgressDia();
                showShortToast("保存失败，请稍候重试", true);
            }
        });
    }

    /**
     * Any missing key makes getString throw, which aborts the edit. The customDescription string
     * is parsed again with fastjson as an object holding an array of info/name pairs. The group
     * name is found by matching the row's groupId against list_group, the last match winning and
     * "" when none matches. Prices are then formatted before AddProductActivity starts with
     * request code 1003.
     */
    private void getDetails(String id, JSONObject objectData) throws JSONException {
        name = objectData.getString("name");
        image = objectData.getString("image");
        code = objectData.getString("code");
        standard = objectData.getString("standard");
        costPrice = objectData.getString("costPrice");
        salePrice = objectData.getString("salePrice");
        save = objectData.getString("inventory");
        customDescription = objectData.getString("customDescription");

        JSONArray detailArray = JSON.parseObject(customDescription).getJSONArray("customDescription");
        for (int i = 0, detailArraySize = detailArray.size(); i < detailArraySize; i++) {
            Custom custom = new Custom();
            com.alibaba.fastjson.JSONObject json = detailArray.getJSONObject(i);
            String productId = json.getString("info");
            String name = json.getString("name");
            custom.setInfo(productId);
            custom.setName(name);
            cList.add(custom);
        }
        String groupName = "";
        for (int i = 0, list_groupSize = list_group.size(); i < list_groupSize; i++) {
            if (mGoodsList.get(index).getGroupId().equals(list_group.get(i).getId())) {
                groupName = list_group.get(i).getName();
            }
        }

        Intent intent = new Intent();
        intent.putExtra("customDescription", customDescription);
        intent.putExtra("titlezz", "编辑商品");
        intent.putExtra("name", name);
        intent.putExtra("image", image);
        intent.putExtra("groupName", groupName);
        intent.putExtra("standard", standard);
        // The pattern always prints two decimals: 12.5 becomes "12.50" and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("##0.00");
        // "0.0" maps straight to "0.00", an empty cost price stays empty, and other values are
        // reformatted, so "7" becomes "7.00".
        if ("0.0".equals(costPrice)) {
            costPrice = "0.00";
        } else if (!"".equals(costPrice) && costPrice != null) {
            costPrice = df.format(Double.valueOf(costPrice));
        } else {
            costPrice = "";
        }
        salePrice = objectData.getString("salePrice");
        if ("0.0".equals(salePrice)) {
            salePrice = "0.00";
        } else {
            salePrice = df.format(Double.valueOf(salePrice));
        }
        intent.putExtra("costPrice", costPrice);
        intent.putExtra("salePrice", salePrice);
        intent.putExtra("code", code);
        intent.putExtra("inventory", save);
        intent.putExtra("ID", id);
        intent.putExtra("zxing", objectData.getString("barCode"));
        intent.setClass(mActivity, AddProductActivity.class);
        startActivityForResult(intent, 1003);
    }

    /**
     * 方法作用：显示删除确认框
     */
    public void showDeleteDailog(int index) {
        // The id is captured now so the dialog deletes the product that was chosen even if the
        // list reloads before confirmation.
        final String id = mGoodsList.get(index).getId();
        final OptionDialog dialog1 = new OptionDialog(mActivity);
        dialog1.setAnimationEnable(true);
        dialog1.setTitle("删除商品");
        dialog1.setContentText("是否删除当前商品?");
        dialog1.setContentTextSize(14);
        dialog1.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog1.setPositiveListener("删除", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                // Setting bool keeps the reload that follows a successful delete from rebuilding
                // the drop-down tabs.
                bool = true;
                requestDelete(id);
                dialog.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * 弹出分享列表
     */
    public void startGridViewDialog(int index) {
        // Builds the share options for one product. Both WeChat options appear only when WeChat is
        // installed and the QQ option only when QQ is installed, while SMS, copy link and QR code
        // always appear. With only QQ installed the grid has four entries, so its positions no
        // longer match the name array, which is why the click handler matches by name.
        mPosition = index;
        pid = mGoodsList.get(mPosition).getId();
        final String price = mGoodsList.get(mPosition).getSalePrice();
        isTrial = AccessManager.getInstance().getmUser().isTaste();
        boolean[] wechat_QQ = isClientAvailable();
        //在这儿对列表进行分享的权限控制
        String[] name = {"微信好友", "朋友圈", "QQ好友", "手机联系人", "复制链接", "二维码"};
        int[] imageRes = {R.drawable.share1, R.drawable.share2, R.drawable.share3, R.drawable.share4, R.drawable.share5, R.drawable.share6};
        final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 6; i++) {
            if ((i == 0 && wechat_QQ[0])
                    || (i == 1 && wechat_QQ[0])
                    || (i == 2 && wechat_QQ[1])
                    || (i == 3 || i == 4 || i == 5)) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", name[i]);
                map.put("imageRes", imageRes[i]);
                data.add(map);
            }
        }

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dynamic_share, null);
        // Shown at the bottom of the screen at full width, with padding removed from the decor
        // view so it reaches both edges.
        sharedialog = new Dialog(this, R.style.common_dialog);
        sharedialog.setContentView(view);
        sharedialog.show();
        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
        gridView.setAdapter(new ShareGridViewAdapter(this, data));
        view.findViewById(R.id.share_cancel).setOnClickListener(this);

        Window window = sharedialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation); //编辑动画效果
        window.getDecorView().setPadding(0, 0, 0, 0);  //设置对话框位于屏幕全宽
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;  //设置对话框位于屏幕底部
        window.setAttributes(params);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String shareName = data.get(position).get("name").toString();
                // Share actions run only for non-trial accounts and when checkNetWork(true)
                // returns false, the same result that lets a refresh go ahead.
                if (!(isTrial || checkNetWork(true))) {
                    if ("微信好友".equals(shareName)) {
                        // The platform is stored in a field because the shop-info callback decides
                        // the message format from it; the four message-based options all fetch
                        // shop info first so the shop name can go into the text.
                        platform = Wechat.NAME;
                        ShopManagementController shopinfoController1 = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController1.onShopManagement();
                        sharedialog.dismiss();
                    } else if ("朋友圈".equals(shareName)) {
                        platform = WechatMoments.NAME;
                        ShopManagementController shopinfoController2 = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController2.onShopManagement();
                        sharedialog.dismiss();
                    } else if ("QQ好友".equals(shareName)) {
                        platform = QQ.NAME;
                        ShopManagementController shopinfoController3 = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController3.onShopManagement();
                        sharedialog.dismiss();
                    } else if ("手机联系人".equals(shareName)) {
                        platform = ShortMessage.NAME;
                        ShopManagementController shopinfoController4 = new ShopManagementController(shopManagementCallback);
                        showProgressDia();
                        shopinfoController4.onShopManagement();
                        sharedialog.dismiss();
                    } else if ("复制链接".equals(shareName)) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(shareURL + pid);
                        sharedialog.dismiss();
                        showCToast("复制成功");
                    } else if ("二维码".equals(shareName)) {
                        // The sale price is rounded to two places half-up, so "12.5" is passed as
                        // "12.50".
                        BigDecimal bd = new BigDecimal(Double.parseDouble(price)).setScale(2, BigDecimal.ROUND_HALF_UP);
                        // Built once, using the shop logo, and reused for later QR codes.
                        if (mQRCodeUtil == null) {
                            ShopBean shopBean = AccessManager.getInstance().getmUser().getShopBean();
                            mQRCodeUtil = new QRCodeUtil(ProductControlIterationActivity.this, shopBean.getLogo(), 0);
                        }
                        mQRCodeUtil.buildCode(shareURL + pid, mGoodsList.get(mPosition).getImage(), String.valueOf(bd), mGoodsList.get(mPosition).getName());
                    }
                    // Runs after every option in this branch, including the QR code, which has no
                    // dismiss of its own.
                    sharedialog.dismiss();
                }

            }
        });
    }

    /**
     * False when no share dialog has been created yet, otherwise whether the last one is on
     * screen.
     */
    public Boolean isShareShow() {
        if (sharedialog == null) {
            return false;
        } else {
            if (sharedialog.isShowing()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /* 判断是否安装QQ或微信
     * @return 已安装QQ，微信标识符（true：已安装；false：未安装）
     */
    public boolean[] isClientAvailable() {
        // Scans every installed package name: index 0 becomes true when the WeChat package is
        // found and index 1 when the QQ package is found; a null package list leaves both false.
        boolean[] wechat_QQ = {false, false};
        PackageManager packageManager = getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm"))
                    wechat_QQ[0] = true;
                if (pn.equals("com.tencent.mobileqq"))
                    wechat_QQ[1] = true;
            }
        }
        return wechat_QQ;
    }

    /**
     * Guards against opening two detail screens: set to 1 on the first tap and back to 0 only in
     * onActivityResult.
     */
    private int itemClickTag = 0;

    // 事件监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickTag == 0) {
            itemClickTag = 1;
            // The header row offset applies here too: position 1 opens mGoodsList index 0.
            index = position - 1;
            String productId = mGoodsList.get(index).getId();
            Intent intent = new Intent(mActivity, ProductInfoActivity.class);
            intent.putExtra("ID", productId);
            // Request code 1002; the reload on return happens in onActivityResult.
            startActivityForResult(intent, 1002);
        }
    }


    /**
     * 方法作用：请求删除商品
     */
    private void requestDelete(String id) {
        // Posts the delete; status "1" reloads the first page with the current filters, any other
        // status shows a toast. JSON errors are only printed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/product/del", params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    String status = new JSONObject(response).getString("status");
                    if ("1".equals(status)) {
                        currentPage = 1;
                        showProgressDia();
                        isSearch = false;
                        mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
                    } else {
                        showShortToast("网络异常，请检查网络后重新提交", true);
                    }
                    dismissProgressDia();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                dismissProgressDia();
                showShortToast("删除失败，请稍候重试", true);
            }
        });
    }

    /**
     * 全部加载失败
     */
    @Override
    public void onLoadedFail(String msg) {
        // Stops both list indicators; the full-screen failure view appears only when no items are
        // shown yet, otherwise a toast keeps the current items in place.
        dismissProgressDia();
        lv_product_control.stopRefresh();
        lv_product_control.stopLoadMore();
        if (mGoodsList == null || mGoodsList.size() == 0) {
            showLoadFail();
        } else {
            toastUnKnown();
        }
    }

    /**
     * 设置列表触摸、滚动及刷新监听
     */
    private void setListener() {
        // Lifting a finger shows the back-to-top button; returning false lets the list still
        // handle the touch itself.
        lv_product_control.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        toTopBtn.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        lv_product_control.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:// 空闲状态
                        // At rest the button is shown when the last row is visible and hidden when
                        // the first row is visible; the second check runs last, so a list that
                        // fits on one screen ends with the button hidden.
                        if (lv_product_control.getLastVisiblePosition() == (lv_product_control.getCount() - 1)) {
                            toTopBtn.setVisibility(View.VISIBLE);
                        }
                        if (lv_product_control.getFirstVisiblePosition() == 0) {
                            toTopBtn.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 列表回到顶部时隐藏回顶按钮
                if (lv_product_control.getFirstVisiblePosition() == 0) {
                    toTopBtn.setVisibility(View.GONE);
                }
            }
        });
        // 设置上拉刷新、下拉加载的监听
        lv_product_control.setXListViewListener(new ZListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // bool keeps this reload from rebuilding the tabs; when checkNetWork(false)
                // returns true, both indicators stop and no request is sent.
                bool = true;
                if (checkNetWork(false)) {
                    lv_product_control.stopRefresh();
                    lv_product_control.stopLoadMore();
                    return;
                }
                currentPage = 1;
                // The reload is sent one second later through mHandler, whose pending callbacks
                // onDestroy removes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSearch = false;
                        mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                bool = true;
                isLoadMore = true;
                if (checkNetWork(false)) {
                    lv_product_control.stopRefresh();
                    lv_product_control.stopLoadMore();
                    return;
                }
                // Raised before the request; onSuccessed appends because currentPage is above 1,
                // and a failure lowers it again, so a failed page 2 is asked for again on the next
                // pull.
                currentPage++;
                isSearch = false;
                mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
            }
        });
    }

    /**
     * 获取滚动距离
     */
    public int getScrollY() {
        // Estimates scroll offset assuming every row is as tall as the first visible one: first
        // visible position 3, row height 100 and top -40 give 340.
        View c = lv_product_control.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstPos = lv_product_control.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstPos * c.getHeight();
    }

    /**
     * 方法作用：释放资源
     */
    @Override
    protected void onDestroy() {
        // Removes any delayed refresh still waiting so it cannot run on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询所有分组信息回调方法
     */
    @Override
    public void onGroupInforLoaded(List<ProductGroup> productGrouplist) {
        // Puts a synthetic "all groups" entry with id "" and tag "0" first and clears the tag on
        // every real group, then builds the menu with or without the group tab depending on
        // haveGroup.
        dismissProgressDia();
        ProductGroup group = new ProductGroup();
        group.setName("全部分组");
        group.setId("");
        group.setTag("0");
        for (int i = 0, productGrouplistSize = productGrouplist.size(); i < productGrouplistSize; i++) {
            productGrouplist.get(i).setTag("");
        }
        list_group.clear();
        list_group.add(group);
        list_group.addAll(productGrouplist);
        group_adapter.notifyDataSetChanged();
        if (haveGroup) {
            initDropWindow();
        } else {
            initDropWindowNoGroup();
        }
    }

    /**
     * 方法作用：物理键点击监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack and is consumed; other keys go to the default handling.
        boolean handled;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 方法作用：点击返回键
     */
    private void goBack() {
        // Closes the keyboard and returns RESULT_OK, the same as the left title image.
        KeyBoardUtils.closeKeybord(mSearch, mActivity);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 方法作用：自动登录完成后调用
     */
    @Override
    protected void autoLoginDone() {
        // After an automatic login the current query is sent again unchanged.
        isSearch = false;
        mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
    }

    /**
     * 方法作用：添加、编辑、删除商品回来的结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning screen re-enables list taps and the plus button. A scan result (request
        // 900, result code 1) with data searches by barcode with the tabs reset; any other return
        // sets getTab and reloads, so the next response checks whether group tabs are still
        // needed.
        super.onActivityResult(requestCode, resultCode, data);
        itemClickTag = 0;
        mImgRight.setClickable(true);
        //扫码返回：按条形码搜索
        if (resultCode == 1 && requestCode == 900) {
            if (haveGroup) {
                resectTabInfo();
            } else {
                resectTabInfoNoGroup();
            }

            if (data != null) {
                // The barcode is used as the product name query, so it goes through the same
                // search as typed text.
                mSearch.setText(data.getExtras().getString("barCode"));
                isSearch = true;
                mProductName = data.getExtras().getString("barCode");
                mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
                mSearch.clearFocus();
                mSearchRecord.setVisibility(View.GONE);
                mSearchHistoryLv.setPullLoadEnable(false);
            } else {
                noData.setVisibility(View.GONE);
            }
        } else {
            getTab = true;//需要加载tab
            mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
        }
        switch (requestCode) {
            case 900:
                // A scan screen closing with RESULT_OK shows the same explanation dialog used when
                // camera permission is refused for good.
                if (resultCode == RESULT_OK) {
                    giveUpShow();
                }
                break;
        }
    }


    /**
     * 方法作用：查询商品列表，EventBus回调刷新列表
     */
    private void refreshList() {
        // Marks only the first group entry with tag "0", resets query state and tabs, and reloads
        // the first page with a progress dialog.
        int listGroupSize = list_group.size();
        if (listGroupSize > 0) {
            for (int i = 0; i < listGroupSize; i++) {
                list_group.get(i).setTag("");
            }
            list_group.get(0).setTag("0");
        }
        group_adapter.notifyDataSetChanged();
        resetAllData();
        if (haveGroup) {
            resectTabInfo();
        } else {
            resectTabInfoNoGroup();
        }
        showProgressDia();
        isSearch = false;
        mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
    }

    /**
     * EventBus回调刷新列表事件监听
     **/
    public void onEventMainThread(ProductWapEvent event) {
        // greenrobot EventBus delivers events to methods named onEventMainThread on the main
        // thread, so the list can be updated here directly.
        refreshList();
    }

    /**
     * Every path to the scanner uses request code 900 with an empty "tag" extra. On API 23 and
     * later, missing camera permission is requested with code 10 instead, and the scanner opens
     * from onRequestPermissionsResult once it is granted.
     */
    private void getZxing() {
        //判断当前版本是否大于等于23（android6.0版本,API=23）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //没有则动态申请权限
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA}, 10);
            } else {
                //有，则直接跳转
                Intent intent = new Intent();
                intent.setClass(mActivity, CaptureActivity.class);
                intent.putExtra("tag", "");
                startActivityForResult(intent, 900);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, CaptureActivity.class);
            intent.putExtra("tag", "");
            startActivityForResult(intent, 900);
        }
    }

    /**
     * 方法作用：点击允许或者拒绝权限时的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array comes from a cancelled request and is ignored. When the user
        // refuses and shouldShowRequestPermissionRationale returns false, the explanation dialog
        // is shown instead of asking again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 10:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //有，则直接跳转
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CaptureActivity.class);
                    intent.putExtra("tag", "");
                    startActivityForResult(intent, 900);
                } else {
                    boolean b = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                    if (!b) {
                        //选了拒绝后不再提示的情况
                        giveUpShow();
                    }
                }
                break;
        }
    }

    /**
     * 告诉用户该权限是做什么的对话框
     */
    private void giveUpShow() {
        // Shows the explanation layout with a single confirm button that closes the dialog.
        final OptionDialog dialog1 = new OptionDialog(this);
        dialog1.setAnimationEnable(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_promess, null);
        dialog1.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog1.optionDialogDismiss();
                dialog.dismiss();
            }
        });
        dialog1.setCustomView(view);
        dialog1.show();
    }

    /**
     * The mask is shown only when history exists, while the history panel is always made visible;
     * the list is reversed before it is handed to a new adapter.
     */
    private void quaryDB() {
        list = mDBManager.findAll(SearchInfo.class);
        if (list.size() <= 0) {
            mSearchMask.setVisibility(View.GONE);
            mSearchRecord.setVisibility(View.VISIBLE);
        } else {
            mSearchMask.setVisibility(View.VISIBLE);
            mSearchRecord.setVisibility(View.VISIBLE);
        }
        Collections.reverse(list);
        notifyListView();
    }

    /**
     * A new adapter is built over the current list each time rather than updating the old one.
     */
    private void notifyListView() {
        mySearchAdapter = new MySearchAdapter(list, this);
        mSearchHistoryLv.setAdapter(mySearchAdapter);
        mySearchAdapter.notifyDataSetChanged();
    }

    /**
     * 添加到数据库
     */
    private void addToDB(String tempName) {
        // Inserts only when no row with the same content exists, so searching "milk" twice leaves
        // one history row.
        List<SearchInfo> listzz = mDBManager.findByArgs(SearchInfo.class, "content=?", new String[]{tempName});
        if (listzz.size() <= 0) {
            SearchInfo searchInfo = new SearchInfo();
            tempName.trim();
            searchInfo.setContent(tempName);
            mDBManager.insert(searchInfo);
        }
    }

    /**
     * 方法作用：查询商品回调方法
     */
    @Override
    public void onSuccessed(String status, String statusMsg, String statusDes, org.json.JSONArray arraylist, String group, Boolean canEdit, Boolean canDelete, Boolean hasGroup) {
        // Handles every list response. With getTab set, the response only reconciles haveGroup: a
        // change resets the search and asks again, no change just clears getTab. Otherwise the
        // items are parsed, permissions stored, tabs rebuilt when needed, pages merged and the
        // empty or normal view chosen. A non-"1" status lowers currentPage and shows a toast or
        // the failure view.
        dismissProgressDia();
        if (status != null && "1".equals(status)) {
            DebugLog.e("mGroupTag==" + mGroupTag + "  group==" + hasGroup + "  haveGroup==" + haveGroup);
            if (getTab && haveGroup != hasGroup) {
                haveGroup = hasGroup;
                resect();
                getTab = false;
                mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
            } else if (getTab && haveGroup == hasGroup) {
                haveGroup = hasGroup;
                getTab = false;
            } else {
                // Only a load-more keeps the scroll position; every other response scrolls back to
                // the top.
                if (!isLoadMore) {
                    setListViewPos(0);
                }
                isLoadMore = false;
                List<Goods> goodslist = JsonBeans.getJsonList(arraylist.toString(), new TypeToken<List<Goods>>() {
                });
                this.canEdit = canEdit;
                this.canDelete = canDelete;
                // Tabs are rebuilt when bool is false or group presence changed: with groups the
                // group list is fetched and the menu is built in onGroupInforLoaded, without
                // groups the sort-only menu is built now.
                if (haveGroup != hasGroup) {
                    bool = false;//需加载groupTab
                }
                haveGroup = hasGroup;
                if (!bool) {
                    if (haveGroup) {
                        mProductGroupController.requestGroupInfor();
                    } else {
                        initDropWindowNoGroup();
                    }
                }

                bool = false;
                // Without edit permission both the centre image and the plus button are hidden.
                if (this.canEdit) {
                    mImgCenter.setVisibility(View.VISIBLE);
                } else {
                    mImgCenter.setVisibility(View.GONE);
                    mImgRight.setVisibility(View.GONE);
                }
                // 20 or more items enables pulling for the next page; a shorter response sets the
                // footer to type 2 instead.
                if ((goodslist != null && goodslist.size() >= 20)) {
                    lv_product_control.setPullLoadEnable(true);
                } else {
                    lv_product_control.setPullLoadType(2);
                }
                // A response whose group differs from mGroupId counts as page 1: with group "a"
                // returned while mGroupId is "b", currentPage becomes 1 and the items replace the
                // list.
                if (!group.equals(mGroupId)) {
                    currentPage = 1;
                }
                if (currentPage == 1) {
                    mGoodsList.clear();
                    mGoodsList.addAll(goodslist);
                } else {
                    mGoodsList.addAll(goodslist);
                }
                if (mGoodsList.size() == 0) {
                    lv_product_control.setPullLoadType(3);
                }
                // "No products" appears when this was not a search, or when it was one with the
                // sort tab, and any group tab, still reporting getIsZero and an empty search box;
                // any other empty search shows "no matching results".
                if (currentPage == 1 && mGoodsList.size() == 0) {
                    if (isSearch) {
                        if (haveGroup) {
                            if (sortAdapter.getIsZero() && groupAdapter.getIsZero() && "".equals(mSearch.getText().toString())) {
                                noData.setText("暂无商品信息");
                            } else {
                                noData.setText("没有相关的搜索结果");
                            }
                        } else {
                            if (sortAdapter.getIsZero() && "".equals(mSearch.getText().toString())) {
                                noData.setText("暂无商品信息");
                            } else {
                                noData.setText("没有相关的搜索结果");
                            }
                        }

                    } else {
                        noData.setText("暂无商品信息");
                    }
                    showNoData();
                } else {
                    showNormal();
                }
                myAdapter.notifyDataSetChanged();
            }
        } else {
            if (currentPage > 1) {
                currentPage--;
            }
            if (mGoodsList != null && mGoodsList.size() > 0) {
                toastUnKnown();
            } else {
                showLoadFail();
            }
            myAdapter.notifyDataSetChanged();
        }
        // Both indicators stop on every path, including the one that sends a new request.
        lv_product_control.stopRefresh();
        lv_product_control.stopLoadMore();
    }

    /**
     * Restores the title bar, hides the cancel button and history panel, closes the keyboard and
     * resets query state; it sends no request, so callers do that themselves.
     */
    private void resect() {
        mSearch.clearFocus();
        mSearch.setText("");
        mCancal.setVisibility(View.GONE);
        mSearchRecord.setVisibility(View.GONE);
        KeyBoardUtils.closeKeybord(mSearch, mActivity);
        mTitleBar.setVisibility(View.VISIBLE);
        mSearchLayout.setBackgroundColor(0xfff6f7fe);
        resetAllData();
    }

    /**
     * 方法作用：查询商品失败回调方法
     */
    @Override
    public void onFailed(String errorMsg) {
        // Lowers the page so a failed load-more can be retried, then shows the failure view only
        // when nothing is listed yet.
        dismissProgressDia();
        if (currentPage > 1) {
            currentPage--;
        }
        lv_product_control.stopRefresh();
        lv_product_control.stopLoadMore();
        if (mGoodsList.size() == 0) {
            showLoadFail();
        } else {
            showShortToast("加载失败，请稍侯重试", true);
        }
    }

    /**
     * Rebuilds both panels from list_group. groupArr keeps list_group's order, so a clicked group
     * position maps straight to its id, and a sort position becomes mOrderType. Tab clicks set
     * bool and isSearch and restart at page 1.
     */
    private void initDropWindow() {
        if (mDropDownMenu != null) {
            mDropDownMenu = null;
            // Removing index 0 once per element empties the list, the same as clearing it.
            int popupViewsLen = popupViews.size();
            for (int i = 0; i < popupViewsLen; i++) {
                popupViews.remove(0);
            }
        }
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        int listGroupSize = list_group.size();
        groupArr = new String[listGroupSize];
        for (int i = 0; i < listGroupSize; i++) {
            groupArr[i] = list_group.get(i).getName().toString();
        }
        //init sort
        View sortView = View.inflate(mActivity, R.layout.dropwindow_listview, null);
        sortAdapter = new GirdDropDownAdapter(this, Arrays.asList(sortArr));
        ListView sortListView = (ListView) sortView.findViewById(R.id.dropwindow_lv_id);
        sortListView.setAdapter(sortAdapter);

        //init group
        View groupView = View.inflate(mActivity, R.layout.dropwindow_listview, null);
        groupAdapter = new GirdDropDownAdapter(this, Arrays.asList(groupArr));
        ListView groupListView = (ListView) groupView.findViewById(R.id.dropwindow_lv_id);
        groupListView.setAdapter(groupAdapter);

        int len = popupViews.size();
        for (int i = 0; i < len; i++) {
            popupViews.remove(0);
        }
        popupViews.add(sortView);
        popupViews.add(groupView);
        //add item click event
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bool = true;
                mSearch.clearFocus();
                KeyBoardUtils.closeKeybord(mSearch, mActivity);
                sortAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(position == 0 ? headers[0] : sortArr[position]);
                mDropDownMenu.closeMenu();
                mOrderType = String.valueOf(position);
                DebugLog.e("排序方式------" + mOrderType);
                currentPage = 1;
                isSearch = true;
                mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
            }
        });

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.e("==initDropWindow==group");
                bool = true;
                mSearch.clearFocus();
                KeyBoardUtils.closeKeybord(mSearch, mActivity);
                groupAdapter.setCheckItem(position);
                // Position 0 shows the default header text instead of the item name.
                mDropDownMenu.setTabText(position == 0 ? headers[1] : groupArr[position]);
                mDropDownMenu.closeMenu();
                mGroupId = list_group.get(position).getId();
                if ("".equals(mGroupId) || mGroupId == null) {
                    mGroupId = "";
                }
                currentPage = 1;
                isSearch = true;
                mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
            }
        });

        TextView contentView = new TextView(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //init dropdownview
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView, mActivity, 1);
    }

    /**
     * Sort-only menu for shops without groups; clicks update only mOrderType and keep the current
     * group id.
     */
    private void initDropWindowNoGroup() {
        if (mDropDownMenu != null) {
            mDropDownMenu = null;
            popupViews.clear();
            int popupViewsLen = popupViews.size();
            for (int i = 0; i < popupViewsLen; i++) {
                popupViews.remove(0);
            }
        }
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        //init sort
        View sortView = View.inflate(mActivity, R.layout.dropwindow_listview, null);
        sortAdapter = new GirdDropDownAdapter(this, Arrays.asList(sortArr));
        ListView sortListView = (ListView) sortView.findViewById(R.id.dropwindow_lv_id);
        sortListView.setAdapter(sortAdapter);
        int len = popupViews.size();
        for (int i = 0; i < len; i++) {
            popupViews.remove(0);
        }
        popupViews.add(sortView);
        //add item click event
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.e("==initDropWindowNoGroup==sort");
                bool = true;
                mSearch.clearFocus();
                KeyBoardUtils.closeKeybord(mSearch, mActivity);
                sortAdapter.setCheckItem(position);
                mDropDownMenu.setTabTextNoGroup(position == 0 ? headersNoGroup[0] : sortArr[position]);
                mDropDownMenu.closeMenuNoGroup();
                mOrderType = String.valueOf(position);
                currentPage = 1;
                isSearch = true;
                mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
            }
        });
        TextView contentView = new TextView(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //init dropdownview
        mDropDownMenu.setDropDownMenu(Arrays.asList(headersNoGroup), popupViews, contentView, mActivity, 0);
    }

    /**
     * Status "1" opens the add screen with request code 1001 and tells it whether groups exist;
     * status "106011" shows the trial-account limit notice and turns the plus button back on.
     */
    @Override
    public void onTrialNumSuccess(String status) {
        if ("1".equals(status)) {
            //到添加页面
            Intent intent = new Intent();
            intent.putExtra("titlezz", "添加商品");
            intent.setClass(mActivity, AddProductActivity.class);
            intent.putExtra("haveGroup", haveGroup);
            startActivityForResult(intent, 1001);
        } else if ("106011".equals(status)) {
            //提示体验账号已经添加达到上限
            mImgRight.setClickable(true);
            showTrialInfo("您当前使用的是体验账号，商品最多\n添加10条数据，如需录入更多内容，\n请联系客服购买正式版本\n客服电话：400-0000-000。");
        }
    }

    @Override
    public void onTrialNumFailed(String errorMsg) {
        // Turns the plus button back on so the user can try again.
        mImgRight.setClickable(true);
        showShortToast("加载失败，请稍侯重试", true);
    }

    public boolean getCanEdit() {
        return canEdit;
    }

    public boolean getCanDelete() {
        return canDelete;
    }

    // 监听事件of搜索框
    View.OnKeyListener onSearchKeyListener = new View.OnKeyListener() {
        // On Enter key-down, clears group and sort, restarts at page 1 and uses the trimmed text;
        // a non-empty query resets the tabs, searches and is saved to history, an empty one only
        // shows a toast. Returning false lets the key event continue to the text field.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                KeyBoardUtils.closeKeybord(mSearch, mActivity);
                mGroupId = "";
                mOrderType = "";
                currentPage = 1;
                mProductName = mSearch.getText().toString().trim();
                if (mProductName.length() > 0) {

                    if (haveGroup) {
                        resectTabInfo();
                    } else {
                        resectTabInfoNoGroup();
                    }
                    isSearch = true;
                    mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
                    addToDB(mProductName);
                    mSearchRecord.setVisibility(View.GONE);
                } else {
                    showShortToast("请输入搜索内容", true);
                }
            }
            return false;
        }
    };

    //搜索框文字监听器
    private Boolean scan_cha = true;
    /**
     * Switches the right-hand icon between clear and scan and keeps scan_cha in step for the click
     * handler.
     */
    TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                mClean.setImageResource(R.drawable.cha);
                scan_cha = false;
            } else {
                mClean.setImageResource(R.drawable.scan_barcode_2);
                scan_cha = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    //弹窗中搜索记录的点击事件监听
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Fills the box with the tapped history entry and searches it with default sort and all
        // groups; the network check only shows a notice and the request is still sent.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isNetWorkConnected()) {
                showUnNetWork();
            }
            KeyBoardUtils.closeKeybord(mSearch, mActivity);
            mSearchRecord.setVisibility(View.GONE);
            TextView textView = (TextView) view.findViewById(R.id.product_searchhistory_item);
            String contentS = textView.getText().toString();
            mSearch.setText(contentS);
            mSearch.setSelection(contentS.length());
            currentPage = 1;
            mProductName = contentS;
            mOrderType = "";
            mGroupId = "";
            if (haveGroup) {
                sortAdapter.setCheckItem(0);
                mDropDownMenu.setTabTextWhenSearch("默认排序", 0);
                groupAdapter.setCheckItem(0);
                mDropDownMenu.setTabTextWhenSearch("全部分组", 2);
            } else {
                sortAdapter.setCheckItem(0);
                mDropDownMenu.setTabTextWhenSearch("默认排序", 0);
            }
            mSearch.clearFocus();
            isSearch = true;
            mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
        }
    };


    /**
     * Runs after shop info returns and opens the share dialog for the platform stored at tap time,
     * using mPosition for the product. SMS gets one text holding the shop name, product name and
     * link; QQ uses the shop name as the title; other platforms use the product name as the title
     * and the shop name in the text.
     */
    ShopManagementController.ShopManagenmentCallback shopManagementCallback = new ShopManagementController.ShopManagenmentCallback() {
        @Override
        public void onSuccessed(String status, String statusMsg, Boolean general, Boolean product, String name, String logo, String address, String owner, String tel, String id, String inventoryWarning, String notice, String introduction) {
            if ("1".equals(status)) {
                String image = mGoodsList.get(mPosition).getImage();
                // shareImage is replaced only by a non-empty product image.
                if (!"".equals(image)) {
                    shareImage = image;
                }
                if (ShortMessage.NAME.equals(platform)) {
                    new ShareDialog(getApplicationContext(), platform, "", "【" + name + "】" + "推荐了一个商品：" + mGoodsList.get(mPosition).getName() + shareURL + pid, "", "");
                } else if (QQ.NAME.equals(platform)) {
                    new ShareDialog(getApplicationContext(), platform, name, mGoodsList.get(mPosition).getName(), shareURL + pid, shareImage);
                } else {
                    new ShareDialog(getApplicationContext(), platform, mGoodsList.get(mPosition).getName(), "来自  " + name, shareURL + pid, shareImage);
                }
                dismissProgressDia();
            }
        }

        @Override
        public void onFailed(String errorMsg) {
            // Only hides the progress dialog; no share is opened.
            dismissProgressDia();
        }
    };


}
