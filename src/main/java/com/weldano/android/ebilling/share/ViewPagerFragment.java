/*
 * Renders one page of a shareable card: a QR code for the share URL, and for non-zero types also a
 * header with the shop logo and shop name. onCreateView reads the URL, shop name, logo URL and
 * type from the arguments. Type 0 hides the header and shows only the QR code. Type 1 caps the
 * name at 12 characters and any other type caps it at 8, with an ellipsis view shown whenever text
 * was cut.
 */
package com.weldano.android.ebilling.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.utils.BiuldQRCode;

public class ViewPagerFragment extends Fragment {

    private BiuldQRCode mBiuldQRCode;
    private ImageUtil util;
    private int TYPE;
    private String mShareURL;
    private LinearLayout ll_head;
    private ImageView shop_logo;
    private TextView shop_name, ellipsis;
    private ImageView img;
    private String mLogoUrl, mShopname, mGoodsPicture;

    /**
     * The image loader is obtained here, so it is ready before any view is created.
     */
    public ViewPagerFragment() {
        // Required empty public constructor
        util = ImageUtilFactory.get();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_pager, container, false);

        // Without arguments the type stays 0, so only a QR code is shown, built from a null URL.
        if (getArguments() != null) {
            mShareURL = getArguments().getString("shareURL");
            mShopname = getArguments().getString("shop_name");
            mLogoUrl = getArguments().getString("mLogoUrl");
            TYPE = getArguments().getInt("type");
        }
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        shop_logo = (ImageView) view.findViewById(R.id.shop_logo);
        shop_name = (TextView) view.findViewById(R.id.shop_name);
        ellipsis = (TextView) view.findViewById(R.id.ellipsis);
        img = (ImageView) view.findViewById(R.id.img);
        if (TYPE == 0) {
            ll_head.setVisibility(View.GONE);
            // The QR builder is created lazily and then reused when the view is recreated.
            if (mBiuldQRCode == null)
                mBiuldQRCode = new BiuldQRCode(getActivity());
            Bitmap mapBitmap = mBiuldQRCode.getQRCode(mShareURL);
            img.setImageBitmap(mapBitmap);
        } else {
            if (TYPE == 1) {
                // For a non-zero type the shop_name argument must be non-null. For example, a
                // 15-character name on type 1 keeps its first 12 characters and reveals the
                // ellipsis view.
                if (mShopname.length() > 12) {
                    mShopname = new StringBuffer(mShopname).substring(0, 12);
                    ellipsis.setVisibility(View.VISIBLE);
                }
            } else {
                if (mShopname.length() > 8) {
                    mShopname = new StringBuffer(mShopname).substring(0, 8);
                    ellipsis.setVisibility(View.VISIBLE);
                }
            }

            // The logo loads through the image utility, while the QR bitmap is generated locally
            // from the share URL.
            util.load(mLogoUrl, shop_logo);
            if (mBiuldQRCode == null)
                mBiuldQRCode = new BiuldQRCode(getActivity());
            Bitmap mapBitmap = mBiuldQRCode.getQRCode(mShareURL);
            shop_name.setText(mShopname);
            img.setImageBitmap(mapBitmap);
        }

        return view;
    }


}
