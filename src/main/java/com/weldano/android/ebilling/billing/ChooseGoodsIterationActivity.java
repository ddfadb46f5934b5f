/*
 * Lets the user browse, search, sort, filter by group and scan products, pick quantities into a
 * shopping cart, and hand that cart back to the calling screen through the local database. Every
 * product request goes through ProductController.onProductSearch with the search text, page
 * number, sort index and group id. The reply comes back in onSuccessed, which merges the page into
 * mList, copies cart quantities onto items with the same gid, and decides whether to rebuild the
 * sort/group drop-down menus. The cart list mCarList is read from DBManager at start and handed by
 * reference to both list adapters. It is written back only in GotoCart, which then finishes with
 * result 600. Fields such as currentPage, isSearch, isLoadMore, bool and getTab carry state from a
 * request to its reply, so each place that starts a search sets them first.
 */
package com.weldano.android.ebilling.billing;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.contoller.CheakCarCallBack;
import com.weldano.android.ebilling.billing.contoller.CheakCarController;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.billing.view.ChooseGoodsAdapter;
import com.weldano.android.ebilling.billing.view.MyListView;
import com.weldano.android.ebilling.billing.view.ShopCarAdapter;
import com.weldano.android.ebilling.billing.widget.StickyListHeadersListView;
import com.weldano.android.ebilling.db.DBManager;
import com.weldano.android.ebilling.order.BuyAgainActivity;
import com.weldano.android.ebilling.product.control.AddProductActivity;
import com.weldano.android.ebilling.product.control.adapter.MyGroupAdapterProduce;
import com.weldano.android.ebilling.product.control.contoller.ProductController;
import com.weldano.android.ebilling.product.control.contoller.ProductGroupCallBack;
import com.weldano.android.ebilling.product.control.contoller.ProductGroupController;
import com.weldano.android.ebilling.product.control.contoller.ProductTrialNumContorller;
import com.weldano.android.ebilling.product.control.dropwindow.DropDownMenu;
import com.weldano.android.ebilling.product.control.dropwindow.GirdDropDownAdapter;
import com.weldano.android.ebilling.product.control.modle.ProductGroup;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.scanning.CaptureActivity;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.KeyBoardUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:选择商品的类
 */
public class ChooseGoodsIterationActivity extends OrdinaryBaseActivity implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, ProductGroupCallBack, CheakCarCallBack, ProductController.ProductSearchCallBack, ProductTrialNumContorller.ProductTrialNumCallback, ChooseGoodsAdapter.Host {
    /**
     * Cart panel list. initViewId caps its height at two thirds of the screen height minus 100
     * pixels.
     */
    private MyListView car_listview;
    private EditText mSearchs;
    private ImageView mCleans;
    /**
     * Runs the delayed pull-to-refresh searches. onDestroy clears its queue, so a pending search
     * cannot fire after the activity is gone.
     */
    private Handler mHandler = new Handler();
    private TextView mCancals;
    private LinearLayout mDropLinears;
    private DropDownMenu mDropDownMenus;
    private TextView order_cart;
    private TextView in_total;
    private View mengban;
    private RelativeLayout rl_shop_car;
    private RelativeLayout rl_car;
    private TextView clear_car;
    /**
     * When true, onStickyHeaderOffsetChanged fades a sticky header as it is pushed up.
     */
    private boolean fadeHeader = true;
    /**
     * Goods shown in the main list. A reply for page 1 replaces its contents and any later page is
     * appended. Each item's producenum is overwritten with the cart quantity when the gid matches.
     */
    private List<Goods> mList = new ArrayList<Goods>();
    /**
     * Cart entries, loaded from the database in initViewId and passed by reference to
     * ShopCarAdapter and ChooseGoodsAdapter, so a change made through either adapter is seen by
     * both. They are saved back to the database only in GotoCart.
     */
    private List<Goods> mCarList = new ArrayList<Goods>();
    /**
     * One image list per parsed product item. It is cleared when a reply arrives for page 1 and
     * appended to for later pages, so it follows the same order as the items added to mList.
     */
    public ArrayList<List<String>> mList_imageList = new ArrayList<List<String>>();

    /**
     * Cart size passed in by the caller as "list_size". GotoCart compares the current cart size
     * against it.
     */
    private int list_size;
    private ImageView img_car;
    private FrameLayout goto_cart;
    private ShopCarAdapter mCarAdapter;
    /**
     * Whether the cart panel is expanded. rl_car toggles it, the mengban overlay clears it, and it
     * is also cleared when lianDong(num, bean) sees a count of zero.
     */
    private boolean open = false;
    /**
     * Initial selected count from the "car_unm" extra. It sets the first badge text and the colour
     * of the total.
     */
    private int CLICK_NUM = 0;
    private DBManager dbManager;
    /**
     * Running cart total in hundredths of the sale price. For example, two units priced "12.50"
     * add 2500, which is shown as 25.00.
     */
    private double totleprice = 0;
    /**
     * Page number sent with each request, starting at 1. onLoadMore raises it before the request,
     * and the failure paths lower it again so a failed page can be retried.
     */
    private int currentPage = 1;
    private ProductController mProductSearchController;
    /**
     * Set by onLoadMore so that onSuccessed skips scrolling back to the top. onSuccessed resets it
     * after use.
     */
    private boolean isLoadMore;
    /**
     * True when the latest request came from a search, scan or menu choice. onSuccessed uses it to
     * pick the empty-list message.
     */
    private boolean isSearch;
    private String groupId = "";
    private ProductGroupController mProductGroupController;
    private MyGroupAdapterProduce group_adapter;
    /**
     * Group list for the menu. Entry 0 is a local "全部分组" item with an empty id, and the server's
     * groups follow it, so menu positions line up with list indexes.
     */
    private List<ProductGroup> Glist = new ArrayList<ProductGroup>();
    /**
     * Name or barcode filter sent with every request. An empty string means no name filter.
     */
    private String mProductName = "";
    private CheakCarController mCheakCarController;
    /**
     * When true, emptying the search box reloads the unfiltered list from page 1.
     */
    private boolean isdefault = true;
    private ChooseGoodsAdapter mAdapter;
    private ZListView mListView;
    /**
     * Copied from the reply's isAdd flag. It decides whether the plus button in the title bar is
     * visible.
     */
    private boolean isAddGoods = false;
    /**
     * Whether the catalogue is shown with groups. True selects the two-tab sort/group menu and
     * false the sort-only menu. onSuccessed updates it from the reply's group flag.
     */
    private boolean haveGroup = true;
    private TextView nodatas;
    private ProductTrialNumContorller mProductTrialNumContorller;
    /**
     * True while the search box is empty. A tap on the icon then opens the scanner; when false,
     * the same tap clears the text instead.
     */
    private Boolean scan_cha = true;

    /**
     * Keeps the search icon and the search state in step with the text typed in the box.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any text turns the icon into a clear button; empty text turns it back into the
            // barcode-scan icon.
            if (s.length() > 0) {
                mCleans.setImageResource(R.drawable.cha);
                scan_cha = false;
            } else {
                mCleans.setImageResource(R.drawable.scan_barcode_2);
                scan_cha = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs only when the box becomes empty, so clearing a search restores the first page
            // without pressing Enter.
            if (s.length() == 0) {
                if (isdefault) {
                    int gSize = Glist.size();
                    for (int i = 0; i < gSize; i++) {
                        ((ProductGroup) Glist.get(i)).setTag("");
                    }
                    if (haveGroup && !Glist.isEmpty()) {
                        ((ProductGroup) Glist.get(0)).setTag("0");
                    }
                    group_adapter.notifyDataSetChanged();
                    // Resets the name and page but passes the current mOrderType and mGroupId
                    // unchanged. A sort or group chosen earlier therefore still applies to the
                    // reload.
                    currentPage = 1;
                    mProductName = "";
                    groupId = "";
                    isSearch = false;
                    mProductSearchController.onProductSearch(mProductName,
                            String.valueOf(currentPage), mOrderType, mGroupId);
                }
            }

        }
    };
    /**
     * Starts a name/barcode search when Enter is pressed in the search box.
     */
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // Acts only on ACTION_DOWN, so one press of Enter sends one request instead of
                    // one for the press and one for the release.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        KeyBoardUtils.closeKeybord(mSearchs, mActivity);
                        // Drops the sort and group filters, so a typed search always runs over
                        // every group in default order.
                        mGroupId = "";
                        mOrderType = "";
                        currentPage = 1;
                        mProductName = mSearchs.getText().toString().trim();
                        if (mProductName.length() > 0) {
                            if (haveGroup) {
                                // Puts the menu tab labels back to their defaults so they match
                                // the filters that were just cleared.
                                resectTabInfo();
                            } else {
                                resectTabInfoNoGroup();
                            }
                            int size = Glist.size();
                            for (int i = 0; i < size; i++) {
                                ((ProductGroup) Glist.get(i)).setTag("");
                            }
                            if (haveGroup && !Glist.isEmpty()) {
                                ((ProductGroup) Glist.get(0)).setTag("0");
                            }
                            groupId = "";
                            group_adapter.notifyDataSetChanged();
                            mProductName = mSearchs.getText().toString().trim();
                            currentPage = 1;
                            isSearch = true;
                            mProductSearchController.onProductSearch(
                                    mProductName, String.valueOf(currentPage),
                                    mOrderType, mGroupId);
                        } else {
                            // Empty or whitespace-only input sends no request and shows a prompt
                            // instead.
                            showShortToast("请输入搜索内容", true);
                        }
                    }
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles it as
            // usual.
            return false;
        }
    };
    /**
     * Result of the last checkClick. It is true only for a non-empty cart in which no quantity
     * exceeds its inventory.
     */
    private boolean inventorybool = false;
    /**
     * Whether the current request came from a sort, group or refresh action, so the reply should
     * keep the existing drop-down menus.
     */
    private boolean bool = false;// 为true时本次加载不重新初始化分组菜单
    /**
     * Set when the add-product screen returns 321. It tells the next onSuccessed to compare the
     * reply's group mode with haveGroup before doing anything else.
     */
    private boolean getTab = false;

    @Override
    public void refreshLoad() {
        // Reloads page 1 with the current name, sort and group, counting as a plain load rather
        // than a search.
        currentPage = 1;
        isSearch = false;
        mProductSearchController.onProductSearch(mProductName,
                String.valueOf(currentPage), mOrderType, mGroupId);
    }

    @Override
    public int getChildView() {
        return R.layout.activity_choose_goods;
    }


    private GirdDropDownAdapter sortAdapter;// 排序
    /**
     * Created only in initDropWindow, so resectTabInfo can be used only after the grouped menu has
     * been built at least once.
     */
    private GirdDropDownAdapter groupAdapter;// 分组


    /**
     * 描述:初始化视图
     */
    @Override
    public void initViewId() {
        // Starts in grouped mode. The first product reply may switch this to sort-only.
        haveGroup = true;
        mCleans = (ImageView) findId(R.id.imgCleans);
        if (mCleans == null) {
            DebugLog.e("mCleans == null");
        }
        mSearchs = (EditText) findId(R.id.edtSearchs);
        mCancals = (TextView) findId(R.id.cancals);

        mDropLinears = (LinearLayout) findId(R.id.product_tab_ids);
        mDropDownMenus = (DropDownMenu) findId(R.id.dropDownMenus);
        mDropLinears.setVisibility(View.VISIBLE);

        dbManager = new DBManager(this);
        // The saved cart is loaded before the adapters are built, so both lists show the saved
        // quantities from the start.
        mCarList.addAll(dbManager.findAll(Goods.class));
        Intent intent = getIntent();
        // The extras "car_unm" and "list_size" default to 0 when the caller omits them.
        CLICK_NUM = intent.getIntExtra("car_unm", 0);
        list_size = intent.getIntExtra("list_size", 0);
        mImgLeft.setVisibility(View.VISIBLE);
        order_cart = (TextView) findId(R.id.choose_number);
        in_total = (TextView) findId(R.id.in_total);
        rl_shop_car = (RelativeLayout) findId(R.id.rl_shop_car);
        rl_car = (RelativeLayout) findId(R.id.rl_car);
        img_car = (ImageView) findId(R.id.img_car);
        goto_cart = (FrameLayout) findId(R.id.goto_cart);
        clear_car = (TextView) findId(R.id.clear_car);
        mengban = findId(R.id.mengban);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("选择商品");
        mengban.setOnClickListener(this);
        mImgRight.setImageResource(R.drawable.plus_white);
        nodatas = (TextView) findId(R.id.nodatas);
        mCleans.setOnClickListener(this);
        mCancals.setOnClickListener(this);
        goto_cart.setOnClickListener(this);
        goto_cart.setClickable(false);
        rl_car.setOnClickListener(this);
        clear_car.setOnClickListener(this);
        mImgLeft.setOnClickListener(this);
        mImgRight.setOnClickListener(this);
        rl_car.setClickable(false);

        // Both adapters receive the badge and total TextViews and the starting count, and share
        // the single mCarList instance.
        mCarAdapter = new ShopCarAdapter(mCarList,
                this, order_cart, in_total, CLICK_NUM);
        car_listview = (MyListView) findId(R.id.car_list);
        car_listview.setAdapter(mCarAdapter);
        mAdapter = new ChooseGoodsAdapter(mList, mCarList, this, order_cart, in_total,
                CLICK_NUM);
        mListView = (ZListView) findId(R.id.goods_list);
        mListView.setAdapter(mAdapter);
        // totleprice must be filled in before the formatting below divides it by 100.
        calculatedTotalPrice();
        DecimalFormat df = new DecimalFormat("#.00");
        // Uses the "#.00" pattern. For example, 3750 hundredths is shown as "共计：¥37.50" in red,
        // while a zero count shows a grey 0.00.
        if (CLICK_NUM > 0) {
            in_total.setText("共计：¥" + df.format(totleprice / 100));
            in_total.setTextColor(0xffd7000f);
        } else {
            in_total.setText("共计：¥0.00");
            in_total.setTextColor(0xff999999);
        }
        // The badge is capped at "99+". For example, 120 shows as "99+" and 42 as "42".
        if (CLICK_NUM > 99) {
            order_cart.setText("99+");
        } else {
            order_cart.setText(CLICK_NUM + "");
        }
        WindowManager wm = this.getWindowManager();
        int height = wm.getDefaultDisplay().getHeight();
        // The expression uses integer division. For a 1920-pixel screen: 1920 / 3 = 640, then 640
        // * 2 = 1280, then 1280 - 100 = 1180.
        car_listview.setListViewHeight(height / 3 * 2 - 100);
        setListener();
        mSearchs.addTextChangedListener(textWatcher);
        mSearchs.setHint("请输入商品名称/条形码进行查询");
        mSearchs.setOnKeyListener(onKeyListener);
        // Shows the cancel text while the search box has focus and closes any open drop-down menu,
        // so the two do not overlap.
        mSearchs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCancals.setVisibility(View.VISIBLE);
                    mCancals.setTextColor(0xff000000);
                    mDropDownMenus.closeMenu();
                } else {
                    mCancals.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Central click handler for the views that were given this activity as listener in
        // initViewId.
        switch (v.getId()) {
            case R.id.goto_cart:
                GotoCart();
                break;
            case R.id.mengban:
                rl_shop_car.setVisibility(View.GONE);
                open = false;
                break;
            case R.id.cancals:
                // Cancel clears every filter as well as the text and reloads page 1.
                resetAllData();// 重置所有数据
                if (haveGroup) {
                    resectTabInfo();
                } else {
                    resectTabInfoNoGroup();
                }
                mCancals.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(mSearchs, this);
                mSearchs.clearFocus();
                mSearchs.setText("");
                currentPage = 1;
                mProductName = "";
                groupId = "";
                isSearch = false;
                // Setting bool to true stops the reply from rebuilding the drop-down menus that
                // were just reset.
                bool = true;
                mProductSearchController.onProductSearch(mProductName,
                        String.valueOf(currentPage), mOrderType, mGroupId);
                break;
            case R.id.imgCleans:// 扫码或清空搜索框
                if (scan_cha) {
                    KeyBoardUtils.closeKeybord(mSearchs, this);
                    // Camera permission is checked at runtime only on Android M and above. Request
                    // code 10 is matched in onRequestPermissionsResult, and 900 in
                    // onActivityResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
                        } else {
                            Intent intent = new Intent(mActivity, CaptureActivity.class);
                            intent.putExtra("tag", "billing");
                            startActivityForResult(intent, 900);
                        }
                    } else {
                        Intent intent = new Intent(mActivity, CaptureActivity.class);
                        intent.putExtra("tag", "billing");
                        startActivityForResult(intent, 900);
                    }
                } else {
                    // With text present, the tap clears the box, keeps the keyboard open for new
                    // input and reloads page 1 without a name filter.
                    KeyBoardUtils.openKeybord(mSearchs, this);
                    mCancals.setVisibility(View.VISIBLE);
                    mSearchs.requestFocus();
                    mSearchs.setText("");
                    currentPage = 1;
                    mProductName = "";
                    groupId = "";
                    isSearch = false;
                    mProductSearchController.onProductSearch(mProductName,
                            String.valueOf(currentPage), mOrderType, mGroupId);
                }
                break;
            case R.id.rl_car:// 底部点击展开
                mSearchs.clearFocus();
                // Opening the panel also calls checkCar. The inventory reply arrives later through
                // onCheakCarListLoaded, which decides whether checkout is allowed.
                if (!open) {
                    checkCar();
                    mCarAdapter.notifyDataSetChanged();
                    rl_shop_car.setVisibility(View.VISIBLE);
                    // Passes the main list's selected count to the cart adapter so both show the
                    // same number.
                    mCarAdapter.setNum(mAdapter.getNum());
                    open = true;
                } else if (open) {
                    rl_shop_car.setVisibility(View.GONE);
                    open = false;
                }
                break;
            case R.id.clear_car:// 清空
                requestClear();
                break;
            case R.id.img_left:// 返回
                KeyBoardUtils.closeKeybord(mSearchs, this);
                Intent intent = new Intent();
                // Back returns result 600 with a total of 0.0 and does not save the cart to the
                // database.
                intent.putExtra("totleprice", 0.0d);
                setResult(600, intent);
                finish();
                break;
            case R.id.img_right:// 添加商品
                mSearchs.clearFocus();
                // The button stays disabled until onActivityResult runs or the trial check reports
                // a trial account, which stops repeated taps from sending parallel checks.
                mImgRight.setClickable(false);
                hintKbTwo();
                mProductTrialNumContorller.onProductTrialNum();
                break;

            default:
                break;
        }

    }

    /**
     * 描述：计算购物车商品总金额
     */
    private void calculatedTotalPrice() {
        // Rebuilds the total from scratch. For example, salePrice "8.5" with producenum "4" adds
        // 850 * 4 = 3400.
        totleprice = 0;
        for (Goods bean : mCarList) {
            // producenum and salePrice must be numeric strings; otherwise Integer.valueOf or
            // Double.parseDouble throws.
            int num = Integer.valueOf(bean.getProducenum());
            totleprice += (Double.parseDouble(bean.getSalePrice()) * 100) * num;
        }
    }

    /**
     * 描述:跳转购物车
     */
    private void GotoCart() {
        mSearchs.clearFocus();
        // A cart smaller than the count the caller started with clears the static isChangePrice
        // flags of both calling screens.
        if (mCarList.size() < list_size) {
            BillingActivity.isChangePrice = false;
            BuyAgainActivity.isChangePrice = false;
        }
        // Refuses to save more than 30 distinct entries and stays on the screen.
        if (mCarList.size() > 30) {
            showShortToast("购物车最多增加30种商品", true);
        } else {
            // Empties the Goods table first, so the database ends up holding exactly the current
            // cart entries.
            dbManager.clearCustomers(Goods.class);
            dbManager.beginTransaction();
            for (Goods bean : mCarList) {
                dbManager.insert(bean);
            }
            Intent intent = new Intent();
            // Result code 600 tells the caller to reread the cart from the database.
            setResult(600, intent);
            finish();
        }
    }

    /**
     * 描述：检测购物车商品库存
     */
    private void checkCar() {
        // Builds a comma-separated id list with a trailing comma. For example, gids "7" and "9"
        // become "7,9,".
        String ids = "";
        for (int i = 0; i < mCarList.size(); i++) {
            ids = ids + mCarList.get(i).getGid() + ",";
        }
        mCheakCarController.requestGoodsInfor(ids);
    }

    @Override
    public void initData() {
        // Creates the controllers before any request, since their callbacks arrive on this
        // activity.
        addSwipeFinishLayout();
        mProductSearchController = new ProductController(this);
        mCheakCarController = new CheakCarController(this, this);
        // 商品分组初始化
        group_adapter = new MyGroupAdapterProduce(Glist,
                mActivity);
        mProductGroupController = new ProductGroupController(this, this);
        mProductTrialNumContorller = new ProductTrialNumContorller(this);
        // The first page is requested only when the network is connected; otherwise nothing loads
        // until a refresh or autoLoginDone.
        if (isNetWorkConnected()) {
            isSearch = false;
            mProductSearchController.onProductSearch(mProductName,
                    String.valueOf(currentPage), mOrderType, mGroupId);
        }

    }

    /**
     * 描述:添加或减少商品，总计金额的改变
     *
     * @param bean    改变的bean对象
     * @param isAdd   true为添加商品，false为减少商品
     * @param posTemp 变化的数量
     */
    public void totalCalculation(Goods bean, boolean isAdd, int posTemp) {
        // Adjusts the total by price × quantity change. For example, removing 2 units at "8.00"
        // subtracts 1600 hundredths.
        if (isAdd) {
            totleprice += (Double.parseDouble(bean.getSalePrice()) * 100) * posTemp;
        } else {
            totleprice -= (Double.parseDouble(bean.getSalePrice()) * 100) * posTemp;
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        // The "#0.00" pattern keeps a leading zero, so 50 hundredths shows as "0.50". A total at
        // or below zero is shown as 0.00.
        if (totleprice / 100 > 0) {
            in_total.setText("共计：¥" + df.format(totleprice / 100));
        } else {
            in_total.setText("共计：¥0.00");
        }
    }

    /**
     * 描述:针对当前页面列表与镇楼两边的联动
     *
     * @param num 当前页面选择商品数量
     */
    public void lianDong(int num) {
        // Switches the bottom bar between its empty grey state and its active red state, depending
        // on whether any goods are selected.
        if (num == 0) {
            in_total.setTextColor(0xff999999);
            rl_car.setClickable(false);
            img_car.setBackgroundResource(R.drawable.shopping_car2);
            order_cart.setVisibility(View.GONE);// 已选几件
            goto_cart.setBackgroundColor(0xff999999);
            goto_cart.setClickable(false);
        } else {
            in_total.setTextColor(0xffd7000f);
            rl_car.setClickable(true);
            img_car.setBackgroundResource(R.drawable.shopping_car);
            order_cart.setVisibility(View.VISIBLE);
            goto_cart.setBackgroundColor(0xffd7000f);
            goto_cart.setClickable(true);
        }
    }

    /**
     * 描述:针对当前页面列表与镇楼两边的联动
     *
     * @param num 当前页面选择商品数量
     * @param bean 当前执行操作的对象
     */
    public void lianDong(int num, Goods bean) {

        // Copies the cart item's quantity and inventory onto every visible row with the same gid,
        // so both lists agree.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getGid()
                    .equals(bean.getGid())) {
                mList.get(i).setProducenum(
                        bean.getProducenum());
                mList.get(i).setInventory(
                        bean.getInventory());
            }
        }

        // When the count reaches zero, the cart panel is also hidden and open is cleared.
        if (num == 0) {
            in_total.setTextColor(0xff999999);
            img_car.setBackgroundResource(R.drawable.shopping_car2);
            rl_car.setClickable(false);
            goto_cart.setBackgroundColor(0xff999999);
            rl_shop_car.setVisibility(View.GONE);
            order_cart.setVisibility(View.GONE);
            goto_cart.setClickable(false);
            open = false;
        }
        // Hands the new count to the main adapter and redraws it so the updated quantities appear.
        mAdapter.setNum(num);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 描述:检查购物车商品库存，决定能否去结算
     */
    public void checkClick() {
        // Checkout is allowed only if the cart is non-empty and no quantity exceeds its inventory.
        // For example, producenum "5" with inventory "3" disables the button.
        inventorybool = true;
        if (mCarList == null || mCarList.size() == 0) {
            inventorybool = false;
        } else {
            for (int i = 0; i < mCarList.size(); i++) {
                if (Integer.valueOf(mCarList.get(i).getProducenum()) > Integer
                        .valueOf(mCarList.get(i).getInventory())) {
                    inventorybool = false;
                }
            }
        }
        if (inventorybool) {
            goto_cart.setBackgroundColor(0xffd7000f);
            goto_cart.setClickable(true);
        } else {
            goto_cart.setBackgroundColor(0xff999999);
            goto_cart.setClickable(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Toast.makeText(this, "Item " + position + " clicked!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        Toast.makeText(this, "Header " + headerId + " currentlySticky ? " + currentlySticky, Toast.LENGTH_SHORT).show();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Sets alpha to 1 − offset ÷ height. For example, an offset of 30 on a 60-pixel header
            // gives 0.5.
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // A new sticky header starts fully opaque, undoing any fade left on the recycled view.
        header.setAlpha(1);
    }


    /**
     * 描述：隐藏键盘
     */
    public void hintKbTwo() {
        KeyBoardUtils.closeKeybord(mSearchs, this);
    }

    @Override
    public void onLoadedFail(String msg) {
        // Stops both pull indicators. A full failure view appears only when nothing is listed yet;
        // otherwise a toast keeps the loaded items visible.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (mList.size() == 0) {
            showLoadFail();
        } else {
            showShortToast("加载失败，请稍侯重试", true);
        }
    }

    /**
     * 描述:监听上拉、下拉刷新与加载更多
     */

    private void setListener() {
        // Connects pull-down refresh and pull-up load-more to product requests.
        mListView.setXListViewListener(new ZListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Setting bool to true keeps the current drop-down menus when the reply arrives.
                bool = true;
                // When checkNetWork(false) returns true, the indicators are simply stopped and no
                // request is sent.
                if (checkNetWork(false)) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                } else {
                    isSearch = false;
                    if (mProductName.toString().length() != 0) {
                        currentPage = 1;
                        // The refresh request is sent one second later through mHandler, on page 1
                        // with the current filters.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProductSearchController.onProductSearch(
                                        mProductName,
                                        String.valueOf(currentPage),
                                        mOrderType, mGroupId);
                            }
                        }, 1000);
                    } else {
                        currentPage = 1;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProductSearchController.onProductSearch(
                                        mProductName,
                                        String.valueOf(currentPage),
                                        mOrderType, mGroupId);
                            }
                        }, 1000);
                    }

                }
            }

            @Override
            public void onLoadMore() {
                bool = true;
                // Marks the request as load-more so the reply keeps the scroll position and
                // appends to the list.
                isLoadMore = true;
                if (checkNetWork(false)) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                } else {
                    isSearch = false;
                    if (mProductName.toString().length() != 0) {
                        // Moves to the next page before requesting it. onFailed or a non-"1"
                        // status moves back.
                        currentPage++;
                        mProductSearchController.onProductSearch(mProductName,
                                String.valueOf(currentPage), mOrderType,
                                mGroupId);
                    } else {
                        currentPage++;
                        mProductSearchController.onProductSearch(mProductName,
                                String.valueOf(currentPage), mOrderType,
                                mGroupId);
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes every pending runnable, including a delayed refresh search.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onGroupInforLoaded(List<ProductGroup> productgFrouplist) {
        // Puts an "all groups" entry with an empty id first, so choosing menu position 0 removes
        // the group filter.
        ProductGroup bean = new ProductGroup();
        DebugLog.e("----分组回调----");
        bean.setName("全部分组");
        bean.setId("");
        bean.setTag("0");
        for (int i = 0; i < productgFrouplist.size(); i++) {
            // Clears the tags of the server entries, leaving only the first entry tagged "0".
            productgFrouplist.get(i).setTag("");
        }
        Glist.clear();
        Glist.add(bean);
        Glist.addAll(productgFrouplist);
        group_adapter.notifyDataSetChanged();
        // The menu is rebuilt from the new Glist in the current mode.
        if (haveGroup) {
            initDropWindow();
        } else {
            initDropWindowNoGroup();
        }
    }

    @Override
    protected void autoLoginDone() {
        // After an automatic login, reloads page 1 with the current filters.
        currentPage = 1;
        isSearch = false;
        mProductSearchController.onProductSearch(mProductName,
                String.valueOf(currentPage), mOrderType, mGroupId);
    }

    /**
     * 描述:清空购物车确认框
     */
    public void requestClear() {
        // Asks for confirmation before emptying the cart; the negative button only dismisses the
        // dialog.
        final OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        final View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_order_done, null);
        TextView prompt = (TextView) view.findViewById(R.id.prompt);
        prompt.setText("是否清空购物车？");
        dialog.setCustomView(view);
        dialog.setPositiveListener("确定",
                new OptionDialog.OnPositiveListener() {
                    @Override
                    public void onClick(final OptionDialog dialog) {
                        // Quantities are set to "0" first, so lianDong copies zero onto each
                        // matching visible row and collapses the panel.
                        for (int i = 0; i < mCarList.size(); i++) {
                            mCarList.get(i).setProducenum("0");
                        }
                        for (int i = 0; i < mCarList.size(); i++) {
                            lianDong(0, mCarList.get(i));
                        }
                        // The cart is cleared only after the loop above, because lianDong reads
                        // each entry while the loop runs.
                        mCarList.clear();
                        mCarAdapter.notifyDataSetChanged();
                        totleprice = 0;
                        in_total.setText("共计：¥0.00");
                        in_total.setTextColor(0xff999999);
                        dialog.optionDialogDismiss();
                    }
                });
        dialog.setNegativeListener("取消",
                new OptionDialog.OnNegativeListener() {
                    @Override
                    public void onClick(final OptionDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onCheakCarListLoaded(List<Goods> goodslist, String status) {
        // Matches by gid, so inventory is copied onto every cart entry whose gid matches, whatever
        // the order of the reply.
        for (int i = 0; i < goodslist.size(); i++) {
            for (int j = 0; j < mCarList.size(); j++) {
                if (mCarList
                        .get(j)
                        .getGid()
                        .equals(goodslist
                                .get(i).getGid())) {
                    mCarList.get(j).setInventory(
                            goodslist.get(i)
                                    .getInventory());
                }
            }
        }
        // Redraws the cart with the new inventory, then checkClick decides whether checkout is
        // enabled.
        mCarAdapter.notifyDataSetChanged();
        checkClick();

    }

    /**
     * A failed inventory check leaves the earlier inventory values and the checkout button state
     * unchanged.
     */
    @Override
    public void onCheakCarLoadedFail(String msg) {

    }

    /**
     * 扫描及添加商品回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The plus button is re-enabled on any return, undoing the disable done before the trial
        // check.
        mImgRight.setClickable(true);
        if (requestCode == 900) {
            // The scanner returns code 1 with the barcode in "result". It becomes the search text
            // and clears the sort and group filters.
            if (resultCode == 1) {
                if (data != null) {
                    mProductName = data.getStringExtra("result");
                    mSearchs.setText(mProductName);
                    if (haveGroup) {
                        resectTabInfo();
                    } else {
                        resectTabInfoNoGroup();
                    }
                    mOrderType = "";
                    mGroupId = "";
                    currentPage = 1;
                    isSearch = true;
                    mProductSearchController.onProductSearch(mProductName,
                            String.valueOf(currentPage), mOrderType, mGroupId);
                }
            }

            // A RESULT_OK return from the scanner shows the permission dialog.
            if (resultCode == RESULT_OK) {
                giveUpShow();
            }
        }

        if (requestCode == 300) {
            if (resultCode == 123) {
                if (data != null) {
                    // Builds a cart entry from the extras returned by the add-product screen and
                    // adds it to the cart.
                    Goods bean = new Goods();
                    bean.setGid(data.getStringExtra("gid"));
                    bean.setName(data.getStringExtra("name"));
                    bean.setSalePrice(data.getStringExtra("salePrice"));
                    bean.setProducenum(data.getStringExtra("producenum"));
                    bean.setInventory(data.getStringExtra("inventory"));
                    mCarList.add(bean);
                    // Saves the cart and leaves straight away. GotoCart still refuses when the
                    // cart has more than 30 entries.
                    GotoCart();
                }
            } else if (resultCode == 321) {
                // Code 321 reloads the current page with getTab set, so onSuccessed first checks
                // whether the group mode changed.
                getTab = true;
                mProductSearchController.onProductSearch(mProductName,
                        String.valueOf(currentPage), mOrderType, mGroupId);
            }
        }
    }

    /**
     * Shows the permission message layout with a single confirm button that closes the dialog.
     */
    private void giveUpShow() {
        final OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
        dialog.setPositiveListener("确定",
                new OptionDialog.OnPositiveListener() {
                    @Override
                    public void onClick(final OptionDialog dialog) {
                        dialog.optionDialogDismiss();
                        dialog.dismiss();
                    }
                });
        dialog.setCustomView(view);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which can happen when the request is interrupted, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode != 10) {
            return;
        }
        // This path passes tag "getBar" while a direct launch passes "billing".
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setClass(mActivity, CaptureActivity.class);
            intent.putExtra("tag", "getBar");
            startActivityForResult(intent, 900);
        } else {
            // A denial for which the system shows no further rationale leads to the explanation
            // dialog; other denials do nothing.
            boolean hasPermission = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            if (!hasPermission) {
                giveUpShow();
            }
        }
    }

    /**
     * 无分组
     */
    private void initDropWindowNoGroup() {
        // Builds the sort-only menu used when the catalogue has no groups.
        if (mDropDownMenu != null) {
            mDropDownMenu = null;
            popupViews.clear();
            int lens = popupViews.size();
            for (int i = 0; i < lens; i++) {
                popupViews.remove(0);
            }
        }
        // Fetches the menu view again before configuring it.
        mDropDownMenus = (DropDownMenu) findViewById(R.id.dropDownMenus);

        // 排序
        final View sortView = View.inflate(mActivity,
                R.layout.dropwindow_listview, null);
        sortAdapter = new GirdDropDownAdapter(this, Arrays.asList(sortArr));
        final ListView sortListView = (ListView) sortView
                .findViewById(R.id.dropwindow_lv_id);
        sortListView.setAdapter(sortAdapter);

        // Empties popupViews so the menu receives exactly one panel.
        int lens = popupViews.size();
        for (int i = 0; i < lens; i++) {
            popupViews.remove(0);
        }
        popupViews.add(sortView);


        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.e("==initDropWindowNoGroup==sort");
                bool = true;//是否在分组处操作过
                mSearchs.clearFocus();
                KeyBoardUtils.closeKeybord(mSearchs, mActivity);

                sortAdapter.setCheckItem(position);
                // Position 0 shows the default header text; any other position shows the chosen
                // sort label.
                mDropDownMenus.setTabTextNoGroup(position == 0 ? headersNoGroup[0] : sortArr[position]);
                mDropDownMenus.closeMenuNoGroup();
                // The sort code is the item's position in sortArr. For example, "价格由低到高" is
                // position 2 and is sent as "2".
                mOrderType = String.valueOf(position);
                currentPage = 1;
                isSearch = true;
                mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
            }
        });

        // Empty placeholder passed as the menu's content view.
        TextView contentView = new TextView(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDropDownMenus.setDropDownMenu(Arrays.asList(headersNoGroup),
                popupViews, contentView, mActivity, 0);
    }


    /**
     * Builds the two-tab menu: sort first, then groups taken from Glist.
     */
    private void initDropWindow() {
        if (mDropDownMenu != null) {
            mDropDownMenu = null;
            int lens = popupViews.size();
            for (int i = 0; i < lens; i++) {
                popupViews.remove(0);
            }
        }
        mDropDownMenus = (DropDownMenu) findViewById(R.id.dropDownMenus);
        // ---------------------------------------------
        int listGroupSize = Glist.size();
        // Group names are copied in Glist order, so a click position indexes Glist directly.
        groupArr = new String[listGroupSize];
        for (int i = 0; i < listGroupSize; i++) {
            groupArr[i] = Glist.get(i).getName().toString();
        }
        // 排序
        final View sortView = View.inflate(mActivity, R.layout.dropwindow_listview, null);
        sortAdapter = new GirdDropDownAdapter(this, Arrays.asList(sortArr));
        final ListView sortListView = (ListView) sortView.findViewById(R.id.dropwindow_lv_id);
        sortListView.setAdapter(sortAdapter);

        // 分组
        final View groupView = View.inflate(mActivity, R.layout.dropwindow_listview, null);
        groupAdapter = new GirdDropDownAdapter(this, Arrays.asList(groupArr));
        final ListView groupListView = (ListView) groupView.findViewById(R.id.dropwindow_lv_id);
        groupListView.setAdapter(groupAdapter);

        // Empties popupViews so the menu receives exactly the sort and group panels, in that
        // order.
        int lens = popupViews.size();
        for (int i = 0; i < lens; i++) {
            popupViews.remove(0);
        }
        popupViews.add(sortView);
        popupViews.add(groupView);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.e("==initDropWindow==sort");
                bool = true;//是否在分组处操作过
                mSearchs.clearFocus();
                KeyBoardUtils.closeKeybord(mSearchs, mActivity);
                sortAdapter.setCheckItem(position);
                mDropDownMenus.setTabText(position == 0 ? headers[0] : sortArr[position]);
                mDropDownMenus.closeMenu();
                mOrderType = String.valueOf(position);
                currentPage = 1;
                isSearch = true;
                mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
            }
        });

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.e("==initDropWindow==group");
                bool = true;//是否在分组处操作过
                mSearchs.clearFocus();
                KeyBoardUtils.closeKeybord(mSearchs, mActivity);
                groupAdapter.setCheckItem(position);
                mDropDownMenus.setTabText(position == 0 ? headers[1] : groupArr[position]);
                mDropDownMenus.closeMenu();

                // Position 0 maps to the local "all groups" entry, whose empty id removes the
                // group filter.
                mGroupId = ((ProductGroup) Glist.get(position)).getId();
                // A null id is turned into an empty string before it is sent.
                if ("".equals(mGroupId) || mGroupId == null) {
                    mGroupId = "";
                }
                currentPage = 1;
                isSearch = true;
                mProductSearchController.onProductSearch(mProductName, String.valueOf(currentPage), mOrderType, mGroupId);
            }
        });

        TextView contentView = new TextView(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDropDownMenus.setDropDownMenu(Arrays.asList(headers), popupViews, contentView, mActivity, 1);
    }

    /**
     * The position in this array is the sort code sent to the server, from 0 for default up to 4.
     */
    private String[] sortArr = new String[]{"默认排序", "价格由高到低", "价格由低到高", "库存由高到低",
            "库存由低到高"};
    private String[] groupArr = null;
    /**
     * Panels shown by the drop-down menu, in the same order as the header texts.
     */
    private List<View> popupViews = new ArrayList<View>();
    // 头部标题
    private String headers[] = new String[]{"默认排序", "全部分组"};
    private String headersNoGroup[] = new String[]{"默认排序"};
    private String mGroupId = "";
    private String mOrderType = "";

    /**
     * Scrolls smoothly on FROYO and later; earlier versions jump to the position.
     */
    private void setListViewPos(int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mListView.smoothScrollToPosition(pos);
        } else {
            mListView.setSelection(pos);
        }
    }

    /**
     * Handles each product reply. type echoes the requested group, and group reports whether the
     * catalogue uses groups.
     */
    @Override
    public void onSuccessed(String status, String statusMsg, String statusDes,
                            JSONArray extra, String type, Boolean isAdd, Boolean extra2, Boolean group) {
        // Only status "1" is treated as success. Any other or null status goes to the failure
        // branch at the end.
        if (status != null && "1".equals(status)) {
            // When the group mode changed after adding a product, filters and search text are
            // reset and the list is requested again; this reply is discarded.
            if (getTab && (haveGroup != group)) {// 状态由有无分组 相互转换重新请求接口
                DebugLog.e("========1========");
                haveGroup = group;
                mSearchs.setText("");
                resetAllData();
                mProductSearchController.onProductSearch(mProductName,
                        String.valueOf(currentPage), mOrderType, mGroupId);
                getTab = false;
                return;
            } else if (getTab && (haveGroup == group)) {// 分组状态未变，不需要重新请求接口只需重置状态
                DebugLog.e("========2========");
                haveGroup = group;
                getTab = false;
            } else {
                DebugLog.e("========3========");
                isAddGoods = isAdd;
                if (isAddGoods) {
                    mImgRight.setVisibility(View.VISIBLE);
                } else {
                    mImgRight.setVisibility(View.GONE);
                }
                // A new query scrolls to the top; a load-more reply keeps the current position.
                if (!isLoadMore) {
                    setListViewPos(0);
                }
                if (currentPage == 1) {
                    mList_imageList.clear();
                }
                isLoadMore = false;
                List<Goods> goodslist = JsonBeans.getJsonList(
                        extra.toString(), new TypeToken<List<Goods>>() {
                        });

                // Each reply item's server id moves into gid, its id is blanked and its quantity
                // starts at "0" before cart quantities are applied.
                int lenght = extra.length();
                for (int i = 0; i < lenght; i++) {
                    try {
                        goodslist.get(i).setGid(goodslist.get(i).getId());
                        goodslist.get(i).setId("");
                        goodslist.get(i).setProducenum("0");
                        JSONObject object = (JSONObject) extra
                                .get(i);
                        // getString throws when "image" is missing. The catch then ends the loop,
                        // so later items keep their raw fields and get no image entry.
                        String image = object.getString("image");

                        final JSONArray images = object
                                .optJSONArray("images");

                        List<String> imagesList;

                        // Uses the "images" array when present; otherwise a one-element list with
                        // the single image.
                        if (images != null) {
                            imagesList = JsonBeans
                                    .getJsonList(
                                            images.toString(),
                                            new TypeToken<List<String>>() {
                                            });
                        } else {
                            imagesList = new ArrayList<String>();
                            imagesList.add(image);
                        }

                        mList_imageList.add(imagesList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // An empty reply turns off both pull-to-refresh and load-more.
                if (goodslist.size() == 0) {
                    mListView.setPullLoadEnable(false);
                    mListView.setPullRefreshEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                    mListView.setPullRefreshEnable(true);
                }
                // Copies each cart quantity onto a reply item with the same gid, so selections
                // survive paging and searches.
                if (mCarList.size() > 0) {
                    for (Goods goodsI : goodslist) {
                        for (Goods goodsJ : mCarList) {
                            if (goodsI
                                    .getGid()
                                    .equals(goodsJ
                                            .getGid())) {
                                goodsI.setProducenum(goodsJ
                                        .getProducenum());
                            }
                        }
                    }
                }

                // A type of "-2" forces this reply to be treated as page 1.
                if ("-2".equals(type)) {
                    currentPage = 1;
                }

                // A reply for another group than the one now chosen forces page 1, and page 1
                // replaces the list instead of appending.
                if (type.equals(mGroupId) == false) {
                    currentPage = 1;
                }
                // A full page of ten or more items allows loading more. A shorter page sets load
                // type 2 when there is no name filter and type 1 otherwise.
                if (goodslist != null && goodslist.size() >= 10) {
                    mListView.setPullLoadEnable(true);
                } else {
                    if (("").equals(mProductName)) {
                        mListView.setPullLoadType(2);
                    } else {
                        mListView.setPullLoadType(1);
                    }
                }
                // Page 1 replaces the list; any other page appends to it.
                if (currentPage == 1) {
                    mList.clear();
                    mList.addAll(goodslist);
                } else {
                    mList.addAll(goodslist);
                }
                if (mList.size() == 0) {
                    // An empty list overrides the load type chosen above with type 3.
                    mListView.setPullLoadType(3);
                }

                if (mList.size() > 0) {
                    nodatas.setVisibility(View.GONE);
                } else {
                    // A search that finds nothing says "no matching results" only if a sort, group
                    // or name filter is active; otherwise it says there are no goods.
                    if (isSearch) {
                        if (haveGroup) {
                            if (!sortAdapter.getIsZero()
                                    || !groupAdapter.getIsZero()
                                    || !("").equals(mProductName)) {
                                nodatas.setText("没有相关的搜索结果");
                            } else {
                                nodatas.setText("暂无商品信息");
                            }
                        } else {// 显然是不分组
                            if (!sortAdapter.getIsZero()
                                    || !("").equals(mProductName)) {
                                nodatas.setText("没有相关的搜索结果");
                            } else {
                                nodatas.setText("暂无商品信息");
                            }
                        }

                    } else {
                        nodatas.setText("暂无商品信息");
                    }
                    nodatas.setVisibility(View.VISIBLE);
                }
                showNormal();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A non-empty cart keeps the bottom bar active even after the list reloads.
                if (mCarList.size() > 0) {
                    rl_car.setClickable(true);
                    img_car.setBackgroundResource(R.drawable.shopping_car);
                    order_cart.setVisibility(View.VISIBLE);
                    goto_cart.setBackgroundColor(0xffd7000f);
                    goto_cart.setClickable(true);
                }

                mAdapter.notifyDataSetChanged();

                // A change in group mode clears bool, so the menus are rebuilt below even after a
                // sort or refresh.
                if (haveGroup != group) {
                    bool = false;
                }
                haveGroup = group;
                // Grouped mode fetches groups first and builds its menu in onGroupInforLoaded;
                // sort-only mode builds its menu at once.
                if (bool == false) {
                    if (haveGroup) {
                        mProductGroupController.requestGroupInfor();
                    } else {
                        initDropWindowNoGroup();
                    }

                }
                // Cleared after every successful reply, so the next plain load rebuilds the menus
                // unless a caller sets bool again.
                bool = false;

            }

        } else {
            if (currentPage > 1) {
                // Undoes the page increment of a failed load-more, but never goes below page 1.
                currentPage--;
            }
            if (mList.size() == 0) {
                showLoadFail();
            } else {
                showShortToast("加载失败，请稍侯重试", true);
            }
        }
    }

    @Override
    public void onFailed(String errorMsg) {
        // Same rollback as a non-"1" status: move back a page, stop the indicators, then show
        // either the full failure view or a toast.
        if (currentPage > 1) {
            currentPage--;
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (mList.size() == 0) {
            showLoadFail();
        } else {
            showShortToast("加载失败，请稍侯重试", true);
        }
    }

    /**
     * Resets both tabs to their first items and default labels. It needs sortAdapter and
     * groupAdapter, which initDropWindow creates.
     */
    public void resectTabInfo() {// 当有分组时
        sortAdapter.setCheckItem(0);
        mDropDownMenus.setTabTextWhenSearch("默认排序", 0);
        groupAdapter.setCheckItem(0);
        mDropDownMenus.setTabTextWhenSearch("全部分组", 2);
    }

    public void resectTabInfoNoGroup() {// 当无分组时
        // Unlike resectTabInfo, this works even before any menu exists by creating a new sort
        // adapter instead.
        if (sortAdapter != null) {
            sortAdapter.setCheckItem(0);
            mDropDownMenus.setTabTextWhenSearch("默认排序", 0);
        } else
            sortAdapter = new GirdDropDownAdapter(this, Arrays.asList(sortArr));
    }

    /**
     * Clears every filter and returns to page 1. Callers send a new request afterwards.
     */
    private void resetAllData() {
        mProductName = "";
        currentPage = 1;
        mOrderType = "";
        mGroupId = "";
    }

    @Override
    public void onTrialNumSuccess(String status) {
        // Status "1" opens the add-product screen with request code 300, whose result is handled
        // in onActivityResult.
        if ("1".equals(status)) { // 非体验账号
            Intent intent_add = new Intent();
            intent_add.setClass(mActivity, AddProductActivity.class);
            intent_add.putExtra("from_activity", "ChooseGoodsIterationActivity");
            intent_add.putExtra("titlezz", "添加商品");
            startActivityForResult(intent_add, 300);
        } else if ("106011".equals(status)) { // 提示信息体验账号
            // A trial account gets the plus button back and a notice; any other status leaves the
            // button as it is.
            mImgRight.setClickable(true);
            showTrialInfo("您当前使用的是体验账号，商品最多\n添加10条数据，如需录入更多内容，\n请联系客服购买正式版本\n客服电话：400-0000-000。");

        }
    }

    @Override
    public void onTrialNumFailed(String errorMsg) {
        // Shows a toast only; the plus button's clickable state is not changed here.
        showShortToast("加载失败，请稍侯重试", true);
    }

    public void onClearEdit() {
        // Removes focus from the search box and closes the soft keyboard.
        mSearchs.clearFocus();
        KeyBoardUtils.closeKeybord(mSearch, mActivity);
    }
}
