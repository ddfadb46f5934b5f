/*
 * Fetches which app modules the signed-in user has, stores them in the AccessManager singleton and
 * then signals the callback. It sends a GET with no parameters to AppConfig.URL plus
 * mobile/user/module. On status "1" it reads the softType object and builds one UserModel for each
 * id from 1 to 26. The context is cast to BaseActivity to show toasts and close the progress
 * dialog, so it has to be one.
 */
package com.weldano.android.ebilling.management.controller;

import android.content.Context;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.home.model.UserModel;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModularizationController {
    private ModularizationCallback callback;
    /**
     * Cast to BaseActivity in both response handlers.
     */
    private Context mContext;

    public ModularizationController(ModularizationCallback callback, Context context) {
        this.callback = callback;
        this.mContext = context;
    }

    public void onModularization() {
        Map<String, String> params = new HashMap<String, String>();
        MyOkHttpClient client = new MyOkHttpClient();

        String url = AppConfig.URL + "mobile/user/module";
        client.doGet(url, params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    // status and softType are read with getString, so a missing key or bad JSON
                    // goes to the catch block.
                    JSONObject myJsonObject = new JSONObject(response);
                    String status = myJsonObject.getString("status");
                    if ("1".equals(status)) {
                        // The softType value's text is parsed again into its own object.
                        JSONObject softType = new JSONObject(myJsonObject.getString("softType"));
                        List<UserModel> userModels = new ArrayList<>();
                        UserModel model = null;
                        // The ids run from "1" to "26", giving 26 models. optBoolean gives false
                        // for any id the server leaves out, so an absent key counts as a missing
                        // module.
                        for(int i=1;i<27;i++){
                            model = new UserModel();
                            String id = String.valueOf(i);
                            model.setId(id);
                            model.setHaveModel(softType.optBoolean(id));
                            userModels.add(model);
                        }
                        AccessManager accessManager = AccessManager.getInstance();
                        // The models are stored before the callback runs, so the callback can rely
                        // on them.
                        accessManager.setUserModel(userModels);

                        callback.onModularizationSuccessed();
                    } else {
                        ((BaseActivity) mContext).showShortToast("加载失败，请稍侯重试", true);
                    }
                    ((BaseActivity) mContext).dismissProgressDia();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                // On a transport error the dialog closes and a toast is shown; the callback is not
                // told.
                DebugLog.e("请求商品列表shibai" + errorMsg);
                ((BaseActivity) mContext).dismissProgressDia();
                ((BaseActivity) mContext).showShortToast("加载失败，请稍侯重试", true);
            }
        });
    }


    /**
     * Notified after module access has been stored.
     */
    public interface ModularizationCallback {
        void onModularizationSuccessed();

        void onSearchFailed(String errorMsg);
    }
}
