/*
 * Runs a dialog that gates the trial login behind an image code. showDialog builds the
 * OptionDialog once, shows it, keeps the positive button unclickable until the input holds text,
 * and fetches a new code image. Tapping the image fetches another one. The positive button posts
 * the typed code, and a status of "1" calls the TasteListener and closes the dialog. The dialog's
 * views are fields shared by the builder, the text watcher and the network callbacks, so
 * showDialog must run before any of them fire, and mContext must be a BaseActivity because it is
 * cast to one.
 */
package com.weldano.android.ebilling.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.callback.BitmapCallback;
import com.weldano.android.ebilling.publicview.OptionDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TasteAccount {

    /**
     * Called only after the server answers the code check with status "1", just before the dialog
     * is dismissed.
     */
    interface TasteListener {
        void tasteLogin();
    }

    private Context mContext;
    private OptionDialog tasteDialog;
    private TasteListener listener;

    /**
     * Cancels OkHttpUtils requests tagged with mContext; the negative button calls it right after
     * dismissing the dialog.
     */
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(mContext);
    }

    public TasteAccount(Context context) {
        this.mContext = context;
    }

    public void setListener(TasteListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the dialog without showing it, and showDialog calls it only while tasteDialog is
     * null, so the view fields are set exactly once per instance. It stores the inflated views in
     * fields for the callbacks to use, makes an image tap fetch a new code, and swaps the input's
     * background drawable as focus enters or leaves.
     */
    private void showTasteDialog() {
        tasteDialog = new OptionDialog(mContext);
        tasteDialog.setAnimationEnable(true);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_taste, null);
        dialogEditText = (EditText) mView.findViewById(R.id.editText);
        dialogCodeError = (TextView) mView.findViewById(R.id.codeError);
        dialogImageView = (ImageView) mView.findViewById(R.id.imageView);
        dialogImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtainImgCode();
            }
        });
        // Focus is cleared before the focus listener is attached, so this call triggers no
        // background change.
        dialogEditText.clearFocus();
        dialogEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialogEditText.setBackgroundResource(R.drawable.taste_shape_press);
                } else {
                    dialogEditText.setBackgroundResource(R.drawable.taste_shape_normal);
                }
            }
        });
        tasteDialog.setCustomView(mView);
        tasteDialog.setNegativeListener("稍后体验", new OptionDialog.OnNegativeListener() {
            public void onClick(OptionDialog dialog) {
                dialog.dismiss();
                onDestroy();
            }
        });
        tasteDialog.setPositiveListener("立即体验", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                // When checkNetWork(true) returns true the dialog closes without sending anything;
                // only the other branch reads the input and checks the code.
                if (((BaseActivity) mContext).checkNetWork(true)) {
                    dialog.optionDialogDismiss();
                } else {
                    String code = dialogEditText.getText().toString().trim();
                    // A blank input after trimming sends no request and leaves the dialog open.
                    if (!"".equals(code) && code != null) {
                        checkImgCode(code);
                    }
                }
            }
        });
        tasteDialog.setPositiveTextSize(15);
        tasteDialog.setNegativeTextSize(15);
        tasteDialog.setPositiveTextColor(mContext.getResources().getColor(R.color.textcolor_second));
        tasteDialog.setNegativeTextColor(mContext.getResources().getColor(R.color.black));
        // Outside touches do not close the dialog, so it ends only through a button or a server
        // result.
        tasteDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The dialog is reused across calls, but every call adds dialogTextWatcher to the input again
     * and requests a fresh code image.
     */
    protected void showDialog() {
        if (tasteDialog == null) {
            showTasteDialog();
        }
        tasteDialog.show();
        // The button is read after show() and made unclickable until the watcher sees non-blank
        // text.
        mPositiveBtn = tasteDialog.getmPositiveBtn();
        if (mPositiveBtn != null) {
            mPositiveBtn.setClickable(false);
        }
        dialogEditText.addTextChangedListener(dialogTextWatcher);
        obtainImgCode();
    }

    /**
     * Non-blank text makes the positive button clickable and gives it the active color. Blank text
     * only restores the grey color and does not change clickability, so once enabled the button
     * stays clickable.
     */
    TextWatcher dialogTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().trim().length() > 0) {
                mPositiveBtn.setClickable(true);
                mPositiveBtn.setTextColor(mContext.getResources().getColor(R.color.ebtextcolor));
            } else {
                mPositiveBtn.setTextColor(mContext.getResources().getColor(R.color.textcolor_second));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private EditText dialogEditText;
    private TextView dialogCodeError;
    private ImageView dialogImageView;
    private TextView mPositiveBtn;

    /**
     * Posts to TASTE_IMAGECODE and puts the returned bitmap in the dialog's image view. A failed
     * request or a null bitmap leaves the previous image in place.
     */
    private void obtainImgCode() {
        OkHttpUtils.post().url(AppConfig.TASTE_IMAGECODE).build().execute(new BitmapCallback() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Bitmap response) {
                if (response != null) {
                    dialogImageView.setImageBitmap(response);
                }
            }
        });
    }

    /**
     * Posts the typed code under the key "code". Status "1" notifies the listener, then dismisses.
     * "10012" shows the error text and keeps the dialog open for another try. Any other status, or
     * a transport error, shows a toast and dismisses. A malformed JSON body is only printed, and
     * the dialog stays open.
     */
    private void checkImgCode(String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        new MyOkHttpClient().doPost(AppConfig.TASTE_CHECKCODE, params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String stateCode = object.getString("status");
                    if ("1".equals(stateCode)) {
                        if (listener != null) {
                            listener.tasteLogin();
                        }
                        tasteDialog.dismiss();
                    } else if ("10012".equals(stateCode)) {
                        if (dialogCodeError != null) {
                            dialogCodeError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((BaseActivity) mContext).showCToast("加载异常，请稍后再试");
                        tasteDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                ((BaseActivity) mContext).showCToast("加载异常，请稍后再试");
                tasteDialog.dismiss();
            }
        });
    }
}
