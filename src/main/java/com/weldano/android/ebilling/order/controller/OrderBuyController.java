/*
 * Sends reorder requests over HTTP and reports results to an OrderBuyCallBack.
 * requestBuyAgainDetail GETs an order by id, copies the JSON into an Order with its goods list,
 * and hands it over with the response's customer flag. requestOrderComfirm POSTs a confirmation
 * for an id. Both cast the context to BaseActivity to dismiss the progress dialog and show toasts,
 * so the context must be a BaseActivity.
 */
package com.weldano.android.ebilling.order.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.modle.OrderGoods;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBuyController {

    private OrderBuyCallBack mCallback;
    private Context mcontext;
    
    int mrefundStatus;
    int tag;
    private List<Order> list = new ArrayList<>();

    public OrderBuyController(Context context, OrderBuyCallBack callback) {
        mCallback = callback;
        mcontext = context;
    }

    public void requestBuyAgainDetail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        MyOkHttpClient client = new MyOkHttpClient();
        // The reply comes back asynchronously through EBCallback: onEBResponse for a body,
        // onEBError for a failed request.
        client.doGet(AppConfig.ORDERAGAININFO, params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    JSONObject myJsonObject = new JSONObject(response);
                    String status = myJsonObject.getString("status");
                    // "order" is read before status is checked, so a reply without it throws even
                    // when status is not "1". A JSONException is only printed, which skips the
                    // callback and the dialog dismissal.
                    JSONObject order = myJsonObject.getJSONObject("order");
                    if ("1".equals(status)) {
                        Order morder = new Order();
                        // The "details" array is turned back into text and parsed by JsonBeans
                        // into OrderGoods, using the TypeToken for the generic list type.
                        String arraylist = myJsonObject.getJSONArray("details").toString();
                        List<OrderGoods> beans = JsonBeans.getJsonList(arraylist, new TypeToken<List<OrderGoods>>() {
                        });
                        morder.setDetails(beans);
                        // Each getString throws if its key is absent; numeric values come back as
                        // their string form.
                        morder.setId(order.getString("id"));
                        morder.setNumber(order.getString("number"));
                        morder.setCustomerId(order.getString("customerId"));
                        morder.setCustomer(order.getString("customer"));
                        morder.setPhone(order.getString("phone"));
                        morder.setOrderStatus(order.getString("orderStatus"));
                        morder.setContactWith(order.getString("contactWith"));
                        morder.setTotal(order.getString("total"));
                        morder.setCancelReason(order.getString("cancelReason"));
                        morder.setReceiceAmoun(order.getString("receiceAmoun"));
                        morder.setAmountAdvanced(order.getString("amountAdvanced"));
                        morder.setDiscount(order.getString("discount"));
                        morder.setUserId(order.getString("userId"));
                        morder.setShopId(order.getString("shopId"));
                        morder.setSalesman(order.getString("salesman"));
                        morder.setOrderDate(order.getString("orderDate"));
                        morder.setExpectedDeliveryDate(order.getString("expectedDeliveryDate"));
                        morder.setDescription(order.getString("description"));
                        morder.setCreatetime(order.getString("createtime"));
                        morder.setUpdatetime(order.getString("updatetime"));

                        // The customer flag is read from the top level of the reply, not from
                        // "order".
                        boolean isCustomer = myJsonObject.getBoolean("customer");
                        mCallback.onOrderBuyAgainLoaded(morder, isCustomer);
                    } else {
                        ((BaseActivity) mcontext).showShortToast("加载失败，请稍侯重试", true);
                    }
                    ((BaseActivity) mcontext).dismissProgressDia();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                // Network failures dismiss the dialog and report the fixed text "请求失败" through
                // onLoadedFail.
                DebugLog.e("请求商品列表shibai" + errorMsg);
                ((BaseActivity) mcontext).dismissProgressDia();
                if (mCallback != null) {
                    mCallback.onLoadedFail("请求失败");
                }
            }
        });
    }
    
//    二次下单确认操作
    public void requestOrderComfirm(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        MyOkHttpClient client = new MyOkHttpClient();
        client.doPost(AppConfig.ORDERCONFIRM, params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    JSONObject myJsonObject = new JSONObject(response);
                    String status = myJsonObject.getString("status");
                    // Only status "1" reaches the callback; any other status just dismisses the
                    // dialog, with no toast or failure call.
                    if ("1".equals(status)) {				
                    	mCallback.onOrderComfirmLoaded();
                    }
                    ((BaseActivity) mcontext).dismissProgressDia();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                DebugLog.e("请求商品列表shibai" + errorMsg);
                ((BaseActivity) mcontext).dismissProgressDia();
                if (mCallback != null) {
                    mCallback.onLoadedFail("请求失败");
                }
            }
        });
    }

}
