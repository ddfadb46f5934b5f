package com.weldano.android.ebilling.publicview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;

/**
 * The app's confirm dialog: a title, a content text or a custom view, and a negative and a
 * positive button. Each part is shown only once it has been set. The buttons do not close the
 * dialog by themselves; their listeners do.
 */
public class OptionDialog extends Dialog {

    public interface OnPositiveListener {
        void onClick(OptionDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(OptionDialog dialog);
    }

    private View mMessageLayout;
    private TextView mTitle;
    private TextView mContent;
    private FrameLayout mCustomLayout;
    private View mButtonLayout;
    private View mButtonLine;
    private TextView mNegativeBtn;
    private TextView mPositiveBtn;

    private OnPositiveListener mPositiveListener;
    private OnNegativeListener mNegativeListener;

    /**
     * The click handlers are wired here but call whichever listener was set last.
     */
    public OptionDialog(Context context) {
        super(context, R.style.OptionDialog);
        setContentView(R.layout.option_dialog);
        mMessageLayout = findViewById(R.id.option_dialog_message);
        mTitle = (TextView) findViewById(R.id.option_dialog_title);
        mContent = (TextView) findViewById(R.id.option_dialog_content);
        mCustomLayout = (FrameLayout) findViewById(R.id.option_dialog_custom);
        mButtonLayout = findViewById(R.id.option_dialog_buttons);
        mButtonLine = findViewById(R.id.option_dialog_button_line);
        mNegativeBtn = (TextView) findViewById(R.id.option_dialog_negative);
        mPositiveBtn = (TextView) findViewById(R.id.option_dialog_positive);
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener from setNegativeListener, the same call that makes this
                // button visible.
                mNegativeListener.onClick(OptionDialog.this);
            }
        });
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPositiveListener.onClick(OptionDialog.this);
            }
        });
    }

    /**
     * With true the dialog window scales and fades in on show and out on dismiss.
     */
    public void setAnimationEnable(boolean enable) {
        getWindow().setWindowAnimations(enable ? R.style.OptionDialogAnimation : 0);
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle sets the window title; the layout shows mTitle.
        super.setTitle(title);
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        mMessageLayout.setVisibility(View.VISIBLE);
    }

    public void setContentText(String text) {
        mContent.setText(text);
        mContent.setVisibility(View.VISIBLE);
        mMessageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @param size in sp
     */
    public void setContentTextSize(int size) {
        mContent.setTextSize(size);
    }

    /**
     * Shows the view in place of the content text.
     */
    public void setCustomView(View view) {
        mCustomLayout.removeAllViews();
        mCustomLayout.addView(view);
        mCustomLayout.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
        // The content text is now hidden, so the message area is shown only when a title is.
        mMessageLayout.setVisibility(mTitle.getVisibility());
    }

    /**
     * Replaces any earlier positive listener and returns this, so the setters can be chained.
     */
    public OptionDialog setPositiveListener(String text, OnPositiveListener listener) {
        mPositiveListener = listener;
        mPositiveBtn.setText(text);
        mPositiveBtn.setVisibility(View.VISIBLE);
        showButtons();
        return this;
    }

    public OptionDialog setNegativeListener(String text, OnNegativeListener listener) {
        mNegativeListener = listener;
        mNegativeBtn.setText(text);
        mNegativeBtn.setVisibility(View.VISIBLE);
        showButtons();
        return this;
    }

    /**
     * @param size in sp
     */
    public void setPositiveTextSize(int size) {
        mPositiveBtn.setTextSize(size);
    }

    /**
     * @param size in sp
     */
    public void setNegativeTextSize(int size) {
        mNegativeBtn.setTextSize(size);
    }

    public void setPositiveTextColor(int color) {
        mPositiveBtn.setTextColor(color);
    }

    public void setNegativeTextColor(int color) {
        mNegativeBtn.setTextColor(color);
    }

    /**
     * Gives callers the button view itself, for changes the setters don't cover.
     */
    public TextView getmPositiveBtn() {
        return mPositiveBtn;
    }

    /**
     * Closes the dialog; with the animation enabled the window plays its exit animation.
     */
    public void optionDialogDismiss() {
        dismiss();
    }

    /**
     * The divider appears only when both buttons are visible. Each setter calls this, so setting
     * the second button turns it on.
     */
    private void showButtons() {
        mButtonLayout.setVisibility(View.VISIBLE);
        boolean both = mPositiveBtn.getVisibility() == View.VISIBLE
                && mNegativeBtn.getVisibility() == View.VISIBLE;
        mButtonLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
