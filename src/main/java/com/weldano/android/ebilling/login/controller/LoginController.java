/*
 * Turns RequestManager calls for login, trial login and product-group listing, adding, editing and
 * deleting into typed callbacks. Each method sends a request, parses the body with a ParseManager
 * method, reads the status fields from the returned map and forwards them. An empty body goes to
 * onFailed with a fixed message. Each constructor stores a single callback and leaves the others
 * null, so only the methods that match that callback can be called on an instance.
 */
package com.weldano.android.ebilling.login.controller;

import android.content.Context;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.okhttp.callback.StringCallback;
import com.weldano.android.ebilling.product.control.modle.Product;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;

public class LoginController {
    private LoginCallback callback;
    private Context context;
    private ProductControlCallBack productControlCallBack;
    private ProductGroupCallBack productGroupCallBack;
    private EditProductGroupCallBack editProductGroupCallBack;
    private DeleteProductGroupCallBack deleteProductGroupCallBack;
    private AddProductGroupCallBack addProductGroupCallBack;

    /**
     * Only this constructor sets callback and context, so onLogin and onTasteLogin need an
     * instance built here. The other constructors leave context null for the parsers.
     */
    public LoginController(LoginCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public LoginController(EditProductGroupCallBack callBack) {
        this.editProductGroupCallBack=callBack;
    }

    public LoginController(AddProductGroupCallBack addProductGroupCallBack) {
        this.addProductGroupCallBack=addProductGroupCallBack;
    }

    public LoginController(DeleteProductGroupCallBack callBack) {
        this.deleteProductGroupCallBack=callBack;
    }

    public LoginController(ProductGroupCallBack callBack) {
        this.productGroupCallBack=callBack;
    }

    public LoginController(ProductControlCallBack callBack) {
        this.productControlCallBack=callBack;
    }


    /**
     * onSuccessed receives whatever status the server returned, so callers must inspect status to
     * tell an accepted login from a rejected one.
     */
    public void onLogin(String userName, String passwd) {
        new RequestManager().requestLogin(userName, passwd, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Transport failures pass only the exception message.
                callback.onFailed(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                DebugLog.e("登录信息：--------》" + response);
                if (!"".equals(response) && response != null) {
                    // The false flag marks a normal login; onTasteLogin passes true to the same
                    // parser.
                    Map<String, Object> map = new ParseManager().parseUserInfo(response, false, context);
                    String status = (String) map.get("status");
                    String statusDes = (String) map.get("statusMsg");
                    callback.onSuccessed(status, statusDes);
                } else {
                    callback.onFailed("登录信息获取失败");
                }
            }
        });
    }

    /**
     * Mirrors onLogin with the trial flag set. Empty bodies go to onTasteFailed, but transport
     * errors go to onFailed.
     */
    public void onTasteLogin(){
        new RequestManager().requestTasteLogin(new StringCallback() {
            @Override
            public void onResponse(String response) {
                DebugLog.e("体验登录信息：--------》" + response);
                if (!"".equals(response) && response != null) {
                    Map<String, Object> map = new ParseManager().parseUserInfo(response, true, context);
                    String status = (String) map.get("status");
                    String statusDes = (String) map.get("statusMsg");
                    callback.onTasteSuccessed(status, statusDes);
                } else {
                    callback.onTasteFailed("体验登录信息获取失败");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                callback.onFailed(e.getMessage());
            }
        });

    }

    /**
     * Forwards the parsed product list together with the p3 and p4 flags read from the parse map.
     */
    public void onProductControl(){
        new RequestManager().productControl( new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                if (!"".equals(response) && response != null) {
                    Map<String, Object> parserMap =new ParseManager().parseProductControl(response);
                    String status = (String) parserMap.get("status");
                    String statusDes = (String) parserMap.get("statusDes");
                    String statusMsg = (String) parserMap.get("statusMsg");
                    List<Product> products = (List<Product>) parserMap.get("listproducts");
                    Boolean p3 = (Boolean) parserMap.get("p3");
                    Boolean p4 = (Boolean) parserMap.get("p4");
                    productControlCallBack.onSuccessed(status,statusMsg,statusDes,products,p3,p4);
                } else {
                    productControlCallBack.onFailed("商品管理获取失败");
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                productControlCallBack.onFailed(errorMsg);
            }
        });
    }

    public void onProductGroup(){
        new RequestManager().productGroup(new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                if (!"".equals(response) && response != null) {
                    Map<String, Object> parserMap =new ParseManager().parseProductGroup(response);
                    String status = (String) parserMap.get("status");
                    String statusDes = (String) parserMap.get("statusDes");
                    String statusMsg = (String) parserMap.get("statusMsg");
                    String arraylist=(String)parserMap.get("arraylist");
                    productGroupCallBack.onSuccessed(status,statusMsg,statusDes,arraylist);
                    //交由调用者再去解析
                } else {
                    productGroupCallBack.onFailed("商品名称获取失败");
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                productGroupCallBack.onFailed(errorMsg);
            }
        });
    }

    /**
     * On a non-empty body, a null deleteProductGroupCallBack is only logged. The empty-body and
     * error branches call it without that check.
     */
    public void onDeleteProductGroup(String productgroupid){
        new RequestManager().deleteProductGroup(productgroupid, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                if (!"".equals(response) && response != null) {
                    Map<String, Object> parserMap =new ParseManager().parseDeleteProductGroup(response);
                    String status = (String) parserMap.get("status");
                    String statusDes = (String) parserMap.get("statusDes");
                    String statusMsg = (String) parserMap.get("statusMsg");
                    if(deleteProductGroupCallBack==null){
                        DebugLog.e("------------------");
                    }else{
                        deleteProductGroupCallBack.onSuccessed1(status,statusMsg,statusDes);
                    }
                } else {
                    deleteProductGroupCallBack.onFailed("获取失败");
                    DebugLog.e("=========>删除失败了");
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                deleteProductGroupCallBack.onFailed(errorMsg);
            }
        });
    }

    /**
     * Requires an instance built with an AddProductGroupCallBack. Both the empty-body and the
     * error branches report through onFailed.
     */
    public void onAddProductGroup(String productgroupname){
        new RequestManager().addProductGroup(productgroupname, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                if (!"".equals(response) && response != null) {
                    Map<String, Object> parserMap =new ParseManager().parseAddProductGroup(response);
                    String status = (String) parserMap.get("status");
                    String statusDes = (String) parserMap.get("statusDes");
                    String statusMsg = (String) parserMap.get("statusMsg");
                    addProductGroupCallBack.onSuccessed1(status,statusMsg,statusDes);
                } else {
                    addProductGroupCallBack.onFailed("获取失败");
                }
            }

            @Override
            public void onEBError(String errorMsg) {
                addProductGroupCallBack.onFailed(errorMsg);
            }
        });
    }

    /**
     * onEBError is empty, so transport failures during an edit reach no callback; only empty
     * bodies call onFailed.
     */
    public void onEditProductGroup(String editProductId,String editProductGroupName){
        new RequestManager().editProductGroup(editProductId,editProductGroupName,new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                if (!"".equals(response) && response != null) {
                    Map<String, Object> parserMap =new ParseManager().parseEditProductGroup(response);
                    String status = (String) parserMap.get("status");
                    String statusDes = (String) parserMap.get("statusDes");
                    String statusMsg = (String) parserMap.get("statusMsg");
                    editProductGroupCallBack.onSuccessed1(status,statusMsg,statusDes);
                } else {
                    editProductGroupCallBack.onFailed("获取失败");
                }
            }

            @Override
            public void onEBError(String errorMsg) {

            }
        });
    }

    /**
     * 客户信息--
     */
    public interface CustomerSearchCallback {
        void onSuccessed(String status, String statusMsg, String statusDes, JSONArray arraylist, Boolean P2, Boolean P3);

        void onFailed(String msg);
    }

    public interface AddProductGroupCallBack {
        void onSuccessed1(String status, String statusMsg, String statusDes);

        void onFailed(String msg);
    }

    public interface EditProductGroupCallBack {
        void onSuccessed1(String status, String statusMsg, String statusDes);

        void onFailed(String msg);
    }

    public interface DeleteProductGroupCallBack {
        void onSuccessed1(String status, String statusMsg, String statusDes);

        void onFailed(String msg);
    }
    public interface ProductControlCallBack{
        /**
         * p3 and p4 are the Boolean values parseProductControl stored under "p3" and "p4".
         */
        void onSuccessed(String status, String statusMsg, String statusDes, List<Product> list,Boolean p3,Boolean p4);

        void onFailed(String msg);
    }
    public interface ProductGroupCallBack {
        void onSuccessed(String status, String statusMsg, String statusDes, String arraylist);

        void onFailed(String msg);
    }
    /**
     * onFailed serves transport errors from both onLogin and onTasteLogin, while onTasteFailed
     * fires only for an empty trial-login body.
     */
    public interface LoginCallback {
        void onSuccessed(String status, String statusDes);

        void onFailed(String msg);

        void onTasteSuccessed(String status, String statusMsg);

        void onTasteFailed(String msg);

    }
}
