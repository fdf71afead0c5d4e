/*
 * Holds the fixed addresses the app talks to: one base URL with many REST endpoint paths appended
 * to it, a fully written upload URL, and the host, service domain and port for the XMPP chat
 * connection. Every field is a public static final constant, so callers read the fields directly
 * and no instance is ever needed.
 */
package com.norsaza.luckmom.pregnant.net;

/**
 * 可以根据接口文档自己定义相应的url
 */
public class RequireType {
	/**
	 * Ends with a slash, so each endpoint below appends its path without a leading one; if HOST is
	 * changed, the trailing slash must stay or every derived URL loses its separator. HOST +
	 * literal is a compile-time constant, so the joined strings are inlined into the classes that
	 * use them, and those classes must be recompiled after a change.
	 */
	public static final String HOST =  "http://api-host.example/";


		/**
		 * Written out in full instead of built from HOST, so it does not follow a change to HOST
		 * and must be edited separately.
		 */
		public static final String UPLOAD_FILE = "http://api-host.example/Sjtdfile/upload";

/**
 * @Fields XMPP_HOST : host
 */
public static final String XMPP_HOST = "api-host.example";
	
	/**
	 * @Fields XMPP_SERVICE_NAME : domain
	 */
	public static final String XMPP_SERVICE_NAME = "api-host.example";
	/**
	 * @Fields XMPP_PORT : port
	 */
	public static final int XMPP_PORT = 5222;



	/**
	 * Shares HOST with the request endpoints below, so it moves with the base URL.
	 */
	public static final String ALI_PAY_NOTIFY = HOST + "pay/native_pay_notifyurl";

	/**
	 * From here on each value is HOST followed by a controller/action style path, so the full
	 * address is decided by HOST plus this relative path.
	 */
	public static final String PREG_REGISTER_CODE = HOST + "users/getRegVerify";
	public static final String PREG_REGISTER = HOST + "users/register";
	public static final String PREG_LOGIN = HOST + "users/login";
	public static final String PREG_FIND_PWD_CODE = HOST + "users/getVerify";
	public static final String PREG_FIND_PWD = HOST + "users/getMypass";
	public static final String PREG_MODIFY_PWD = HOST + "users/modifypwd";
	public static final String PREG_ANNOUNCE_QUESTION = HOST + "users/getPrivacyAgreement";
	public static final String MODIFY_PREGNANT = HOST + "users/modify_pregnant";
	public static final String GET_SERVICES = HOST + "ask/getServiceList";
	public static final String GET_EXPECTED_CHILD_BIRTH = HOST + "users/getcalexpectedchildbirth";
	/**
	 * Ends with the parameter name and a slash, so the caller appends the user id as the last path
	 * segment; an id of 42 gives HOST + "sjtdfile/getuserheaderimg/user_id/42".
	 */
	public static final String GET_USER_HEAD_IMG = HOST + "sjtdfile/getuserheaderimg/user_id/";
	/**
	 * Same path-segment form as the user image URL; a doctor id of 9 gives HOST +
	 * "sjtdfile/getdocheaderimg/doctor_id/9".
	 */
	public static final String GET_DOC_HEADER_IMG = HOST + "sjtdfile/getdocheaderimg/doctor_id/";
	public static final String MODIFY_PREGNANT_CIRCLE = HOST + "users/modify_pregnant_circle";
	public static final String GET_MY_DOC = HOST + "ask/getMyServicingDoctor";
	public static final String GET_SEARCH_DOC_TAGS = HOST + "doctor/getSearchTags";
	public static final String SEARCH_DOC = HOST + "ask/searchDocList";
	public static final String GET_DOC_DETAIL = HOST + "doctor/getdoctordetail";
	public static final String GET_DOC_COMMENTS = HOST + "doctor/getdoctorcommentlist";
	public static final String GET_DOC_THANKS = HOST + "ask/getDocThanks";
	public static final String FOLLOW_DOC = HOST + "doctor/follow";
	public static final String THANK_DOC = HOST + "ask/thankdoctor";
	public static final String APPLY_CONSULT = HOST + "guid/applyconsultXizhou";
	public static final String APPLY_CONSULT_TOPIC = HOST + "guid/applyconsulttopic";
	public static final String GET_COUPONS = HOST + "guid/getMyCoupons";
	public static final String GET_FOLLOW_DOC = HOST + "ask/myfollowDoc";
	public static final String GET_PREG_CIRCLES = HOST + "users/getpregcirclelist";
	public static final String APPLY_RECHARGE = HOST + "pay/applyRecharge";
	public static final String ADD_ARICLE_FOLLOW = HOST + "article/addFollow";
	public static final String GET_ARTICLES = HOST + "article/getArticleList";
	public static final String GET_FOLLOW_ARTICLE = HOST + "article/getMyFollow";
	public static final String GET_ACCOUNT_INFO = HOST + "account/getMyAccountInfo";
	public static final String GET_ACCOUNT_LOG = HOST + "account/getAccountLog";
	public static final String GET_LOG_DETAIL = HOST + "account/getlogdetail31";
	public static final String LOG_MOOD = HOST + "mood/logMood";
	public static final String SET_SPORT_TIME = HOST + "sports/addSports";
	public static final String MODIFY_SPORTS = HOST + "sports/modifySports";
	public static final String DEL_SPORTS = HOST + "sports/delSports";
	public static final String GET_CONDITION =HOST+ "users/get_condition";
	public static final String SET_BLOOD_SUGAR = HOST + "BloodSugar/addBs";
	public static final String MODIFY_BS = HOST + "BloodSugar/modifyBs";
	public static final String GET_BS_BYDATE = HOST + "BloodSugar/getBsByDate";
	public static final String GET_BS_NEARDAYS_VALUES = HOST + "BloodSugar/getNearDaysValues";
	public static final String SET_BLOOD_PRESSURE = HOST + "BloodPressure/addBp";
	public static final String MODIFY_BP = HOST + "BloodPressure/modifyBp";
	public static final String GET_BP_BYDATE = HOST + "BloodPressure/getBpByDate";
	public static final String GET_BP_NEARDAYS_VALUES = HOST + "BloodPressure/getNearDaysValues";
	public static final String PREG_SET_WEIGHT = HOST + "weight/configWeight";
	public static final String GET_NEARDAYS_WEIGHT = HOST + "weight/getNearDaysWeight";
	public static final String GET_30DAYS_WEIGHT = HOST + "weight/get30DaysWeight";
	/**
	 * Ends with "?file_id=", so the id is appended as a query value; id 7 gives HOST +
	 * "Sjtdfile/getFileSteamById?file_id=7". Any further parameter must be joined with "&", not a
	 * second "?".
	 */
	public static final String GET_IMG = HOST + "Sjtdfile/getFileSteamById?file_id=";
	public static final String GET_BANNERCIRCLE_IMG = HOST + "system/getBannerCircleImg";
	public static final String GET_EXAM_LIST_BY_DAY = HOST + "UserExam/getExamListByDay";
	public static final String DEL_EXAM = HOST + "UserExam/delExam";
	public static final String MODIFY_EXAM = HOST + "UserExam/modifyExam";
	public static final String ADD_EXAM = HOST + "userExam/addExam";
	public static final String GET_CONTACT = HOST + "users/get_contact";
	public static final String MODIFY_CONTACT = HOST + "users/modify_contact";
	public static final String GET_BMI = HOST + "users/get_bmi";
	public static final String MODIFY_BMI = HOST + "users/modify_bmi";
	public static final String GET_MEDICINE = HOST + "Medicine/getMedicine";
	public static final String DELETE_MEDICINE = HOST + "Medicine/deleteMedicine";
	public static final String ADD_MEDICINE = HOST + "Medicine/addMedicine";
	public static final String MODIFY_MEDICINE = HOST + "Medicine/modifyMedicine";
	public static final String GET_MOOD = HOST + "mood/getMood";
	public static final String GET_30TIMESVALUES_PRESURE = HOST + "BloodPressure/get30DaysValues";
	public static final String GET_30TIMESVALUES_SUGUR = HOST + "BloodSugar/get30DaysValues";
	public static final String GET_PREGNANT_SETINFO = HOST + "users/get_pregnant_setinfo";
	public static final String MODIFY_HEADER_IMAGE = HOST + "users/modify_header";
	public static final String GET_PREGNANT = HOST + "users/get_pregnant";
	public static final String GET_TO_PAYINFO = HOST + "pay/gettopayinfo";
	public static final String ANNOUNCE_QUESTION = HOST + "ask/createquestion";

	public static final String PAY_ORDER_BY_ACCOUNT = HOST + "pay/payOrderByAccount";
	public static final String GET_ALI_BINDS = HOST + "users/getalibinds";
	public static final String APPLY_CASH = HOST + "account/applycash";
	public static final String GET_TIMELINE_DATA_BY_MONTH = HOST + "users/getTimeLineDataByMonth";
	public static final String GET_DAY_TYPE_SPORTS = HOST + "sports/getDayTypeSports";
	public static final String MODIFY_RECORD_NOTIFY = HOST + "users/modify_alert_record";
	public static final String MODIFY_REJECT_NOTICE = HOST + "users/modify_rejectnotice";
	public static final String SEND_CHATNOTICE_DOC = HOST + "guid/sendChatNoticeToDoc";
	public static final String COMMENT_CONSULT = HOST + "ask/commnentCousult";
	public static final String FINISH_CONSULT = HOST + "ask/finishCousult";
	public static final String CANCEL_FOLLOW_ARTICLE = HOST + "article/cancelFollow";
	public static final String CANCEL_FOLLOW_DOC = HOST + "doctor/cancelfollow";
	public static final String CANCEL_APPLY = HOST + "ask/cancelApply";
	public static final String GET_DOC_DETAIL_THANKS = HOST+"doctor/getdoctordetail4thanks";
	public static final String GET_USER_TERMS = HOST + "users/getterms";
	public static final String PREG_LOGOUT = HOST + "users/logout";
	public static final String GET_LAST_WEIGHT = HOST + "weight/getLastWeight";

	public static final String MAIN_PAGEMES = HOST + "users/getIndexInfo";
	public static final String MAIN_PAGEGET_RECORD = HOST + "users/getrecordsummary";
	public static final String ADD_MEAL = HOST + "meal/addMeal";
	public static final String MODIFY_MEAL = HOST +"meal/modifyMeal";
	public static final String GET_MEAL_DETAIL = HOST + "meal/getMealDetail";






}
