/*
 * Runs a simplified billing screen where the user enters an order amount, an optional advance
 * payment, remarks and a delivery date, and attaches one photo from the camera or the gallery.
 * Submitting starts a callback chain. checkParameter validates the amounts and compresses the
 * photo, onCompressSuccess uploads it, onUpLoadFilesSuccess sends the order with the uploaded
 * path, and onGoodsInforLoaded opens the new order's detail and closes this screen. The amount
 * strings, the delivery date, the remarks and filepath are fields shared by these steps. Camera
 * and gallery launches wait behind runtime permission requests that resume in
 * onRequestPermissionsResult, and gallery picks pass through CropActivity before the photo is
 * shown.
 */
package com.weldano.android.ebilling.billing;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.contoller.AddOrderCallBack;
import com.weldano.android.ebilling.billing.contoller.AddOrderController;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesCallBack;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesContoller;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.billing.modle.PhotoBean;
import com.weldano.android.ebilling.billing.util.ChooseTime;
import com.weldano.android.ebilling.billing.util.CompressSuccessCallBack;
import com.weldano.android.ebilling.billing.util.PhotoCompressController;
import com.weldano.android.ebilling.customercropcrop.CropActivity;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.order.SimplifyOrderDetailActivity;
import com.weldano.android.ebilling.order.view.AllOrderFragment;
import com.weldano.android.ebilling.order.view.WaitOrderFragment;
import com.weldano.android.ebilling.photopicker.provider.OnPickPhotoListener;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoAction;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoManager;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.shop.SelectPicPopupWindow;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.shop.pictureUtils.DemoUtils;
import com.weldano.android.ebilling.shop.pictureUtils.SharedpreferencesUtil;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.EditTextUtil2;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.utils.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for photo picking, compression, file upload and order creation,
 * so each stage of submitting an order arrives back here as a callback.
 */
public class SimplifyBillingActivity extends BaseActivity implements UpLoadFilesCallBack,
      AddOrderCallBack, OnPickPhotoListener, CompressSuccessCallBack {
   private RelativeLayout mLayout;
   private TextView in_total, remarks_remind, rmb_advance, rmb_receipts;
   private ImageButton img_left;
   private ImageView img_photo;
   private LinearLayout timepick;// timepicker
   private FrameLayout goto_cart;
   private EditText mRemarks, mAdvance, mReceipts;
   /**
    * filepath holds the local path of the attached photo and is set by the camera, crop and picker
    * paths; amountAdvanced is filled only in checkParameter and becomes "0.00" when the advance
    * field is empty.
    */
   private String filepath = "", amountAdvanced = "";
   private ImageUtil imgUtil = null;
   protected LinearLayout bottom;
   /**
    * receiceAmoun mirrors the receipts field through its text watcher, and checkShowBottom needs
    * it non-empty; total is copied from the in_total label at submit time.
    */
   private String total = "", receiceAmoun = "";
   /**
    * expectedDeliveryDate stays "" unless a delivery time was chosen; description holds the
    * trimmed remarks.
    */
   private String expectedDeliveryDate = "", description = "";
   private Animation animaShow, animaHidden;
   private TextView mtitle, delivery_time, heji_txt, salesman;
   /**
    * Created on the first compression success and reused for later uploads.
    */
   private UpLoadFilesContoller mUpLoadFilesContoller;
   /** 计算器输入 */
   private EditTextUtil2 util, util2;
   // 时间选择
   ChooseTime mChooseTime;
   /**
    * mengban is an overlay that initData shows only on the first visit and onClick hides when it
    * is tapped.
    */
   protected RelativeLayout mengban;
   private RelativeLayout rl_delivery_time;

   @Override
   public Object getContentResView() {
      return R.layout.activity_simplify_billing;
   }

   @Override
   public void initView() {
      mengban = (RelativeLayout) findViewById(R.id.mengban);
      // Must exist before any result reaches onActivityResult, which hands every result to
      // pickPhotoAction first.
      pickPhotoAction = new PickPhotoManager(this);
      animaShow = AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_enter_bottom);
      animaHidden = AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_exit_bottom);

      in_total = (TextView) findViewById(R.id.in_total);
      heji_txt = (TextView) findViewById(R.id.heji_txt);
      img_photo = (ImageView) findViewById(R.id.img_photo);
      goto_cart = (FrameLayout) findViewById(R.id.goto_cart);
      mtitle = (TextView) findViewById(R.id.eb_tv_title);
      mtitle.setText(R.string.billing_billing);
      mtitle.setVisibility(View.VISIBLE);
      img_left = (ImageButton) findViewById(R.id.img_left);
      img_left.setVisibility(View.VISIBLE);
      remarks_remind = (TextView) findViewById(R.id.remarks_remind);

      mRemarks = (EditText) findViewById(R.id.remarks);
      mAdvance = (EditText) findViewById(R.id.advance);
      mReceipts = (EditText) findViewById(R.id.receipts);
      // The receipts field is preset before setListener attaches its watcher, so this text does
      // not update receiceAmoun and the bottom bar stays hidden until the user edits the amount.
      mReceipts.setText("0.00");
      rmb_advance = (TextView) findViewById(R.id.rmb_advance);
      rmb_receipts = (TextView) findViewById(R.id.rmb_receipts);

      delivery_time = (TextView) findViewById(R.id.delivery_time);
      rl_delivery_time = (RelativeLayout) findViewById(R.id.rl_delivery_time);
      salesman = (TextView) findViewById(R.id.salesman);
      bottom = (LinearLayout) findViewById(R.id.bottom);
      // Hidden at start; only checkShowBottom shows it again.
      bottom.setVisibility(View.GONE);
      mLayout = (RelativeLayout) findViewById(R.id.layout);

      mLayout.setOnClickListener(this);
      mengban.setOnClickListener(this);
      img_photo.setOnClickListener(this);
      goto_cart.setOnClickListener(this);
      img_left.setOnClickListener(this);
      rl_delivery_time.setOnClickListener(this);

      // Both amount fields get the same calculator-style input: two decimal places, autoFillZero
      // and setSSWR(true).
      util = new EditTextUtil2(mReceipts, this);
      util.setDecimalLength(2);
      util.autoFillZero();
      util.setSSWR(true);
      util2 = new EditTextUtil2(mAdvance, this);
      util2.setDecimalLength(2);
      util2.autoFillZero();
      util2.setSSWR(true);
      setListener();

      mChooseTime = new ChooseTime(this, this);
      timepick = (LinearLayout) findViewById(R.id.timepick);
      // The date picker view from ChooseTime is placed in the timepick container; onClick's done
      // case later reads the chosen text back from mChooseTime.
      timepick.addView(mChooseTime.getDataPick(this));
      // Each link of the user chain is checked, so the salesman label keeps its layout text when
      // no user, user bean or staff name is available.
      if (AccessManager.getInstance().getmUser() != null
            && AccessManager.getInstance().getmUser().getUserBean() != null
            && AccessManager.getInstance().getmUser().getUserBean().getStaffname() != null) {
         salesman.setText(AccessManager.getInstance().getmUser().getUserBean().getStaffname());
      }
      // Needed by both photo menu branches and by onActivityResult for the temporary image path
      // and URI.
      sharedpreferencesUtil = new SharedpreferencesUtil(this);

   }

   /**
    * Adds text watchers. The remarks watcher toggles a hint, the advance watcher toggles colours,
    * and the receipts watcher also drives the submit button and the bottom bar.
    */
   private void setListener() {
      mRemarks.addTextChangedListener(new TextWatcher() {
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         public void beforeTextChanged(CharSequence s, int start,
               int count, int after) {
         }

         public void afterTextChanged(Editable s) {
            // The 150-character hint shows only while the remarks are empty.
            if (s.toString().length() > 0) {
               remarks_remind.setText("");
            } else {
               remarks_remind.setText("最多可输入150字");
            }
         }
      });
      mAdvance.addTextChangedListener(new TextWatcher() {
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         public void beforeTextChanged(CharSequence s, int start,
               int count, int after) {
         }

         public void afterTextChanged(Editable s) {
            // Grey marks an empty advance field and red marks a filled one.
            if (s.length() == 0) {
               mAdvance.setTextColor(0xff999999);
               rmb_advance.setTextColor(0xff999999);
            } else {
               mAdvance.setTextColor(0xffd7000f);
               rmb_advance.setTextColor(0xffd7000f);
            }
         }
      });
      mReceipts.addTextChangedListener(new TextWatcher() {
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         public void beforeTextChanged(CharSequence s, int start,
               int count, int after) {
         }

         public void afterTextChanged(Editable s) {
            // receiceAmoun is updated before checkShowBottom so the visibility check sees the
            // current text. For example, typing "12.5" copies "12.5" into in_total and makes
            // goto_cart red and clickable, while clearing the field blanks in_total and makes
            // goto_cart not clickable.
            receiceAmoun = mReceipts.getText().toString();
            checkShowBottom();
            if (s.length() == 0) {
               in_total.setText("");
               rmb_receipts.setTextColor(0xff999999);// 灰色
               mReceipts.setTextColor(0xff999999);
               goto_cart.setBackgroundColor(0xff999999);
               goto_cart.setClickable(false);
            } else {
               in_total.setText(s.toString());
               rmb_receipts.setTextColor(0xffd7000f);// 红色
               mReceipts.setTextColor(0xffd7000f);
               goto_cart.setBackgroundColor(0xffd7000f);
               goto_cart.setClickable(true);
            }
         }
      });
   }

   @Override
   public void initData() {
      // The first-visit flag is cleared right after the overlay is shown, so the overlay appears
      // once per installation state kept by SPUtil.
      checkShowBottom();
      SPUtil sp = new SPUtil(mActivity);
      if (sp.isFirstBillingSimplify()) {
         mengban.setVisibility(View.VISIBLE);
         sp.setFirstBillingSimplify();
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.rl_delivery_time:
         hintKbTwo();
         // Opens the time-picker layer with its slide-in animation. A tap on the layer itself is
         // the R.id.layout case, which slides it out.
         mLayout.setVisibility(View.VISIBLE);
         mLayout.startAnimation(animaShow);
         break;
      case R.id.goto_cart:
         checkNetWork(true);
         // Starts validation and, on success, the compress, upload and order chain.
         checkParameter();
         break;
      case R.id.mengban:
         mengban.setVisibility(View.GONE);
         break;
      case R.id.layout:
         mLayout.startAnimation(animaHidden);
         mLayout.setVisibility(View.GONE);
         break;
      case R.id.done:
         // The picker closes and the delivery label updates only when compareDate accepts the
         // chosen date. Otherwise the layer stays open.
         if (mChooseTime.compareDate()) {
            mLayout.startAnimation(animaHidden);
            mLayout.setVisibility(View.GONE);
            delivery_time.setText(mChooseTime.getTxt());
         }
         break;
      case R.id.img_photo:
         /* 选择图片操作 */
         hintKbTwo();
         // Opens the camera or gallery menu at the bottom of the screen, and its clicks go to
         // itemsOnClick.
         menuWindow = new SelectPicPopupWindow(SimplifyBillingActivity.this, itemsOnClick, 1);
         menuWindow.showAtLocation((View) findViewById(R.id.img_photo),
               Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
         break;
      case R.id.img_left:
         hintKbTwo();
         requestOutOrder();
         break;
      default:
         hintKbTwo();
         break;
      }
   }

   /**
    * "1" checks both storage permissions and "0" checks the camera permission. The method returns
    * true when any checked permission is not granted and returns false for any other argument.
    */
   private boolean judgePermission(String str) {
      boolean isask = false;
      if ("1".equals(str)) {
         if (ContextCompat
               .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
               || ContextCompat.checkSelfPermission(mActivity,
                     Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isask = true;
         }
      } else if ("0".equals(str)) {// 相机

         if (ContextCompat
               .checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            isask = true;
         }
      }
      return isask;
   }

   SelectPicPopupWindow menuWindow;

   private PickPhotoAction pickPhotoAction;

   /**
    * Asks pickPhotoAction for photos with this activity as listener, so the picks arrive in
    * onPhotosSelected, and then closes the menu.
    */
   private void getFromPicture() {
      pickPhotoAction.pickPhotos(1, 1, this);
      menuWindow.dismiss();
   }

   // 检查参数
   private void checkParameter() {
      // Empty amount fields are treated as "0.00" before the comparison below.
      if (mAdvance.getText().toString().length() == 0) {
         amountAdvanced = "0.00";
      } else {
         amountAdvanced = mAdvance.getText().toString();
      }
      if (mReceipts.getText().toString().length() == 0) {
         receiceAmoun = "0.00";
      } else {
         receiceAmoun = mReceipts.getText().toString();
      }

      if (mReceipts.getText().toString().trim().length() == 0) {
         showShortToast("请输入正确的金额！", true);
      } else if (Double.valueOf(amountAdvanced) > Double.valueOf(receiceAmoun)) {
         showShortToast("预付金额不可大于订单金额", true);
      } else {
         // in_total mirrors the receipts text, so total matches the entered order amount.
         total = in_total.getText().toString();
         if (delivery_time.getText().toString().length() > 0) {
            expectedDeliveryDate = delivery_time.getText().toString();
         }
         description = mRemarks.getText().toString().trim();

         // Compression is the first step of submission, and onCompressSuccess continues the chain
         // with the compressed path.
         PhotoCompressController mPhotoCompressController = new PhotoCompressController(this);
         List<String> imgList = new ArrayList<String>();
         imgList.add("file://" + filepath);
         mPhotoCompressController.compressImage(imgList);
      }
   }

   public void hintKbTwo() {
      // Closes the soft keyboard through the receipts field.
      KeyBoardUtils.closeKeybord(mReceipts, this);
   }

   /** 图片选择点击事件 */
   private View.OnClickListener itemsOnClick = new View.OnClickListener() {
      public void onClick(View v) {
         menuWindow.dismiss();
         switch (v.getId()) {
         case R.id.shop_popupwindow_takephoto:// 拍照
            // The old temporary image is deleted first. The camera writes to the temporary URI,
            // and filepath points at the same file before launch, so the TAKE_BIG_PICTURE result
            // can load it without data from the intent.
            sharedpreferencesUtil.delectImageTemp();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                  sharedpreferencesUtil.getImageTempNameUri());
            filepath = sharedpreferencesUtil.getImageTempNameString2();
            // On API 23 and above, storage is checked first with request code 7 and then the
            // camera with code 11. onRequestPermissionsResult continues from whichever request was
            // made.
            if (Build.VERSION.SDK_INT >= 23) {
               boolean isask = judgePermission("1");
               if (isask) {
                  ActivityCompat.requestPermissions(
                        SimplifyBillingActivity.this,
                        new String[] {
                              Manifest.permission.READ_EXTERNAL_STORAGE,
                              Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
               } else {
                  makeDirs();
                  if (Build.VERSION.SDK_INT >= 23) {
                     boolean isaskCara = judgePermission("0");
                     if (isaskCara) {
                        ActivityCompat
                              .requestPermissions(
                                    SimplifyBillingActivity.this,
                                    new String[] {Manifest.permission.CAMERA},
                                    11);
                     } else {
                        startActivityForResult(intent, TAKE_BIG_PICTURE);
                     }
                  } else {
                     startActivityForResult(intent, TAKE_BIG_PICTURE);
                  }
               }
            } else {
               makeDirs();
               if (Build.VERSION.SDK_INT >= 23) {
                  boolean isaskCara = judgePermission("0");
                  if (isaskCara) {
                     ActivityCompat
                           .requestPermissions(
                                 SimplifyBillingActivity.this,
                                 new String[] {Manifest.permission.CAMERA},
                                 11);
                  } else {
                     startActivityForResult(intent, TAKE_BIG_PICTURE);
                  }
               } else {
                  startActivityForResult(intent, TAKE_BIG_PICTURE);
               }

            }
            menuWindow.dismiss();
            break;
         case R.id.shop_popupwindow_getpic:
            sharedpreferencesUtil.delectImageTemp();
            Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
            intent1.setType("image/jpeg");
            // The gallery needs only storage access, requested with code 8. Once access is
            // granted, the picker is launched with SELECT_PIC_KITKAT on API 23 and above and with
            // SELECT_PIC below that.
            if (Build.VERSION.SDK_INT >= 23) {
               boolean isask = judgePermission("1");
               if (isask) {
                  ActivityCompat.requestPermissions(
                        SimplifyBillingActivity.this,
                        new String[] {
                              Manifest.permission.READ_EXTERNAL_STORAGE,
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
   private SharedpreferencesUtil sharedpreferencesUtil;
   File cacheDir;
   /**
    * Request codes for activity results. The crop result uses 101, and the permission requests use
    * 7, 8 and 11.
    */
   int SELECT_PIC_KITKAT = 1001;
   int SELECT_PIC = 1002;
   int TAKE_BIG_PICTURE = 1003;
   int CROP_BIG_PICTURE = 1004;

   @Override
   protected void onResume() {
      super.onResume();
   }

   /**
    * Asks whether to abandon the order. Confirming sets RESULT_OK and finishes, and cancelling
    * only dismisses the dialog. Both the back arrow and the back key come here.
    */
   public void requestOutOrder() {
      final OptionDialog dialog = new OptionDialog(this);
      dialog.setAnimationEnable(true);
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_done, null);
      TextView promess = (TextView) view.findViewById(R.id.prompt);
      promess.setText("是否放弃下单？");
      dialog.setCustomView(view);

      dialog.setPositiveListener("确定",
            new OptionDialog.OnPositiveListener() {
               @Override
               public void onClick(OptionDialog optionDialog) {
                  optionDialog.optionDialogDismiss();
                  setResult(RESULT_OK);
                  finish();
               }
            });

      dialog.setNegativeListener("取消",
            new OptionDialog.OnNegativeListener() {
               @Override
               public void onClick(OptionDialog optionDialog) {
                  optionDialog.dismiss();
               }
            });
      dialog.show();
   }

   @Override
   public void onBackPressed() {
      hintKbTwo();
      requestOutOrder();
   }

   @Override
   protected void autoLoginDone() {
   }

   /**
    * Shows the dialog_promess layout with the message already in that layout, while the String
    * overload below replaces the message text.
    */
   private void giveUpShow() {
      final OptionDialog dialog = new OptionDialog(this);
      dialog.setAnimationEnable(true);
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);

      dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
         @Override
         public void onClick(OptionDialog optionDialog) {
            optionDialog.optionDialogDismiss();
            optionDialog.dismiss();
         }
      });
      dialog.setCustomView(view);
      dialog.show();
   }

   /**
    * Runs App.firstRun and then creates the product cache directory if it is missing, before any
    * camera or gallery launch.
    */
   private void makeDirs() {
      App.firstRun();
      cacheDir = new File(App.CACHE_DIR_PRODUCTS);
      if (!cacheDir.exists()) {
         cacheDir.mkdirs();
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // pickPhotoAction gets each result first. The code below sees only results it did not
      // handle, and only successful ones.
      if (!pickPhotoAction.onActivityResult(requestCode, resultCode, data)) {
         if (resultCode == RESULT_OK) {
            // Result from CropActivity. On the "HM 2A" model the path comes from the cropImagePath
            // extra. On other models the temporary image file is used. Either way the photo is
            // shown and the bottom bar is rechecked.
            if (requestCode == 101) {
               if (sharedpreferencesUtil.getImageTempNameUri() != null) {
                  App.firstRun();
                  File cacheDir = new File(App.CACHE_DIR_PRODUCTS);
                  if (!cacheDir.exists()) {
                     cacheDir.mkdirs();
                  }
                  String model = Build.MODEL;
                  if ("HM 2A".equals(model)) {
                     if (data != null) {
                        DebugLog.e("--======" + data.getStringExtra("cropImagePath"));

                        filepath = data.getStringExtra("cropImagePath");
                        if (imgUtil == null) {
                           imgUtil = ImageUtilFactory.get();
                        }
                        imgUtil.load("file://" + filepath, img_photo);
                        checkShowBottom();
                     }
                  } else {
                     filepath = sharedpreferencesUtil.getImageTempNameString2();
                     if (imgUtil == null) {
                        imgUtil = ImageUtilFactory.get();
                     }
                     imgUtil.load("file://" + filepath, img_photo);
                     checkShowBottom();
                  }

               }

            }
            // Camera result. The photo is read from filepath, which was set to the temporary file
            // before the capture started.
            if (requestCode == TAKE_BIG_PICTURE) {
               App.firstRun();
               File cacheDir = new File(App.CACHE_DIR_PRODUCTS);
               if (!cacheDir.exists()) {
                  cacheDir.mkdirs();
               }
               if (imgUtil == null) {
                  imgUtil = ImageUtilFactory.get();
               }
               imgUtil.load("file://" + filepath, img_photo);
               checkShowBottom();
            }
            // Gallery result. On "HM 2A" the content URI string goes straight to CropActivity.
            // Other models resolve the file path, copy the file to the temporary image and pass
            // that path instead. The crop comes back as request 101.
            if (requestCode == SELECT_PIC && resultCode == RESULT_OK) {
               if (data != null) {
                  String model = Build.MODEL;
                  DebugLog.e("model" + model);
                  DebugLog.e("model=" + model);
                  if ("HM 2A".equals(model)) {// 小米机型
                     Intent mIntent = new Intent();
                     mIntent.putExtra("path_uri", data.getData()
                           .toString());
                     mIntent.putExtra("is_crop",
                           false);
                     mIntent.setClass(mActivity,
                           CropActivity.class);
                     startActivityForResult(mIntent, 101);
                  } else {
                     String mFileName = DemoUtils.getPath(
                           getApplicationContext(),
                           data.getData());
                     DemoUtils.copyFile(mFileName, sharedpreferencesUtil.getImageTempNameString2());
                     Intent mIntent = new Intent();
                     mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                     mIntent.putExtra("is_crop",
                           false);
                     mIntent.setClass(mActivity,
                           CropActivity.class);
                     startActivityForResult(mIntent, 101);
                  }

               }
            }
            // Same handling as SELECT_PIC, reached when the picker was launched on API 23 or
            // above.
            if (requestCode == SELECT_PIC_KITKAT
                  && resultCode == RESULT_OK) {
               if (data != null) {
                  String model = Build.MODEL;
                  DebugLog.e("model=" + model);
                  if ("HM 2A".equals(model)) {
                     Intent mIntent = new Intent();
                     mIntent.putExtra("path_uri", data.getData()
                           .toString());
                     mIntent.putExtra("is_crop",
                           false);
                     mIntent.setClass(mActivity,
                           CropActivity.class);
                     startActivityForResult(mIntent, 101);
                  } else {
                     String mFileName = DemoUtils.getPath(
                           getApplicationContext(),
                           data.getData());
                     DemoUtils.copyFile(mFileName, sharedpreferencesUtil.getImageTempNameString2());
                     Intent mIntent = new Intent();
                     mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
                     mIntent.putExtra("is_crop",
                           false);
                     mIntent.setClass(mActivity,
                           CropActivity.class);
                     startActivityForResult(mIntent, 101);
                  }
               }
            }
         }
      }
   }

   public void checkShowBottom() {// 校验是否显示
      // The bottom bar needs amount text, a non-empty receiceAmoun and a loaded photo, because
      // imgUtil is created only when a photo is shown. For example, an amount of "10.00" with no
      // photo keeps the bar hidden.
      if (mReceipts.length() > 0 && imgUtil != null && !"".equals(receiceAmoun)) {
         bottom.setVisibility(View.VISIBLE);
      } else {
         bottom.setVisibility(View.GONE);
      }
   }

   public void onRequestPermissionsResult(int requestCode,
         String[]
         permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // An empty grant array, as when the request is cancelled, ends handling here.
      if (grantResults.length == 0) {
         return;
      }
      // Camera permission. When it is granted the capture starts, relying on the filepath set in
      // itemsOnClick before the request was made. When it is refused and the rationale flag is
      // off, an explanation dialog is shown.
      if (requestCode == 11) {
         if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                  sharedpreferencesUtil.getImageTempNameUri());
            startActivityForResult(intent, TAKE_BIG_PICTURE);
         } else {// 权限拒绝
            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
               // 用户拒绝了权限，且选了“以后不在提示”
               giveUpShow("启动照相机失败，请检查设备并开启权限");
            }
         }

      }
      // Storage for the gallery. When it is granted, the directories are made and the same picker
      // launch as itemsOnClick follows.
      if (requestCode == 8) {
         if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            makeDirs();
            Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
            intent1.setType("image/jpeg");
            if (Build.VERSION.SDK_INT >= 23) {
               startActivityForResult(intent1, SELECT_PIC_KITKAT);
            } else {
               startActivityForResult(intent1, SELECT_PIC);
            }

         } else {// 权限拒绝
            // The dialog appears when either storage permission has no rationale to show.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                  || !shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               // 用户拒绝了权限，且选了“以后不在提示”
               giveUpShow("读取文件失败，请检查设备并开启权限");
            }
         }

      }
      if (requestCode == 7) {
         // Indexes 0 and 1 follow the read-then-write order of the request array, and both must be
         // granted before the camera permission is checked in turn.
         if (grantResults[0] == PackageManager.PERMISSION_GRANTED
               && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            makeDirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                  sharedpreferencesUtil.getImageTempNameUri());
            if (Build.VERSION.SDK_INT >= 23) {
               if (ContextCompat
                     .checkSelfPermission(
                           SimplifyBillingActivity.this,
                           Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                  ActivityCompat.requestPermissions(SimplifyBillingActivity.this,
                        new String[] {Manifest.permission.CAMERA}, 11);
               } else {
                  startActivityForResult(intent, TAKE_BIG_PICTURE);
               }
            } else {
               startActivityForResult(intent, TAKE_BIG_PICTURE);
            }

         } else {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                  || !shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               // 用户拒绝了权限，且选了“以后不在提示”
               giveUpShow("读取文件失败，请检查设备并开启权限");
            }
         }
      }
   }

   /**
    * Shows an OK-only dialog whose message text is the given string.
    */
   private void giveUpShow(String string) {
      final OptionDialog dialog = new OptionDialog(this);
      dialog.setAnimationEnable(true);
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
      TextView promess = (TextView) view.findViewById(R.id.promess);
      promess.setText(string);
      dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
         @Override
         public void onClick(OptionDialog optionDialog) {
            optionDialog.optionDialogDismiss();
            optionDialog.dismiss();
         }
      });

      dialog.setCustomView(view);
      dialog.show();
   }

   @Override
   public void onUpLoadFilesSuccess(List<PhotoBean> goodslist, String resultpath) {
      AddOrderController mAddOrderController = new AddOrderController(this, this);
      mAddOrderController.requestAddSimplifyOrder(resultpath, receiceAmoun,
            amountAdvanced, expectedDeliveryDate, description);
   }

   @Override
   public void onGoodsInforLoaded(String message, String oId) {
      // Sets the static change flags of both order list fragments before opening the new order's
      // detail with its id and type "100". RESULT_OK then tells the caller an order was placed.
      AllOrderFragment.change = true;
      WaitOrderFragment.change = true;
      showSuccessToast();
      Intent intent = new Intent(new Intent(this,
            SimplifyOrderDetailActivity.class));
      intent.putExtra("order_id", oId);
      intent.putExtra("type", "100");
      startActivity(intent);
      setResult(RESULT_OK);
      finish();
   }

   @Override
   public void onGoodsDeleteLoaded(List<String> deletegoods) {

   }

   @Override
   public void onStockLoaded(List<Goods> goods) {

   }

   @Override
   public void onLoadedFail(String msg) {

   }

   @Override
   public void onPhotosSelected(List<String> paths) {
      if (paths != null && paths.size() > 0) {
         filepath = "file://" + paths.get(0);
         if (imgUtil == null) {
            imgUtil = ImageUtilFactory.get();
         }
         imgUtil.load(filepath, img_photo);
      }
   }

   @Override
   public void onPhotoReseized(List<String> paths) {
      // Uses the first resized path in the same way as onPhotosSelected.
      filepath = "file://" + paths.get(0);
      if (imgUtil == null) {
         imgUtil = ImageUtilFactory.get();
      }
      imgUtil.load(filepath, img_photo);
   }

   @Override
   public void onCompressSuccess(List<String> list) {
      // The upload controller is created once and reused. Only the first compressed file is
      // uploaded, and an empty list stops the chain here.
      if (mUpLoadFilesContoller == null) {
         mUpLoadFilesContoller = new UpLoadFilesContoller(this, this);
      }
      if (list.size() > 0) {
         mUpLoadFilesContoller.upLoadPost(list.get(0));
      }
   }

   @Override
   protected void onDestroy() {
      // The image cache is cleared only if a photo was ever loaded, since imgUtil stays null
      // otherwise.
      if (imgUtil != null) {
         imgUtil.clearAllCache();
      }
      super.onDestroy();
   }
}
