/*
 * Holds the absolute addresses of the client API. Each one appends a path under /clientapi.php to
 * the single HOST constant, so changing HOST moves all of them at once. The constants are final
 * and are fixed when the class loads. resolve can rewrite any address at call time by swapping its
 * scheme and host for the tp.host system property and keeping the path. That override only reaches
 * addresses passed through resolve; the constants themselves always keep HOST.
 */
package com.evtezo.tp.constantpath;

/**
 * 整个网址的配置信息类
 */
public class NetHostInfo {
	// 服务器
	public static final String HOST = "https://api.campus.example";
	// 登陆接口
	public static final String LOGIN = HOST + "/clientapi.php/account/login";

	// 本周活动
	public static final String WEEKACTIVITY = HOST
			+ "/clientapi.php/activity/Week_activity";
	// 首页图片展示
	public static final String HOMEPAGE = HOST
			+ "/clientapi.php/activity/indexImages";
	// 主页获取活动评论
	public static final String DOCOMMENT = HOST
			+ "/clientapi.php/activity/Week_activity_comment";

	// 个人图片头像
	public static final String HEADPORTRAITS = HOST
			+ "/clientapi.php/account/UpdateUserPic";

	// 个人名字和昵称
	public static final String NICKNAME = HOST
			+ "/clientapi.php/account/UpdateNickname";

	// 人找活动的查询接口
	public static final String QUERYACTIVITY = HOST
			+ "/clientapi.php/account/Queryactivity";

	// 我做过的活动
	public static final String MINEACTIVITY = HOST
			+ "/clientapi.php/activity/my_week_comment";

	// 点赞送花或者砸鸡蛋
	public static final String FLOWERANDEGG = HOST
			+ "/clientapi.php/activity/addfloweroregg";
	
	//添加评论有用
	public static final String ADDCOMMENTUSEFUL = HOST
			+ "/clientapi.php/activity/Addcommentuseful";
	
	//获取评论
	public static final String GETCOMMENT = HOST
			+ "/clientapi.php/activity/Meslists";
	
	//添加评论或者回复的接口
	public static final String COMMENTORREPLAY = HOST
			+ "/clientapi.php/activity/Addcomment";
	
	//删除评论和删除回复
	public static final String DELETE = HOST
			+ "/clientapi.php/activity/Delmes";
	
	//活动打分
	public static final String DOGRADE = HOST
			+ "/clientapi.php/activity/Week_activity_score";

	// 活动报名
	public static final String SIGNUN = HOST
			+ "/clientapi.php/activity/Activity_registration";

	// 活动类别显示
	public static final String ACTIVITYTYPE = HOST
			+ "/clientapi.php/account/Show_activity_type";

	// 以及部门
	public static final String DEPARTMENT = HOST
			+ "/clientapi.php/account/Show_organizers";

	// 辅助活动具体信息接口
	public static final String AUXILIARYACTIVITYDETAIL = HOST
			+ "/clientapi.php/activity/Show_activity_msg";

	// 获得动态报名人的数据
	public static final String NAMEANDTIME = HOST
			+ "/clientapi.php/activity/Show_activity_registration_person";

	// 校内通知
	public static final String SCHOOLNOTICE = HOST
			+ "/clientapi.php/account/SchoolMsg";

	// 成长档案表第一层的接口
	public static final String GROWTHFILEFRAGMENT = HOST
			+ "/clientapi.php/account/Gp_msg_type";

	// 查看成长档案条目
	public static final String LOOKGROWTHFILELISTFRAGMENT = HOST
			+ "/clientapi.php/account/Gp_msg";

	// 同学录点击是否评优
	public static final String ISORNOTEVALUATE = HOST
			+ "/clientapi.php/account/Hpactive";

	// 同学录评优名单接口
	public static final String BEST = HOST
			+ "/clientapi.php/account/Show_tp_dogood";

	// 同学录评良名单接口
	public static final String IMPROVEMENT = HOST
			+ "/clientapi.php/account/Show_tp_dobad";

	// 同学录评价接口
	public static final String OTHEREVALUATEQUALITATIVE = HOST
			+ "/clientapi.php/account/Show_tp_result";

	// 点击相互评价的接口
	public static final String INTEREVALUATE = HOST
			+ "/clientapi.php/account/show_class_students";

	// 在对评价人进行评价后提交的接口
	public static final String DOEVALUATESUBMIT = HOST
			+ "/clientapi.php/account/AssessMsgCommit";

	// 点击发表评语弹出的fragment 内的接口
	public static final String DOEVALUATEFRAGMENT = HOST
			+ "/clientapi.php/account/Assesstostudent";

	// 从我的评优得到我得到过评优和评语的信息的评语和评语
	public static final String QUALITATIVEFRAGMENT = HOST
			+ "/clientapi.php/account/Showassessresult";

	// 评优表评优接口
	public static final String BESTFRAGMENT = HOST
			+ "/clientapi.php/assess/do_good";

	// 评优表评良接口
	public static final String IMPROVEMENTFRAGMENT = HOST
			+ "/clientapi.php/assess/do_bad";

	//获取分数接口
	public static final String SHOWSCORE = HOST
			+ "/clientapi.php/Activity/Show_week_activity_score";

	// 系统属性 tp.host(如 http://127.0.0.1:8080)替换每个请求地址的协议和主机
	public static String resolve(String url) {
		// The property is read on every call rather than cached, so setting or clearing it later
		// affects the next call.
		String host = System.getProperty("tp.host");
		// With no property, an empty property or a null url, the input comes back unchanged, so
		// resolve does nothing unless tp.host is set.
		if (host == null || host.length() == 0 || url == null) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z]+://[^/]+", host.replaceAll("/+$", ""));
	}


}
