/*
 * Pages through the given bitmaps in pinch-zoomable views and, when save is pressed, saves a
 * composed card. onCreate wraps each bitmap in a PinchImageView in the list that MyAdapter serves
 * to the ViewPager. Save asks a UrlBitmapController, built with mHandler, for the image at
 * mLogoUrl. mHandler takes message what 0 as success with the Bitmap in msg.obj. creatBitmap then
 * inflates view_share_code with that logo, the shop name and the first bitmap, renders it through
 * viewToBitmap and passes it to SaveToFile. cleanBitmap recycles the last rendered card.
 */
package com.weldano.android.ebilling.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.ebbtprinter.utils.CombineBitmap;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.utils.SaveToFile;
import com.weldano.android.ebilling.utils.UrlBitmapController;
import com.weldano.android.ebilling.view.PinchImageView;

import java.util.ArrayList;
import java.util.List;

public class CodeDialog extends Dialog implements View.OnClickListener{
	
	private Context mcontext;
	private LinearLayout ll_head;
	private ImageView shop_logo;
	private TextView shop_name;
	private ViewPager mPager;
	private Button save;
	/**
	 * Filled once in onCreate, one page per entry of mBitmaps and in the same order.
	 */
	private List<PinchImageView> list = new ArrayList<PinchImageView>();
	private MyAdapter adapter;
	private List<Bitmap> mBitmaps;
	private String mShopname;
	private Bitmap mBitmapSave;
	private CombineBitmap mCombineBitmap;
	private UrlBitmapController mUrlBitmapController;
	private String mLogoUrl;
	private ImageUtil util = ImageUtilFactory.get();
	private LayoutInflater inflater;
	private int TYPE; //0-商品二维码  1-商家logo
	
	
    /**
     * Only stores the arguments; views are looked up in onCreate. bitmaps must be non-null because
     * onCreate iterates it.
     */
    public CodeDialog(Context context, List<Bitmap> bitmaps, String logoUrl, String shop_name, int type) {
		super(context,R.style.OptionDialog);
		mBitmaps = bitmaps;	
		mcontext = context;
		mShopname = shop_name;
		TYPE = type;
		mLogoUrl = logoUrl;
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        //你的对话框布局
        View contentView = View.inflate(getContext(), R.layout.dialog_share_code, null);
        setContentView(contentView);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        shop_logo = (ImageView) findViewById(R.id.shop_logo);
        shop_name = (TextView) findViewById(R.id.shop_name);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        // Type 1 fills the header with the logo and name, type 0 hides it, and any other value
        // leaves the header as the layout defines it, unfilled.
        if(TYPE == 1) {
	        util.load(mLogoUrl, shop_logo);
	        shop_name.setText(mShopname);
	        if(mCombineBitmap == null) {
	        	mCombineBitmap = new CombineBitmap(mcontext);
	        }
        }
        
        if(TYPE == 0 ){
        	ll_head.setVisibility(View.GONE);
        }
        
        // An empty bitmap list gives a pager with no pages.
        for(int i = 0; i< mBitmaps.size(); i++){
        	PinchImageView image = new PinchImageView(mcontext);
        	image.setImageBitmap(mBitmaps.get(i));
        	list.add(image);
        }
        adapter = new MyAdapter();
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
        });   
        mPager.setAdapter(adapter);
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// The controller is created on the first tap and reused, but every tap requests the
			// logo again, so repeated taps save repeated cards.
			if (mUrlBitmapController == null) {
				mUrlBitmapController = new UrlBitmapController(mHandler);
			}
			mUrlBitmapController.getBitmap(mLogoUrl);
			break;

		default:
			break;
		}
	}
	
    private static final int MSG_SUCCESS = 0;// 获取图片成功的标识
	private static final int MSG_FAILURE = 1;// 获取图片失败的标识
	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the dialog, so
	 * handleMessage and the save run there; what values other than 0 and 1 are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				creatBitmap(bitmap);
		        Toast.makeText(mcontext, "保存成功", Toast.LENGTH_LONG).show();
				break;
			case MSG_FAILURE:
				Toast.makeText(mcontext, "保存失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
    
	
    /**
     * The card is inflated without a parent, so it is never shown. It always uses mBitmaps.get(0),
     * not the page currently on screen, so an empty list throws IndexOutOfBoundsException here.
     */
    private void creatBitmap(Bitmap logo) {
        View voucher = inflater.inflate(R.layout.view_share_code, null);
        ImageView voucher_logo = (ImageView) voucher.findViewById(R.id.shop_logo);
        voucher_logo.setImageBitmap(logo);
        TextView shop_name = (TextView) voucher.findViewById(R.id.shop_name);
        shop_name.setText(mShopname);
        ImageView voucher_code = (ImageView) voucher.findViewById(R.id.imageview);
        voucher_code.setImageBitmap(mBitmaps.get(0));
        mBitmapSave = viewToBitmap(voucher);
        SaveToFile savetofile =new SaveToFile(mcontext);
        savetofile.saveBitmap(mBitmapSave);
    }
    
    /**
     * UNSPECIFIED in both axes lets the view take its content's natural size, e.g. content wanting
     * 300 by 400 px gives a 300 by 400 bitmap; layout at the origin must come before
     * buildDrawingCache. The returned bitmap is the view's own drawing cache.
     */
    public Bitmap viewToBitmap(View view){
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();   
    }
    

    
    /**
     * The field is nulled after recycling, so further calls do nothing until another card is
     * rendered.
     */
    public void cleanBitmap() {
    	if(mBitmapSave != null) {
    		mBitmapSave.recycle();
    		mBitmapSave = null;
    	}
    }
    
	class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		/**
		 * POSITION_NONE makes the pager rebuild every page when notifyDataSetChanged is called.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

	}
}
