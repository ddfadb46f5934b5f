/*
 * Lets the user review and edit one custom-goods order, which arrives as the "mCustomOrder" intent
 * extra and goes back to the caller with RESULT_OK when Save is pressed. initView binds the views
 * and builds the ScaleAdapter over mScaleList, and initData copies the order's images, size specs
 * and remark into the activity's lists. Photos come from the camera or the picker after permission
 * checks, and they are shown in a draggable grid that shares the img_list reference. Spec adding
 * is capped at 10 and photos at MAX_IMAGE_NUMBER. A separate chain goes compress, then
 * onCompressSuccess, then upload, then onUpLoadFilesSuccess, and it starts from submitPhoto.
 */
package com.weldano.android.ebilling.customgoods.billingprocess;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @desc 定制-流程一
 */
public class OneProcessActivity extends BaseActivity implements OnPickPhotoListener, UpLoadFilesCallBack, CompressSuccessCallBack {
    private TextView mName;
    private ImageView img_goods;
    /**
     * Read from the launching intent in initData, and replaced when request 100 returns data. Save
     * writes the edited lists and remark back into it before returning it.
     */
    private CustomOrder mCustomOrder;
    private EditText mRemarks;
    private TextView mSave;
    private TextView mRemarks_remind;
    private TextView add_scale;
    private NoScrollListView mListView;
    private ScaleAdapter mAdapter;
    private TextView tv_edit;
    /**
     * Loads the order's main image into img_goods; its cache is cleared in onDestroy.
     */
    private ImageUtil util = ImageUtilFactory.get();
    private TextView txt_done;
    private TextView mtitle;
    private ImageButton img_left;
    private ImageView img_edit;
    private SharedpreferencesUtil sharedpreferencesUtil;
    //选择图片来源的弹窗
    private SelectPicPopupWindow menuWindow;
    //存放图片文件夹cache
    File cacheDir;
    //拍照的requestCode
    int TAKE_BIG_PICTURE = 1003;
    private DragGrid mDragGrid;
    /**
     * Built lazily by the first updateAdapter call. Its status flag means photo edit mode: true
     * shows the add button and lets photos be deleted.
     */
    private GridDragAdapter dragAdapter;
    //添加图片button
    private ImageView mAddImgButton;
    //选择图片的接口
    private PickPhotoAction pickPhotoAction;
    //定义图片的最大张数
    private final int MAX_IMAGE_NUMBER = 10;
    private DeletePopupWindow deteteWindow;

    /**
     * Comma-joined list of every http or https entry in img_list, rebuilt after each successful
     * upload.
     */
    private String adjunctImg = "";
    protected List<String> img_list;
    private UpLoadFilesContoller mUpLoadFilesContoller;
    /**
     * The ScaleAdapter shares this list, so each add or remove must be followed by
     * notifyDataSetChanged. The add button keeps it at no more than 10 entries.
     */
    protected List<Scale> mScaleList = new ArrayList<>();

    @Override
    public Object getContentResView() {
        return R.layout.activity_process_one;
    }

    @Override
    public void initView() {
        // img_list is created here and must exist before updateAdapter passes it to
        // GridDragAdapter in initData.
        sharedpreferencesUtil = new SharedpreferencesUtil(this);
        //初始化Intent
        Intent intent = getIntent();
        //初始化图片获取组件
        pickPhotoAction = new PickPhotoManager(this);
        mName = (TextView) findViewById(R.id.txt_name);

        img_list = new ArrayList<>();
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        img_edit = (ImageView) findViewById(R.id.img_edit);
        img_edit.setOnClickListener(this);
        mAddImgButton = (ImageView) findViewById(R.id.add_img);
        mAddImgButton.setOnClickListener(this);
        mDragGrid = (DragGrid) findViewById(R.id.gv_enclosure);
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        mSave = (TextView) findViewById(R.id.eb_tv_right);
        mSave.setText("保存");
        mSave.setTextColor(Color.WHITE);
        mSave.setOnClickListener(this);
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
        mAdapter = new ScaleAdapter(mScaleList, this, new ScaleAdapter.ScaleListener() {
            @Override
            public void onDelete(final int position) {
                // Removes the spec at the tapped row. When the last one goes, txtDone leaves edit
                // mode so the add button is enabled again.
                mScaleList.remove(position);
                mAdapter.notifyDataSetChanged();
                if (mScaleList.size() == 0) {
                    txtDone();
                }

            }

        });
        mListView = (NoScrollListView) findViewById(R.id.order_lvw_goods);
        mListView.setAdapter(mAdapter);
        setListener();
    }

    @Override
    public void onClick(View v) {
        // Closes the remarks keyboard before any click is handled.
        hintKbTwo();
        switch (v.getId()) {
            case R.id.add_img:
                // The source-choice popup is built once and reused on later taps.
                if (menuWindow == null) {
                    //显示选择相机的PopWindow
                    menuWindow = new SelectPicPopupWindow(OneProcessActivity.this, itemsOnClick, 1);
                }
                menuWindow.showAtLocation((View) findViewById(R.id.add_img),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.img_edit://编辑
                // Edit mode starts only when there is at least one spec. While it lasts, add_scale
                // is greyed and not clickable so no spec can be added mid-edit.
                if (mScaleList.size() > 0) {
                    add_scale.setClickable(false);
                    add_scale.setBackgroundResource(R.drawable.btn_shape_gray);
                    add_scale.setTextColor(0xff666666);
                    txt_done.setVisibility(View.VISIBLE);
                    img_edit.setVisibility(View.GONE);
                    mAdapter.setEdit(true);
                }
                break;
            case R.id.tv_edit://完成编辑照片
                savePhoto();
                break;
            case R.id.txt_done://完成编辑
                txtDone();
                break;
            case R.id.add_scale://新增规格
                showAddDialog();
                break;
            case R.id.img_left://返回
                finish();
                break;
            case R.id.eb_tv_right://保存
                // Remarks over 150 characters block saving; the activity stays open after the
                // toast.
                if (mRemarks.getText().length() > 150) {
                    showCToast("备注不得超过150个字");
                    break;
                }
                // Copies the current images, specs and remark into the order and returns it as the
                // "mCustomOrder" extra with RESULT_OK.
                Intent intent = new Intent();
                mCustomOrder.setAdjunctImgs(img_list);
                mCustomOrder.setmScaleList(mScaleList);
                mCustomOrder.setDescription(mRemarks.getText().toString());
                intent.putExtra("mCustomOrder", mCustomOrder);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:

                break;
        }
    }

    //编辑完成
    private void txtDone() {
        // Re-enables adding only below 10 specs, so at 10 the button stays grey after leaving edit
        // mode.
        if (mScaleList.size() < 10) {
            add_scale.setClickable(true);
            add_scale.setBackgroundResource(R.drawable.btn_shape_custom);
            add_scale.setTextColor(0xffdf0007);
        }
        img_edit.setVisibility(View.VISIBLE);
        txt_done.setVisibility(View.GONE);
        mAdapter.setEdit(false);
    }

    @Override
    public void initData() {
        // updateAdapter runs first so dragAdapter exists when it is notified at the end. The
        // launching intent must carry "mCustomOrder", because its fields are read right away.
        updateAdapter();
        mCustomOrder = (CustomOrder) getIntent().getSerializableExtra("mCustomOrder");
        img_list.addAll(mCustomOrder.getAdjunctImgs());
        mScaleList.addAll(mCustomOrder.getmScaleList());
        mRemarks.setText(mCustomOrder.getDescription());
        mName.setText(mCustomOrder.getName());
        mAdapter.notifyDataSetChanged();
        // Matches the add button to the 10-spec cap for the specs loaded from the order.
        if (mScaleList.size() < 10) {
            add_scale.setClickable(true);
            add_scale.setBackgroundResource(R.drawable.btn_shape_custom);
            add_scale.setTextColor(0xffdf0007);
        } else {
            add_scale.setClickable(false);
            add_scale.setBackgroundResource(R.drawable.btn_shape_gray);
            add_scale.setTextColor(0xff666666);
        }
        dragAdapter.notifyDataSetChanged();
        util.load(mCustomOrder.getImage(), img_goods);
    }

    //新增规格
    private void showAddDialog() {
        // Shows a dialog for a spec name and a size value. The spec is added only if every check
        // passes; any failed check returns before dismiss, so the dialog stays open.
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_scale, null);
        final EditText edi_name = (EditText) view.findViewById(R.id.edi_name);
        final EditText edi_value = (EditText) view.findViewById(R.id.edi_value);
        edi_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the size field as the user types. For example "123456" parses to 123456,
                // which is at least 99999, so the text becomes "99999". Input that is not an int,
                // such as "99999999999", throws and is also replaced. Setting "99999" fires this
                // watcher again, and the equality check stops it there.
                if (s.toString().length() > 0) {
                    try {
                        if (Integer.valueOf(s.toString()) >= 99999 && !"99999".equals(s.toString())) {
                            edi_value.setText("99999");
                            showCToast("最大值不可以超过99999");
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
                // The checks run in order: name not empty, name at most 8 characters, name made
                // only of characters from the pattern's bracket class, size not empty, size within
                // 1 to 99999.
                String name = edi_name.getText().toString();
                if (name.length() <= 0) {
                    showCToast("请输入规格名称");
                    return;
                } else if (name.length() > 8) {
                    showCToast("规格名称不得超过8个字");
                    return;
                } else if (!Pattern.matches("[…—‘’￥！。；，：“”（）、？【】一-龥,.~!@#$%^&*_+-=|:;/?{}a-zA-Z0-9\\s\\[*\\]*\\(*\\)*\\\\*]*", name)) {
                    showShortToast("只能输入中文、英文、数字或标点符号", true);
                    return;
                } else if (edi_value.getText().length() <= 0) {
                    showCToast("请输入规格尺寸");
                    return;
                } else {
                    // The watcher has already clamped the text, so it parses. A value of 0 still
                    // fails the lower bound of 1 below.
                    int value = Integer.valueOf(edi_value.getText().toString());
                    if (value <= 99999 && value >= 1) {
                        Scale scale = new Scale();
                        scale.setStandard(name);
                        scale.setMillimetre(value + "");
                        mScaleList.add(scale);
                        mAdapter.notifyDataSetChanged();
                        KeyBoardUtils.closeKeybord(edi_name, OneProcessActivity.this);
                        // Reaching exactly 10 specs greys out the add button. txtDone re-enables
                        // it only when the count drops back below 10.
                        if (mScaleList.size() == 10) {
                            add_scale.setClickable(false);
                            add_scale.setBackgroundResource(R.drawable.btn_shape_gray);
                            add_scale.setTextColor(0xff666666);
                        }
                        dialog.dismiss();

                    } else {
                        showCToast("只可以输入1-99999的整数");
                        return;
                    }
                }
            }
        });
        dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                KeyBoardUtils.closeKeybord(edi_name, OneProcessActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void showAdd() {

        // Only makes the add-spec button visible; it does not change its clickable state.
        add_scale.setVisibility(View.VISIBLE);
    }

    /**
     * @Description 照片编辑完成保存
     */
    private void savePhoto() {
        // Toggles photo edit mode. Leaving it hides the add button directly, and entering it lets
        // resetAddIconPosition show and place the button again.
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

    private void submitPhoto() {
        // Starts compression only when there are images. PhotoCompressController reports back
        // through onCompressSuccess, which then uploads.
        if (img_list.size() > 0) {
            PhotoCompressController mPhotoCompressController = new PhotoCompressController(this);
            mPhotoCompressController.compressImage(img_list);
        }
    }

    //为拍照按钮添加点击事件
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Handles the two popup choices. Each path may first request permissions, and then
            // onRequestPermissionsResult carries on the same flow using request code 7 (storage,
            // then camera), 11 (camera) or 8 (storage, then picker).
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.shop_popupwindow_takephoto:
                    // A fresh temp name is set before the capture intent, so the photo is written
                    // to a new file. onActivityResult reads that same name back.
                    sharedpreferencesUtil.setNewImageTempName();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                    // From API 23 on, storage access is checked first. If it is missing, code 7 is
                    // requested and the camera launch waits for the grant result.
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean bool = judgePermission("1");
                        if (bool) {
                            //申请判断写的申请权限
                            ActivityCompat.requestPermissions(OneProcessActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                        } else {
                            //直接创建文件加
                            makeDirs();
                            //否则判断是否提供相机的权限
                            if (Build.VERSION.SDK_INT >= 23) {
                                // Camera permission is checked after the cache folder exists.
                                // Without it, code 11 is requested; otherwise the system camera
                                // starts with TAKE_BIG_PICTURE.
                                boolean bool1 = judgePermission("0");
                                if (bool1) {
                                    //没有就申请
                                    ActivityCompat.requestPermissions(OneProcessActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                                } else {
                                    startActivityForResult(intent, TAKE_BIG_PICTURE);
                                }
                            } else {
                                //调用系统相机
                                startActivityForResult(intent, TAKE_BIG_PICTURE);
                            }
                        }
                    } else {
                        //直接创建文件加
                        makeDirs();
                        //否则判断是否提供相机的权限
                        if (Build.VERSION.SDK_INT >= 23) {
                            boolean bool1 = judgePermission("0");
                            if (bool1) {
                                //没有就申请
                                ActivityCompat.requestPermissions(OneProcessActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                            } else {
                                startActivityForResult(intent, TAKE_BIG_PICTURE);
                            }
                        } else {
                            //调用系统相机
                            startActivityForResult(intent, TAKE_BIG_PICTURE);
                        }
                    }

                    menuWindow.dismiss();
                    break;
                case R.id.shop_popupwindow_getpic:
                    // Picking from the gallery needs only storage access. If it is missing, code 8
                    // is requested and the permission result calls getFromPicture.
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean bool = judgePermission("1");
                        if (bool) {
                            //申请判断写的申请权限
                            ActivityCompat.requestPermissions(OneProcessActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                        } else {
                            //直接创建文件加
                            makeDirs();
                            getFromPicture();
                        }
                    } else {
                        //直接创建文件加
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

    private void getFromPicture() {
        // Asks the picker only for the free slots. For example, with 3 images it may return up to
        // 10 - 3 = 7 more.
        int curNum = img_list.size();
        if (curNum <= MAX_IMAGE_NUMBER) {
            pickPhotoAction.pickPhotos(MAX_IMAGE_NUMBER - curNum, MAX_IMAGE_NUMBER, this);
        }
        menuWindow.dismiss();
    }

    /**
     * 判断是否需要提供权限
     *
     * @param type "1"为读写权限，"0"为相机
     * @return true为没有权限，false为有权限
     */
    private boolean judgePermission(String type) {
        // Returns true when a permission is missing: type "1" means read or write storage, type
        // "0" means the camera. Any other type returns false.
        boolean bool = false;
        if ("1".equals(type)) {
            //检测是否开启对应权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                bool = true;
            } else {
                bool = false;
            }
        } else if ("0".equals(type)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                bool = true;
            } else {
                bool = false;
            }
        }
        return bool;
    }

    // 删除窗口
    private View.OnClickListener deletePhotoOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Delete confirmation: the adapter removes its pending item itself, and the add button
            // is then moved to the new grid end.
            deteteWindow.dismiss();
            switch (v.getId()) {
                case R.id.delete_photo:
                    dragAdapter.deleteRefresh();
                    resetAddIconPosition(5);
                    deteteWindow.dismiss();
                default:
                    break;
            }
        }
    };

    private void setListener() {
        // Tapping a photo opens the full-screen pager on a copy of img_list at that index, with
        // is_local set and request code 777.
        mDragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> urls = new ArrayList<String>();
                for (String str : img_list) {
                    urls.add(str);
                }
                Intent intent = new Intent(OneProcessActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                intent.putExtra("is_local", true);
                intent.putExtra("from", "OrderDetailActivity");
                startActivityForResult(intent, 777);
                overridePendingTransition(R.anim.barcode_fade_in, R.anim.barcode_fade_in);
            }
        });
        mRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The "150 characters max" hint shows only while the remark is empty.
                if (s.toString().length() > 0) {
                    mRemarks_remind.setText("");
                } else {
                    mRemarks_remind.setText("最多150字");
                }

            }
        });

    }

    @Override
    protected void autoLoginDone() {
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with no data, unlike Save, so the caller gets no "mCustomOrder"
        // extra and no edits.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    //创建文件夹
    private void makeDirs() {
        // App.firstRun runs before CACHE_DIR_PRODUCTS is read. onActivityResult adds a camera
        // photo only when this folder exists.
        App.firstRun();
        cacheDir = new File(App.CACHE_DIR_PRODUCTS);
        if (!cacheDir.exists()) {//这里弄了一个cache来保存图片
            boolean b = cacheDir.mkdirs();
        }
    }

    //拍照及选图返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker handles its own request codes first and returns false for others, which are
        // then checked here.
        if (!pickPhotoAction.onActivityResult(requestCode, resultCode, data)) {
            //拍照返回
            if (requestCode == TAKE_BIG_PICTURE) {
                File file = new File(sharedpreferencesUtil.getImageTempNameString2());
                if (file.exists()) {
                    if (null != cacheDir && cacheDir.exists()) {
                        img_list.add("file://" + sharedpreferencesUtil.getImageTempNameString2());
                    }
                    updateAdapter();
                }
            }
            // Request 100 with data replaces the whole order object that Save will later return.
            if (resultCode == RESULT_OK && requestCode == 100) {
                if (data != null) {
                    mCustomOrder = (CustomOrder) data.getSerializableExtra("mCustomOrder");
                    DebugLog.e("结果--" + mCustomOrder);
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request can return no results, and those are ignored so the
        // indexing below does not fail.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == 11) {
            // Camera granted: the capture reuses the temp name set before the request.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //调用系统相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                startActivityForResult(intent, TAKE_BIG_PICTURE);
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                giveUpShow("启动照相机失败，请检查设备并开启权限");
            }
        }

        if (requestCode == 7) {
            // Both entries are checked because code 7 asked for read and write together.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //判断读写文件夹是否有
                makeDirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
                // Storage is granted, but the camera may still be missing, so this may chain into
                // a code 11 request before capturing.
                if (Build.VERSION.SDK_INT >= 23) {
                    int i = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        //没有就申请
                        ActivityCompat.requestPermissions(OneProcessActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                    } else {
                        //调用系统相机
                        startActivityForResult(intent, TAKE_BIG_PICTURE);
                    }
                } else {
                    startActivityForResult(intent, TAKE_BIG_PICTURE);
                }

            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                giveUpShow("启动照相机失败，请检查设备并开启权限");
            }
        }
        if (requestCode == 8) {
            // Only the first entry (read storage) decides whether the picker opens.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeDirs();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/jpeg");
                getFromPicture();
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                giveUpShow("读取文件失败，请检查设备并开启权限");
            }
        }
    }

    private void giveUpShow(String str) {
        // Shows a one-button notice holding the given message; the button only closes the dialog.
        final OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
        TextView promess = (TextView) view.findViewById(R.id.promess);
        promess.setText(str);
        dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog _dialog) {
                _dialog.optionDialogDismiss();
                _dialog.dismiss();
            }
        });
        dialog.setCustomView(view);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        util.clearAllCache();
        super.onDestroy();
    }


    //选择的图片
    @Override
    public void onPhotosSelected(List<String> paths) {
        if (null != paths && paths.size() > 0) {
            if (null == img_list) {
                img_list = paths;
            } else {
                for (int i = 0; i < paths.size(); i++) {
                    img_list.add("file://" + paths.get(i));
                }
            }
            updateAdapter();

        }
    }

    //照片压缩成功回调
    @Override
    public void onPhotoReseized(List<String> paths) {
        // Same merge as onPhotosSelected, used for the resized paths from the compress step.
        if (null != paths && paths.size() > 0) {
            if (null == img_list) {
                img_list = paths;
            } else {
                for (int i = 0; i < paths.size(); i++) {
                    img_list.add("file://" + paths.get(i));
                }
            }
            updateAdapter();

        }
    }

    //刷新图片列表
    protected void updateAdapter() {
        // The first call builds the adapter on img_list and attaches it, and later calls only
        // refresh. The delete popup is created once and anchored at the add button.
        if (dragAdapter == null) {
            dragAdapter = new GridDragAdapter(this, img_list, new GridDragAdapter.OnDeleteItemListener() {
                @Override
                public void onDelete(int position) {
                    if (deteteWindow == null) {
                        deteteWindow = new DeletePopupWindow(OneProcessActivity.this, deletePhotoOnClick);
                    }
                    deteteWindow.showAtLocation(OneProcessActivity.this.findViewById(R.id.add_img),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
            mDragGrid.setAdapter(dragAdapter);
        } else {
            dragAdapter.notifyDataSetChanged();
        }
        mDragGrid.setVisibility(View.VISIBLE);
        resetAddIconPosition(5);

    }

    //调整添加图标的位置
    protected void resetAddIconPosition(final int mCol) {
        // Puts the add button just after the last photo in a grid of mCol columns, and hides it at
        // MAX_IMAGE_NUMBER photos. Left edge is (num % mCol) * unit and row offset is ((num - 1) /
        // mCol) * unitY. For example, 7 photos with 5 columns give left = 2 * unit and top = 1 *
        // unitY, plus 15dp and 8dp base offsets.
        if (img_list.size() == MAX_IMAGE_NUMBER) {
            mAddImgButton.setVisibility(View.GONE);
        } else {
            // The button shows only in photo edit mode, but it is still positioned, so it is in
            // the right place when edit mode turns on.
            if (dragAdapter.getStatus()) {
                mAddImgButton.setVisibility(View.VISIBLE);
            } else {
                mAddImgButton.setVisibility(View.GONE);
            }
            final int baseOffsetX = DpToPx.dip2px(this, 15);
            int baseOffsetY = 0;
            // The vertical base offset shrinks from 16dp to 8dp once a second row starts.
            if (img_list.size() > 5) {
                baseOffsetY = DpToPx.dip2px(this, 8);
            } else {
                baseOffsetY = DpToPx.dip2px(this, 16);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAddImgButton
                    .getLayoutParams();
            int left = 0;
            int top = 0;
            final ViewGroup.MarginLayoutParams mParams = params;
            // With no photos, the button sits at the base offsets alone.
            if (img_list.size() == 0) {
                left = 0;
                top = 0;
            } else {
                int unit = getResources().getDimensionPixelSize(R.dimen.addgoods_img_grid_item_size);
                int unitY = getResources().getDimensionPixelSize(R.dimen.addgoods_img_grid_add_offsety);
                int num = img_list.size();
                // A full row sends the button to the start of the next row. For example, 5 photos
                // give top = ((4 / 5) + 1) * unitY = unitY and left = 5dp.
                if (num % mCol == 0) {//回到最左边
                    top = ((num - 1) / mCol + 1) * unitY;
                    left = DpToPx.dip2px(this, 5);
                } else {
                    left = (num % mCol) * unit;
                    // Columns 3 and 4 are pulled left by 3dp and 5dp respectively.
                    if (num % mCol == 3) {
                        left = (num % mCol) * unit - DpToPx.dip2px(this, 3);
                    }
                    if (num % mCol == 4) {
                        left = (num % mCol) * unit - DpToPx.dip2px(this, 5);
                    }
                    top = ((num - 1) / mCol) * unitY;
                }
            }

            mParams.leftMargin = left + baseOffsetX;
            mParams.topMargin = top + baseOffsetY;

            mAddImgButton.setLayoutParams(mParams);
        }

    }

    //照片压缩成功上传到服务器
    @Override
    public void onCompressSuccess(List<String> list) {
        // The upload controller is created once and reports to this activity through
        // onUpLoadFilesSuccess.
        if (mUpLoadFilesContoller == null) {
            mUpLoadFilesContoller = new UpLoadFilesContoller(this, this);
        }
        mUpLoadFilesContoller.upLoadPost(list);
    }

    //上传照片成功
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
        if (string.length() > 0) {
            // 去掉末尾的逗号
            adjunctImg = string.substring(0, string.length() - 1);
        }
        DebugLog.e("adjunctImg" + adjunctImg);
    }

    public void hintKbTwo() {
        // Closes the soft keyboard through the remarks field, and is used at the start of every
        // click.
        KeyBoardUtils.closeKeybord(mRemarks, this);
    }
}
