/*
 * Submits user feedback with device details through RequestManager.requestOpinion and relays the
 * outcome to an OpinionCallback. Before sending, submitOpinion works out a connection code, an OS
 * version and a brand-plus-model string, and uses placeholders when ClientUtil returns nothing. A
 * non-empty response is parsed by ParseManager, and its status and statusMsg go to onSuccessed. An
 * empty response or a transport error goes to onFailed.
 */
package com.weldano.android.ebilling.more.controller;

import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.utils.ClientUtil;
import com.weldano.android.ebilling.utils.NetWorkUtils;

import java.util.Map;

public class OpinionController {

    public interface OpinionCallback{
        public void onSuccessed(String status,String msg);
        public void onFailed(String error);
    }

    private OpinionCallback mCallback;

    public OpinionController(OpinionCallback callback) {
        this.mCallback = callback;
    }

    public void submitOpinion(String content, String customerPhone) {
        //联网方式:1:移动网(默认);2:Wi-Fi;
        String linkStr="1";
        String netWorkType= NetWorkUtils.getNetworkTypeName(MyApplication.context);
        // Only a network type name of exactly "wifi" switches the code to "2". Anything else,
        // including no connection, stays "1".
        if ("wifi".equals(netWorkType)) {
            linkStr="2";
        }
        //获取操作系统版本和手机:
        String phoneModel;
        String phoneSystem;
        phoneSystem= ClientUtil.getOsVersion();
        if(phoneSystem==null||"".equals(phoneSystem)) phoneSystem="未知";
        phoneModel="未知";
        String phoneAServerbrand= ClientUtil.getBrand();
        if(phoneAServerbrand==null||"".equals(phoneAServerbrand)) phoneAServerbrand="";
        String modelTmp=ClientUtil.getModel();
        if(modelTmp==null||"".equals(modelTmp)) modelTmp="";
        // The model string is built only when brand or model is non-empty. Brand "B" with model
        // "M9" gives "B M9", an empty brand with "M9" gives " M9", and two empty values keep the
        // placeholder.
        if(!"".equals(phoneAServerbrand+modelTmp)) phoneModel=phoneAServerbrand+" "+modelTmp;
        //上传意见
        RequestManager requestManager = new RequestManager();
        requestManager.requestOpinion(content,customerPhone, linkStr, phoneModel, phoneSystem, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // The empty-string test runs first, and "".equals(null) is false, so a null
                // response falls to the null check and reaches onFailed without an exception.
                if(!"".equals(response)&&response!=null) {
                    ParseManager pm=new ParseManager();
                    Map<String,Object> rs=pm.parseData(response);
                    mCallback.onSuccessed((String)rs.get("status"), (String)rs.get("statusMsg"));
                }else{
                    mCallback.onFailed("信息获取失败");
                }
            }
            @Override
            public void onEBError(String errorMsg) {
                mCallback.onFailed(errorMsg);
            }
        });
    }

}
