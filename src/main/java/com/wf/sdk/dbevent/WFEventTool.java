/*
 * Defines the short JSON keys for event fields and the numeric event type codes, and records one
 * event at a time into the local event database. setOlEvent first builds a base bean stamped with
 * the current session id, the next sequence index and the current time. addEvent then stores the
 * caller's JSON object as a string on that bean and passes it to the DAO singleton obtained with
 * the SDK's Application. The stamp is taken before the data is serialized, so each stored event
 * carries the index and time of the call that produced it.
 */
package com.wf.sdk.dbevent;

import com.wf.sdk.WFApplication;
import com.wf.sdk.WFSDK;
import com.wf.sdk.obj.WFEventBean;

import org.json.JSONObject;

/**
 * 事件常量类
 */
public class WFEventTool {

    // ---------------------公共数据---------------------------
    /** sessionId   <br>  SESSION ID   */
    public  static  final  String EVENT_WF_SID ="a1";
    /** 上传批次ID  */
    public  static  final  String EVENT_WF_SID_INDEX="a2";
    /** 上传类型 1 在线 2 离线  */
    public  static  final  String TYPE="a3";
    /** 当前应用类型  开发类型  */
    public  static  final  String EVENT_WF_SDK_APP_ID="a4";
    /** 当前应用类型  子渠道类型  接入渠道  */
    public  static  final  String EVENT_WF_SDK_SUB_APP_ID="a5";
    /** 渠道ID    */
    public  static  final  String EVENT_WF_CHANNEL_ID="a6";
    /** 子渠道ID      */
    public  static  final  String EVENT_WF_SUB_CHANNEL_ID="a7";
    /** 网络类型 NT_NOCONNECTED= 0,NT_OTHER= 1,NT_2G= 2, NT_3G= 3,NT_4G= 4,NT_WIFI= 5      */
    public  static  final  String EVENT_WF_NET_TYPE="a8";
    /** 事件发生的时间,精确到毫秒 */
    public  static  final  String EVENT_WF_OCCUR_TIME="a9";
    /**  APP版本号("1.1.0")  **/
    public  static  final  String EVENT_WF_VERSION_NAME="a10";
    /**  APP版本编码（int） **/
    public  static  final  String EVENT_WF_VERSION_CODE="a11";
    /**  公共事件内容  */
    public  static  final  String EVENT_WF_CONTENT="e6";

    // ---------------------设备级别数据--------------------

    /**手机型号 手机机型（华为9、OPPO R17等）  */
    public  static  final  String EVENT_WF_PHONE_MODEL="b1";
    /** 系统版本号（安卓9.0、7.0） */
    public  static  final  String EVENT_WF_OS_VERSION="b2";
    /** 设备语言 (参考国家简称：CN) */
    public  static  final  String EVENT_WF_LANG="b3";
    /**唯一标识 (设备IMEI号) */
    public  static  final  String EVENT_WF_IMEI="b4";
    /**Android ID(暂不要，中间层) */
    public  static  final  String EVENT_WF_ANDROID_ID="b6";
    /**支付渠道(通过何种方式支付: 支付宝/微信。。) */
    public  static  final  String EVENT_WF_PAY_CODE="b8";
    /** 类型(手机、平板、电脑等)*/
    public  static  final  String EVENT_DEVICE_TYPE = "b11";
    /** 设备唯一标识*/
    public  static  final  String EVENT_DEVICE_ID = "b12";
    /** OAID */
    public  static  final  String EVENT_OAID = "b13";
    /** 真实IMEI */
    public  static  final  String EVENT_REAL_IMEI = "b14";

    // ---------------角色数据------------------
    /**渠道登入后分配的UID  */
    public  static  final  String EVENT_WF_USER_ID="c12";
    /**游戏角色所属区ID     */
    public  static  final  String EVENT_WF_CP_ZONEID="c13";
    /**游戏角色所属的区名称     */
    public  static  final  String EVENT_WF_CP_ZONE_NAME="c14";
    /**服务器名称     */
    public  static  final  String EVENT_WF_CP_SERVER_NAME="c15";
    /**角色名      */
    public  static  final  String EVENT_WF_CP_ROLE_NAME="c16";
    /**角色创建时间（时间戳：毫秒级别）   */
    public  static  final  String EVENT_WF_CP_ROLE_CREATIME="c17";

    /**角色VIP等级    */
    public  static  final  String EVENT_WF_CP_ROLE_VIP="c18";
    /**剩余的钱     */
    public  static  final  String EVENT_WF_CP_ROLE_BALANCE="c19";
    /**当前战力     */
    public  static  final  String EVENT_WF_CP_ROLE_POWER="c20";
    /**所属帮派/公会id     */
    public  static  final  String EVENT_WF_CP_ROLE_GUILDID="c21";
    /**所属帮派/公会名字     */
    public  static  final  String EVENT_WF_CP_ROLE_GUILD_NAME="c22";

    /**角色职业ID     */
    public  static  final  String EVENT_WF_CP_ROLE_PROFESSIONID="c23";
    /**角色职业名字     */
    public  static  final  String EVENT_WF_CP_ROLE_PROFESSION_NAME="c24";
    /**角色性别   MALE = 0, FEMALE = 1;  */
    public  static  final  String EVENT_WF_CP_ROLE_GENDER="c25";
    /**角色好友数量     */
    public  static  final  String EVENT_WF_CP_ROLE_FRIEND_NUM="c26";

    /**服务器ID */
    public  static  final  String EVENT_WF_CP_SERVERID="c9" ;
    /** 操作系统版本名称(如：Android 6.0.1) */
    public  static  final  String EVENT_WF_OS_VERSION_NAME="c10" ;
    /** 角色等级      */
    public  static  final  String EVENT_WF_CP_ROLE_LEVEL="c11" ;
    /**
     * Key for the role ID; its value c8 comes before c9 to c11, which are listed above it.
     */
    public  static  final  String EVENT_WF_CP_ROLEID="c8" ;
    // ---------------事件数据------------------
    /** 1 为发生了业务错误。  2为发生了代码上的错误   */
    public  static  final  String EVENT_WF_ERR_MSG="d2" ;
    /** CPU 型号  */
    public  static  final  String EVENT_WF_CPU_INFO="d3" ;
    /** SDK 版本号("1.3.2")    */
    public  static  final  String EVENT_WF_SDK_VERSION="d4" ;
    /** ACCOUNT 版本号("1.3.2")    */
    public  static  final  String EVENT_WF_SDK_VERSION_ACCOUNT="d5" ;
    /** PAY 版本号("1.3.2")    */
    public  static  final  String EVENT_WF_SDK_VERSION_PAY="d6" ;
    /** 游戏框架的第一次启动时间   */
    public  static  final  String EVENT_WF_FIRST_STARTUP_TIME="d7" ;
    /** 系统运行的毫秒时间 精确到毫秒，系统启动到现在的时间 */
    public  static  final  String EVENT_WF_RUNTIME_MILLISECONDS="d8" ;
    /**运行时的状态 (是否在前台)   true 在前面   */
    public  static  final  String EVENT_WF_LAST_STATE="d10" ;
    /**内存运行详细信息   */
    public  static  final  String EVENT_WF_MEM_INFO="d11" ;
    /**另一个支付SDK的版本号    */
    public  static  final  String EVENT_WF_PAY_SDK="d1" ;
    /**CP提供的支付订单号    */
    public  static  final  String EVENT_WF_PAY_ORDER="d13" ;
    /**CP上传的支付金额    */
    public  static  final  String EVENT_WF_PAY_AMOUNT="d14" ;
    /**写了d2才有。-100:用户取消操作(如：选完支付渠道之后退出)  0:成功    */
    public  static  final  String EVENT_WF_ERR_CODE="d15" ;
    // ---------------文本信息or动作数据------------------
    /** 调用方法的ID  */
    public  static  final  String EVENT_WF_LAST_ACTION="e1" ;
    /** 异常的栈顶类名   */
    public  static  final  String EVENT_WF_ERR_CLASS_NAME="e2";
    /**   栈顶的方法名   */
    public  static  final  String EVENT_WF_ERR_METHOD_NAME="e7";
    /**   栈顶的行号   */
    public  static  final  String EVENT_WF_ERR_LINE_NUMBER="e3";
    /**  异常的类名   */
    public  static  final  String EVENT_WF_ESCEPTION_CLASS_NAME="e4";
    /**  所属模块   */
    public  static  final  String EVENT_WF_TAGS="e8";

    /**
     * Simple class name, WFEventTool, resolved once when the class loads.
     */
    private static final String TAG=WFEventTool.class.getSimpleName();
    /**
     * Public entry point for recording one event. The stamped base bean is created first and then
     * filled with eventData by addEvent. A null eventData makes addEvent throw
     * NullPointerException when it calls toString, after the bean has already taken a sequence
     * index.
     */
    public static void setOlEvent(JSONObject eventData) {
        WFEventBean wfEventBean = getBaseEventBean();
        // Bean and data meet only here, so the DAO always receives a bean that already has its
        // session, index and time set.
        addEvent(wfEventBean, eventData);
    }


    /**
     * Serializes the whole JSON object into one string on event_data, so the keys inside are
     * whatever the caller used. The bean then goes to the DAO, which is looked up again through
     * getInstance with the SDK's Application on every call.
     */
    private static void addEvent(WFEventBean wfEventBean,  JSONObject jsonObject){
        wfEventBean.event_data = jsonObject.toString();
        WFEventDaoDbImpl.getInstance(WFSDK.getInstance().getApplication()).addEvent(wfEventBean);
    }

    /**
     * Numeric event codes grouped by range: 0 to 5 for lifecycle and basic pay steps, the 100s for
     * registration and authorization, the 200s for login, the 300s for zones, the 400s for online
     * pay and coupons, and the 500s for sharing. Codes 1000 and above cover the guide, role
     * upgrade, terms, phone and quick login, and the floating button. Many flows use base for the
     * request, base plus 2 for success and base plus 4 for failure, as in 210, 212 and 214.
     * Create-role success (101) and role-login success (201) do not follow that step. These are
     * compile-time constants, so they are read as WFEventTool.EventType.NAME without an instance,
     * even though the class is not static.
     */
    public class EventType {
        /**
         * 在init前的所有动作
         */
        public static final int TYPE_BEFOE_INIT = 0;

        /**
         * init
         */
        public static final int TYPE_INIT = 1;

        /**
         * SDK退出
         */
        public static final int TYPE_EXIT = 2;

        /**
         * 开始支付
         */
        public static final int TYPE_PAY_START = 3;

        /**
         * 支付完成
         */
        public static final int TYPE_PAY_SUCCESS = 4;

        /**
         * 支付失败计数
         */
        public static final int TYPE_PAY_FAIL = 5;

        /**
         * 结束新手引导
         */
        public static final int TYPE_FINISH_GREENHAND = 1001;

        /**
         * 带等级的角色升级
         */
        public static final int TYPE_ROLE_UPGRADE = 1101;

        /**
         * SDK注册创角流程请求值
         */
        public static final int TYPE_QUICK_REGISTER = 100;
        /**
         * SDK注册创角流程成功值
         */
        public static final int TYPE_QUICK_REGISTER_SUC = 102;
        /**
         * SDK注册创角流程失败值
         */
        public static final int TYPE_QUICK_REGISTER_FAIL = 104;
        /**
         * SDK注册注册流程请求值
         */
        public static final int TYPE_REGISTER = 110;
        /**
         * SDK注册注册流程成功值
         */
        public static final int TYPE_REGISTER_SUC = 112;
        /**
         * SDK注册注册流程失败值
         */
        public static final int TYPE_REGISTER_FAIL = 114;
        /**
         * SDK注册微信授权拉起请求值
         */
        public static final int TYPE_WX_AUTH = 120;
        /**
         * SDK注册微信授权拉起结果成功值
         */
        public static final int TYPE_WX_AUTH_SUC = 122;
        /**
         * SDK注册微信授权拉起结果失败值
         */
        public static final int TYPE_WX_AUTH_FAIL = 124;

        /**
         * SDK创角流程请求值
         */
        public static final int TYPE_CREATE_ROLE = 150;
        /**
         * SDK创角流程成功值
         */
        public static final int TYPE_CREATE_ROLE_SUC = 101;
        /**
         * SDK创角流程失败值
         */
        public static final int TYPE_CREATE_ROLE_FAIL = 154;

        /**
         * SDK登录流程请求接口值
         */
        public static final int TYPE_LOGIN = 210;
        /**
         * SDK登录流程成功值埋点
         */
        public static final int TYPE_LOGIN_SUC = 212;
        /**
         * SDK登录流程登录请求失败值埋点
         */
        public static final int TYPE_LOGIN_FAIL = 214;
        /**
         * SDK登录流程请求登出值埋点
         */
        public static final int TYPE_LOGIN_CANCEL = 213;


        /**
         * SDK手机号码登录流程请求接口值
         */
        public static final int TYPE_PHONE_LOGIN = 1134;
        /**
         * SDK手机号码登录流程成功值埋点
         */
        public static final int TYPE_PHONE_LOGIN_SUCCESS = 1135;
        /**
         * 手机登录验证点击
         */
        public static final int TYPE_PHONE_LOGIN_CLICK = 219;
        /**
         * 手机登录获取验证码
         */
        public static final int TYPE_PHONE_LOGIN_GET_CODE = 217;
        /**
         * 手机登录获取验证码成功
         */
        public static final int TYPE_PHONE_LOGIN_GET_CODE_SUCCESS = 218;


        /**
         * SDK快速登录流程触发值埋点
         */
        public static final int TYPE_QUICK_LOGIN = 1131;
        /**
         * SDK快速登录流程成功值埋点
         */
        public static final int TYPE_QUICK_LOGIN_SUCCESS = 1132;

        /**
         * 返回登录界面
         */
        public static final int TYPE_BACK_TO_LOGIN_VIEW = 207;
        /**
         * 显示手动登录界面
         */
        public static final int TYPE_SELF_LOGIN_SHOW = 206;
        /**
         * 渠道登录取消
         */
        public static final int TYPE_CHANNEL_LOGIN_CANCEL = 208;

        /**
         * 快速注册值成功
         */
        public static final int TYPE_SDK_REGIST_SUC = 247;
        /**
         * 快速注册值成功
         */
        public static final int TYPE_SDK_REGISTER_SUC = 247;

        /**
         * SDK登录流程登录请求值埋点
         */
        public static final int TYPE_LOGIN_ROLE = 250;
        /**
         * SDK login success code 248, one above the 247 that TYPE_SDK_REGIST_SUC and
         * TYPE_SDK_REGISTER_SUC both hold, so those two names give the same code.
         */
        public static final int TYPE_SDK_LOGIN_SUC = 248;
        /**
         * SDK登录流程登录成功值
         */
        public static final int TYPE_LOGIN_ROLE_SUC = 201;
        /**
         * SDK登录流程登录失败值
         */
        public static final int TYPE_LOGIN_ROLE_FAIL = 254;

        /**
         * sdk接入渠道登录流程请求拉起前值
         */
        public static final int TYPE_CHANNEL_LOGIN = 200;
        /**
         * sdk接入渠道登录流程请求拉起前成功值
         */
        public static final int TYPE_CHANNEL_LOGIN_SUC = 202;
        /**
         * sdk接入渠道登录流程登录通过值
         */
        public static final int TYPE_WX_LOGIN = 220;
        /**
         * sdk接入渠道登录流程登录通过成功值
         */
        public static final int TYPE_WX_LOGIN_SUC = 222;
        /**
         * sdk接入渠道登录流程登录通过校验失败值
         */
        public static final int TYPE_WX_LOGIN_FAIL = 224;

        /**
         * 游戏调用登录
         */
        public static final int TYPE_GAME_ACLL_LOGIN = 205;

        /**
         * 接入方获取战区列表开始值埋点
         */
        public static final int TYPE_GET_RONE = 300;
        /**
         * 接入方获取战区列表成功结果值埋点
         */
        public static final int TYPE_GET_RONE_SUC = 302;
        /**
         * 接入方获取战区列表失败结果值埋点
         */
        public static final int TYPE_GET_RONE_FAIL = 304;

        /**
         * 进入分区值开始埋点
         */
        public static final int TYPE_ENTER_ZONE = 310;
        /**
         * 进入分区值成功埋点
         */
        public static final int TYPE_ENTER_ZONE_SUC = 312;
        /**
         * 进入分区值失败埋点
         */
        public static final int TYPE_ENTER_ZONE_FAIL = 314;

        /**
         * 显示条款弹窗
         */
        public static final int TYPE_SHOW_TERMS_DIALOG = 1120;

        /**
         * 用户同意条款
         */
        public static final int TYPE_SHOW_TERMS_AGREE = 1121;

        /**
         * 显示优惠券按钮
         */
        public static final int TYPE_SHOW_COUPON_RULES = 407;
        /**
         * 显示优惠券列表
         */
        public static final int TYPE_SHOW_COUPON_LIST = 408;
        /**
         * 选择优惠券
         */
        public static final int TYPE_SELECT_COUPON = 409;

        /**
         * 0元支付
         */
        public static final int TYPE_PAY_OL_SDKSELF_PAY = 401;

        /**
         * 支付成功
         */
        public static final int TYPE_PAY_OL_SUC = 402;

        /**
         * 支付取消
         */
        public static final int TYPE_PAY_OL_CANCEL = 403;
        /**
         * 支付失败
         */
        public static final int TYPE_PAY_OL_FAIL = 404;

        /**
         * 第三方支付取消
         */
        public static final int TYPE_PAY_OL_THIRD_CANCEL = 405;

        /**
         * 支付结果未知
         */
        public static final int TYPE_PAY_OL_UNKNOW = 406;


        /**
         * 在线支付接口支付值
         */
        public static final int TYPE_PAY_OL = 400;
        /**
         * Code 540 lies in the 500s sharing range but apart from the 501 to 517 share values
         * below.
         */
        public static final int TYPE_PLAY_ACD = 540;

        /**
         * 小微界面-分享-分享微信好友
         */
        public static final int TYPE_SHARE_WX_ONE_FRIEND = 510;
        /**
         * 小微界面-分享-朋友圈Moment
         */
        public static final int TYPE_SHARE_WX_MOMENT = 512;
        /**
         * 小微界面-分享-QQZone
         */
        public static final int TYPE_SHARE_QQ_ZONE = 514;
        /**
         * 小微界面-分享-QQZone成功
         */
        public static final int TYPE_SHARE_QQ_ZONE_SUCCESS = 515;
        /**
         * 小微界面-分享-QQ好友
         */
        public static final int TYPE_SHARE_QQ = 516;
        /**
         * 小微界面-分享-QQ好友成功
         */
        public static final int TYPE_SHARE_QQ_SUCCESS = 517;

        /**
         * 小微界面-分享弹窗
         */
        public static final int TYPE_OPENG_SHARE_DIALGO = 502;

        /**
         * 小微界面-取消分享弹窗
         */
        public static final int TYPE_CANCEL_SHARE_DIALGO = 501;

        /**
         * 在线浮标显示
         */
        public static final int TYPE_SHOW_FLOATVIEW = 2001;
        /**
         * 在线点击浮标
         */
        public static final int TYPE_CLICK_FLOATVIEW = 2002;
        /**
         * 在线点击浮标-进入小微-进入个人中心
         */
        public static final int TYPE_CLICK_USERCENTER = 2003;

        /**
         * 在线点击浮标-进入小微-进入账号详情
         */
        public static final int TYPE_CLICK_ACCOUNTCENTER = 2004;

    }

    /**
     * Builds the part common to every event: the current session id, the next sequence index and
     * the wall-clock time. No event data is set here; addEvent fills it in afterwards.
     */
    private static WFEventBean getBaseEventBean() {
        WFEventBean wfEventBean = new WFEventBean();
        // The session id is read from WFApplication's static field each time a bean is built. An
        // event recorded before that field is set carries whatever value it holds at that moment.
        wfEventBean.sid = WFApplication.sessionId;
        // getAndIncrement returns the counter's current value and then advances it. If the counter
        // stands at 5, this bean gets 5 and the next bean gets 6, and concurrent callers each get
        // a distinct index.
        wfEventBean.sid_index=WFApplication.sid_index.getAndIncrement();
        // Milliseconds since the Unix epoch from the device clock, matching the millisecond
        // precision described for key a9. Changing the device clock shifts this value.
        wfEventBean.occur_time= System.currentTimeMillis();
        return wfEventBean;
    }
}
