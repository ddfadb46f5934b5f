/*
 * Holds the server addresses the app calls, each as a static string built by appending a relative
 * path to the base address in URL. The class has no methods or instances, so callers read the
 * fields directly. Fields declared final are compile-time constants that the Java compiler copies
 * into each class that reads them. The remaining fields are set once when the class loads, and
 * code anywhere can reassign them without affecting any other field. The two logo fields are full
 * addresses that do not use the base. QRCODE_URL ends in "oid=" and needs an order id appended
 * before use.
 */
package com.weldano.android.ebilling;

/**
 * 配置你的接口地址
 */
public class AppConfig {

    public static final String URL = "http://console.example/";
    /**
     * 登陆接口
     */
    public static final String LOGIN = URL + "mobile/login";

    /**
     * 订单凭证
     */
    public static String ORDER_PROOF = URL + "mobile/order/proof";
    /**
     * 订单附件
     */
    public static String ORDER_ADJUNCT = URL + "mobile/order/adjunct";
    /**
     * 订单列表
     */
    public static String ORDERLIST = URL + "mobile/order/all";
    /**
     * 订单搜索
     */
    public static String ORDESEARCH = URL + "mobile/order/search";
    /**
     * 订单详情
     */
    public static String ORDEDETAIL = URL + "mobile/order/detail";
    /**
     * 下单再买详情
     */
    public static String ORDERAGAININFO = URL + "mobile/order/againinfo";
    /**
     * 完成订单
     */
    public static String ORDERCONFIRM = URL + "mobile/order/finish";
    /**
     * 添加一般订单
     */
    public static String ADDORDER = URL + "mobile/order/add";
    /**
     * 添加极简订单
     */
    public static String ADD_MINIMAL = URL + "mobile/order/add/minimal";
    /**
     * 生成订单图片的网址
     */
    public static String ORDERIMG = URL + "mobile/share/capture";
    /**
     * 订单凭证二维码地址，后接订单id
     */
    public static final String QRCODE_URL = URL + "mobile/order/certificate?oid=";
    /**
     * 订单列表
     */
    public static String ORDERLISTONE_ONE = URL + "mobile/order/list";

    /**
     * 搜索商品列表
     */
    public static final String GOODSLIST = URL + "mobile/product/all";

    public static final String SEARCH_GOODS_BYNAME = URL + "mobile/product/find";
    /**
     * 订单取消
     */
    public static String ORDERCANCEL = URL + "mobile/order/cancel";
    /**
     * 创建预约订单
     */
    public static String ADDBESPOKE = URL + "mobile/order/add/bespoke";
    /**
     * 预约前置信息
     */
    public static String PREBESPOKE = URL + "mobile/order/pre/bespoke";
    /**
     * 预约详情
     */
    public static String BESPOKEDETAIL = URL + "mobile/order/bespoke/detail";
    /**
     * 取消预约
     */
    public static String BESPOKECANCLE = URL + "mobile/order/bespoke/cancel";
    /**
     * 完成预约
     */
    public static String BESPOKEFINISH = URL + "mobile/order/bespoke/finish";

    /**
     * 退货订单列表
     */
    public static String ORDERRETURNLISTONE_ONE = URL + "mobile/refund/list";
    /**
     * 退货请求
     */
    public static String CRESTRETURNGOODS = URL + "mobile/refund/add";
    /**
     * 取消退货
     */
    public static String REFUNDCANCEL = URL + "mobile/refund/cancel";
    /**
     * 退货完成请求
     */
    public static String REFUNDTOADDINFO = URL + "mobile/refund/toaddinfo";
    /**
     * 极简退货
     */
    public static String REFUND_ADD_MINIMAL = URL + "mobile/refund/add/minimal";
    /**
     * 退货完成
     */
    public static String REFUNDFINISH = URL + "mobile/refund/finish";
    /**
     * 退货详情
     */
    public static String REFUNDDETAIL = URL + "mobile/refund/detail";

    /**
     * 个人信息
     */
    public static String PERSONNALINFO = URL + "mobile/user/get";

    /**
     * 修改密码
     */
    public static String MODIFYPASSWORD = URL + "mobile/user/updatePassword";
    /**
     * 修改个人信息
     */
    public static String MODIFYINFO = URL + "mobile/user/update";
    /**
     * 图片压缩上传
     */
    public static String UPLODE = URL + "upload";
    /**
     * 退出登陆
     */
    public static String LOGOUT = URL + "mobile/logout";
    /**
     * 更多内容
     */
    public static String MORECONTENT = URL + "mobile/content/find";
    /**
     * 意见反馈
     */
    public static String FEEDBACK_SAVE = URL + "mobile/feedback/save";
    /**
     * 获取权限
     */
    public static String GETPERNISSION = URL + "mobile/permission/find/self";
    /**
     * 商品保存
     */
    public static String PRODUCE_SAVE = URL + "mobile/product/saveProduct";
    /**
     * 客户保存
     */
    public static final String CUSTOMER_SAVE = URL + "mobile/customer/saveCustomer";

    /**
     * 主页面信息
     */
    public static final String HOME_INFO = URL + "mobile/user/index";
    /**
     * 消息分类
     */
    public static final String HOME_MESSAGE_CATEGORY = URL + "mobile/message/category";
    /**
     * 删除消息分类
     */
    public static final String HOME_MESSAGE_CATEGORY_DEL = URL + "mobile/message/del/category";
    /**
     * 删除消息
     */
    public static final String HOME_MESSAGE_DEL = URL + "mobile/message/del";
    /**
     * 消息列表
     */
    public static final String HOME_MESSAGE_LIST = URL + "mobile/message/list";
    /**
     * 推送设置列表
     */
    public static final String HOME_MESSAGE_PUSHLIST = URL + "mobile/message/pushlist";
    /**
     * 设置推送
     */
    public static final String HOME_MESSAGE_SETPUSH = URL + "mobile/message/setpush";
    /**
     * 个人模块查询
     */
    public static final String USER_MODULE = URL + "mobile/user/module";
    /**
     * 店铺信息
     */
    public static final String SHOP_INFO = URL + "mobile/shop/info";
    /**
     * 店铺保存
     */
    public static final String SHOP_INFO_SAVE = URL + "mobile/shop/info/save";
    /**
     * 店铺保存预警金额
     */
    public static final String SHOP_INFO_SAVE_PREWARNIMG = URL + "mobile/shop/save/prewarning";
    /**
     * 检测账号
     */
    public static final String STAFF_CHECK_USERNUM = URL + "mobile/user/checkUserNum";
    /**
     * 权限组列表
     */
    public static final String STAFF_PERMISSION = URL + "mobile/permission/list";
    /**
     * 权限组model查询android
     */
    public static final String STAFF_PERMISSION_ANDROID = URL + "mobile/permission/list/android";
    /**
     * 权限组model查询
     */
    public static final String STAFF_PERMISSION_FIND = URL + "mobile/permission/find";
    /**
     * 权限组保存
     */
    public static final String STAFF_PERMISSION_SAVE = URL + "mobile/permission/save";
    /**
     * 员工新增
     */
    public static final String STAFF_USER_ADD = URL + "mobile/user/add";
    /**
     * 员工保存
     */
    public static final String STAFF_USER_UPDATE = URL + "mobile/user/update";
    /**
     * 员工重置密码
     */
    public static final String STAFF_USER_RESETPASSWORD = URL + "mobile/user/resetPassword";
    /**
     * 员工列表
     */
    public static final String STAFF_USER_LIST = URL + "mobile/user/list";
    /**
     * 员工明细
     */
    public static final String STAFF_USER_GET = URL + "mobile/user/get";
    /**
     * 员工删除
     */
    public static final String STAFF_USER_DELETE = URL + "mobile/user/delete";
    /**
     * 品牌保存
     */
    public static final String PRODUCT_GROUP_ADD = URL + "mobile/productgroup/save";
    /**
     * 查询品牌
     */
    public static final String PRODUCT_GROUP_SEARCH = URL + "mobile/productgroup/find";
    /**
     * 查询商品
     */
    public final static String PRODUCT_SEARCHALL = URL + "mobile/product/all";
    /**
     * 删除品牌
     */
    public static String PRODUCT_GROUP_DELETE = URL + "mobile/productgroup/del";
    /**
     * 查询商品
     */
    public final static String PRODUCT_FINDNAME = URL + "mobile/product/find";

    /**
     * 客户查询
     */
    public final static String CUSTOMER_SEARCH = URL + "mobile/customer/search";
    /**
     * 修改客户
     */
    public static final String CUSTOMER_GET = URL + "mobile/customer/get";
    /**
     * 客户列表
     */
    public final static String CUSTOMER_LIST = URL + "mobile/customer/list";
    /**
     * 客户删除
     */
    public final static String CUSTOMER_DELETE = URL + "mobile/customer/delete";

    /**
     * 图片上传
     */
    public final static String UPLOAD_AVATARS = URL + "mobile/upload/avatars";
    /**
     * 根据条码查找商品
     */
    public static String PRODUCT_FINDBYBARCODE = URL + "mobile/product/findByBarCode";

    /**
     * 商品详情
     */
    public final static String PRODUCT_DETAILS = URL + "mobile/product/detail";

    /**
     * 删除商品
     */
    public final static String PRODUCT_DELETE = URL + "mobile/product/del";
    /**
     * 商品中心刷新
     */
    public static String PRODUCTREFRESH = URL + "mobile/product/refresh";

    /**
     * 营销中心
     */
    public static String MARKETING_LIST = URL + "mobile/marketing/list";
    /**
     * 营销中心选择分享
     */
    public static String MARKETING_SHARE = URL + "mobile/marketing/share";

    /**
     * 数据管理
     */
    public static String MANAGEMENT_STATICS_PROFILE = URL + "mobile/statics/profile";
    /**
     * 数据管理周期统计
     */
    public static String MANAGEMENT_STATICS_PERIOD = URL + "mobile/statics/period";
    /**
     * 数据管理今日数据
     */
    public static String MANAGEMENT_STATICS_TODAY = URL + "mobile/statics/period/today";
    /**
     * 数据管理昨日数据
     */
    public static String MANAGEMENT_STATICS_YESTERDAY = URL + "mobile/statics/period/yesterday";
    /**
     * 数据管理本周数据
     */
    public static String MANAGEMENT_STATICS_WEEK = URL + "mobile/statics/period/week";
    /**
     * 数据管理本月数据
     */
    public static String MANAGEMENT_STATICS_MONTH = URL + "mobile/statics/period/month";
    /**
     * 汇总维度
     */
    public static String MANAGEMENT_STATICS_DIMENSION = URL + "mobile/statics/group/dimension";
    /**
     * 产品销售史
     */
    public static String MANAGEMENT_STATICS_SALEHISTORY = URL + "mobile/statics/saleHistory";

    /**
     * 客户类型列表
     */
    public static String CUSTOMER_TYPE_LIST = URL + "mobile/customergroup/list";
    /**
     * 客户类型列表(全部)
     */
    public static String CUSTOMER_TYPE_LISTALL = URL + "mobile/customergroup/listAll";
    /**
     * 客户类型保存
     */
    public static String CUSTOMER_TYPE_SAVE = URL + "mobile/customergroup/save";
    /**
     * 客户类型删除
     */
    public static String CUSTOMER_TYPE_DELETE = URL + "mobile/customergroup/delete";

    /**
     * 更新APK
     */
    public static String VERSION_UPDATE = URL + "mobile/version/get";

    /**
     * 店铺模块修改
     */
    public static String SET_MODULES = URL + "mobile/set/modules";

    /**
     * 获取试用图片验证码
     */
    public static String TASTE_IMAGECODE = URL + "mobile/imagecode";
    /**
     * 校验试用验证码
     */
    public static String TASTE_CHECKCODE = URL + "mobile/checkCode";
    /**
     * 试用
     */
    public static String TASTE_TRYOUT = URL + "mobile/user/tryOut";
    /**
     * 试用商品
     */
    public static String PRODUCT_RIALNUM = URL + "mobile/product/trialNum";
    /**
     * 试用客户
     */
    public static String CUSTOMER_RIALNUM = URL + "mobile/customer/trialNum";

    /**
     * 打印小票
     */
    public static String ORDER_PRINT = URL + "mobile/order/print";
    /**
     * 历史文章
     */
    public static String HISTORY_ARTICLES = URL + "mobile/marketing/history";

    /**
     * 商品预览
     */
    public static String PREVIEW_PRODUCT = URL + "mobile/marketing/previewProduct";

    /**
     * 获取移动端营销场景
     */
    public static String SCENE_MARKETING = URL + "mobile/scene/inquiryType";

    /**
     * 获取移动端查询场景
     */
    public static String MYSCENE = URL + "mobile/scene/inquiryScene";

    /**
     * 删除场景
     */
    public static String DELETE_MYSCENE = URL + "mobile/scene/delectMob";

    /**
     * 删除历史文章
     */
    public static String DELETE_HISTORYARTICLES = URL + "mobile/marketing/deleteHistory";

    /**
     * 应用图标
     */
    public static String EBILLING_LOGO = "https://cdn.example/jcstore/avatar/1288424.png";
    /**
     * 应用图标(灰色)
     */
    public static String EBILLING_LOGO_GRAY = "https://cdn.example/jcstore/avatar/53347963.png";

    /**
     * 保存订单类型
     */
    public static String CUSTOMCATEGORY_SAVE = URL + "mobile/customCategory/save";

    /**
     * 获取订单类型
     */
    public static String CUSTOMCATEGORY_LIST = URL + "mobile/customCategory/list";

    /**
     * 删除订单类型
     */
    public static String CUSTOMCATEGORY_DELETE = URL + "mobile/customCategory/delete";

    /**
     * 查询样品列表
     */
    public static String SAMPLEMANAGEMENT_LIST = URL + "mobile/customProduct/list";

    /**
     * 添加图片
     */
    public static String SAMPLEMANAGEMENT_ADDPIC = URL + "mobile/customProduct/addPic";

    /**
     * 样品描述保存
     */
    public static String SAMPLEMANAGEMENT_DESCRIPTION = URL + "mobile/customProduct/description";

    /**
     * 样品删除
     */
    public static String SAMPLEMANAGEMENT_DELETE = URL + "mobile/customProduct/delete";

}
