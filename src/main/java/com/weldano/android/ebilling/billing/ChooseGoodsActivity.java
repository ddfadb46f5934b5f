/*
 * Lets the user pick goods for a bill from a paged, searchable goods list and collect them in a
 * cart. At start the cart is read from DBManager. Goods pages come from GoodsController, by group
 * or by name, and arrive in onGoodsListLoaded or onGoodsKeyLoaded, where quantities already in the
 * cart are copied onto the matching goods by gid. Opening the cart panel asks CheakCarController
 * for current inventory, and checkClick then allows checkout only when no quantity exceeds stock.
 * Checkout writes the cart back to the database and returns result 600 with the running total in
 * hundredths.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.contoller.CheakCarCallBack;
import com.weldano.android.ebilling.billing.contoller.CheakCarController;
import com.weldano.android.ebilling.billing.contoller.GoodsCallBack;
import com.weldano.android.ebilling.billing.contoller.GoodsController;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.billing.view.ChooseGoodsAdapter;
import com.weldano.android.ebilling.billing.view.MyListView;
import com.weldano.android.ebilling.billing.view.ShopCarAdapter;
import com.weldano.android.ebilling.billing.widget.StickyListHeadersListView;
import com.weldano.android.ebilling.db.DBManager;
import com.weldano.android.ebilling.product.control.AddProductActivity;
import com.weldano.android.ebilling.product.control.adapter.MyGroupAdapterProduce;
import com.weldano.android.ebilling.product.control.contoller.ProductGroupCallBack;
import com.weldano.android.ebilling.product.control.contoller.ProductGroupController;
import com.weldano.android.ebilling.product.control.modle.ProductGroup;
import com.weldano.android.ebilling.publicview.EBPopupWindow;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.scanning.CaptureActivity;
import com.weldano.android.ebilling.utils.KeyBoardUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets goods replies through GoodsCallBack, group lists through ProductGroupCallBack and inventory
 * replies through CheakCarCallBack, all as callbacks to requests the activity starts itself; the
 * sticky-header listeners only change header alpha or show toasts.
 */
public class ChooseGoodsActivity extends OrdinaryBaseActivity implements
        AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, GoodsCallBack, ProductGroupCallBack, CheakCarCallBack, ChooseGoodsAdapter.Host {
    /**
     * Runs the delayed pull-to-refresh requests from setListener; onDestroy removes anything still
     * queued so no request fires after the activity is gone.
     */
    private Handler mHandler = new Handler();
    /**
     * Gates the alpha fade in onStickyHeaderOffsetChanged; starts true.
     */
    private boolean fadeHeader = true;
    /**
     * Goods shown in the main list and shared by reference with ChooseGoodsAdapter; replaced when
     * a reply is for page 1, appended to otherwise.
     */
    private List<Goods> mList = new ArrayList<Goods>();
    /**
     * Cart entries, passed by reference to both adapters, so changes made here show in both lists
     * after notifyDataSetChanged; matched to goods by gid, cleared by requestClear and saved to
     * the database on checkout.
     */
    private List<Goods> mCarList = new ArrayList<Goods>();
    private ChooseGoodsAdapter mAdapter;
    private ShopCarAdapter mCarAdapter;
    private DBManager dbManager;
    private ZListView mListView;
    private ImageView img_car, mClean;
    private TextView cancal;
    private MyListView car_listview;
    private TextView order_cart, in_total, clear_car, nodata;
    private RelativeLayout rl_shop_car, rl_car;
    private View mengban;
    /**
     * True while the cart panel rl_shop_car is visible; rl_car toggles it, and the mask and an
     * emptied cart set it back to false.
     */
    private boolean open = false;
    /**
     * Starting cart count from the caller's "car_unm" extra; drives the badge and the total's
     * colour and is handed to both adapters.
     */
    private int CLICK_NUM = 0;
    /**
     * Running total kept in hundredths: totalCalculation adds salePrice * 100 * num and the label
     * shows it divided by 100, so 2550 shows as 25.50.
     */
    private double totleprice = 0;
    private FrameLayout goto_cart;
    /**
     * Page sent with group requests; 1 means the reply replaces mList, and load-more increments it
     * before requesting so the reply is appended.
     */
    private int currentPage = 1;//第一页
    private GoodsController mGoodsController;
    private CheakCarController mCheakCarController;
    /**
     * Empty means all groups, which is also the id of the synthetic first group entry; replies
     * whose type differs from it force page 1.
     */
    private String groupId = "";//分组ID
    private MyGroupAdapterProduce group_adapter;
    private ProductGroupController mProductGroupController;
    /**
     * Group entries for the popup adapter; index 0 is the synthetic entry and the tag "0" marks
     * the selected entry, "" all others.
     */
    private List<ProductGroup> Glist = new ArrayList<ProductGroup>();
    /**
     * Non-empty means search mode: refresh and load-more call requestGoodsByName instead of
     * requestGoodsInfor, and a short page sets load type 1 instead of 2.
     */
    private String keyword = "";
    public EditText searchEdit;
    /**
     * Turned off while a popup group is picked so that clearing the search box there does not make
     * the text watcher reset the group and reload all goods.
     */
    private boolean isdefault = true;
    /**
     * True while the search box is empty, making mClean start the barcode scanner; false while it
     * has text, making mClean clear it.
     */
    private Boolean scan_cha = true;

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Swaps the icon on every edit, so typing one character turns the scan icon into the
            // clear icon and deleting it turns it back.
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
            // Runs whenever the box becomes empty, including through setText(""), and resets to
            // page 1 of all goods with the first group selected.
            if (s.length() == 0) {
                // Skipped during a popup group pick, whose own request must not be replaced by
                // this unfiltered one.
                if (isdefault) {
                    for (int i = 0; i < Glist.size(); i++) {
                        Glist.get(i).setTag("");
                    }
                    // Index 0 is the "全部" entry that onGroupInforLoaded adds first. It is marked
                    // only once group data has loaded.
                    if (!Glist.isEmpty()) {
                        Glist.get(0).setTag("0");
                    }
                    // Redraws the group list so the reset selection shows even while the popup is
                    // closed.
                    group_adapter.notifyDataSetChanged();
                    currentPage = 1;
                    keyword = "";
                    groupId = "";
                    mGoodsController.requestGoodsInfor(currentPage + "", groupId);
                }
            }
        }
    };
    // 回车键触发搜索
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on ACTION_DOWN so one Enter press starts one search instead of one for the
            // press and one for the release.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                KeyBoardUtils.closeKeybord(searchEdit, ChooseGoodsActivity.this);
                // Text of only spaces counts as empty and gets the prompt toast instead of a
                // search.
                if (searchEdit.getText().toString().trim().length() > 0) {
                    // A name search ignores groups, so the selection goes back to the first entry
                    // and groupId is cleared to match.
                    for (int i = 0; i < Glist.size(); i++) {
                        Glist.get(i).setTag("");
                    }
                    if (!Glist.isEmpty()) {
                        Glist.get(0).setTag("0");
                    }
                    groupId = "";
                    group_adapter.notifyDataSetChanged();
                    keyword = searchEdit.getText().toString().trim();
                    currentPage = 1;
                    // 按名称搜索商品
                    mGoodsController.requestGoodsByName(keyword);
                } else {
                    showShortToast("请输入搜索内容", true);
                }
            }
            // Returning false leaves the key event unconsumed, so the view still gets Enter as
            // well.
            return false;
        }
    };

    private boolean isClickable = true;

    /**
     * Reloads page 1 of the current group; keyword is left as it is and is not used by this
     * request.
     */
    @Override
    public void refreshLoad() {
        currentPage = 1;
        mGoodsController.requestGoodsInfor(currentPage + "", groupId);
    }

    @Override
    public int getChildView() {
        return R.layout.activity_choose_goods;
    }

    private boolean bool = true;

    /**
     * The cart must be read from the database before either adapter is built, because both
     * adapters keep a reference to mCarList.
     */
    @Override
    public void initViewId() {
        // 读取缓存商品
        dbManager = new DBManager(this);
        // Goods saved by a previous checkout become the starting cart.
        mCarList.addAll(dbManager.findAll(Goods.class));

        Intent intent = getIntent();
        CLICK_NUM = intent.getIntExtra("car_unm", 0);
        totleprice = intent.getDoubleExtra("totleprice", 0);
        searchEdit = mSearch;
        mClean = (ImageView) findId(R.id.imgClean);
        mClean.setOnClickListener(this);
        mImgLeft.setVisibility(View.VISIBLE);
        order_cart = (TextView) findId(R.id.choose_number);
        in_total = (TextView) findId(R.id.in_total);
        cancal = (TextView) findId(R.id.cancal);
        rl_shop_car = (RelativeLayout) findId(R.id.rl_shop_car);
        rl_car = (RelativeLayout) findId(R.id.rl_car);
        mengban = findId(R.id.mengban);
        img_car = (ImageView) findId(R.id.img_car);
        goto_cart = (FrameLayout) findId(R.id.goto_cart);
        clear_car = (TextView) findId(R.id.clear_car);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("选择商品");
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageResource(R.drawable.plus_white);
        nodata = (TextView) findId(R.id.nodata);

        cancal.setOnClickListener(this);
        goto_cart.setOnClickListener(this);
        // Checkout and the cart toggle start disabled; lianDong, checkClick and the goods
        // callbacks enable them once the cart has entries.
        goto_cart.setClickable(false);
        rl_car.setOnClickListener(this);
        mengban.setOnClickListener(this);
        clear_car.setOnClickListener(this);

        mImgLeft.setOnClickListener(this);
        mImgRight.setOnClickListener(this);
        rl_car.setClickable(false);
        // 购物车列表
        mCarAdapter = new ShopCarAdapter(mCarList, this, order_cart, in_total, CLICK_NUM);
        car_listview = (MyListView) findId(R.id.car_list);
        car_listview.setAdapter(mCarAdapter);
        // 商品列表
        mAdapter = new ChooseGoodsAdapter(mList, mCarList, this, order_cart,
                in_total, CLICK_NUM);
        mListView = (ZListView) findId(R.id.goods_list);
        mListView.setAdapter(mAdapter);

        // The incoming total is also in hundredths, so 1999 shows as 19.99; with no items the
        // label shows 0.00 in grey.
        DecimalFormat df = new DecimalFormat("#.00");
        if (CLICK_NUM > 0) {
            in_total.setText("共计：" + "\u00A5" + df.format((totleprice / 100)));
            in_total.setTextColor(0xffd7000f);
        } else {
            in_total.setText("共计：" + "\u00A5" + "0.00");
            in_total.setTextColor(0xff999999);
        }
        // The badge caps at "99+", so a count of 120 shows as 99+.
        if (CLICK_NUM > 99) {
            order_cart.setText("99+");
        } else {
            order_cart.setText(CLICK_NUM + "");
        }

        // Integer steps in order: a 1920 px high screen gives 1920 / 3 = 640, times 2 = 1280,
        // minus 100 = 1180 px for the cart list.
        WindowManager wm = this.getWindowManager();
        int height = wm.getDefaultDisplay().getHeight();
        car_listview.setListViewHeight(height / 3 * 2 - 100);

        setListener();

        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnKeyListener(onKeyListener);
        // The cancel text is shown only while the search box has focus.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancal.setVisibility(View.VISIBLE);
                } else {
                    cancal.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.goto_cart:
                searchEdit.clearFocus();
                // Checkout is refused only above 30 distinct entries; exactly 30 still goes
                // through.
                if (mCarList.size() > 30) {
                    showShortToast("购物车最多增加30种商品", true);
                } else {
                    // The stored cart is replaced as a whole: old rows are cleared and each
                    // current entry inserted, so the next initViewId reads this cart.
                    dbManager.clearCustomers(Goods.class);
                    dbManager.beginTransaction();
                    for (int i = 0; i < mCarList.size(); i++) {
                        dbManager.insert(mCarList.get(i));
                    }
                    Intent intent = new Intent();
                    // The caller gets result code 600 with the total in hundredths; the back
                    // button returns the same code with a total of 0.
                    intent.putExtra("totleprice", totleprice);
                    setResult(600, intent);
                    finish();
                }
                break;
            case R.id.mengban:// 购物车蒙板
                rl_shop_car.setVisibility(View.GONE);
                open = false;
                break;
            case R.id.imgClean:// 扫码或清除搜索内容
                // In scan mode the keyboard closes first; on API 23 and up the camera permission
                // is checked, and a missing permission is requested with code 10, handled in
                // onRequestPermissionsResult.
                if (scan_cha) {
                    KeyBoardUtils.closeKeybord(searchEdit, this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //校验是否已具有相机权限
                        if (ContextCompat
                                .checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { //没有权限，申请权限。
                            ActivityCompat
                                    .requestPermissions(
                                            this,
                                            new String[]{Manifest.permission.CAMERA},
                                            10);
                        } else {//有权限调取
                            // Scanner results come back through onActivityResult under request
                            // code 900.
                            Intent intent = new Intent(this, CaptureActivity.class);
                            intent.putExtra("tag", "billing");
                            startActivityForResult(intent, 900);
                        }
                    } else {//系统低于6.0直接执行
                        Intent intent = new Intent(this, CaptureActivity.class);
                        intent.putExtra("tag", "billing");
                        startActivityForResult(intent, 900);
                    }
                } else {
                    // In clear mode the box is emptied and refocused, and page 1 of all goods is
                    // requested.
                    KeyBoardUtils.openKeybord(searchEdit, this);
                    cancal.setVisibility(View.VISIBLE);
                    searchEdit.requestFocus();
                    searchEdit.setText("");
                    currentPage = 1;
                    keyword = "";
                    groupId = "";
                    mGoodsController.requestGoodsInfor(currentPage + "", groupId);
                }
                break;
            case R.id.rl_car:
                searchEdit.clearFocus();
                // Opening the panel asks the server for current stock of the cart's gids; the
                // reply in onCheakCarListLoaded updates inventory and re-runs checkClick.
                if (!open) {
                    checkCar();
                    mCarAdapter.notifyDataSetChanged();
                    rl_shop_car.setVisibility(View.VISIBLE);
                    // Copies the goods adapter's count into the cart adapter so both lists show
                    // the same number.
                    mCarAdapter.setNum(mAdapter.getNum());
                    open = true;
                } else if (open) {
                    rl_shop_car.setVisibility(View.GONE);
                    open = false;
                }
                break;
            case R.id.clear_car:// 清空购物车
                requestClear();
                break;
            case R.id.cancal:
                // Leaves search entirely: hides cancel, drops focus and text, and reloads page 1
                // of all goods.
                cancal.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(searchEdit, this);
                searchEdit.clearFocus();
                searchEdit.setText("");
                currentPage = 1;
                keyword = "";
                groupId = "";
                mGoodsController.requestGoodsInfor(currentPage + "", groupId);
                break;
            case R.id.img_left:// 返回按钮
                KeyBoardUtils.closeKeybord(searchEdit, this);
                Intent intent = new Intent();
                // Going back reports a total of 0 under the same result code 600 used by checkout.
                intent.putExtra("totleprice", 0d);
                setResult(600, intent);
                finish();
                break;
            case R.id.img_right:// 添加商品
                searchEdit.clearFocus();
                hintKbTwo();
                Intent intent_add = new Intent();//添加商品
                intent_add.setClass(this, AddProductActivity.class);
                intent_add.putExtra("titlezz", "添加商品");
                // Opens the add-product screen under request code 300, with the title passed in
                // the "titlezz" extra.
                startActivityForResult(intent_add, 300);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the gid list with a trailing comma, so gids 12 and 15 give "12,15,", and an empty
     * cart sends "".
     */
    private void checkCar() {
        String ids = "";
        for (int i = 0; i < mCarList.size(); i++) {
            ids += mCarList.get(i).getGid() + ",";
        }
        mCheakCarController.requestGoodsInfor(ids);//发购物车ID
    }

    @Override
    public void initData() {
        // Controllers are created here, and goods and the cart check report back to this activity
        // through their callbacks.
        addSwipeFinishLayout();
        mGoodsController = new GoodsController(this, this);
        mCheakCarController = new CheakCarController(this, this);

        group_adapter = new MyGroupAdapterProduce(Glist, this);
        mProductGroupController = new ProductGroupController(this, this);

        // With no network, no goods are requested here; pull to refresh can request them later.
        if (isNetWorkConnected())
            mGoodsController.requestGoodsInfor(currentPage + "", groupId);//商品列表
    }

    /**
     * bool true adds and false subtracts num units at salePrice; a price of "3.20" with num 2 adds
     * 640. salePrice must parse as a double or parseDouble throws.
     */
    public void totalCalculation(Goods bean, boolean bool, int num) {
        if (bool) {
            totleprice += Double.parseDouble(bean.getSalePrice()) * 100 * num;
        } else {
            totleprice -= Double.parseDouble(bean.getSalePrice()) * 100 * num;
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        // A total of zero or below shows 0.00, so extra subtractions never show a negative amount.
        if (totleprice / 100 > 0) {
            in_total.setText("共计：" + "\u00A5" + df.format(totleprice / 100));
        } else {
            in_total.setText("共计：" + "\u00A5" + "0.00");
        }
    }

    /**
     * Sets the cart bar's look and clickability from a count alone: 0 greys it out and disables
     * both buttons, anything else turns it red and enables them.
     */
    public void lianDong(int num) {
        if (num == 0) {
            in_total.setTextColor(0xff999999);
            rl_car.setClickable(false);
            img_car.setBackgroundResource(R.drawable.shopping_car2);
            order_cart.setVisibility(View.GONE);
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
     * Copies the edited entry's quantity and inventory onto each mList item with the same gid, so
     * the goods list matches the cart after an edit.
     */
    public void lianDong(int num, Goods bean) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getGid().equals(bean.getGid())) {
                mList.get(i).setProducenum(bean.getProducenum());
                mList.get(i).setInventory(bean.getInventory());
            }
        }
        // An empty cart also closes the panel, so open goes back to false here.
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
        // The goods adapter gets the new count before the redraw that shows it.
        mAdapter.setNum(num);
        mAdapter.notifyDataSetChanged();// 联动
    }

    /**
     * Checkout is allowed only when the cart has entries and each producenum is at most its
     * inventory; "5" against "3" disables it. Both values must parse as integers, or
     * Integer.valueOf throws.
     */
    public void checkClick() {
        isClickable = true;
        if (mCarList == null || mCarList.size() == 0) {
            isClickable = false;
        } else {
            for (int i = 0; i < mCarList.size(); i++) {
                if (Integer.valueOf(mCarList.get(i).getProducenum()) > Integer.valueOf(mCarList.get(i).getInventory())) {
                    isClickable = false;
                }
            }
        }
        if (isClickable) {
            goto_cart.setBackgroundColor(0xffd7000f);
            goto_cart.setClickable(true);
        } else {
            goto_cart.setBackgroundColor(0xff999999);
            goto_cart.setClickable(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Shows a toast with the clicked position and changes nothing else.
        Toast.makeText(this, "Item " + position + " clicked!", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {
        // Shows a toast with the header id and sticky state and changes nothing else.
        Toast.makeText(
                this,
                "Header " + headerId + " currentlySticky ? " + currentlySticky,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    @TargetApi(11)
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
                                            View header, int offset) {
        // Fades the sticky header by offset over height: offset 20 on an 80 px header gives alpha
        // 0.75. The float cast keeps the division from truncating to 0.
        if (fadeHeader && Build.VERSION.SDK_INT >= 11) {
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }
    }

    @TargetApi(11)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l,
                                      View header, int itemPosition, long headerId) {
        // A newly stuck header starts fully opaque again.
        header.setAlpha(1);
    }

    /**
     * 隐藏键盘方法
     */
    public void hintKbTwo() {
        // Same keyboard close used elsewhere, kept as a public method.
        KeyBoardUtils.closeKeybord(searchEdit, this);
    }

    /**
     * 加载回调
     */
    @Override
    public void onGoodsListLoaded(List<Goods> goodslist, String type, String status) {
        // Only status "1" counts as success; anything else falls through to the failure branch.
        if (status != null && "1".equals(status)) {
            if (goodslist.size() == 0) {
                mListView.setPullLoadEnable(false);
                mListView.setPullRefreshEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
                mListView.setPullRefreshEnable(true);
            }
            // Goods already in the cart get their cart quantity copied on by gid, so a reloaded
            // list shows what is already chosen.
            if (mCarList.size() > 0) {
                for (int i = 0; i < goodslist.size(); i++) {
                    for (int j = 0; j < mCarList.size(); j++) {
                        if (goodslist.get(i).getGid().equals(mCarList.get(j).getGid())) {
                            goodslist.get(i).setProducenum(mCarList.get(j).getProducenum());
                        }
                    }
                }
            }
            // A reply typed "-2", or one for another group than groupId, is treated as page 1:
            // groupId "7" with reply type "" resets currentPage and replaces the list.
            if ("-2".equals(type)) {
                currentPage = 1;
            }
            if (!type.equals(groupId)) {
                currentPage = 1;
            }
            // Ten or more items means another page may exist; fewer set load type 2 when browsing
            // or 1 when searching.
            if (goodslist != null && goodslist.size() >= 10) {
                mListView.setPullLoadEnable(true);
            } else {
                if ("".equals(keyword)) {
                    mListView.setPullLoadType(2);
                } else {
                    mListView.setPullLoadType(1);
                }
            }
            if (currentPage == 1) {
                mList.clear();
                mList.addAll(goodslist);
            } else {
                mList.addAll(goodslist);
            }
            // An empty list after the merge sets load type 3 and shows the no-goods text.
            if (mList.size() == 0) {
                mListView.setPullLoadType(3);
            }
            if (mList.size() > 0) {
                nodata.setVisibility(View.GONE);
            } else {
                nodata.setText("暂无商品信息");
                nodata.setVisibility(View.VISIBLE);
            }
            showNormal();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // A non-empty cart re-enables the cart bar, which may have been built disabled in
            // initViewId.
            if (mCarList.size() > 0) {
                rl_car.setClickable(true);
                img_car.setBackgroundResource(R.drawable.shopping_car);
                order_cart.setVisibility(View.VISIBLE);
                goto_cart.setBackgroundColor(0xffd7000f);
                goto_cart.setClickable(true);
            }
            mAdapter.notifyDataSetChanged();
            // Groups are requested only after the first successful load; bool is false from then
            // on.
            if (bool) {
                mProductGroupController.requestGroupInfor();
            }
            bool = false;
        } else {
            // On failure the current list is kept and a toast shown if it has rows; with no rows
            // the failure view replaces it.
            if (mList.size() == 0) {
                showLoadFail();
            } else {
                showShortToast("加载失败，请稍侯重试", true);
            }
        }
    }

    @Override
    public void onGoodsKeyLoaded(List<Goods> goodslist, String type, String status) {
        if (status != null && "1".equals(status)) {
            if (goodslist.size() == 0) {
                mListView.setPullLoadEnable(false);
                mListView.setPullRefreshEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
                mListView.setPullRefreshEnable(true);
            }
            if (mCarList.size() > 0) {
                for (int i = 0; i < goodslist.size(); i++) {
                    for (int j = 0; j < mCarList.size(); j++) {
                        if (goodslist.get(i).getGid().equals(mCarList.get(j).getGid())) {
                            goodslist.get(i).setProducenum(mCarList.get(j).getProducenum());
                        }
                    }
                }
            }
            // Same page-1 rules as the group reply: type "-2" or a type that differs from groupId
            // replaces the list.
            if ("-2".equals(type)) {
                currentPage = 1;
            }
            if (!type.equals(groupId)) {
                currentPage = 1;
            }
            if (goodslist != null && goodslist.size() >= 10) {
                mListView.setPullLoadEnable(true);
            } else {
                if ("".equals(keyword)) {
                    mListView.setPullLoadType(2);
                } else {
                    mListView.setPullLoadType(1);
                }
            }
            if (currentPage == 1) {
                mList.clear();
                mList.addAll(goodslist);
            } else {
                mList.addAll(goodslist);
            }
            if (mList.size() == 0) {
                mListView.setPullLoadType(3);
            }
            // An empty search result shows the no-results text in place of the list.
            if (mList.size() > 0) {
                nodata.setVisibility(View.GONE);
            } else {
                nodata.setText("没有相关的搜索结果");
                nodata.setVisibility(View.VISIBLE);
            }
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (mCarList.size() > 0) {
                rl_car.setClickable(true);
                img_car.setBackgroundResource(R.drawable.shopping_car);
                order_cart.setVisibility(View.VISIBLE);
                goto_cart.setBackgroundColor(0xffd7000f);
                goto_cart.setClickable(true);
            }
            mAdapter.notifyDataSetChanged();
            // The group list is still requested once here if the first successful reply was a
            // search.
            if (bool) {
                mProductGroupController.requestGroupInfor();
            }
            bool = false;
        } else {
            if (mList.size() == 0) {
                showLoadFail();
            } else {
                showShortToast("加载失败，请稍侯重试", true);
            }

        }
    }

    @Override
    public void onLoadedFail(String msg) {
        // Both pull indicators stop before the failure is shown, so neither keeps spinning.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (mList.size() == 0) {
            showLoadFail();
        } else {
            showShortToast("加载失败，请稍侯重试", true);
        }
    }

    private void setListener() {
        // When checkNetWork(false) returns true, both indicators stop and no request is sent.
        mListView.setXListViewListener(new ZListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (checkNetWork(false)) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                } else {
                    // Refresh resets to page 1 and waits 1000 ms through mHandler; the runnable
                    // reads keyword, currentPage and groupId when it runs, not when it is posted.
                    if (keyword.toString().length() != 0) {//正在加载关键字
                        currentPage = 1;
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mGoodsController.requestGoodsByName(keyword);
                            }
                        }, 1000);
                    } else {
                        currentPage = 1;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGoodsController.requestGoodsInfor(currentPage + "", groupId);
                            }
                        }, 1000);
                    }

                }
            }

            @Override
            public void onLoadMore() {
                if (checkNetWork(false)) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                } else {
                    if (keyword.toString().length() != 0) {
                        // Load-more bumps the page so the reply is appended, unless the callback
                        // resets the page because the reply's type differs from groupId.
                        currentPage++;
                        mGoodsController.requestGoodsByName(keyword);
                    } else {
                        currentPage++;
                        mGoodsController.requestGoodsInfor(currentPage + "", groupId);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes every queued runnable, including delayed refreshes, before the activity is torn
        // down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 商品分类回调
     */
    @Override
    public void onGroupInforLoaded(List<ProductGroup> productgFrouplist) {
        // Builds the "全部" entry with id "", the all-groups value of groupId, and tag "0" so it
        // starts selected.
        ProductGroup group = new ProductGroup();
        group.setName("全部");
        group.setId("");
        group.setTag("0");
        for (int i = 0; i < productgFrouplist.size(); i++) {
            // Server groups are all marked unselected before joining the list.
            productgFrouplist.get(i).setTag("");
        }
        // The synthetic entry goes first and the server groups are appended after it, so it sits
        // at index 0 as the text watcher and search expect.
        Glist.add(group);
        Glist.addAll(productgFrouplist);
        group_adapter.notifyDataSetChanged();
    }

    /**
     * 打开分类开关
     */
    private void showPopupWindow() {

        EBPopupWindow ebPopupWindow = new EBPopupWindow(ChooseGoodsActivity.this, group_adapter);
        ebPopupWindow.showEBPopupWindow(mImgRight);
        ebPopupWindow.setmListViewMaxHight();

        ebPopupWindow.setItemOnClickListener(new EBPopupWindow.OnItemOnClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isdefault = false;
                for (int i = 0; i < Glist.size(); i++) {
                    Glist.get(i).setTag("");
                }
                Glist.get(position).setTag("0");
                group_adapter.notifyDataSetChanged();
                searchEdit.setText("");
                isdefault = true;
                groupId = (Glist.get(position)).getId();
                keyword = "";
                currentPage = 1;
                mGoodsController.requestGoodsInfor(currentPage + "", groupId);
            }
        });
    }

    @Override
    protected void autoLoginDone() {
        // After auto login, page 1 of the current group and the group list are both requested
        // again.
        currentPage = 1;
        mGoodsController.requestGoodsInfor(currentPage + "", groupId);
        mProductGroupController.requestGroupInfor();
    }

    public void requestClear() {
        // Asks for confirmation before clearing the cart; only the positive button changes
        // anything.
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_order_done, null);
        TextView prompt = (TextView) view.findViewById(R.id.prompt);
        prompt.setText("是否清空购物车？");
        dialog.setCustomView(view);
        dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                // Quantities must be zeroed before lianDong copies them onto the matching goods in
                // mList.
                for (int i = 0; i < mCarList.size(); i++) {
                    mCarList.get(i).setProducenum("0");
                }
                // Each lianDong(0, …) call also closes the panel and disables the cart bar.
                for (int i = 0; i < mCarList.size(); i++) {
                    lianDong(0, mCarList.get(i));
                }
                // The list is cleared only after both loops, since they iterate over it.
                mCarList.clear();
                mCarAdapter.notifyDataSetChanged();
                // The total resets to 0 hundredths and the label goes grey.
                totleprice = 0d;
                in_total.setText("共计：" + "\u00A5" + "0.00");
                in_total.setTextColor(0xff999999);
                dialog.optionDialogDismiss();
            }
        });
        dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                // Cancel just closes the dialog and leaves the cart as it was.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 购物车状态更新返回
    @Override
    public void onCheakCarListLoaded(List<Goods> goodslist, String status) {
        // Pairs the returned goods with cart entries by gid. Inventory is copied onto every cart
        // entry whose gid matches, whatever the order of the reply.
        for (int i = 0; i < goodslist.size(); i++) {
            for (int j = 0; j < mCarList.size(); j++) {
                if (mCarList.get(j).getGid().equals(goodslist.get(i).getGid())) {
                    mCarList.get(j).setInventory(goodslist.get(i).getInventory());
                }
            }
        }
        // After stock is refreshed, checkClick decides again whether checkout is allowed.
        mCarAdapter.notifyDataSetChanged();
        checkClick();
    }

    @Override
    public void onCheakCarLoadedFail(String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results, request code 900, are handled here.
        if (requestCode == 900) {
            // Result code 1 with data puts the scanned text in the box as the keyword and runs a
            // name search. setText fires the watcher, but the text is not empty, so no reset
            // happens.
            if (resultCode == 1 && data != null) {
                keyword = data.getStringExtra("result");
                searchEdit.setText(keyword);
                mGoodsController.requestGoodsByName(keyword);
            }
            // Result code -1 shows the permission-denied dialog.
            if (resultCode == -1) {
                giveUpShow();
            }
        }
    }

    //权限拒绝
    private void giveUpShow() {
        // Shows the permission prompt layout with a single confirm button that closes the dialog.
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess,
                null);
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request returns an empty array, which is ignored.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 10:// 调用系统相机申请拍照权限回调
                // One result for the single CAMERA request; an interrupted request's empty array
                // returned above.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//成功
                    // With the permission granted, the scanner opens with tag "getBar" under
                    // request code 900, so its result reaches onActivityResult.
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CaptureActivity.class);
                    intent.putExtra("tag", "getBar");
                    startActivityForResult(intent, 900);
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {// 用户选择了拒绝并且勾选 不再询问
                    giveUpShow();//权限拒绝，显示提示信息
                }
                break;
        }
    }
}
