/*
 * Shows product groups held in one shared list that backs MyGroupAdapter, and lets the user add,
 * edit, delete or pick a group. getDatas asks mLoginController1 for groups, and
 * productGroupCallBack appends the parsed result to the list. Long press records index and offers
 * delete (confirm, then mLoginController2, then deleteProductGroupCallBack removes list[index]) or
 * edit. Edit and the plus icon open ProductGroupAddActivity with request code 4, and a returned
 * Intent triggers a full reload. Every reload clears the list before fetching because the callback
 * appends rather than replaces; onItemClick returns the picked group's name and id.
 */
package com.weldano.android.ebilling.product.control;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.login.controller.LoginController;
import com.weldano.android.ebilling.product.control.adapter.MyGroupAdapter;
import com.weldano.android.ebilling.product.control.modle.ProductGroup;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.view.CustomDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductGroupActivity extends OrdinaryBaseActivity  implements AdapterView.OnItemLongClickListener, View.OnClickListener, ZListView.IXListViewListener, AdapterView.OnItemClickListener {

    private MyGroupAdapter myGroupAdapter;
    private ZListView      lv_product_group;
    private TextView       tv_nodata,tv_divider;

    private List<ProductGroup> list;

    /**
     * List index from the last long press, read later by deleteProductGroupCallBack; a new long
     * press before the delete reply changes which entry is removed.
     */
    private int index;

    /**
     * Each controller is bound to a single callback: 1 for fetching groups, 2 for deleting one.
     */
    private LoginController mLoginController1;
    private LoginController mLoginController2;
    /**
     * Runs the delayed refresh; pending posts are cleared in onDestroy.
     */
    private Handler mHandler = new Handler();



    @Override
    public int getChildView() {
        return R.layout.activity_product_group;
    }

    @Override
    public void initViewId() {
        // The callback fields are set up when the instance is created, before this runs, so the
        // controllers receive non-null callbacks.
        mLoginController1 = new LoginController(productGroupCallBack);
        mLoginController2 = new LoginController(deleteProductGroupCallBack);
        lv_product_group = (ZListView) findId(R.id.lv_product_group);
        tv_nodata        = (TextView) findId(R.id.tv_productgroup_nodata);
        tv_divider = (TextView) findId(R.id.tv_productgroup_divider);

        mImgRight.setImageResource(R.drawable.plus);
        mImgLeft.setVisibility(View.VISIBLE);

        mImgRight.setOnClickListener(this);
        mImgLeft.setOnClickListener(this);

        String title = getIntent().getStringExtra("title");
        // Only the "商品分组" (product groups) title shows the add icon and enables long press and
        // pull-to-refresh; any other title gets a plain list.
        if ("商品分组".equals(title)) {
            mTitle.setText(R.string.product_group_title);
            mImgRight.setVisibility(View.VISIBLE);
            lv_product_group.setOnItemLongClickListener(this);


            lv_product_group.setXListViewListener(this);
            lv_product_group.setPullRefreshEnable(true);
            lv_product_group.setPullLoadEnable(false);
        }
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        // The adapter keeps this same list, so later updates must mutate it in place and then
        // notify, never assign a new list.
        list = new ArrayList<>();

        myGroupAdapter = new MyGroupAdapter(list, this);
        lv_product_group.setAdapter(myGroupAdapter);

        // When isNetWorkConnected() is false, no fetch is made and the list stays empty.
        if (isNetWorkConnected()) {
            getDatas();
        }
    }

    /**
     * The progress dialog shown here is dismissed in both branches of productGroupCallBack.
     */
    private void getDatas() {
        showProgressDia();
        mLoginController1.onProductGroup();

    }

    //长按事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // List positions are shifted by one against the data, so position 1 maps to list[0].
        index = position - 1;
        List<String> list2 = new ArrayList<>();
        list2.add("删除");
        list2.add("编辑");
        showCustomDialog(list2, new CustomDialogAdapter.CustomDialogClickListener() {
            @Override
            public void onCustomDialogClick(int dialogPosition, OptionDialog dialog) {
                // Option 0 deletes and option 1 edits; the dialog is dismissed after either
                // choice.
                if (dialogPosition == 0) {
                    delteItem(index);
                    dialog.dismiss();
                } else if (dialogPosition == 1) {
                    EditItem(index);
                }
                dialog.dismiss();
            }
        });

        return true;
    }









    //编辑
    public void EditItem(int index) {
        // index must fall within list, or get throws IndexOutOfBoundsException.
        String id = list.get(index).getId();
        String name = list.get(index).getName();

        //进行跳转
        Intent intent = new Intent();
        intent.putExtra("title", "编辑商品分组");
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.setClass(this, ProductGroupAddActivity.class);
        startActivityForResult(intent, 4);
    }

    //删除
    public void delteItem(int index) {
        // The id is copied to a final local so the anonymous confirm listener can use it; removing
        // the row later relies on the index field instead.
        final String id = list.get(index).getId();

        OptionDialog dialog1 = new OptionDialog(this);
        dialog1.setTitle("是否删除当前分组?");
        dialog1.setAnimationEnable(true);
        dialog1.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
                    @Override
                    public void onClick(OptionDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveListener("确认", new OptionDialog.OnPositiveListener() {
                    @Override
                    public void onClick(OptionDialog dialog) {
                        // When checkNetWork(true) returns true the confirm does nothing and the
                        // dialog stays open.
                        if (checkNetWork(true)) {
                            return;
                        }
                        mLoginController2.onDeleteProductGroup(String.valueOf(id));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onRefresh() {
        // When checkNetWork(false) returns true, both indicators are stopped and nothing is
        // fetched.
        if (checkNetWork(false)) {
            lv_product_group.stopRefresh();
            lv_product_group.stopLoadMore();
            return;
        }

        // After 1000 ms the list is cleared and a fetch starts; notifying at once shows the empty
        // list until the callback appends the new data.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                mLoginController1.onProductGroup();
                myGroupAdapter.notifyDataSetChanged();
                lv_product_group.stopRefresh();
            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK with no Intent, so the caller receives null data.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void autoLoginDone() {
        // Cleared first because the fetch callback appends.
        list.clear();
        getDatas();
    }

    @Override
    public void refreshLoad() {
        list.clear();
        getDatas();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.img_right:
                Intent intent = new Intent();
                intent.putExtra("title", "添加商品分组");
                intent.setClass(this, ProductGroupAddActivity.class);
                // Adding uses the same request code 4 as editing, so both come back through the
                // same branch of onActivityResult.
                startActivityForResult(intent, 4);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                // Reloads only when an Intent comes back; resultCode is not checked, and a null
                // Intent leaves the list unchanged.
                if (null != data) {
                    list.clear();
                    getDatas();
                    myGroupAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

	LoginController.ProductGroupCallBack productGroupCallBack = new LoginController.ProductGroupCallBack() {
		@Override
		public void onSuccessed(String status, String statusMsg, String statusDes, String arraylist) {
			dismissProgressDia();
			// Status "1" means success; the array payload is parsed into ProductGroup objects with
			// a Gson TypeToken.
			if ("1".equals(status)) {

				List<ProductGroup> beans = JsonBeans.getJsonList(arraylist, new TypeToken<List<ProductGroup>>(){});

        // Reads the list size before this response is appended; after a clear it is 0, so
        // pull-to-load stays off.
        if (list!=null && list.size() >= 10) {
            lv_product_group.setVisibility(View.VISIBLE);
            lv_product_group.setPullLoadEnable(true);
        } else {
            lv_product_group.setVisibility(View.VISIBLE);
            lv_product_group.setPullLoadEnable(false);
        }

        // A null or empty response shows the no-data text and hides the divider; the list view
        // itself stays visible.
        if (null != beans && beans.size() != 0) {
            tv_nodata.setVisibility(View.GONE);
            lv_product_group.setVisibility(View.VISIBLE);
            tv_divider.setVisibility(View.VISIBLE);
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
            tv_divider.setVisibility(View.GONE);
        }

        // Appends rather than replaces, which is why every caller clears the list before fetching.
        if (null != beans) {
            list.addAll(beans);
        }
			myGroupAdapter.notifyDataSetChanged();
      } else if (list != null && list.size() > 0) {
            toastUnKnown();
      } else {
            showLoadFail();
      }
    }

		@Override
		public void onFailed(String errorMsg) {
			dismissProgressDia();
        // Stops a pull-refresh indicator that may still be running, then chooses a toast or the
        // failure view by whether rows exist.
        lv_product_group.stopRefresh();
        if (list != null && list.size() != 0) {
            toastUnKnown();

        } else {
            showLoadFail();

        }
    }
			};

	LoginController.DeleteProductGroupCallBack deleteProductGroupCallBack = new LoginController.DeleteProductGroupCallBack() {
		@Override
		public void onSuccessed1(String status, String statusMsg, String statusDes) {
			if ("1".equals(status)) {
				// Removes the row chosen by the last long press; if the list is then empty, it
				// refetches from the server.
				list.remove(index);

        if (list ==null || list.size() == 0 )
        {
            getDatas();
        }

				myGroupAdapter.notifyDataSetChanged();
			} else {
				showShortToast("网络异常，请检查网络后重新提交", true);
			}

    }

		@Override
		public void onFailed(String errorMsg) {

			// The same failure toast is shown whatever errorMsg says.
			showShortToast("保存失败，请稍侯重试", true);
    }
	};

	LoginController.AddProductGroupCallBack addProductGroupCallBack = new LoginController.AddProductGroupCallBack() {
		@Override
		public void onSuccessed1(String status, String statusMsg, String statusDes) {
			// On status "1" it clears and refetches, so the list reflects the server after an add.
			if ("1".equals(status)) {
				list.clear();
				myGroupAdapter.notifyDataSetChanged();
				getDatas();
			} else {
				showShortToast("网络异常，请检查网络后重新提交", true);
			}
		}

		@Override
		public void onFailed(String errorMsg) {

			showShortToast("保存失败，请稍候重试", true);
		}
	};

    LoginController.EditProductGroupCallBack editProductGroupCallBack = new LoginController.EditProductGroupCallBack() {
        @Override
        public void onSuccessed1(String status, String statusMsg, String statusDes) {
            // Same clear-and-refetch as the add callback, applied after an edit.
            if ("1".equals(status)) {
                list.clear();
                getDatas();
                myGroupAdapter.notifyDataSetChanged();
            } else {
                showShortToast("网络异常，请检查网络后重新提交", true);
            }
        }

        @Override
        public void onFailed(String errorMsg) {

            showShortToast("保存失败，请稍候重试", true);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any pending delayed refresh so it cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //商品分组选择
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Position minus one gives the data row; every row is marked "1", the picked row is marked
        // "0", and name and mGroupId go back to the caller.
        String mGroupId = list.get(position-1).getId();
        String name = list.get(position-1).getName();
        intent.putExtra("name",name);
        intent.putExtra("mGroupId", mGroupId);
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            list.get(i).setChoose("1");
        }
        list.get(position - 1).setChoose("0");
        setResult(RESULT_OK, intent);
        finish();
    }

}
