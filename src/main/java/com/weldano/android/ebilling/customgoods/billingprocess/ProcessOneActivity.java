/*
 * Drives the first step of ordering a custom product: it shows the product image and name, lets
 * the user build a list of named size specifications, attach photos from the camera or gallery in
 * a draggable grid, and type remarks. State shared across methods lives in mCustomOrder,
 * mScaleList and img_list. setUI copies the order into the views and lists, and the next arrow
 * copies the lists and texts back into the order and sends it to ProcessTwoActivity with request
 * code 100. Adding a photo passes through runtime permission requests (codes 7, 8 and 11), then
 * camera or picker results, then updateAdapter and resetAddIconPosition, which moves the floating
 * add button over the grid. An EventBus registration made in initData and removed in onDestroy
 * lets a ProcessEvent replace the whole order and refresh the screen.
 */
package com.weldano.android.ebilling.customgoods.billingprocess;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesCallBack;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesContoller;
import com.weldano.android.ebilling.billing.modle.PhotoBean;
import com.weldano.android.ebilling.billing.util.CompressSuccessCallBack;
import com.weldano.android.ebilling.billing.util.PhotoCompressController;
import com.weldano.android.ebilling.billing.view.DeletePopupWindow;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.CustomOrder;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.Scale;
import com.weldano.android.ebilling.customgoods.billingprocess.view.ScaleAdapter;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.imagepager.ImagePagerActivity;
import com.weldano.android.ebilling.photopicker.provider.OnPickPhotoListener;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoAction;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoManager;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.shop.SelectPicPopupWindow;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.shop.pictureUtils.SharedpreferencesUtil;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.DpToPx;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.view.NoScrollListView;
import com.weldano.android.ebilling.view.draggrid.DragGrid;
import com.weldano.android.ebilling.view.draggrid.GridDragAdapter;
import com.weldano.android.ebilling.wapevents.ProcessEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <pre>
 * description：自定义商品下单
 * </pre>
 */
public class ProcessOneActivity extends BaseActivity implements OnPickPhotoListener, UpLoadFilesCallBack, CompressSuccessCallBack {
    private TextView mName;
    private TextView mtitle;
    private ImageView img_goods;
    private ImageButton img_left;
    private ImageButton img_right;
    private ScaleAdapter mAdapter;
    private SharedpreferencesUtil sharedpreferencesUtil;
    private PickPhotoAction pickPhotoAction;
    private NoScrollListView mListView;
    private EditText mRemarks;
    protected List<String> img_list;
    private TextView add_scale;
    private ImageUtil util = ImageUtilFactory.get();
    private SelectPicPopupWindow menuWindow;
    private DragGrid mDragGrid;
    private TextView tv_edit;
    private ImageView img_edit;
    private TextView txt_done;
    //拍照请求码
    int TAKE_BIG_PICTURE = 1003;
    private GridDragAdapter dragAdapter;
    private TextView mRemarks_remind;
    private ImageView mAddImgButton;
    //删除图片窗口
    private DeletePopupWindow deteteWindow;
    /**
     * Set by makeDirs. onActivityResult lists a captured photo only when this directory is
     * non-null and exists.
     */
    File cacheDir;
    /**
     * Photo count at which resetAddIconPosition hides the add button; the gallery limit in
     * getFromPicture uses the literal 10.
     */
    private final int MAX_IMAGE_NUMBER = 10;
    private UpLoadFilesContoller mUpLoadFilesContoller;
    /**
     * Comma-joined http/https entries of img_list, rebuilt after each successful upload.
     */
    private String adjunctImg = "";
    /**
     * Specification rows given to ScaleAdapter. The rows are changed in place and followed by
     * notifyDataSetChanged, so the adapter and this field refer to the same entries.
     */
    protected List<Scale> mScaleList = new ArrayList();
    /**
     * Order built up across both steps. It starts empty, is filled from the launching intent, and
     * may be replaced by a ProcessEvent or by the result returned from step two.
     */
    private CustomOrder mCustomOrder = new CustomOrder();

    @Override
    public Object getContentResView() {
        return R.layout.activity_process_one;
    }

    @Override
    public void initView() {
        // Helper holding the camera temp file name; the capture intent and onActivityResult both
        // read the name from it.
        sharedpreferencesUtil = new SharedpreferencesUtil(this);
        pickPhotoAction = new PickPhotoManager(this);
        mName = (TextView) findViewById(R.id.txt_name);
        img_list = new ArrayList<>();
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        img_edit = (ImageView) findViewById(R.id.img_edit);
        // Every clickable view here routes to this activity's onClick, which dispatches by view
        // id.
        img_edit.setOnClickListener(this);
        mAddImgButton = (ImageView) findViewById(R.id.add_img);
        mAddImgButton.setOnClickListener(this);
        mDragGrid = (DragGrid) findViewById(R.id.gv_enclosure);
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_right = (ImageButton) findViewById(R.id.img_right);
        img_right.setImageResource(R.drawable.next);
        img_right.setVisibility(View.VISIBLE);
        img_right.setOnClickListener(this);
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("信息确认1");
        mtitle.setVisibility(View.VISIBLE);
        img_goods = (ImageView) findViewById(R.id.img_goods);
        mRemarks_remind = (TextView) findViewById(R.id.remarks_remind);
        txt_done = (TextView) findViewById(R.id.txt_done);
        txt_done.setOnClickListener(this);
        img_left.setOnClickListener(this);
        mRemarks = (EditText) findViewById(R.id.remarks);
        add_scale = (TextView) findViewById(R.id.add_scale);
        tv_edit.setOnClickListener(this);
        add_scale.setOnClickListener(this);
        // The delete callback removes the row by position. When the last row is gone, it calls
        // txtDone to leave edit mode, since img_edit only enters edit mode while rows exist.
        mAdapter = new ScaleAdapter(mScaleList, this, new ScaleAdapter.ScaleListener() {
            @Override
            public void onDelete(int position) {
                mScaleList.remove(position);
                ProcessOneActivity.this.mAdapter.notifyDataSetChanged();
                if (mScaleList.size() == 0) {
                    txtDone();
                }
            }
        });
        mListView = (NoScrollListView) findViewById(R.id.order_lvw_goods);
        mListView.setAdapter(mAdapter);
        // Attaches the photo grid click handler and the remarks hint watcher.
        setListener();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before any click is handled, so popups and dialogs do not open
        // under it.
        hintKbTwo();
        switch (v.getId()) {
            case R.id.add_img:
                // 显示窗口
                if (menuWindow == null) {
                    // Created on first use and reused afterwards; its buttons are handled by
                    // itemsOnClick.
                    menuWindow = new SelectPicPopupWindow(this, itemsOnClick, 1);
                }
                menuWindow.showAtLocation((View) this.findViewById(R.id.add_img), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.img_edit:
                // Entering specification edit mode greys out and disables add_scale, so rows
                // cannot be added while deletion is active.
                if (mScaleList.size() > 0) {
                    add_scale.setClickable(false);
                    add_scale.setBackgroundResource(R.drawable.btn_shape_gray);
                    add_scale.setTextColor(0xff666666);
                    txt_done.setVisibility(View.VISIBLE);
                    img_edit.setVisibility(View.GONE);
                    mAdapter.setEdit(true);
                }
                break;
            case R.id.tv_edit:
                // Toggles the photo grid between edit and normal state.
                savePhoto();
                break;
            case R.id.txt_done:
                txtDone();
                break;
            case R.id.add_scale:
                showAddDialog();
                break;
            case R.id.img_left:
                requestOutOrder();
                break;
            case R.id.img_right:
                // The remarks limit is checked on the step's only way forward; the length counts
                // Java chars.
                if (mRemarks.getText().length() > 150) {
                    showCToast("备注不得超过150个字");
                    return;
                }
                // 下一步
                Intent intent = new Intent(this, ProcessTwoActivity.class);
                // Copies the current lists and texts into the order before it is serialized into
                // the intent. Request code 100 is what onActivityResult matches when step two
                // returns.
                mCustomOrder.setAdjunctImgs(img_list);
                mCustomOrder.setmScaleList(mScaleList);
                mCustomOrder.setName(mName.getText().toString());
                mCustomOrder.setDescription(mRemarks.getText().toString());
                intent.putExtra("mCustomOrder", mCustomOrder);
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    /**
     * Leaves specification edit mode. add_scale is re-enabled only below 10 rows, matching the
     * limit set in showAddDialog; with 10 rows it stays grey and unclickable.
     */
    private void txtDone() {
        if (mScaleList.size() < 10) {
            add_scale.setClickable(true);
            add_scale.setBackgroundResource(R.drawable.btn_shape_custom);
            add_scale.setTextColor(0xffdf0007);
        }
        img_edit.setVisibility(View.VISIBLE);
        txt_done.setVisibility(View.GONE);
        mAdapter.setEdit(false);
    }

    /**
     * 功能：读取传入的商品信息并刷新界面
     */
    @Override
    public void initData() {
        // Reads the "img", "pId" and "name" extras from the launching intent.
        Intent intent = getIntent();
        mCustomOrder.setImage(intent.getStringExtra("img"));
        mCustomOrder.setCustomProductId(intent.getStringExtra("pId"));
        mCustomOrder.setName(intent.getStringExtra("name"));
        // setUI uses mAdapter, img_goods and the grid, so initView must have run before this
        // method.
        setUI();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Main-thread EventBus handler: it replaces the whole order with the event's order and redraws
     * the screen from it.
     */
    public void onEventMainThread(ProcessEvent event) {
        mCustomOrder = event.getmCustomOrder();
        setUI();
    }

    /**
     * Fields are overwritten only when the order has a value. For example, an order with an empty
     * spec list leaves the rows already on screen untouched. mScaleList is cleared and refilled
     * rather than reassigned, so it stays the same object handed to ScaleAdapter.
     */
    private void setUI() {
        util.load(mCustomOrder.getImage(), img_goods);
        mName.setText(mCustomOrder.getName());
        if (mCustomOrder.getDescription() != null && mCustomOrder.getDescription().length() > 0) {
            mRemarks.setText(mCustomOrder.getDescription());
        }
        if (mCustomOrder.getmScaleList() != null && mCustomOrder.getmScaleList().size() > 0) {
            mScaleList.clear();
            mScaleList.addAll(mCustomOrder.getmScaleList());
            mAdapter.notifyDataSetChanged();
        }
        if (mCustomOrder.getAdjunctImgs() != null && mCustomOrder.getAdjunctImgs().size() > 0) {
            img_list.clear();
            img_list.addAll(mCustomOrder.getAdjunctImgs());
        }
        // Always runs, so the grid adapter exists after the first setUI; savePhoto and
        // resetAddIconPosition dereference it.
        updateAdapter();
    }

    /**
     * Builds the add-specification dialog. A watcher clamps the value field while typing, and the
     * confirm button validates both fields.
     */
    private void showAddDialog() {
        final OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_scale, null);
        final EditText edi_name = (EditText) view.findViewById(R.id.edi_name);
        final EditText edi_value = (EditText) view.findViewById(R.id.edi_value);
        edi_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    try {
                        if (Integer.valueOf(s.toString()) >= 99999) {
                            if (!"99999".equals(s.toString())) {
                                edi_value.setText("99999");
                                showCToast("最大值不可以超过99999");
                            }
                        }
                    } catch (NumberFormatException e) {
                        edi_value.setText("99999");
                        showCToast("只可以输入1-99999的整数");
                    }

                }
            }
        });
        dialog.setCustomView(view);
        dialog.setPositiveListener("确认", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                // Checks run in this order: empty name, name over 8 chars, name characters outside
                // the allowed class, empty value, then the value range 1 to 99999.
                String name = edi_name.getText().toString();
                if (name.length() <= 0) {
                    showCToast("请输入规格名称");
                } else if (name.length() > 8) {
                    showCToast("规格名称不得超过8个字");
                } else if (!Pattern.matches("[…—‘’￥！。；，：“”（）、？【】一-龥,.~!@#$%^&*_+-=|:;/?{}a-zA-Z0-9\\s\\[*\\]*\\(*\\)*\\\\*]*", name)) {
                    showShortToast("只能输入中文、英文、数字或标点符号", true);
                } else if (edi_value.getText().length() <= 0) {
                    showCToast("请输入规格尺寸");
                } else {
                    // The watcher has already replaced text too large for an int, so this parse
                    // sees either a number that fits or "99999". A value of "0" parses and then
                    // fails the range check below.
                    int value = Integer.valueOf(edi_value.getText().toString());
                    if (value <= 99999 && value >= 1) {
                        Scale scale = new Scale();
                        scale.setStandard(name);
                        // The size is stored as a decimal string, for example 250 becomes "250".
                        scale.setMillimetre(value + "");
                        mScaleList.add(scale);
                        mAdapter.notifyDataSetChanged();
                        KeyBoardUtils.closeKeybord(edi_name, ProcessOneActivity.this);
                        // Reaching 10 rows disables add_scale; txtDone or a row deletion that
                        // leads to txtDone is what re-enables it.
                        if (mScaleList.size() == 10) {
                            add_scale.setClickable(false);
                            add_scale.setBackgroundResource(R.drawable.btn_shape_gray);
                            add_scale.setTextColor(0xff666666);
                        }
                        // The dialog closes only after a row is added; invalid input leaves it
                        // open with a toast.
                        dialog.dismiss();
                    } else {
                        showCToast("只可以输入1-99999的整数");
                    }
                }
            }
        });
        dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                KeyBoardUtils.closeKeybord(edi_name, ProcessOneActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Flips the grid adapter's status flag. Leaving edit state relabels the button and hides the
     * add button; entering edit state relabels it and lets resetAddIconPosition decide visibility
     * and position. dragAdapter must already exist, which updateAdapter ensures.
     */
    private void savePhoto() {
        if (dragAdapter.getStatus()) {
            dragAdapter.setStatus(false);
            dragAdapter.notifyDataSetChanged();
            tv_edit.setText("编辑");
            mAddImgButton.setVisibility(View.GONE);
        } else if (!dragAdapter.getStatus()) {
            dragAdapter.setStatus(true);
            dragAdapter.notifyDataSetChanged();
            tv_edit.setText("保存");
            resetAddIconPosition(5);
        }
    }

    // 压缩图片
    private void submitPhoto() {
        // Compresses every entry through PhotoCompressController, which receives this activity;
        // onCompressSuccess is this activity's CompressSuccessCallBack method that uploads the
        // result.
        if (img_list.size() > 0) {
            DebugLog.e("submitPhotoimg_list.size() > 0");
            PhotoCompressController mPhotoCompressController = new PhotoCompressController(ProcessOneActivity.this);
            mPhotoCompressController.compressImage(img_list);
        }
    }

    /**
     * 功能：访问相册
     */
    private void getFromPicture() {
        // Asks the picker for the remaining slots out of 10, so with 7 photos present it asks for
        // up to 3. At exactly 10 it asks for 0. The popup is dismissed whether or not the picker
        // is called.
        int curNum = img_list.size();
        if (curNum <= 10) {
            pickPhotoAction.pickPhotos(10 - curNum, 10, this);
        }
        menuWindow.dismiss();
    }

    /**
     * Returns true when a permission is still missing. Type "1" checks read and write storage and
     * is true if either is missing; "0" checks the camera. Any other type returns false.
     */
    private boolean judgePermission(String type) {
        boolean bool = false;
        if ("1".equals(type)) {
            if (ContextCompat.checkSelfPermission(
                    ProcessOneActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                bool = true;
            } else {
                bool = false;
            }
        } else if ("0".equals(type)) {
            if (ContextCompat.checkSelfPermission(ProcessOneActivity.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                bool = true;
            } else {
                bool = false;
            }
        }
        return bool;
    }

    private void setListener() {
        mDragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the entries into an ArrayList so the extra is passed as a serializable
                // list.
                ArrayList<String> urls = new ArrayList<>();
                for (String str : img_list) {
                    urls.add(str);
                }
                Intent intent = new Intent(ProcessOneActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                intent.putExtra("is_local", true);
                intent.putExtra("from", "OrderDetailActivity");
                // The pager opens at the tapped position with local-file mode on.
                ProcessOneActivity.this.startActivityForResult(intent, 777);
                ProcessOneActivity.this.overridePendingTransition(R.anim.barcode_fade_in, R.anim.barcode_fade_in);
            }
        });
        mRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The 150-char hint is shown only while the remarks field is empty.
                if (s.toString().length() > 0) {
                    mRemarks_remind.setText("");
                } else {
                    mRemarks_remind.setText("最多150字");
                }
            }
        });
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            ProcessOneActivity.this.menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.shop_popupwindow_takephoto:
                    // 拍照
                    sharedpreferencesUtil.setNewImageTempName();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                    // On API 23 and above, storage permission is checked first and the camera
                    // check happens only once storage is granted. Below 23, the directory is
                    // created and the camera starts directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (judgePermission("1")) {
                            ActivityCompat.requestPermissions(ProcessOneActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    7);
                        } else {
                            // 6.0权限已经开启 文件夹
                            makeDirs();
                            // 开启摄相机
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (judgePermission("0")) {
                                    ActivityCompat.requestPermissions(ProcessOneActivity.this,
                                            new String[]{Manifest.permission.CAMERA},
                                            11);
                                } else {
                                    // 6.0权限已经开启 开启摄相机
                                    ProcessOneActivity.this.startActivityForResult(intent, TAKE_BIG_PICTURE);
                                }
                            } else {
                                // 非6.0 直接开启手机摄相机
                                ProcessOneActivity.this.startActivityForResult(intent, TAKE_BIG_PICTURE);
                            }
                        }
                    } else {
                        makeDirs();
                        // 开启摄相机
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (judgePermission("0")) {
                                ActivityCompat.requestPermissions(ProcessOneActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        11);
                            } else {
                                // 6.0权限已经开启 开启摄相机
                                ProcessOneActivity.this.startActivityForResult(intent, TAKE_BIG_PICTURE);
                            }
                        } else {
                            // 非6.0 直接开启手机摄相机
                            ProcessOneActivity.this.startActivityForResult(intent, TAKE_BIG_PICTURE);
                        }
                    }
                    ProcessOneActivity.this.menuWindow.dismiss();
                    break;
                case R.id.shop_popupwindow_getpic:
                    // The gallery needs only storage permission. If it is missing, request code 8
                    // resumes the flow in onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (judgePermission("1")) {
                            ActivityCompat.requestPermissions(ProcessOneActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    8);
                        } else {
                            // 6.0权限已经开启 文件夹
                            makeDirs();
                            getFromPicture();
                        }
                    } else {
                        makeDirs();
                        getFromPicture();
                    }
                    ProcessOneActivity.this.menuWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void autoLoginDone() {

    }

    @Override
    public void onBackPressed() {
        requestOutOrder();
    }

    /**
     * The picker manager gets the result first, and the branches below run only when it returns
     * false. A camera result is listed only if the temp file exists and cacheDir exists, but the
     * grid is refreshed whenever the file exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!pickPhotoAction.onActivityResult(requestCode, resultCode, data)) {
            if (requestCode == TAKE_BIG_PICTURE) {//照相
                File file = new File(sharedpreferencesUtil.getImageTempNameString2());
                if (file.exists()) {
                    if (cacheDir != null && cacheDir.exists()) {
                        img_list.add("file://" + sharedpreferencesUtil.getImageTempNameString2());
                    }
                    updateAdapter();
                }
            }
            // A successful return from step two replaces the order with the edited copy. The
            // screen is not redrawn here; a later "next" rebuilds the order from the lists anyway.
            if (resultCode == RESULT_OK && requestCode == 100) {
                if (data != null) {
                    mCustomOrder = (CustomOrder) data.getSerializableExtra("mCustomOrder");
                    DebugLog.e("结果--" + mCustomOrder);
                }
            }
            // Result code 250 from step two is passed on to this activity's caller before
            // finishing, so the whole flow closes together.
            if (resultCode == 250 && requestCode == 100) {
                setResult(250);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array comes back when the request was interrupted, so nothing is granted
        // or denied.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 11) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被用户同意
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                startActivityForResult(intent, TAKE_BIG_PICTURE);
            } else {
                // After a denial, a false rationale means the user chose not to be asked again,
                // and only a dialog can point them to settings.
                if (!ProcessOneActivity.this.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    //用户选择了不再提示
                    giveUpShow("启动照相机失败，请检查设备并开启权限");
                }
            }
        }
        // Both storage permissions must be granted. The camera permission is then checked the same
        // way as in itemsOnClick, chaining into request 11 if needed.
        if (requestCode == 7) {
            //开启摄相机
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 6.0权限已经开启 文件夹
                makeDirs();
                // 开启摄相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用相机
                // 指定调用相机拍照后照片的储存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(ProcessOneActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ProcessOneActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                    } else {
                        // 6.0权限已经开启
                        startActivityForResult(intent, TAKE_BIG_PICTURE);
                    }
                } else {
                    // 非6.0 直接开启
                    startActivityForResult(intent, TAKE_BIG_PICTURE);
                }
            } else {
                // The failure dialog appears if either storage permission can no longer be
                // requested.
                if (!ProcessOneActivity.this.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !ProcessOneActivity.this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //用户选择了不再提示
                    giveUpShow("启动照相机失败，请检查设备并开启权限");
                }
            }
        }
        if (requestCode == 8) {
            // Only the first result, read storage, is checked before opening the picker.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 6.0权限已经开启 文件夹
                makeDirs();
                // 访问相册
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/jpeg");
                getFromPicture();
            } else {
                if (!ProcessOneActivity.this.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !ProcessOneActivity.this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //用户选择了不再提示
                    giveUpShow("读取文件失败，请检查设备并开启权限");
                }
            }
        }
    }

    /**
     * 功能：提示权限未开启
     */
    private void giveUpShow(String str) {
        // One-button dialog that shows the given permission message.
        final OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_promess, null);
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

    // 创建文件夹
    private void makeDirs() {
        // App.firstRun runs before CACHE_DIR_PRODUCTS is read. cacheDir is stored here for the
        // existence check in onActivityResult.
        App.firstRun();
        cacheDir = new File(App.CACHE_DIR_PRODUCTS);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the image loader cache and unregisters from EventBus, undoing the registration
        // made in initData.
        util.clearAllCache();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPhotosSelected(List<String> paths) {
        if (paths != null && paths.size() > 0) {
            if (img_list == null) {
                img_list = paths;
            } else {
                for (int i = 0; i < paths.size(); i++) {
                    img_list.add("file://" + paths.get(i));
                }
            }
            updateAdapter();
        }
    }

    @Override
    public void onPhotoReseized(List<String> paths) {
        // Same handling as onPhotosSelected, for the resized-photo callback.
        if (paths != null && paths.size() > 0) {
            if (img_list == null) {
                img_list = paths;
            } else {
                for (int i = 0; i < paths.size(); i++) {
                    img_list.add("file://" + paths.get(i));
                }
            }
            updateAdapter();
        }
    }

    /**
     * Builds the grid adapter over img_list on the first call, and on later calls only notifies
     * it. The delete callback ignores the position and just shows the confirm popup; removal
     * happens in deletePhotoOnClick. The add button is then repositioned for a 5-column grid.
     */
    protected void updateAdapter() {
        if (dragAdapter == null) {
            dragAdapter = new GridDragAdapter(this, img_list, new GridDragAdapter.OnDeleteItemListener() {
                @Override
                public void onDelete(int position) {
                    if (deteteWindow == null) {
                        deteteWindow = new DeletePopupWindow(ProcessOneActivity.this, deletePhotoOnClick);
                    }
                    deteteWindow.showAtLocation(ProcessOneActivity.this.findViewById(R.id.add_img), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
            mDragGrid.setAdapter(dragAdapter);
        } else {
            dragAdapter.notifyDataSetChanged();
        }
        mDragGrid.setVisibility(View.VISIBLE);
        resetAddIconPosition(5);
    }

    //重设添加＋按钮位置
    protected void resetAddIconPosition(int mCol) {
        if (img_list.size() == MAX_IMAGE_NUMBER) {
            mAddImgButton.setVisibility(View.GONE);
            return;
        }
        if (dragAdapter.getStatus()) {
            mAddImgButton.setVisibility(View.VISIBLE);
        } else {
            mAddImgButton.setVisibility(View.GONE);
        }
        int baseOffsetX = DpToPx.dip2px(this, 15);
        int baseOffsetY = 0;
        // Past one row of five, the base vertical offset shrinks from 16dp to 8dp.
        if (img_list.size() > 5) {
            baseOffsetY = DpToPx.dip2px(this, 8);
        } else {
            baseOffsetY = DpToPx.dip2px(this, 16);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAddImgButton.getLayoutParams();
        ViewGroup.MarginLayoutParams mParams = params;
        int offsetX;
        int offsetY;
        // With no photos, the button sits at the base offsets alone: 15dp across and 16dp down.
        if (img_list.size() == 0) {
            offsetX = 0;
            offsetY = 0;
        } else {
            int unit = getResources().getDimensionPixelSize(R.dimen.addgoods_img_grid_item_size);
            int unitY = getResources().getDimensionPixelSize(R.dimen.addgoods_img_grid_add_offsety);
            int num = img_list.size();
            if (num % mCol == 0) {
                offsetY = ((num - 1) / mCol + 1) * unitY;
                offsetX = DpToPx.dip2px(this, 5);
            } else {
                offsetX = num % mCol * unit;
                if (num % mCol == 3) {
                    offsetX = num % mCol * unit - DpToPx.dip2px(this, 3);
                }
                if (num % mCol == 4) {
                    offsetX = num % mCol * unit - DpToPx.dip2px(this, 5);
                }
                offsetY = ((num - 1) / mCol) * unitY;
            }
        }
        mParams.leftMargin = offsetX + baseOffsetX;
        mParams.topMargin = offsetY + baseOffsetY;
        mAddImgButton.setLayoutParams(mParams);
    }

    @Override
    public void onCompressSuccess(List<String> list) {
        // The uploader is created once, with this activity as both context and callback, and then
        // posts the compressed paths.
        if (mUpLoadFilesContoller == null) {
            mUpLoadFilesContoller = new UpLoadFilesContoller(this, this);
        }
        mUpLoadFilesContoller.upLoadPost(list);
    }

    @Override
    public void onUpLoadFilesSuccess(List<PhotoBean> goodslist, String resultpath) {
        DebugLog.e("上传图片成功后的返回" + goodslist.toString());
        String string = "";
        for (PhotoBean str : goodslist) {
            img_list.add(str.getPath());
        }
        for (String str : img_list) {
            if (str.startsWith("http:") || str.startsWith("https:")) {
                string = string + str + ",";
            }
        }
        // 去掉末尾的逗号
        adjunctImg = string.length() > 0 ? string.substring(0, string.length() - 1) : "";
        DebugLog.e("adjunctImg" + adjunctImg);
    }

    /**
     * Confirmation before leaving, used by both the back arrow and the back key. Confirming
     * finishes without setting a result.
     */
    private void requestOutOrder() {
        final OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_done, null);
        TextView mTextView = (TextView) view.findViewById(R.id.prompt);
        mTextView.setText("是否放弃下单，放弃后该商品已填写的订单信息会全部清除，请谨慎操作");
        dialog.setCustomView(view);
        dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                ProcessOneActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only the delete_photo button removes an entry, through the adapter's deleteRefresh, and then
     * repositions the add button. Any other button just closes the popup.
     */
    private View.OnClickListener deletePhotoOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deteteWindow.dismiss();
            switch (v.getId()) {
                case R.id.delete_photo:
                    dragAdapter.deleteRefresh();
                    resetAddIconPosition(5);
                    deteteWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Closes the soft keyboard using the remarks field as the anchor view.
     */
    public void hintKbTwo() {
        KeyBoardUtils.closeKeybord(mRemarks, this);
    }
}
