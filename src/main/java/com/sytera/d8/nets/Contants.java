/*
 * Holds the server endpoint addresses as public static strings, plus four error codes in string
 * form. Each address appends a path to a base URL read from a JVM system property, with a fixed
 * default. The concatenation runs once, in declaration order, during class initialization, so URL
 * must stay above the fields that use it. URL is not final, but assigning it later leaves every
 * derived address pointing at the old base.
 */
package com.sytera.d8.nets;

public class Contants {
	/**
	 * System.getProperty returns the default only when d8.server is unset. The base has no
	 * trailing slash, so every path below starts with one.
	 */
	public static String URL = System.getProperty("d8.server", "http://service.cloud.example");			//正式机域名 (设置 d8.server 可指向别的服务器)
	/**
	 * If d8.server is set to B, CUPLIST is B followed by /device/list.json. The string is fixed
	 * once the class has loaded.
	 */
	public static String CUPLIST = URL + "/device/list.json";				//更新绑定设备列表
	public static String ADDCUP = URL + "/device/enroll.json";			//添加杯子
	public static String DELETECUP = URL + "/device/release.json";		//删除杯子
	/**
	 * SETCUPNAME and CHANGECUPNAME hold the same /device/setting.json address, so either name
	 * reaches the same endpoint.
	 */
	public static String SETCUPNAME = URL + "/device/setting.json";			//修改设备信息  包括名称修改
	public static String GETCODE = URL + "/captcha/sendsms.json";		//获取验证码
	public static String REGISTER = URL + "/user/reg.json";				//注册账户
	public static String LOGIN = URL + "/user/login.json";				//登录
	public static String YZPHONE = URL + "/user/check.json";			//检测手机号是否存在
	public static String QQSTATUS = URL + "/tencent/qqstatus.json";		//QQ登陆
	public static String DEVICECHECKNEARBY = URL + "/device/check.json";		//验证设备
	public static String DEVICECHECK = URL + "/device/restbind.json";	//重置绑定
	public static String GETBACKPASS = URL + "/user/setpwd.json";		//找回密码
	public static String CHANGEUSERINFO = URL + "/user/setting.json";	//修改个人账户信息
	public static String CHANGEUSERHEAD = URL + "/file/avatar.json";	//修改用户头像
	/**
	 * Built from its own property, d8.apk, rather than from URL, so pointing d8.server elsewhere
	 * does not move the download address.
	 */
	public static String GETNEWAPK = System.getProperty("d8.apk", "http://app.cloud.example") + "/D8_Android.apk ";	//下载最新apk (设置 d8.apk 可指向别的服务器)
	public static String GETLIFESTYLE = URL + "/lifestyle/list.json";	//获取生活习性列表
	public static String HELPERINFO = URL + "/pet/info.json";	//获取小精灵基本信息
	public static String CHANGEHELPERINFO = URL + "/pet/setting.json";	//修改小精灵基本信息
	/**
	 * The /d8 group reports cup events to the server: connection, low power, working temperature,
	 * Hall sensor state, temperature and water changes.
	 */
	public static String DEVICECONNECT = URL + "/d8/connect.json";	//连接杯子通知服务器
	public static String LOWPOWER = URL + "/d8/lowpowerwarning.json";		//电量低通知
	public static String WORKTEMP = URL + "/d8/worktempwarning.json";		//工作温度提醒
	public static String HAL = URL + "/d8/hal.json";		//通知服务器霍尔传感器状态
	public static String TEMPERATURE = URL + "/d8/temperaturechg.json";		//温度改变
	public static String WATERCHANGE = URL + "/d8/waterchg2.json";		//水量改变
	public static String PROFESSION = URL + "/lifestyle/professions.json";	//获取职业列表
	public static String WEATHER = URL + "/common/weather.json";			//获取天气
	public static String INDEX = URL + "/d8/index.json";					//通过温度值、水量值获取补水信息和心情值
	public static String INIT = URL + "/d8/init.json";						//初始化首页
	public static String SCAN = URL + "/device/scan.json";
	public static String USERSCAN = URL + "/user/scan.json";
	public static String COMMENTS = URL + "/msg/msgs.json";
	public static String SEARCH = URL + "/user/search.json";
	public static String USERINFO = URL + "/user/info.json";				//获取个人账户信息
	public static String LEAVEMSG = URL + "/msg/leave.json";				//问题反馈
	public static String DEVICEDETAILS = URL + "/device/info.json";					//获取设备详情
	public static String APPLYALIST = URL + "/frd/init.json";					//返回申请好友初始化信息
	public static String FRIENDSLIST = URL + "/frd/list.json";				//获取好友数据
	public static String DELETEFRIEND = URL + "/frd/remove.json";			//解除好友关系
	public static String APPLYFRIENDS = URL + "/frd/apply.json";			//申请添加好友
	public static String DONEFRIENDS = URL + "/frd/done.json";				//确认添加朋友
	public static String CHANGECUPNAME = URL + "/device/setting.json";			 
	public static String CHANGEPASS = URL + "/user/modifypwd.json";			//修改密码
	public static String HELPERLEVEL = URL + "/pet/level.json";				//获取精灵等级列表
	public static String LOGOUT = URL + "/user/logout.json";				//退出登录
	public static String COMMENT = URL + "/msg/recent.json";
	public static String ADDCONCERN = URL + "/concern/apply.json";			//申请关注
	public static String CANCELCONCERN = URL + "/concern/cancel.json";		//取消关注
	public static String REFUSECONCERN = URL + "/concern/refuse.json";		//拒绝关注
	public static String AGREECONCERN = URL + "/concern/agree.json";			//同意关注
	public static String PHONECONTACTS = URL + "/contact/phone.json";		//批量注册通过手机通讯录
	public static String GROUPMENBER = URL + "/frd/group.json";				//查看分组列表
	public static String FRIENDMARCKS = URL + "/frd/note.json";				//好友备注名
	public static String REMENDFRIEND = URL + "/msg/remind.json";				//好友提醒
	public static String DELETECONCERN = URL + "/concern/remove.json";		//解除关注
	public static String WEIXINSTATUS = URL + "/tencent/wxstatus.json";		//微信登录
	/**
	 * The friend-circle endpoints split across /friend_c1 for posts and /friend_c1_comment for
	 * their comments. Topics follow the same split, with /topic and /topic_c1.
	 */
	public static String JIAOLIUQUANLIST = URL + "/friend_c1/list.json";	//获取交流圈列表
	public static String JIAOLIUQUANIMG = URL + "/file/bbs.json";	//上传交流圈图片
	public static String JIAOLIUQUANFB = URL + "/friend_c1/post.json";	//创建交流圈
	public static String JIAOLIUQUANRAISE = URL + "/friend_c1/praise.json";	//赞交流圈
	public static String JIAOLIUQUANINFORM = URL + "/friend_c1/inform.json";		//举报交流圈
	public static String JIAOLIUQUANPL = URL + "/friend_c1_comment/list.json";	//交流圈评论列表
	public static String JIAOLIUQUANTPL = URL + "/friend_c1_comment/post.json";	//交流圈提交评论
	public static String JIAOLIUQUANDELETEPL = URL + "/friend_c1_comment/delete.json";	//交流圈列表删除评论
	public static String JIAOLIUQUANdDETAILS = URL + "/friend_c1/detail.json";	//交流圈详情
	public static String JIAOLIUQUANDELETE = URL + "/friend_c1/delete.json";	//交流圈删除
	public static String TOPICLIST = URL + "/topic/list.json";	//话题列表
	public static String TOPICDETAILS = URL + "/topic/detail.json";	//话题详情
	public static String TOPICLISTPL = URL + "/topic_c1/list.json";	//话题评论列表
	public static String TOPICPL = URL + "/topic_c1/post.json";	//话题提交评论			
	public static String TOPICPLDELETE = URL + "/topic_c1/delete.json";	//话题评论删除
	public static String TOPICMOVES = URL + "/topic/exhibitions.json";	//话题详情中下拉获取更多最新话题
	public static String ADDFAVORITE = URL + "/favorite/mark.json";	//添加收藏
	public static String CANCELFAVORITE = URL + "/favorite/cancel.json";	//取消收藏
	public static String GETFAVORITE = URL + "/favorite/list.json";	//获取收藏列表
	public static String BOUNDEMAIL = URL + "/bind/mail/support.json";	//返回绑定邮箱链接
	public static String MYORNAMENT = URL + "/ornament/mine.json";	//我的饰品
	public static String NEWVERSION = URL + "/d8/version.json";			//检测最新版本
	public static String ABOUTHELPERLEVEL = URL + "/pet/introduce.json";	//精灵等级介绍
	public static String ABOUTUPHELPERLEVEL = URL + "/pet/assistance.json";	//提升精灵等级帮助
	public static String SCORENOTES = URL + "/pet/scorelog.json";	//积分记录
	/**
	 * A String.format template rather than a finished address: the first %s takes the user code
	 * and the second the vt value, in that order. Its host comes from d8.tools.
	 */
	public static String MOBILE_TOOLS_BASE_URL = System.getProperty("d8.tools", "http://tools.cloud.example") + "/controller/UserController.php?usercode=%s&vt=%s";	//(设置 d8.tools 可指向别的服务器)
	/**
	 * MSG and TIMELINE end in "index.php?", so callers append a query string directly with no
	 * extra separator. Each one has its own host property.
	 */
	public static String MSG = System.getProperty("d8.msg", "http://drinkreport.cloud.example") + "/index.php?";	//(设置 d8.msg 可指向别的服务器)
	public static String TIMELINE = System.getProperty("d8.timeline", "http://timeline.cloud.example") + "/index.php?";	//(设置 d8.timeline 可指向别的服务器)
	
	//错误码
	public static final String errorCode = "895901";
	/**
	 * String forms of result codes. errorCode, errorCode1 and errorCode3 match
	 * ErrorCode.REST_INTERFACE_FAIL, QUERY_FAIL and LOGIN_FAIL as text, while 897523 has no
	 * counterpart in ErrorCode. They suit comparison with a code read as text, e.g.
	 * errorCode1.equals("895919").
	 */
	public static final String errorCode1 = "895919";
	public static final String errorCode2 = "897523";
	public static final String errorCode3 = "895923";

	
}
