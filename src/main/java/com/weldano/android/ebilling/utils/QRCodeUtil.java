/*
 * Opens a DialogFragmentWindow for sharing and passes it, through a Bundle, the share URL, the
 * names, the logo URL and the display type given at construction. Both buildCode overloads cast
 * the stored Context to BaseActivity to reach its fragment manager, so the context must be a
 * BaseActivity.
 */
package com.weldano.android.ebilling.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.share.DialogFragmentWindow;

import java.util.List;

public class QRCodeUtil{
	private static final int MSG_SUCCESS = 0;// 获取图片成功的标识
	private static final int MSG_FAILURE = 1;// 获取图片失败的标识	
	private Context mContext;	
	private BiuldQRCode mBiuldQRCode;
	private UrlBitmapController mUrlBitmapController;
	/**
	 * This is the CombineBitmap from the ebbtprinter.utils package, not the one in this package.
	 */
	private com.weldano.android.ebilling.ebbtprinter.utils.CombineBitmap mCombineBitmap;
	private List<Bitmap> mBitmaps;
	/**
	 * Passed to the dialog under the "type" key by both overloads.
	 */
	private int PLAYTYPE;//传给弹窗的类型
	private String mLogoUrl;//生成二维码需要的logo
	
	public QRCodeUtil(Context context,String logoUrl,int playtype){
		mContext = context;
		PLAYTYPE = playtype;
		mLogoUrl = logoUrl;
	}
	
	
	public void buildCode(String shareURL,String name){
		DialogFragmentWindow mDialogFragmentWindow = new DialogFragmentWindow();
		Bundle bundle = new Bundle();
		bundle.putString("shareURL", shareURL);
		bundle.putString("shop_name", name);
		bundle.putString("mLogoUrl", mLogoUrl);
		bundle.putInt("type", PLAYTYPE);
		mDialogFragmentWindow.setArguments(bundle);
		mDialogFragmentWindow.show(((BaseActivity) mContext).getSupportFragmentManager(), "");
	}
	
	public void buildCode(String shareURL,String goodsURL, String goodsprice,String name){
		DialogFragmentWindow mDialogFragmentWindow = new DialogFragmentWindow();
		Bundle bundle = new Bundle();
		bundle.putString("shareURL", shareURL);
		bundle.putString("goodsURL", goodsURL);
		bundle.putString("goods_name", name);
		// mLogoUrl must be non-null here. An empty one is replaced by AppConfig.EBILLING_LOGO,
		// while the shop overload passes mLogoUrl on unchanged.
		if (mLogoUrl.length() > 0) {
			bundle.putString("mLogoUrl", mLogoUrl);
		} else {
			bundle.putString("mLogoUrl", AppConfig.EBILLING_LOGO);
		}
		bundle.putString("goods_price", goodsprice);
		bundle.putInt("type", PLAYTYPE);
		mDialogFragmentWindow.setArguments(bundle);
		mDialogFragmentWindow.show(((BaseActivity) mContext).getSupportFragmentManager(), "");
	}
}
