/*
 * Shows the goods card page of the share dialog. It reads the share URL, goods name, price, goods
 * image URL and shop logo URL from its arguments, using the keys DialogFragmentWindow.getFragments
 * sets. Only type 0 fills the views: ImageUtil loads both images by URL and BiuldQRCode draws the
 * share URL as a QR code.
 */
package com.weldano.android.ebilling.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.utils.BiuldQRCode;
import com.weldano.android.ebilling.utils.DebugLog;

public class GoodsPagerFragment extends Fragment {

    private int TYPE;
    private String mShareURL;
    private String mGoodsname;
	private String mLogoUrl;
	private BiuldQRCode mBiuldQRCode;
	private ImageView goodsimg;
	private TextView goodsname , goodsprice;
	private ImageView code ,shoplogo;
	private String mGoodsUrl ,mGoodsprice;
	private ImageUtil util = ImageUtilFactory.get();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view to its container itself.
        View view = inflater.inflate(R.layout.fragment_goods_pager, container, false);

        if (getArguments() != null) {
        	 mShareURL = getArguments().getString("shareURL");
        	 mGoodsname = getArguments().getString("goods_name");
        	 mLogoUrl =getArguments().getString("mLogoUrl");
        	 TYPE =getArguments().getInt("type");
        	 mGoodsUrl =getArguments().getString("goodsURL");
        	 mGoodsprice =getArguments().getString("goods_price");
        }
        DebugLog.e("mShareURL--"+mShareURL);
        DebugLog.e("mGoodsname--"+mGoodsname);
        DebugLog.e("mLogoUrl--"+mLogoUrl);
        DebugLog.e("goodsURL--"+mGoodsUrl);
        DebugLog.e("TYPE--"+TYPE);
        goodsimg = (ImageView) view.findViewById(R.id.img);
        code = (ImageView) view.findViewById(R.id.code);
        goodsname = (TextView) view.findViewById(R.id.goodsname);
        goodsprice = (TextView) view.findViewById(R.id.goodsprice);
        shoplogo = (ImageView) view.findViewById(R.id.shop_logo);

        // Other types leave every view as inflated. The price gets the yuan sign with no space,
        // e.g. "12.50" shows "¥12.50".
        if(TYPE == 0 ){
        	goodsname.setText(mGoodsname);
        	goodsprice.setText("¥"+mGoodsprice);
        	util.load(mGoodsUrl, goodsimg);
        	util.load(mLogoUrl, shoplogo);
        	// Created only on the first view creation and kept for later ones, since the field
        	// survives while the fragment instance does.
        	if (mBiuldQRCode == null) {
				mBiuldQRCode = new BiuldQRCode(getActivity());
			}
			Bitmap mapBitmap = mBiuldQRCode.getQRCode(mShareURL);
			code.setImageBitmap(mapBitmap);
        }
        return view;
    }

}
