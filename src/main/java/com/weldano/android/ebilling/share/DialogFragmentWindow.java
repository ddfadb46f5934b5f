/*
 * Shows a share card for a shop (type 1 or 2) or a goods item (type 0) in a ViewPager and saves a
 * composed card image to the album. onCreateView reads the arguments, reveals the type-specific
 * views, and fills the pager from getFragments. Save disables the button, then either saves the QR
 * code at once (type 0, page 1) or asks a UrlBitmapController, built with mHandler, for the logo.
 * mHandler carries on from each result: types 1 and 2 need one load before creatBitmap. Type 0
 * makes a second load of the goods image, tracked by isFirstUpLode, before creatGoodsBitmap.
 * Success dismisses the dialog and failure re-enables the button.
 */
package com.weldano.android.ebilling.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.ebbtprinter.utils.CombineBitmap;
import com.weldano.android.ebilling.utils.BiuldQRCode;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.SaveToFile;
import com.weldano.android.ebilling.utils.UrlBitmapController;

import java.util.ArrayList;
import java.util.List;

public class DialogFragmentWindow extends DialogFragment implements
		View.OnClickListener {

	private ViewPager mPager;
	private Button save;
	private String mShopname;
	private String mGoodsname;
	private String mGoodsprice;
	private Bitmap mBitmapSave;
	private CombineBitmap mCombineBitmap;
	private UrlBitmapController mUrlBitmapController;
	private BiuldQRCode mBiuldQRCode;
	private String mShareURL;
	/**
	 * Starts empty so the length check in mHandler sees 0 when no goods image URL is assigned.
	 */
	private String mGoodsUrl = "";
	private String mLogoUrl;
	private LayoutInflater inflater;
	private int TYPE; // 0-商品二维码 1-商家logo
	/**
	 * Page shown when save was pressed; for type 0, 0 is the goods card and 1 the QR code page.
	 */
	private int mPosition = 0;
	/**
	 * Assigned in onCreateView, so it holds the instance whose view was created last.
	 */
	public static DialogFragmentWindow intance = null;
	private Bitmap mLogoBitmap = null;
	/**
	 * False until the logo of a type 0 save has arrived; while true, the next success carries the
	 * goods image. Failure resets it.
	 */
	private boolean isFirstUpLode = false;
	/**
	 * Looked up only for type 0 and null for other types.
	 */
	private View lSpots, rSpots, line;
	private TextView txt ;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set before the dialog is created, which is why it happens in onCreate
		// and not in onCreateView.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.fragment__dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_share_code, container);
		intance = this;

		if (getArguments() != null) {
			mShareURL = getArguments().getString("shareURL");
			mLogoUrl = getArguments().getString("mLogoUrl");
			TYPE = getArguments().getInt("type");
		}
		// Types 1 and 2 share the shop layout and differ only in how creatBitmap shortens the shop
		// name.
		if (TYPE == 1 || TYPE == 2) {
			mShopname = getArguments().getString("shop_name");
			txt = (TextView)view.findViewById(R.id.prompt);
			txt.setVisibility(View.VISIBLE);
			if (mCombineBitmap == null) {
				mCombineBitmap = new CombineBitmap(getActivity());
			}
		}

		if (TYPE == 0) {
			mGoodsUrl = getArguments().getString("goodsURL");
			mGoodsname = getArguments().getString("goods_name");
			mGoodsprice = getArguments().getString("goods_price");
			lSpots = view.findViewById(R.id.spots_left);
			rSpots = view.findViewById(R.id.spots_right);
			line = view.findViewById(R.id.dividing_line);
			line.setVisibility(View.VISIBLE);
			lSpots.setVisibility(View.VISIBLE);
			rSpots.setVisibility(View.VISIBLE);
		}

		mPager = (ViewPager) view.findViewById(R.id.pager);

		// Two indicator dots: position 0 highlights the left one and any other position the right
		// one. The dots exist only for type 0, the only type with two pages.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// highlight the indicator dot of the selected page
				if (position == 0) {
					lSpots.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.share_viewpager_shape));
					rSpots.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.share_viewpager_shape_normal));
				} else {
					lSpots.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.share_viewpager_shape_normal));
					rSpots.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.share_viewpager_shape));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// do nothing
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				// do nothing
			}
		});

		save = (Button) view.findViewById(R.id.save);
		save.setOnClickListener(this);

		List<Fragment> fragments = getFragments();
		AcoesMuscularesAdapter ama = new AcoesMuscularesAdapter(
				getChildFragmentManager(), fragments);
		mPager.setAdapter(ama);
		// The no-title feature is requested here because the dialog's content is set only after
		// onCreateView returns, and requestFeature must come before that.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
 
		return view;
	}
   
	/**
	 * The width is 73% of the display width, e.g. 1080 px gives (int) 788.4 = 788 px; the height
	 * wraps the content.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

			dialog.getWindow().setLayout((int) (dm.widthPixels * 0.73),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	}

	/**
	 * Page order matters: onClick treats position 1 of type 0 as the QR code page. Each Bundle
	 * uses the same keys that onCreateView reads. Types 1 and 2 get a single page.
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fList = new ArrayList<>();
		if (TYPE == 1 || TYPE == 2) {
			ViewPagerFragment fragment = new ViewPagerFragment();
			Bundle args = new Bundle();
			args.putString("shareURL", mShareURL);
			args.putString("shop_name", mShopname);
			args.putString("mLogoUrl", mLogoUrl);
			args.putInt("type", TYPE);
			fragment.setArguments(args);
			fList.add(fragment);
		} else {
			GoodsPagerFragment fragment = new GoodsPagerFragment();
			Bundle args = new Bundle();
			args.putString("shareURL", mShareURL);
			args.putString("goodsURL", mGoodsUrl);
			args.putString("goods_name", mGoodsname);
			args.putString("goods_price", mGoodsprice);
			args.putString("mLogoUrl", mLogoUrl);
			args.putInt("type", TYPE);
			fragment.setArguments(args);
			fList.add(fragment);

			ViewPagerFragment fragment_code = new ViewPagerFragment();
			Bundle args2 = new Bundle();
			args2.putString("shareURL", mShareURL);
			args2.putString("shop_name", mShopname);
			args2.putString("mLogoUrl", mLogoUrl);
			args2.putInt("type", TYPE);
			fragment_code.setArguments(args2);
			fList.add(fragment_code);
		}

		return fList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// Disabled while a load is pending to stop repeat taps; only MSG_FAILURE enables it
			// again, since the success paths dismiss the dialog.
			save.setClickable(false);
			mPosition = mPager.getCurrentItem();
			if (TYPE == 1 || TYPE == 2) {
				if (mUrlBitmapController == null) {
					mUrlBitmapController = new UrlBitmapController(mHandler);
				}
				mUrlBitmapController.getBitmap(mLogoUrl);
			} else {
				// Page 1 needs no download: the QR code for mShareURL is saved directly and the
				// dialog closes. Page 0 starts the two-step load with the logo first.
				if (mPosition == 1) {
					if (mBiuldQRCode == null) {
						mBiuldQRCode = new BiuldQRCode(getActivity());
					}
					Bitmap codeBitmap = mBiuldQRCode.getQRCode(mShareURL);
					SaveToFile savetofile = new SaveToFile(getActivity());
					savetofile.saveBitmapToAlbum(codeBitmap);
					Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG)
							.show();
					this.dismiss();

				} else if (mPosition == 0) {
					if (mUrlBitmapController == null) {
						mUrlBitmapController = new UrlBitmapController(mHandler);
					}
					mUrlBitmapController.getBitmap(mLogoUrl);
				}
			}
			break;

		default:
			break;
		}
	}

	private static final int MSG_SUCCESS = 0;// 获取图片成功的标识
	private static final int MSG_FAILURE = 1;// 获取图片失败的标识
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A result that arrives after the fragment has detached is dropped, so no save or
			// toast runs without an Activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				if (TYPE == 1 || TYPE == 2) {
					mLogoBitmap = bitmap;
					creatBitmap(bitmap);
					Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG)
							.show();
					dismiss();
				} else if (TYPE == 0) {
					// For example, with a goods URL set: the logo arrives with the flag false, so
					// it is kept and the goods image is requested from the same controller. The
					// goods image then arrives with the flag true, and the card is built with
					// both.
					if (!isFirstUpLode) {
						mLogoBitmap = bitmap;
						DebugLog.e("mGoodsUrl--" + mGoodsUrl.length());
						if (mGoodsUrl.length() > 0) {
							mUrlBitmapController.getBitmap(mGoodsUrl);
						} else {
							// With no goods image the card is saved at once, without a picture.
							creatGoodsBitmap(bitmap, false);
							dismiss();
						}
						isFirstUpLode = true;
					} else if (isFirstUpLode) {
						creatGoodsBitmap(bitmap, true);
						dismiss();
					}
				}
				break;
			case MSG_FAILURE:
				// The next tap then starts again from the logo.
				isFirstUpLode = false;
				save.setClickable(true);
				Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Type 1 keeps up to 12 characters of the name and type 2 up to 8, plus "..."; e.g. a
	 * 15-character name under type 1 shows its first 12 characters and "...". The logo arrives as
	 * the argument and the QR code comes from mShareURL.
	 */
	private void creatBitmap(Bitmap logo) {
		if (inflater == null) {
			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		View voucher = inflater.inflate(R.layout.view_share_code, null);
		ImageView voucher_logo = (ImageView) voucher
				.findViewById(R.id.shop_logo);
		voucher_logo.setImageBitmap(logo);
		TextView shop_name = (TextView) voucher.findViewById(R.id.shop_name);
		if (TYPE == 1) {
			if (mShopname.length() > 12) {
				shop_name.setText(mShopname.substring(0, 12) + "...");
			} else {
				shop_name.setText(mShopname);
			}
		}else if(TYPE == 2){
			if (mShopname.length() > 8) {
				shop_name.setText(mShopname.substring(0, 8) + "...");
			} else {
				shop_name.setText(mShopname);
			}
		}

		// Built on first use and reused by later saves.
		if (mBiuldQRCode == null) {
			mBiuldQRCode = new BiuldQRCode(getActivity());
		}
		Bitmap codeBitmap = mBiuldQRCode.getQRCode(mShareURL);

		ImageView voucher_code = (ImageView) voucher
				.findViewById(R.id.imageview);
		voucher_code.setImageBitmap(codeBitmap);
		mBitmapSave = viewToBitmap(voucher);
		SaveToFile savetofile = new SaveToFile(getActivity());
		savetofile.saveBitmapToAlbum(mBitmapSave);
	}

	/**
	 * With havemap false the goods image view stays as the layout sets it. The shop logo comes
	 * from mLogoBitmap, so this must run after the handler has stored the logo. Unlike
	 * creatBitmap, this method shows its own success toast.
	 */
	private void creatGoodsBitmap(Bitmap map, boolean havemap) {

		if (inflater == null) {
			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		View voucher = inflater.inflate(R.layout.view_goods_pager, null);
		ImageView goodsimg = (ImageView) voucher.findViewById(R.id.img);
		ImageView code = (ImageView) voucher.findViewById(R.id.code);
		ImageView shoplogo = (ImageView) voucher.findViewById(R.id.shop_logo);
		TextView goodsname = (TextView) voucher.findViewById(R.id.goodsname);
		TextView goodsprice = (TextView) voucher.findViewById(R.id.goodsprice);
		if (havemap) {
			goodsimg.setImageBitmap(map);
		}
		shoplogo.setImageBitmap(mLogoBitmap);
		goodsname.setText(mGoodsname);
		// The price gets a yuan sign and a space, e.g. "12.50" becomes "¥ 12.50".
		goodsprice.setText("¥ " + mGoodsprice);

		if (mBiuldQRCode == null) {
			mBiuldQRCode = new BiuldQRCode(getActivity());
		}
		Bitmap codeBitmap = mBiuldQRCode.getQRCode(mShareURL);
		code.setImageBitmap(codeBitmap);
		mBitmapSave = viewToBitmap(voucher);
		SaveToFile savetofile = new SaveToFile(getActivity());
		savetofile.saveBitmapToAlbum(mBitmapSave);
		Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG).show();
	}

	/**
	 * Same rendering as CodeDialog.viewToBitmap: natural size, laid out at the origin, returned as
	 * the view's drawing cache.
	 */
	public Bitmap viewToBitmap(View view) {
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	@Override
	public void onDestroy() {
		// The logo from the last save is recycled and cleared before the fragment goes away.
		if (mLogoBitmap != null) {
			mLogoBitmap.recycle();
			mLogoBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Serves a fixed list of fragments in order; the pager's count is the list size.
	 */
	class AcoesMuscularesAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public AcoesMuscularesAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

}
