/*
 * Holds app-wide constants: broadcast action and extra names, preference and login keys, request
 * codes for screen results, record categories, notice types, blood types, and status or error
 * codes. All are compile-time constants, so Java copies their values into the code that uses them,
 * and changing one needs those users rebuilt.
 */
package com.norsaza.luckmom.pregnant.bean;

public class Constant
{
	/**
	 * SimpleDateFormat pattern: four-digit year, month and day, then hours on a 24-hour clock,
	 * minutes and seconds.
	 */
	public static final String MS_FORMART = "yyyy-MM-dd HH:mm:ss";
	public static final String MY_NEWS = "my.news";
	public static final String MY_NEWS_DATE = "my.news.date";
	public static final String ROSTER_ADDED = "roster.added";
	public static final String ROSTER_ADDED_KEY = "roster.added.key";
	public static final String ROSTER_DELETED = "roster.deleted";
	public static final String ROSTER_DELETED_KEY = "roster.deleted.key";
	public static final String ROSTER_UPDATED = "roster.updated";
	public static final String ROSTER_UPDATED_KEY = "roster.updated.key";
	public static final String ROSTER_PRESENCE_CHANGED = "roster.presence.changed";
	public static final String ROSTER_PRESENCE_CHANGED_KEY = "roster.presence.changed.key";
	public static final String ROSTER_SUBSCRIPTION = "roster.subscribe";
	public static final String ROSTER_SUB_FROM = "roster.subscribe.from";
	public static final String NEW_MESSAGE_ACTION = "roster.newmessage";
	public static final String ALL_FRIEND = "所有好友";
	public static final String NO_GROUP_FRIEND = "未分组好友";
	public static final String SYS_MSG_DIS = "系统消息";
	public static final String ADD_FRIEND_QEQUEST = "好友请求";
	public static final String ACTION_SYS_MSG = "action_sys_msg";
	public static final String SYS_MSG = "sysMsg";
	public static final String NEW_MESSAGE_RECIVER = "new_message_reciver";
	public static final String DB_NAME = "db_name";
	public static final String DB_SHAIXUANNAME = "db_shaixuan_name";
	public static final String MSG_TYPE = "broadcast";
	/**
	 * rename, add and remove are two-digit codes kept as text, so "00" and "0" are different
	 * values.
	 */
	public static final String rename = "01";
	public static final String add = "00";
	public static final String remove = "02";
	/**
	 * The paging values are strings, not numbers: page "1" with a page size of "1000".
	 */
	public static final String currentpage = "1";
	public static final String pagesize = "1000";
	public static final int containsZz = 0;
	public static final String CHAT_PASSWORD = "chatpassword";
	public static final String LOGIN_SET = "eim_login_set";
	public static final String REFRESH_POINT = "refresh";
	public static final String AGAIN_LOGIN = "again_login";
	public static final String RELOGIN = "relogin";
	public static final String LOGIN = "login";
	public static final String IS_NOVISIBLE = "isNovisible";
	public static final String IS_REMEMBER = "isRemember";
	public static final String IS_AUTOLOGIN = "isAutoLogin";
	public static final String IS_FIRSTSTART = "isFirstStart";
	public static final String IS_ONLINE = "is_online";
	public static final String RECONNECT_STATE = "reconnect_state";
	public static final String PREFENCE_USER_STATE = "prefence_user_state";
	public static final String ACTION_RECONNECT_STATE = "action_reconnect_state";
	// 登陆断开
	public static final String XMPP_CONNECTION_CLOSED = "xmpp_connection_closed";
	// IP host
	public static final String XMPP_HOST = "xmpp_host";
	// IP port
	public static final String XMPP_PORT = "xmpp_port";
	// IP service name
	public static final String XMPP_SEIVICE_NAME = "xmpp_service_name";
	// 用户名
	public static final String USERNAME = "username";
	// 密码
	public static final String PASSWORD = "password";

	public static final int LOGIN_SECCESS = 0;

	/**
	 * Equal to NETWORKERROR; because both are compile-time constants with the same value, they
	 * cannot label separate cases in one switch, and a result of 3 matches either.
	 */
	public static final int LOGIN_ERROR_ACCOUNT_PASS = 3;

	public static final int NETWORKERROR = 3;
	public static final int UNKNOWERROR = 2;// 未知错误

	public static final boolean RECONNECT_STATE_SUCCESS = true;
	public static final boolean RECONNECT_STATE_FAIL = false;
	public static final int LOGIN_ERROR = 5;
	// 状态，错误码
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int SERVER_UNAVAILABLE = 4;// 未连上网络
	public static final int SENDING_REQUEST = 1;// 发送请求
	public static final int NO_REQUEST = 0;// 没有发送请求
	public static final int STATUS_REGIST_ERROR_USER_EXIST = 6;// 用户名已经存在

	/**
	 * The fetus count equals the constant's value: 1, 2, and 3 for the multiple case.
	 */
	public static final int FOETU_NUM_SINGLE = 1;
	// 单胞胎
	public static final int FOETU_NUM_TWINS = 2;
	// 双胞胎
	public static final int FOETU_NUM_TRIPLETS = 3;
	// 多胞胎
	public static final String PULL_PAGEINDEX = "20";// 下拉刷新的页数

	public static final int FIRST_POSITION = 0;

	// 血型
	public static final int BLOODTYPE_A = 1;
	// a
	public static final int BLOODTYPE_B = 2;
	// b
	public static final int BLOODTYPE_AB = 3;
	// ab
	public static final int BLOODTYPE_O = 4;
	// o 血型

	// 记录界面
	// 跳转界面
	public static final int PREG_NOPREG = 1;
	// 未怀孕
	public static final int PREG_PREPARE = 2;
	// 备孕
	public static final int PREG_PREGNANT = 4;
	// 孕中
	public static final int REQUEST_LOGINFIRST = 1;
	public static final int REQUEST_GETPREGNANT = 2;
	public static final int REQUEST_GETSERVISINGCLIENT = 3;
	public static final int REQUEST_GETMYNOTICE = 4;
	// 跳转到未怀孕界面
	public static final int REQUESTCODE_STATE = 1;

	public static final int REQUESTCODE_TOBIRTHDAY = 1;
	// 跳转到备孕界面
	public static final int REQUESTCODE_INGRAVIDATION = 4;
	public static final int REQUESTCODE_DELICOUNT = 8;
	// 记录页面
	public static final int RECORD_ALL = 0;

	public static final int RECORD_WEIGHT = 1;

	public static final int RECORD_BS = 2;

	public static final int RECORD_BP = 3;
	public static final int RECORD_DIET = 4;
	public static final int RECORD_SPORTS = 5;

	public static final int RECORD_MOOD = 6;

	public static final int RECORD_CHECK = 7;

	public static final int REQUESTCODE_GETPERSONMSG = 17;// 获取个人信息界面
	// 引导界面信息修改
	public static final int MODIFY_PREGNANT = 1;
	public static final int MODIFY_CONDITION = 2;
	/**
	 * 3 is 1 | 2, the bitwise union of MODIFY_PREGNANT and MODIFY_CONDITION.
	 */
	public static final int MODIFY_PREGNANT_AND_CONDITION = 3;

	public static final int REQUESTCODE_BIRTHDAYBMICODE = 19;

	/**
	 * REQUESTCODE_LASTMENS and REQUESTCODE_LASTMENSDAY share 2, and REQUESTCODE_CHOOSEWEEK and
	 * REQUESTCODE_PERSONALHISTORY share 11, so a result handler that switches on the code cannot
	 * give both members of a pair their own case.
	 */
	public static final int REQUESTCODE_LASTMENS = 2;

	public static final int REQUESTCODE_LASTMENSDAY = 2;
	public static final int REQUESTCODE_PREGCOUNT = 7;
	public static final int REQUESTCODE_BLOODTYPE = 5;
	public static final int REQUESTCODE_HOSPITAL = 6;
	public static final int REQUESTCODE_NAMECODE = 12;
	public static final int REQUESTCODE_MAILCODE = 14;
	public static final int REQUESTCODE_PHONECODE = 15;
	public static final int REQUESTCODE_BIRTHDAYCODE = 16;
	public static final int REQUESTCODE_FOETU = 3;
	public static final int REQUESTCODE_CHOOSEWEEK = 11;
	public static final int REQUESTCODE_FAMILYHISTORY = 10;// 家族史
	public static final int REQUESTCODE_PREGNANTHISTORY = 9;// 孕产史
	public static final int REQUESTCODE_PERSONALHISTORY = 11;// 个人史
	public static final int REQUESTCODE_FOETUBMI = 20;
	public static final int REQUESTCODE_RH = 18;
	public static final int REQUESTCODE_ALIBINDS = 21;
	// 绑定阿里云推送
	
	public static final int REQUESTCODE_ADDRESSCODE = 113;

	
	// 消息类型
	// 聊天提问
	public static final int NOTICE_TYPE_CHAT_ASK = 1;
	// 体重的提醒
	public static final int NOTICE_TYPE_WEIGHT = 2;
	// 血压的提醒
	public static final int NOTICE_TYPE_BP = 3;
	// 血糖的提醒
	public static final int NOTICE_TYPE_BS = 4;
	// 运动的提醒
	public static final int NOTICE_TYPE_SPORTS = 5;

	// 饮食的提醒
	public static final int NOTICE_TYPE_FOOD = 6;
	// 心情的提醒
	public static final int NOTICE_TYPE_MOOD = 7;
	// 检查的提醒
	public static final int NOTICE_TYPE_EXAM = 8;
	// 资讯的提醒
	public static final int NOTICE_TYPE_INFO = 9;
	// 语音回复类型
	public static final int NOTICE_TYPE_CHAT_REPLY = 10;
	public static final int NOTICE_TYPE_APPLY_NEW = 11;
	// 新的申请
	public static final int NOTICE_TYPE_APPLY_ACCEPT = 12;
	// 接受申请
	public static final int NOTICE_TYPE_APPLY_REJECT = 13;
	// 拒绝申请
	public static final int NOTICE_TYPE_APPLY_FINISH = 14;
	// 服务完成
	public static final int NOTICE_TYPE_APPLY_COMMENT = 15;
	// 获取评价
	public static final int NOTICE_TYPE_APPLY_THANK = 16;
	// 获取打赏
	public static final int NOTICE_TYPE_APPLY_TOPAY = 17;
	// 待应答支付
	public static final int NOTICE_TYPE_APPLY_CANCEL = 18;
	// 申请取消，
	public static final int NOTICE_TYPE_QUESTION_NEW = 21;

	public static final int NOTICE_TYPE_REFUND = 22;
	// 退款
	public static final int NOTICE_TYPE_INCOME_THANK = 23;
	// 打赏收入
	public static final int NOTICE_TYPE_INCOME_CONSULT = 24;
	// 咨询费收入
	public static final int NOTICE_TYPE_AUDIT_REJECT = 25;
	// 审核拒绝
	public static final int NOTICE_TYPE_AUDIT_PASS = 26;
	public static final int NOTICE_TYPE_OFFLINE = 31;

	// 来源
	public static final int FROM_HEALTH_LAST = 0;
	// 来自于首页
	public static final int FROM_CIRCLE_LASTMENS = 1;
	// 来自于上次月经
	public static final int FROM_CIRCLE_BIRTH = 2;
	// 来自于预产期
	public static final int WEEK_DEFAULTT = 40;
	// 默认周数40
	public static final int DOCID_DEFAULTT = 44;
	// 医生id
	public static final int APPLYID_DEFAULTT = 45;
	// 订单id
	// 检查updata
	public static final int HAS_NEW_VERSION = 1;
	/**
	 * HAS_NEW_VERSION (1) and IS_NEW_VERSION (2) are the two outcomes of the update check.
	 */
	public static final int IS_NEW_VERSION = 2;
	// 能否去支付
	public static final  String NO_PAY = "no_pay";
}
