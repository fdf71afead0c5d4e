/*
 * Holds the integer codes that identify each kind of request or task, grouped by feature prefix
 * such as users, weight, sports, blood pressure, blood sugar, meals, exams, doctor service and
 * articles. It also holds a few mutable static fields that act as shared global state. Callers
 * compare an int against these constants, so only the value matters. Several names share one
 * value, and code that branches on the number alone cannot tell them apart. The non-final fields
 * at the top and bottom can be reassigned from anywhere at run time.
 */
package com.quavibex.luckymom.login;

public class TaskType {

	/**
	 * Being non-final, these cannot serve as case labels in a switch. Their values equal
	 * USEREXAM_MODIFYEXAMFILE (72) and USEREXAM_DELETEEXAMFILE (73).
	 */
	public static int GET_X_LOCATION = 72;
	public static int GET_Y_LOCATION = 73;

	/**
	 * Values are assigned per feature rather than in declaration order. The weight group, for
	 * example, uses 29, 30, 31 and 39, spread across the class.
	 */
	public static final int GETPRIVATECONFIG = 27;

	public static final int WEIGHT_CONFIGWEIGHT = 30;
	public static final int WEIGHT_GET30DAYSWEIGHT = 31;

	public static final int SPORTS_ADDSPORTS = 32;
	public static final int SPORTS_CONFIGPRIVATE = 33;
	public static final int SPORTS_GETDAYTYPESPORTS = 34;
	public static final int SPORTS_DELSPORTS = 35;
	public static final int SPORTS_GETDAYTUPESUMMARY = 36;
	public static final int SPORTS_GET30DAYSUNMMARY = 37;
	public static final int SPORTS_GET9DAYSUNMMARY = 38;

	public static final int WEIGHT_GETALLDAYWEIGHT = 39;

	public static final int BLOODPRESSURE_ADDBP = 40;
	public static final int BLOODPRESSURE_GETBPBYDATE = 41;
	public static final int BLOODPRESSURE_MODIFYBP = 42;
	public static final int BLOODPRESSURE_DELBP = 43;
	public static final int BLOODPRESSURE_GET9TIMESVALUES = 44;
	public static final int BLOODPRESSURE_GET30TIMESVALUES = 45;

	public static final int BLOODSUGAR_ADDBS = 46;
	public static final int BLOODSUGAR_MODIFYBS = 47;
	public static final int BLOODSUGAR_DELBS = 48;
	public static final int BLOODSUGAR_GETBSBYDATE = 49;
	public static final int BLOODSUGAR_GET9TIMESVALUES = 50;
	public static final int BLOODSUGAR_GET30TIMESVALUES = 51;

	public static final int MOOD_LOGMOOD = 52;
	public static final int MOOD_GETMOOD = 53;

	public static final int WEIGHT_GETDAYWEIGHT = 29;

	public static final int Users_MODIFY_CONDITION = 24;
	public static final int Users_GET_CONDITION = 25;

	public static final int SPORTS_MODIFYSPORTS = 28;

	public static final int MEAL_ADDMEALDETAIL = 60;
	public static final int MEAL_GETMEALDETAILIST = 61;
	/**
	 * Differs from MEAL_GETMEALDETAILIST only by the doubled L, yet the two names carry distinct
	 * codes, 61 and 62.
	 */
	public static final int MEAL_GETMEALDETAILLIST = 62;
	public static final int MEAL_GETMEALLIST = 63;
	public static final int MEAL_DELMEALDETAIL = 64;
	public static final int MEAL_MODIFYMEALDETAIL = 65;

	public static final int USEREXAM_ADDEXAMFILE = 70;
	public static final int USEREXAM_GETEXAMDETAIL = 71;
	public static final int USEREXAM_MODIFYEXAMFILE = 72;
	public static final int USEREXAM_DELETEEXAMFILE = 73;
	public static final int USEREXAM_MODIFYEXAMITEMS = 74;
	public static final int USEREXAM_ADDCUSTOMEXAM = 75;

	public static final int CHANJIAN_ITEM = 76;

	public static final int DOCTOR_SERVICE_CHAT = 82;
	public static final int DOCTOR_SERVICE_BUY = 83;
	public static final int DOCTOR_SERVICE_ADVICE = 84;
	public static final int DOCTOR_SERVICE_CSLIST = 85;
	public static final int DOCTOR_SERVICE_FRESHCHAT = 86;
	public static final int DOCTOR_SERVICE_ADDCAHT = 87;
	public static final int DOCTOR_SERVICE_CAMERA = 88;
	public static final int DOCTOR_SERVICE_PICTURE = 89;

	public static final int USERS_GETVERIFY = 1; // 获取验证码
	public static final int USERS_CHECKVERYFY = 2; // 验证验证码，返回key
	/**
	 * Has the same value (2) as USERS_CHECKVERYFY, so either name selects the same code.
	 */
	public static final int USER_VALIDATECHECKCODE = 2;
	public static final int USER_LOGIN = 3; // 登录
	public static final int GD_USER_MODIFY_PASS = 4;
	public static final int GD_USER_MODIFY_NICKNAME = 5;
	public static final int GD_USER_MODIFY_HEAD_IMG = 6;
	public static final int GD_USER_MYSCORELOG = 7; // 我的积分明细
	public static final int GD_USER_LOGOUT = 8; // 注销
	public static final int USER_GETMYPASS = 9; // 找回密码
	public static final int USER_REGISTER = 10; // 注册
	public static final int USERS_REGISTERADD = 11; // 注册

	public static final int USER_LOGIN_2 = 13;

	public static final int USERS_LOGOUT = 12;

	public static final int USERS_MODIFY_CONTACT = 20; // 紧急联系人修改
	public static final int USERS_GET_CONTACT = 21;
	public static final int USERS_MODIFY_PREGNANT = 23;
	public static final int USERS_GET_PREGNANT = 22;

	/**
	 * Shares value 8 with GD_USER_LOGOUT, while the rest of the article group lies in 90 to 94.
	 */
	public static final int ARTICLE_ADDFOLLOW = 8;
	public static final int ARTICLE_GETMYFOLLOW = 91;
	public static final int ARTICLE_GETDAYARTICLELIST = 90;
	public static final int ARTICLE_ARTICLE_TYPE = 92;
	public static final int ARTICLE_GETPROFESSIONALARTICLELIST = 93;
	public static final int ARTICLE_GETMYFOLLOWCOUNT = 94;

	public static final int DOCTOR_CHAT_LIST = 79; // 聊天列表
	public static final int DOCTOR_TEAM_LIST = 80; // 专业团队列表
	public static final int DOCTOR_TEAM_DETAIL = 81; // 专业团队详情

	// 周次
	public static int HOW_WEEK = 0;
	/**
	 * GET_WIDTH and GET_HEIGHT are mutable and start at 70 and 71. These are the same numbers as
	 * USEREXAM_ADDEXAMFILE and USEREXAM_GETEXAMDETAIL.
	 */
	public static int GET_WIDTH = 70;
	public static int GET_HEIGHT = 71;
	public static int POISTION = 0;
	public static int POISTIONS = 10;
	/**
	 * FLAG_KNOW and FLAG_READ both start at 100. Like the boolean flags below, they are plain
	 * static state that any class can overwrite, and nothing in this class resets them.
	 */
	public static int FLAG_KNOW = 100;
	public static int FLAG_READ = 100;

	public static boolean isChoose = true;
	public static boolean isChoose2 = true;
	public static boolean isChoose_know = true;
	public static boolean isChoose2_know = true;
	/**
	 * Starts at 0 and is shared process-wide through the class. Its value persists for every user
	 * of TaskType until something reassigns it.
	 */
	public static int COUNT = 0;
}
