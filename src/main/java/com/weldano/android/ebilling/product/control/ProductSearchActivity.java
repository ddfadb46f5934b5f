/*
 * Searches products by name or scanned barcode, keeps a local search history, and shows matches in
 * a paged list where each product can be opened, edited or deleted. The history list, the Enter
 * key, deletes and product events all end in search, which passes the query to ProductController.
 * The reply comes back through onSuccessed or onFailed, which fill goodsList and set the paging
 * state of the result list. goodsList is the very list object handed to the result adapter, so
 * each change to it is followed by notifyDataSetChanged. currentPage, index and the
 * canEdit/canDelete flags are shared between list callbacks and network callbacks.
 */
package com.weldano.android.ebilling.product.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.SearchBaseActivity;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.db.DBManager;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.image.ImageCacheUtil;
import com.weldano.android.ebilling.product.control.adapter.MyProductAdapter;
import com.weldano.android.ebilling.product.control.adapter.MySearchAdapter;
import com.weldano.android.ebilling.product.control.contoller.ProductController;
import com.weldano.android.ebilling.product.control.contoller.ProductGroupCallBack;
import com.weldano.android.ebilling.product.control.contoller.ProductGroupController;
import com.weldano.android.ebilling.product.control.modle.Custom;
import com.weldano.android.ebilling.product.control.modle.ProductGroup;
import com.weldano.android.ebilling.product.control.modle.SearchInfo;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.scanning.CaptureActivity;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.view.CustomDialogAdapter;
import com.weldano.android.ebilling.wapevents.ProductWapEvent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own callback for product search replies, for the result list's refresh and
 * load-more gestures, and for product group loading.
 */
public class ProductSearchActivity extends SearchBaseActivity implements
		ProductController.ProductSearchCallBack, ZListView.IXListViewListener, ProductGroupCallBack {

	private ZListView mListView_searchhistory;
	private ZListView mListView_searchresult;
	private DBManager mDBManager;
	private ProductController productController;
	private MyProductAdapter myProductAdapter;
	private ImageView toTopBtn;
	private TextView mSearch_clear, mtishi_id;
	private MySearchAdapter mySearchAdapter;
	private List<SearchInfo> list;
	private LinearLayout mSearch_lin;
	private Handler mHandler = new Handler();
	/**
	 * Filled by onGroupInforLoaded and read only to turn a product's groupId into a group name
	 * when a product is opened or edited.
	 */
	private List<ProductGroup> groupList = new ArrayList<ProductGroup>();// 获取商品分组集合
	private List<Goods> goodsList;// 搜索过后的商品数据集合
	private ProductGroupController mProductGroupController;
	/**
	 * The 1-based page last requested; onLoadMore raises it before its request and the failure
	 * paths lower it again when it is above 1.
	 */
	private int currentPage = 1;
	/**
	 * Set from the last successful search reply; they decide which entries the long-press menu
	 * offers.
	 */
	private Boolean canEdit = false, canDelete = false;
	private String name, image, code, standard, costPrice, salePrice, save,
			customDescription, orderType, groupId;
	/**
	 * goodsList index of the long-pressed product, read later by the menu actions and by EditItem
	 * when it looks up the group name.
	 */
	private int index;
	private int cleanButtonState = 0;

	@Override
	public int getChildView() {
		return R.layout.activity_product_search;
	}

	@Override
	public void initViewId() {
		toTopBtn = (ImageView) findId(R.id.fast_top);
		toTopBtn.setOnClickListener(this);
		mDBManager = new DBManager(this);
		mSearch.setHint("请输入商品名称/条形码进行查询");
		mCancel.setOnClickListener(this);
		mSearch.addTextChangedListener(textWatcher);
		mSearch.setOnKeyListener(onKeyListener);
		mSearch_clear = (TextView) findId(R.id.tv_product_clearhistory);
		mSearch_clear.setOnClickListener(this);
		mSearch_lin = (LinearLayout) findId(R.id.product_search_lin);

		mListView_searchhistory = (ZListView) findId(R.id.lv_product_searchhistory);
		mListView_searchhistory.setOnItemClickListener(onItemClickListener);

		mListView_searchresult = (ZListView) findId(R.id.lv_product_searchinfo);
		mListView_searchresult.setOnItemLongClickListener(onItemLongClickListener);
		// The history list has no pull gestures; the result list starts with pull-to-refresh only,
		// and onSuccessed enables load-more once a full page arrives.
		mListView_searchhistory.setPullLoadEnable(false);
		mListView_searchhistory.setPullRefreshEnable(false);
		mListView_searchresult.setPullRefreshEnable(true);
		mListView_searchresult.setPullLoadEnable(false);
		mSearch.requestFocus();
		KeyBoardUtils.openKeybord(mSearch, mActivity);

		mtishi_id = (TextView) findId(R.id.search_tishi_id_product);

		productController = new ProductController(this);
		mListView_searchresult.setXListViewListener(this);
		mClean.setOnClickListener(this);
		// The button starts with the scanner icon, matching cleanButtonState 0.
		mClean.setImageResource(R.drawable.scan_barcode_2);
		mClean.setVisibility(View.VISIBLE);
		isClearText(false);
		setListener();
	}

	private void setListener() {
		mListView_searchresult.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button is hidden while the first row is the first visible row
				// and shown for any later first visible position.
				if (mListView_searchresult.getFirstVisiblePosition() == 0) {
					toTopBtn.setVisibility(View.GONE);
				} else {
					toTopBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 长按商品监听
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (canEdit || canDelete) {
				// List positions run one ahead of goodsList, so position 1 maps to index 0; the
				// item-click handler uses the same offset.
				index = position - 1;
				final List<String> list = new ArrayList<String>();
				// Menu entries depend on the flags from the last search response: canEdit adds edit
				// and canDelete adds delete. If both are false, the long press is consumed with no menu.
				if (canEdit) {
					list.add("编辑");
				}
				if (canDelete) {
					list.add("删除");
				}
				showCustomDialog(list,
						new CustomDialogAdapter.CustomDialogClickListener() {
							@Override
							public void onCustomDialogClick(int position,
									OptionDialog dialog) {
								// The entry text, not its position, picks the action, because the
								// menu holds one or two entries depending on the flags.
								if ("编辑".equals(list.get(position).toString())) {
									EditItem(goodsList.get(index).getId());
									dialog.dismiss();
								} else if ("删除".equals(list.get(position)
										.toString())) {
									showDeleteDailog(goodsList.get(index)
											.getId());
									dialog.dismiss();
								}
							}
						});
			}
			// Returning true consumes the long press even when no menu is shown, so the normal
			// item click does not fire as well.
			return true;
		}
	};
	@Override
	public void refreshLoad() {
	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.imgClean:
			// With empty text the button opens the scanner; otherwise it empties the box and the
			// results and returns to the history view.
			if (cleanButtonState == 0) {
				hintKbTwo();
				getZxing();
			} else {
				mSearch.setText("");
				goodsList.clear();
				mtishi_id.setVisibility(View.GONE);
				mSearch_lin.setVisibility(View.VISIBLE);
				mListView_searchresult.setVisibility(View.GONE);
				quaryDB();
				KeyBoardUtils.openKeybord(mSearch, mActivity);
			}

			break;
		case R.id.fast_top:
			setListViewPos(0);
			break;
		case R.id.tv_product_clearhistory://清除历史记录
			// Each stored history row is deleted by its id, then quaryDB reloads the now empty
			// list, which hides the history section.
			list = mDBManager.findAll(SearchInfo.class);
			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				int id = list.get(i).getId();
				mDBManager.deleteById(SearchInfo.class, id);
			}
			list.clear();
			quaryDB();
			break;
		case R.id.cancelSearch:
			hintKbTwo();
			// The same result code 123 is returned to the caller here and in onBackPressed.
			setResult(123);
			finish();
			overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
			break;
		default:
			break;
		}
	}

	private void setListViewPos(int pos) {
		// smoothScrollToPosition needs API level 8 (FROYO); older devices jump straight to the row
		// with setSelection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mListView_searchresult.smoothScrollToPosition(pos);
		} else {
			mListView_searchresult.setSelection(pos);
		}
	}
	@Override
	public void initData() {
		// Groups load asynchronously; while groupList is still empty, an opened product gets no
		// groupName extra.
		mProductGroupController = new ProductGroupController(this, this);
		mProductGroupController.requestGroupInfor();
		mtishi_id.setVisibility(View.GONE);
		mSearch_lin.setVisibility(View.VISIBLE);
		mListView_searchresult.setVisibility(View.GONE);
		quaryDB();
		goodsList = new ArrayList<Goods>();
		// The adapter keeps this same list, so later clear and addAll calls change what it shows.
		myProductAdapter = new MyProductAdapter(this, goodsList);
		mListView_searchresult.setAdapter(myProductAdapter);
		mListView_searchresult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
		 		String id_ = goodsList.get(position - 1).getId();
				int groupListSize = groupList.size();
				// A group whose id matches the product's groupId supplies the name; a null or
				// empty groupId puts "全部" instead. The loop runs once per group, so with no groups
				// loaded nothing is put.
				for (int i = 0; i < groupListSize; i++) {
					ProductGroup grouplistI = groupList.get(i);
					String groupIdStr = goodsList.get(position - 1).getGroupId();
					if (groupIdStr != null && groupIdStr.equals(grouplistI.getId())) {
						if(grouplistI.getName()!=null&&!"".equals(grouplistI.getName())){
							bundle.putString("groupName", grouplistI.getName());
						}
					}else if(groupIdStr == null || "".equals(groupIdStr)){
						bundle.putString("groupName", "全部");
					}
				}
				bundle.putString("ID",id_);
				intent.putExtras(bundle);
				intent.setClass(ProductSearchActivity.this,ProductInfoActivity.class);	
				// EditItem launches with the same request code 1001; onActivityResult acts only on
				// code 900, so returning from either screen causes no reload there.
				startActivityForResult(intent, 1001);
			}
		});
		EventBus.getDefault().register(this);
	}

	// 读取搜索历史，最新的在前
	private void quaryDB() {
		list = mDBManager.findAll(SearchInfo.class);
		if (list.size() <= 0) {
			mSearch_lin.setVisibility(View.GONE);
		} else {
			mSearch_lin.setVisibility(View.VISIBLE);
		}
		Collections.reverse(list);
		notifyListView();
	}

	private void notifyListView() {
		// A fresh adapter is built on each reload, so the history list always shows the newly read
		// and reversed rows.
		mySearchAdapter = new MySearchAdapter(list, this);
		mListView_searchhistory.setAdapter(mySearchAdapter);
		mySearchAdapter.notifyDataSetChanged();
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The offline notice is shown but the search still goes ahead.
			if (!isNetWorkConnected()) {
				showUnNetWork();
			}
			hintKbTwo();
			TextView textView = (TextView) view
					.findViewById(R.id.product_searchhistory_item);
			// Putting the history text in the box fires textWatcher, which switches the button to
			// clear mode, before a page-1 search runs.
			String contentS = textView.getText().toString();
			mSearch.setText(contentS);
			mSearch.setSelection(contentS.length());
			currentPage = 1;
			search(contentS, currentPage, "", "");

		}
	};

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				// cleanButtonState drives the right-hand button. 0 (empty text) means it starts the barcode
				// scanner, and 1 means it clears the text.
				cleanButtonState = 1;
				mClean.setImageResource(R.drawable.cha);
			} else {
				cleanButtonState = 0;
				mClean.setImageResource(R.drawable.scan_barcode_2);
				// Emptying the box by any means, typing or setText, returns the screen to the
				// history view and rereads the history.
				mtishi_id.setVisibility(View.GONE);
				mListView_searchresult.setVisibility(View.GONE);
				mSearch_lin.setVisibility(View.VISIBLE);
				quaryDB();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			hintKbTwo();
			if (!isNetWorkConnected()) {
				showUnNetWork();
			}
			// Only the down event of Enter starts a search, so one key press does not search twice
			// on its up event.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 2);
				String tempName = mSearch.getText().toString().trim();
				if (!"".equals(tempName) && tempName != null) {
					addToDB(tempName);
				} else {
					mSearch.setText("");
					showShortToast("请输入搜索内容", true);
				}
			}
			// Returning false leaves the event unconsumed, so the EditText still handles every
			// key, including normal typing.
			return false;
		}
	};

	private void addToDB(String tempName) {
		// The query is stored only when no history row has the same content, so repeating a search
		// adds no duplicate; the search runs either way.
		List<SearchInfo> listzz = mDBManager
				.findByArgs(SearchInfo.class, "content=?", new String[] { tempName });
		if (listzz.size() <= 0) {
			SearchInfo searchInfo = new SearchInfo();
			tempName.trim();
			searchInfo.setContent(tempName);
			mDBManager.insert(searchInfo);
		}
		currentPage = 1;
		// Clearing first means a page-1 reply fills an empty list even if the earlier results were
		// for another query.
		goodsList.clear();
		search(tempName, currentPage, "", "");
	}

	@Override
	protected void onDestroy() {
		// Closes the database, drops the image cache kept under this class name and unregisters
		// from EventBus, which initData registered.
		mDBManager.closeDataBase();
		ImageCacheUtil.removeCache(getClass().getName());
		MyApplication.removeActivity(this);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void search(String tempName, int currentPage, String orderType,
			String groupId) {
		// The progress dialog shown here is dismissed in onSuccessed or onFailed; onRefresh and
		// onLoadMore call the controller directly and show none.
		showProgressDia();
		productController.onProductSearch(tempName,
				String.valueOf(currentPage), orderType, groupId);
	}

	@Override
	public void onSuccessed(String status, String errorMsg, String msg,
			JSONArray data, String orderType_, Boolean group1, Boolean group2,
			Boolean group3) {
		dismissProgressDia();
		mListView_searchresult.stopRefresh();
		mListView_searchresult.stopLoadMore();
		// Only status "1" counts as success; any other status takes the same path as a network
		// failure.
		if ("1".equals(status)) {
			List<Goods> beans = JsonBeans.getJsonList(data.toString(),
					new TypeToken<List<Goods>>() {
					});
			mSearch_lin.setVisibility(View.GONE);
			// Paging follows the reply size: 0 items disables load-more (and on page 1 shows the
			// no-result hint), 1 to 19 items sets pull-load type 1, and 20 or more enables
			// load-more. For example, a reply of 20 enables another page, while 7 means the last
			// page.
			if (beans == null || beans.size() == 0) {
				if (currentPage == 1) {
					mtishi_id.setVisibility(View.VISIBLE);
					mListView_searchresult.setVisibility(View.GONE);
				}
				mListView_searchresult.setPullLoadEnable(false);
			} else if (beans.size() < 20) {
				mListView_searchresult.setPullLoadType(1);
				mtishi_id.setVisibility(View.GONE);
				mListView_searchresult.setVisibility(View.VISIBLE);
			} else {
				mListView_searchresult.setPullLoadEnable(true);
				mtishi_id.setVisibility(View.GONE);
				mListView_searchresult.setVisibility(View.VISIBLE);
			}
			// group1 and group2 become the edit and delete permissions of the long-press menu.
			canEdit = group1;
			canDelete = group2;
			// Page 1 replaces the list and later pages append; for example, page 2 with 20 items
			// grows a 20-item list to 40.
			if (currentPage == 1 && goodsList != null) {
				goodsList.clear();
				goodsList.addAll(beans);
			} else {
				goodsList.addAll(beans);
			}
			myProductAdapter.notifyDataSetChanged();
		} else {
			// Undoes the increment from onLoadMore, so if page 3 fails currentPage goes back to 2
			// and the next load-more asks for page 3 again.
			if (currentPage > 1) {
				currentPage--;
			}
			// With results already shown a failure only toasts; with none, the load-fail view is
			// shown.
			if(goodsList!=null && goodsList.size()>0){
				toastUnKnown();
			}else{
				showLoadFail();
			}
		}
	}

	@Override
	public void onFailed(String errorMsg) {
		dismissProgressDia();
		mListView_searchresult.stopRefresh();
		mListView_searchresult.stopLoadMore();
		if (currentPage > 1) {
			currentPage--;
		}
		if (goodsList != null && goodsList.size() != 0) {
			toastUnKnown();
		} else {
			showLoadFail();
		}
	}
	@Override
	public void onRefresh() {
		currentPage = 1;
		final String tempName = mSearch.getText().toString();
		// The request fires after one second and uses the query text captured at the time of the
		// pull; since currentPage is 1 the reply replaces the list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				productController.onProductSearch(tempName, String.valueOf(currentPage), "",
						"");
			}
		}, 1000L);
	}
	@Override
	public void onLoadMore() {
		// The page is raised before the request so onSuccessed appends; the failure paths lower it
		// again.
		currentPage++;
		String tempName = mSearch.getText().toString();
		productController.onProductSearch(tempName, String.valueOf(currentPage), "", "");
	}

	// 隐藏输入键盘
	private void hintKbTwo() {
		KeyBoardUtils.closeKeybord(mSearch, mActivity);
	}

	// 获取商品分组信息
	@Override
	public void onGroupInforLoaded(List<ProductGroup> productgFrouplist) {
		dismissProgressDia();
		// Groups are appended to groupList, which the item-click and edit paths scan for names.
		groupList.addAll(productgFrouplist);
	}

	@Override
	public void onLoadedFail(String msg) {

	}
	// 请求数据
	private void EditItem(final String id) {
		// Fetches the full product record, formats its prices and opens AddProductActivity filled
		// in for editing. Any missing key or bad number throws into the catch, which shows a toast
		// and opens nothing.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		MyOkHttpClient client = new MyOkHttpClient();
		String url = AppConfig.URL + "mobile/product/detail";
		client.doGet(url, params, new EBCallback() {
			@Override
			public void onEBResponse(String josn) {
				try {

					JSONObject data = new JSONObject(josn);
					JSONObject data2 = data.getJSONObject("product");
					name = data2.getString("name");
					image = data2.getString("image");
					code = data2.getString("code");
					standard = data2.getString("standard");
					costPrice = data2.getString("costPrice");
					salePrice = data2.getString("salePrice");
					save = data2.getString("inventory");

					customDescription = data2.getString("customDescription");

					// customDescription is itself a JSON string holding a customDescription array;
					// each entry's info and name are read in turn.
					com.alibaba.fastjson.JSONObject o = JSON
							.parseObject(customDescription);
					com.alibaba.fastjson.JSONArray array = o
							.getJSONArray("customDescription");
					int arraySize = array.size();
					for (int i = 0; i < arraySize; i++) {
						Custom custom = new Custom();
						com.alibaba.fastjson.JSONObject jsonObject = array
								.getJSONObject(i);
						String info = jsonObject.getString("info");
						String name = jsonObject.getString("name");

						custom.setInfo(info);
						custom.setName(name);
						List<Custom> cList = new ArrayList<Custom>();
						cList.add(custom);
					}
					String groupName = "";
					int groupListSize = groupList.size();
					// The group name comes from the long-pressed product at index and stays ""
					// when no loaded group matches.
					for (int i = 0; i < groupListSize; i++) {
						if (goodsList.get(index).getGroupId() != null
								&& goodsList.get(index).getGroupId()
								.equals(groupList.get(i).getId())) {
							groupName = groupList.get(i).getName();
						}
					}
					Intent intent = new Intent();
					intent.putExtra("customDescription", customDescription);
					intent.putExtra("titlezz", "编辑商品");
					intent.putExtra("name", name);
					intent.putExtra("image", image);
					intent.putExtra("groupName", groupName);
					intent.putExtra("standard", standard);
					// Prices get two decimals: "12.5" becomes "12.50" and "3" becomes "3.00",
					// while the exact text "0.0" maps straight to "0.00". An empty cost price is
					// passed on as empty, but an empty sale price throws in Double.valueOf and
					// ends in the catch.
					DecimalFormat df = new DecimalFormat("##0.00");
					if ("0.0".equals(costPrice)) {
						costPrice = "0.00";
					} else if (!"".equals(costPrice) && costPrice != null) {
						costPrice = df.format(Double.valueOf(costPrice).doubleValue());
					} else {
						costPrice = "";
					}
					salePrice = data2.getString("salePrice");
					if ("0.0".equals(salePrice)) {
						salePrice = "0.00";
					} else {
						salePrice = df.format(Double.valueOf(salePrice).doubleValue());
					}
					intent.putExtra("costPrice", costPrice);
					intent.putExtra("salePrice", salePrice);
					intent.putExtra("code", code);
					intent.putExtra("inventory", save);
					intent.putExtra("titlezz", "编辑商品");
					intent.putExtra("ID", id);
					// 启动AddProductActivity
					intent.setClass(ProductSearchActivity.this,
							AddProductActivity.class);
					startActivityForResult(intent, 1001);
				} catch (Exception e) {
					showShortToast("获取商品信息失败，请稍后重试", true);
					return;
				}
			}

			// A request error is ignored, so the screen stays as it was.
			@Override
			public void onEBError(String errorMsg) {
			}
		});
	}
	
	/**
	 * 删除确认对话框
	 * 
	 * @param id
	 */
	private void showDeleteDailog(final String id) {
		// The delete request is sent only from the confirm button; cancel just closes the dialog.
		OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		dialog.setTitle("是否删除当前商品？");
		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			
			@Override
			public void onClick(OptionDialog dialog) {
				requestDelete(id);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void requestDelete(final String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		MyOkHttpClient client = new MyOkHttpClient();
		String url = AppConfig.URL + "mobile/product/del";
		// On status "1" the current query is searched again from page 1 so the deleted product
		// leaves the list; another status toasts, and a reply that can't be parsed is ignored.
		client.doPost(url, params, new EBCallback() {
			@Override
			public void onEBResponse(String josn) {
				try {

					JSONObject data = new JSONObject(josn);
					String status = data.getString("status");
					if ("1".equals(status)) {
						//请求数据
						String tempName = mSearch.getText().toString();
						currentPage = 1;
						goodsList.clear();
						search(tempName, currentPage, "", "");

					} else {
						showShortToast("网络异常，请检查网络后重新提交", true);
					}
				} catch (Exception e) {
					return;
				}
			}

			@Override
			public void onEBError(String errorMsg) {
				showShortToast("保存失败，请稍侯重试", true);
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 for request 900 means the scanner returned a code in the "barCode" extra.
		// The code is put in the box, which fires textWatcher, but no search starts here; the
		// no-result hint is shown and the list is hidden.
		if (resultCode == 1) {
			if (requestCode == 900) {
				if (data != null) {
					mSearch.setText(data.getExtras().getString("barCode"));
					mSearch.clearFocus();
					mtishi_id.setVisibility(View.VISIBLE);
					mSearch_lin.setVisibility(View.GONE);
					mListView_searchresult.setVisibility(View.GONE);
					mListView_searchresult.setPullLoadEnable(false);
				}
			}
		}
		// Separately, RESULT_OK for the scanner request shows the dialog_promess dialog.
		switch (requestCode) {
		case 900:
			if (resultCode == Activity.RESULT_OK) {
				giveUpShow();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Shows the dialog_promess layout with one confirm button; used after a scanner RESULT_OK and
	 * after a camera denial where no rationale should be shown.
	 */
	private void giveUpShow() {
		OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_promess, null);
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
	
	@Override
	public void onBackPressed() {
		hintKbTwo();
		setResult(123);
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
	}

	private void getZxing() {
		// From API 23 the camera permission is checked at runtime; request code 10 links to
		// onRequestPermissionsResult, which opens the scanner once granted. Older versions open it
		// straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasWriteContactsPermission = ContextCompat.checkSelfPermission(
					this, Manifest.permission.CAMERA);
			if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
								10);
			} else {

				Intent intent = new Intent();
				intent.setClass(mActivity, CaptureActivity.class);
				intent.putExtra("tag", "");
				startActivityForResult(intent,
						900);
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(mActivity, CaptureActivity.class);
			intent.putExtra("tag", "");
			startActivityForResult(intent,
					900);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Android reports an interrupted permission request with empty result arrays, so there is
		// nothing to act on.
		if (grantResults.length == 0) {
			return;
		}
		
		switch (requestCode) {
		case 10:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent();
				intent.setClass(mActivity, CaptureActivity.class);
				intent.putExtra("tag", "");
				startActivityForResult(intent,
						900);
			}else{
				// After a denial, false here means the system will not prompt again, for example
				// after "don't ask again", so the dialog is shown instead.
				boolean showRequestPermission = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
		        if (!showRequestPermission) {
		            giveUpShow();
		        }
			}
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Moving focus to the hint text and closing the keyboard keeps it from popping up when the
		// user comes back to this screen.
		mtishi_id.requestFocus();
		KeyBoardUtils.closeKeybord(mSearch, ProductSearchActivity.this);
	}
	
	/**
	 * 商品相关操作的事件，重新搜索当前内容
	 * 
	 * @param event
	 *            商品操作的事件
	 */
	public void onEventMainThread(ProductWapEvent event) {
		// EventBus calls this on the main thread for each ProductWapEvent; the list is reset and
		// the current text searched from page 1.
		String tempName = mSearch.getText().toString();
		currentPage = 1;
		goodsList.clear();
		search(tempName, currentPage, "", "");
	}

}
