/*
 * Builds the parameters for each server call of the app (login, shop, messages, staff, customers,
 * products, statistics, permissions, feedback, scenes, categories and sample images) and sends
 * them over HTTP. Each method puts form values into a fresh HashMap, picks GET or POST and a URL,
 * and hands both to a new MyOkHttpClient along with the caller's callback, which receives the
 * result. URLs are either a relative path such as mobile/login appended as is to AppConfig.URL, or
 * a ready-made AppConfig constant. Nothing is shared between calls, and many methods write the URL
 * and parameters to DebugLog before sending.
 */
package com.weldano.android.ebilling.http.request;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.okhttp.callback.StringCallback;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so an instance carries no state between requests and its methods can be called
 * in any order. Each call creates its own MyOkHttpClient rather than reusing one.
 */
public class RequestManager {

    /**
     * 请求验证
     *
     * @param username
     * @param password
     */
    public void requestLogin(String username, String password, StringCallback callback) {
        // The login form carries three values: the user name, the password and a coding value from
        // MyApplication's getJPRegistrationID.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("coding", MyApplication.getInstance().getJPRegistrationID());
        // 日志中不输出密码
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/login" + "\nparams:\n" + logParams);
        // Login takes a StringCallback rather than an EBCallback, and it posts the full params
        // map, password included.
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/login", params, callback);
    }

    /**
     * 店铺管理
     *
     * @param callback
     */
    public void shopManagement(EBCallback callback) {
        // Plain GET with no query parameters.
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/shop/info", callback);
    }

    /**
     * 店铺管理保存
     *
     * @param id
     * @param content
     * @param tag
     * @param callback
     */
    public void shopInfoSave(String id, String content, String tag, EBCallback callback) {

        // The shop id is always sent, and at most one other field is added; tag picks which key
        // the content goes under. For example, tag "修改地址" with content "X" posts id plus
        // address=X. A tag that matches no branch, null included, posts only the id, because the
        // literal is the receiver of equals.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("id", id);// 店铺 id
        if ("修改店名".equals(tag)) {
            parmas.put("name", content);
        } else if ("上传图片".equals(tag)) {
            parmas.put("logo", content);
        } else if ("修改地址".equals(tag)) {
            parmas.put("address", content);
        } else if ("店长信息".equals(tag)) {
            parmas.put("owner", content);
        } else if ("联系方式".equals(tag)) {
            parmas.put("tel", content);
        } else if ("库存预警值".equals(tag)) {
            parmas.put("inventoryWarning", content);
        } else if ("注意事项".equals(tag)) {
            parmas.put("announcements", content);
        } else if ("店铺简介".equals(tag)) {
            parmas.put("introduction", content);
        }
        // All shop field edits share this one save endpoint and are told apart only by the key
        // that was added.
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/shop/info/save", parmas, callback);
    }

    /**
     * 保存预警值
     *
     * @param prewarning
     * @param callback
     */
    public void shopInfoSavePrewarning(String prewarning, EBCallback callback) {
        // Posted without a shop id, unlike shopInfoSave, and under the key prewarning rather than
        // inventoryWarning.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("prewarning", prewarning);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/shop/save/prewarning", parmas, callback);
    }


    /**
     * 请求消息列表
     *
     * @param category
     * @param currentPage
     */
    public void requestMsg(String category, String currentPage, EBCallback callback) {
        // Both values are passed as strings, so the caller formats the page number.
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("currentPage", currentPage);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/message/list" + "\nparams:\n" + params);
        // Sent as GET, so the map ends up as query parameters rather than a form body.
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/message/list", params, callback);
    }

    /**
     * 客户管理
     *
     * @param currentPage
     * @param groupId
     * @param callback
     */
    public void customerManagement(String currentPage, String groupId, EBCallback callback) {
        // Page and group go to the same list endpoint that customerSearch uses with a keyword
        // instead of a group.
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("groupId", groupId);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/customer/list", params, callback);
    }

    /**
     * 产品管理
     *
     * @param callback
     */
    public void productControl(EBCallback callback) {
        // Fetches every product with no paging parameters; productSearch is the paged and filtered
        // form.
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/product/all", callback);
    }

    /**
     * 商品分组
     *
     * @param callback
     */
    public void productGroup(EBCallback callback) {
        // Returns the product groups that addProductGroup, editProductGroup and deleteProductGroup
        // maintain.
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/productgroup/find", callback);
    }


    /**
     * 删除消息列表
     * @param id
     * @param callback
     */
    public void requestDelMsg(String id,EBCallback callback){
        // The message id is posted under key id to the delete endpoint.
        Map<String,String> params = new HashMap<>();
        params.put("id",id);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/message/del" + "\nparams:\n" + params);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/message/del", params, callback);
    }

    /**
     * 消息推送列表
     * @param callback
     */
    public void requestPushList(EBCallback callback){
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/message/pushlist" );
        // Reads the push list with no parameters; requestPushSet changes one entry of it.
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/message/pushlist",callback);
    }

    /**
     * 是否接收消息推送
     * @param pid
     * @param callback
     */
    public void requestPushSet(String pid,EBCallback callback){
        Map<String,String> params = new HashMap<>();
        // Only the pid is sent, so the request itself carries no on or off value.
        params.put("pid",pid);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/message/setpush" + "\nparams:\n" + params);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/message/setpush",params,callback);
    }

    /**
     * 员工列表
     * @param currentPage
     * @param callback
     */
    public void requestStaffList(String  currentPage,EBCallback callback){
       Map<String,String> params = new HashMap<>();
        // Paged by currentPage alone; there is no filter key.
        params.put("currentPage",currentPage);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/user/list" + "\nparams:\n" + params);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/user/list",params,callback);
    }

    /**
     * 删除员工
     * @param uid
     * @param callback
     */
    public void requestDelStaff(String uid,EBCallback callback){
        Map<String,String> params = new HashMap<>();
        // The staff member is named by uid, the same key that requestStaff, requestStaffUpdata and
        // requestStaffResetPassword use.
        params.put("uid", uid);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/user/delete" + "\nparams:\n" + params);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/user/delete", params, callback);
    }

    /**
     * 删除客户信息
     * @param cid
     * @param callback
     */
    public void  customerInfoDelete(String cid,EBCallback callback){
        Map<String,String> params = new HashMap<>();
        // The customer is named by the key cid, not id.
        params.put("cid", cid);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/customer/delete", params, callback);
    }

    /**
     * 添加员工
     * @param username
     * @param staffname
     * @param mobile
     * @param remark
     * @param position
     * @param callback
     */
    public void requestAddStaff(String  username,String staffname,String mobile,
                                String remark,String position,EBCallback callback){
        Map<String,String> params = new HashMap<>();
        // The user name and staff name are always sent; the other three fields are optional.
        params.put("username",username);
        params.put("staffname",staffname);
        // Only an empty string is left out. A null mobile, remark or position passes the check and
        // is put into the map as a null value, since "".equals(null) is false.
        if(!"".equals(mobile))
            params.put("mobile",mobile);
        if(!"".equals(remark))
            params.put("remark",remark);
        if(!"".equals(position))
            params.put("position",position);

        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/user/add" + "\nparams:\n" + params);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/user/add",params,callback);
    }

    /**
     * 查看员工
     * @param uid
     * @param callback
     */
    public void requestStaff(String uid, EBCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/user/get" + "\nparams:\n" + params);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/user/get",params,callback);
    }

    /**
     * 更新员工数据
     * @param uid
     * @param remark
     * @param position
     * @param callback
     */
    public void requestStaffUpdata(String  uid,String remark,String position,String tag, EBCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        // Exactly one field is updated per call, chosen by tag. tag must not be null, or this line
        // throws NullPointerException. Any tag other than "remark" sends position; for example,
        // tag "position" with position "Cashier" posts uid plus position=Cashier, and the remark
        // argument is ignored.
        if(tag.equals("remark")){
            params.put("remark",remark);
        }else{
            params.put("position",position);
        }

        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/user/update" + "\nparams:\n" + params);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/user/update",params,callback);
    }

    /**
     * 员工重置密码
     * @param  uid
     * @param callback
     */
    public void requestStaffResetPassword(String  uid, EBCallback callback){
        Map<String,String> params = new HashMap<>();
        // Posts only the uid; the request carries no new password.
        params.put("uid",uid);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/user/resetPassword" + "\nparams:\n" + params);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/user/resetPassword",params,callback);
    }

    /**
     * 客户搜索
     * @param keyword
     * @param currentPage
     * @param callback
     */
    public void customerSearch(String keyword,String currentPage,EBCallback callback){
        Map<String,String> params = new HashMap<>();
        // Reuses the mobile/customer/list endpoint of customerManagement, sending a keyword in
        // place of groupId.
        params.put("keyword",keyword);
        params.put("currentPage",currentPage);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/customer/list",params,callback);
    }

    /**
     * 商品信息
     * @param id
     * @param callback
     */
    public void productInfo(String id,EBCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("id",id);
        // Fetches one product by id via GET.
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/product/detail",params,callback);
    }

    /**
     * 客户搜索
     * @param keyword
     * @param currentPage
     * @param groupId
     * @param limit
     * @param callback
     */
    public void customerSearchIteration(String keyword,String currentPage,String groupId, String limit, EBCallback callback){
        // Unlike customerSearch, this goes to mobile/customer/search and also sends groupId and a
        // limit. All four keys are put even when a value is null.
        Map<String,String> params = new HashMap<>();
        params.put("keyword",keyword);
        params.put("currentPage",currentPage);
        params.put("groupId",groupId);
        params.put("limit",limit);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/customer/search",params,callback);
    }

    /**
     * 店铺统计分析概要
     *
     * @param callback
     */
    public void requestProfile(EBCallback callback) {
        DebugLog.i("REQUEST URL:\n" + AppConfig.MANAGEMENT_STATICS_PROFILE);
        // The full URL comes from an AppConfig constant, not from AppConfig.URL plus a path.
        new MyOkHttpClient().doGet(AppConfig.MANAGEMENT_STATICS_PROFILE, callback);
    }

     /**
     * 内容查询
     * 1 今日
     * 2 昨日
     * 3 本周
     * 4 本月
     * @param index
     * @param callback
     */
    public void requestSearchProfile(int index, EBCallback callback) {
        // index picks one fixed statistics URL: 1 today, 2 yesterday, 3 this week, 4 this month.
        // No parameters are sent. Any other value matches no case, so nothing is logged or sent
        // and this method never calls the callback.
        switch (index) {
            case 1:
                DebugLog.i("REQUEST URL:\n" + AppConfig.MANAGEMENT_STATICS_TODAY);
                new MyOkHttpClient().doGet(AppConfig.MANAGEMENT_STATICS_TODAY, callback);
                break;
            case 2:
                DebugLog.i("REQUEST URL:\n" + AppConfig.MANAGEMENT_STATICS_YESTERDAY);
                new MyOkHttpClient().doGet(AppConfig.MANAGEMENT_STATICS_YESTERDAY, callback);
                break;
            case 3:
                DebugLog.i("REQUEST URL:\n" + AppConfig.MANAGEMENT_STATICS_WEEK);
                new MyOkHttpClient().doGet(AppConfig.MANAGEMENT_STATICS_WEEK, callback);
                break;
            case 4:
                DebugLog.i("REQUEST URL:\n" + AppConfig.MANAGEMENT_STATICS_MONTH);
                new MyOkHttpClient().doGet(AppConfig.MANAGEMENT_STATICS_MONTH, callback);
                break;
        }

    }

    /**
     * 时间段查询
     * 输入起始时间 终止时间
     */
    public void requestSearch(String startTime, String stopTime, EBCallback callback) {
        // This four-argument overload posts a start and end time to the period URL. The
        // five-argument requestSearch below uses GET against the dimension URL instead.
        Map<String, String> params = new HashMap<>();
        params.put("start", startTime);
        params.put("end", stopTime);
        DebugLog.i("REQUEST URL:\n" + AppConfig.MANAGEMENT_STATICS_PERIOD + "\nparams:\n" + params);
        new MyOkHttpClient().doPost(AppConfig.MANAGEMENT_STATICS_PERIOD, params, callback);
    }

    /**
     * 保存权限
     */
    public void requestPermissionSave(String pid,String uid,EBCallback callback){
        Map<String,String> params = new HashMap<>();
        // The pid argument is sent under the plural key pids, so one string may carry several ids
        // in whatever format the caller builds.
        params.put("pids",pid);
        params.put("uid",uid);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/permission/save" + "\nparams:\n" + params);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/permission/save",params,callback);
    }

    /**
     * The one-argument form queries mobile/permission/find by uid alone.
     */
    public void requestPermissionFind(String uid,EBCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/permission/find" + "\nparams:\n" + params);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/permission/find",params,callback);
    }

    /**
     * This overload hits mobile/permission/list/android and adds a param value beside the uid.
     */
    public void requestPermissionFind(String uid,String param,EBCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        params.put("param",param);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/permission/list/android" + "\nparams:\n" + params);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/permission/list/android", params, callback);
    }

    /**
     * 是否可以查看权限
     * @param uid
     * @param maxPid
     * @param callback
     */
    public void requestPermissionLook(String uid,String maxPid,EBCallback callback){
        // Sends uid and maxPid as a GET to mobile/permission/list.
        Map<String, String> params = new HashMap<>();
        params.put("uid",uid);
        params.put("maxPid",maxPid);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/permission/list/android" + "\nparams:\n" + params);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/permission/list", params, callback);
    }


    /**
     * 删除产品类别
     * @param id
     * @param ebCallback
     */
    public void deleteProductGroup(String id, EBCallback ebCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // Delete uses an AppConfig constant, while add and edit build their path from
        // AppConfig.URL.
        new MyOkHttpClient().doPost(AppConfig.PRODUCT_GROUP_DELETE, params, ebCallback);
    }

    /**
     * 添加产品类别
     * @param name
     * @param ebCallback
     */
    public void addProductGroup(String name, EBCallback ebCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        // Add and edit post to the same save path; add sends only name and no id key.
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/productgroup/save", params, ebCallback);
    }

    /**
     * 编辑产品类别
     * @param id
     * @param name
     * @param ebCallback
     */
    public void editProductGroup(String id, String name, EBCallback ebCallback) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a String argument resolves to the Object overload, so a null id is
        // sent as the text "null" rather than as a null value.
        params.put("id",String.valueOf(id));
        params.put("name", name);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/productgroup/save", params, ebCallback);
    }

    /**
     * 软件版本更新
     * @param osType
     * @param ebCallback
     */
    public void versionUpdate(String osType, EBCallback ebCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("osType",osType);
        // The platform is passed in by the caller as osType; this method adds nothing else.
        new MyOkHttpClient().doGet(AppConfig.VERSION_UPDATE,params,ebCallback);
    }

    /**
     * 产品列表查询
     * @param nameKey
     * @param currentPage
     * @param orderType 排序方式
     * @param groupId 分组id
     * @param ebCallback
     */
    public void productSearch(String nameKey,String currentPage,String orderType,String groupId, EBCallback ebCallback) {
        Map<String, String> params = new HashMap<>();
        // The search text is sent under key name. The sort order and group id are forwarded as
        // given.
        params.put("name",nameKey);
        params.put("currentPage",currentPage);
        params.put("orderType",orderType);
        params.put("groupId",groupId);
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/product/find",params,ebCallback);
    }

    /**
     * 添加产品
     * @param params
     * @param ebCallback
     */
    public void addProduct(Map<String, String> params, EBCallback ebCallback) {
        // The caller builds the whole product form, and the map is passed to doPost as is, without
        // keys being added here.
        new MyOkHttpClient().doPost(AppConfig.PRODUCE_SAVE, params, ebCallback);
    }

    /**
     * 首页
     *
     * @param callback
     */
    public void requestHomeIfo(EBCallback callback){
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/user/index");
        // Home screen data is a GET with no parameters.
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/user/index", callback);
    }

    public void requestCheckUserNum(EBCallback callback) {
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/user/checkUserNum");
        // GET with no parameters; the caller's callback reads the count from the response.
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/user/checkUserNum", callback);
    }

    public void customerTypeList(String currentPage, EBCallback ebCallback) {
        Map<String,String> params = new HashMap<>();
        params.put("currentPage",currentPage);
        // Paged list of customer types; customerTypeListNoPage calls the same URL without a page.
        new MyOkHttpClient().doGet(AppConfig.CUSTOMER_TYPE_LIST,params,ebCallback);
    }

    /**
     * 获取全部客户分组
     * @param ebCallback
     */
    public void customerTypeListNoPage(EBCallback ebCallback) {
        // Same URL as customerTypeList but with no currentPage parameter.
        new MyOkHttpClient().doGet(AppConfig.CUSTOMER_TYPE_LIST,ebCallback);
    }

    /**
     * 添加客户类型
     * @param discount
     * @param groupName
     * @param ebCallback
     */
    public void customerTypeSave(String discount, String groupName, EBCallback ebCallback) {
        // Save and update share CUSTOMER_TYPE_SAVE; a save sends no id key.
        Map<String,String> params = new HashMap<>();
        params.put("discount",discount);
        params.put("groupName",groupName);
        new MyOkHttpClient().doPost(AppConfig.CUSTOMER_TYPE_SAVE,params,ebCallback);
    }

    /**
     * 修改客户类型
     * @param id
     * @param discount
     * @param groupName
     * @param ebCallback
     */
    public void customerTypeUpdate(String id,String discount, String groupName, EBCallback ebCallback) {
        Map<String,String> params = new HashMap<>();
        params.put("discount",discount);
        params.put("groupName",groupName);
        // The id key is what makes this request an update of an existing type rather than a new
        // one.
        params.put("id",id);
        new MyOkHttpClient().doPost(AppConfig.CUSTOMER_TYPE_SAVE,params,ebCallback);
    }
    /**
     * 内容查询
     *
     *
     * @param type 查询维度
     * @param callback
     */
    public void requestSearch(String startTime, String stopTime,String type ,int currentPage, EBCallback callback) {
        // currentPage arrives as an int and is turned into a string; for example, 2 becomes "2".
        // The type value picks the dimension to query.
        Map<String, String> params = new HashMap<>();
        params.put("start", startTime);
        params.put("end", stopTime);
        params.put("type", type);
        params.put("currentPage", String.valueOf(currentPage));
        DebugLog.i("REQUEST URL:\n" + AppConfig.MANAGEMENT_STATICS_DIMENSION + "\nparams:\n" + params);
        new MyOkHttpClient().doGet(AppConfig.MANAGEMENT_STATICS_DIMENSION, params, callback);
    }

    /**
     * 删除客户类型
     * @param groupId
     * @param ebCallback
     */
    public void deleteCustomerType(String groupId, EBCallback ebCallback) {
        Map<String,String> params = new HashMap<>();
        // The type to delete is named by groupId, the same key that customerManagement uses for
        // filtering.
        params.put("groupId",groupId);
        new MyOkHttpClient().doPost(AppConfig.CUSTOMER_TYPE_DELETE,params,ebCallback);
    }

    /**
     * 获取销售查询
     * @param currentPage
     * @param querytime
     * @param ebCallback
     */
    public void requestSaleHistory(String currentPage,String querytime, EBCallback ebCallback) {
        Map<String, String> params = new HashMap<>();
        // GET to the sales history constant with a freshly created map.
        new MyOkHttpClient().doGet(AppConfig.MANAGEMENT_STATICS_SALEHISTORY,params,ebCallback);
    }

    public void productSearchByBar(String bar, EBCallback ebCallback) {
        Map<String, String> params = new HashMap<>();
        // The scanned code is sent under key barCode.
        params.put("barCode",bar);
        new MyOkHttpClient().doGet(AppConfig.PRODUCT_FINDBYBARCODE,params,ebCallback);
    }

    public void requestOpinion(String context,String phoneNumber,String network,String pnone,String system, EBCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("feedbackContent",context);//意见描述
        //选填
        if (!("".equals(phoneNumber)) && phoneNumber != null)
            params.put("phoneNumber",phoneNumber);//联系方式
        params.put("networkEnvironment",network);//网络环境
        params.put("phoneModel",pnone);//手机型号
        params.put("systemVersion",system);//系统版本
        DebugLog.i("REQUEST URL:\n" + AppConfig.MANAGEMENT_STATICS_DIMENSION + "\nparams:\n" + params);
        // The feedback form is posted to FEEDBACK_SAVE.
        new MyOkHttpClient().doPost(AppConfig.FEEDBACK_SAVE, params, callback);
    }


    public void customerTypeListAll(EBCallback ebCallback) {
        // A separate constant from CUSTOMER_TYPE_LIST, called with no parameters.
        new MyOkHttpClient().doGet(AppConfig.CUSTOMER_TYPE_LISTALL,ebCallback);
    }

    /**
     * 获取权限
     */
    public void onPermissionGet(String pid, EBCallback ebCallback) {
        Map<String,String> params = new HashMap<>();
        params.put("pid",pid);
        // Fetches by the single key pid.
        new MyOkHttpClient().doGet(AppConfig.GETPERNISSION,params,ebCallback);
    }

    /***********************************消息管理*****************************/

    /**
     * 请求类型消息列表
     *
     * @param callback
     */
    public void requestCategoryMsg( EBCallback callback) {
        Map<String, String> params = new HashMap<>();
        // An empty map is passed, so the GET carries no query parameters.
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/message/category", params, callback);
    }

    /**
     * 删除消息分类列表
     *
     * @param category
     */
    public void requestDelCategoryMsg(String category,  EBCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Removes a whole category of messages, named by the category key, rather than one message
        // by id.
        params.put("category", category);
        DebugLog.i("REQUEST URL:\n" + AppConfig.URL + "mobile/message/del/category" + "\nparams:\n" + params);
        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/message/del/category", params, callback);
    }

    /**
     * 获取商品试用次数
     * @param callback
     */
    public void requestProductTrialNum(EBCallback callback) {
        // Both trial count requests are GETs with no parameters, each to its own constant.
        new MyOkHttpClient().doGet(AppConfig.PRODUCT_RIALNUM,callback);
    }

    /**
     * 获取客户试用次数
     * @param callback
     */
    public void requestCustomerTrialNum(EBCallback callback) {
        new MyOkHttpClient().doGet(AppConfig.CUSTOMER_RIALNUM,callback);
    }


    /**
     * Like requestLogin this takes a StringCallback and sends the coding registration ID, but it
     * uses GET to TASTE_TRYOUT and sends no user name or password.
     */
    public void requestTasteLogin(StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("coding", MyApplication.getInstance().getJPRegistrationID());
        DebugLog.i("REQUEST URL:\n" + AppConfig.TASTE_TRYOUT + "\nparams:\n" + params);
        new MyOkHttpClient().doGet(AppConfig.TASTE_TRYOUT, params, callback);
    }

    /**
     * 回忆往期文章
     */
    public void historyArticals(String currentPage, EBCallback callback) {
        Map<String,String> params = new HashMap<>();
        // Paged by currentPage only.
        params.put("currentPage",currentPage);
        new MyOkHttpClient().doGet(AppConfig.HISTORY_ARTICLES, params, callback);
    }

    /**
     * 营销场景
     */
    public void sceneMarketing(EBCallback callback) {
        Map<String,String> params = new HashMap<>();
        // Sent with no query parameters.
        new MyOkHttpClient().doGet(AppConfig.SCENE_MARKETING, callback);
    }

    /**
     * 我的场景
     */
    public void myScene(String belong,EBCallback callback) {
        Map<String,String> params = new HashMap<>();
        // Fetches the scenes filtered by the caller's belong value.
        params.put("belong",belong);
        new MyOkHttpClient().doGet(AppConfig.MYSCENE, params, callback);
    }

    /**
     * 删除我的场景
     * @param id
     * @param callback
     */
    public void deleteMyScene(String id,EBCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("id",id);
        // My-scene and history-article deletes each post a single id to their own constant.
        new MyOkHttpClient().doPost(AppConfig.DELETE_MYSCENE, params, callback);
    }

    /**
     * 删除历史文章
     * @param id
     * @param callback
     */
    public void deleteHistoricalArticles(String id,EBCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("id",id);
        new MyOkHttpClient().doPost(AppConfig.DELETE_HISTORYARTICLES, params, callback);
    }

    /**
     * 保存添加商品类别
     * 客户端保存自定义商品分类
     * @param categroyName 类别名称
     * @param parentId 父类别的id
     * @param categoryId 类别id
     */
    public void customeCateraySave(String categroyName, String parentId, String categoryId,EBCallback callback){
        // The name, parent id and own id are always put. The javadoc calls this a save of an added
        // category, and the id key is sent on every call.
        Map<String, String> params = new HashMap<>();
        params.put("name",categroyName);
        params.put("pid",parentId);
        params.put("id",categoryId);
        new MyOkHttpClient().doPost(AppConfig.CUSTOMCATEGORY_SAVE, params, callback);
    }

    /**
     * 查询商品分类，一级二级分类
     * @param parentId  父id
     * @param callback
     */
    public void customCaterayList(String parentId,EBCallback callback){
        Map<String, String> params = new HashMap<>();
        // The parent id selects which level of categories comes back.
        params.put("pid",parentId);
        new MyOkHttpClient().doGet(AppConfig.CUSTOMCATEGORY_LIST, params, callback);
    }

    /**
     * 删除自定义商品分类
     * @param id 分类的id
     * @param callback
     */
    public void deleteCustomGoodsCategory(String id,EBCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("id",id);
        new MyOkHttpClient().doPost(AppConfig.CUSTOMCATEGORY_DELETE, params, callback);
    }

    /**
     * 查询样图列表
     * @param categroyId
     * @param callback
     */
    public void sampleManagementList(String categroyId,EBCallback callback){
        Map<String, String> params = new HashMap<>();
        // The parameter spelt categroyId is sent under the correctly spelt key categoryId.
        params.put("categoryId",categroyId);
        new MyOkHttpClient().doGet(AppConfig.SAMPLEMANAGEMENT_LIST, params, callback);
    }

    /**
     * 上传图片
     * @param picList
     * @param callback
     */
    public void samplePhotoUpload(String picList,String categoryId, EBCallback callback){
        Map<String, String> params = new HashMap<>();
        // The whole image list travels as one string under key images, in whatever joined form the
        // caller built.
        params.put("images",picList);
        params.put("categoryId",categoryId);
        new MyOkHttpClient().doPost(AppConfig.SAMPLEMANAGEMENT_ADDPIC, params, callback);
    }

    /**
     * 添加图片说明
     * @param imgId
     * @param callback
     */
    public void addDescription(String imgId,String description,EBCallback callback){
        Map<String, String> params = new HashMap<>();
        // The image is named by key id, with its text under description.
        params.put("id",imgId);
        params.put("description",description);
        new MyOkHttpClient().doPost(AppConfig.SAMPLEMANAGEMENT_DESCRIPTION, params, callback);
    }

    /**
     * 删除样图
     * @param imgId
     * @param callback
     */
    public void deleteSampleManagement(String imgId,String categoryId,EBCallback callback){
        Map<String, String> params = new HashMap<>();
        // The image id is sent under the plural key ids, together with the category it belongs to.
        params.put("ids",imgId);
        params.put("categoryId",categoryId);
        new MyOkHttpClient().doPost(AppConfig.SAMPLEMANAGEMENT_DELETE, params, callback);
    }
}
