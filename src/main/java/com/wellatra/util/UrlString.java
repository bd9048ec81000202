/*
 * Collects endpoint addresses for the job site's Android API. Most are built as DOMAIN plus a
 * path, so each is a compile-time constant and moving the host means changing DOMAIN alone;
 * COMPANY_REN_LI_BANK is the exception. Templates carry numbered {0}, {1} placeholders whose order
 * is the argument order a filler must follow. Many of them begin with the username and userpwd
 * pair as plain query parameters. Some fix the act value in the text instead of taking a
 * placeholder.
 */
package com.wellatra.util;

public class UrlString {
	public static final String DOMAIN = "http://www.jobsite.example";
	/**
	 * Ends with a bare ? and no parameters.
	 */
	public static final String VersionUpdate = DOMAIN+"/android/genxin.php?";
    /**
     * Four placeholders: act, infotype, feedback and tel.
     */
    public static final String Suggest = DOMAIN + "/android/suggest.php?act={0}&infotype={1}&feedback={2}&tel={3}";
	/**
	 * Twenty; it shares its name with the row parameter that list templates pair with start.
	 */
	public static final int ROW = 20;
	public static final String PWD = "YOUR_PASSWORD";
	
	/**
	 * Credentials travel in the query string: {0} is the user name and {1} the password.
	 */
	public static final String LOGIN = DOMAIN + "/android/login.php?username={0}&userpwd={1}";
	public static final String GEREN_shoucang = DOMAIN + "/android/plus/user_shoucang_job.php?username={0}&userpwd={1}&id={2}&act={3}";
	/**
	 * act is fixed to app_save here; {2} fills jid and {3} rid.
	 */
	public static final String user_apply_jobs = DOMAIN + "/android/plus/user_apply_jobs.php?username={0}&userpwd={1}&act=app_save&jid={2}&rid={3}";

    public static final String QIYE_WODE_BASE_INFO = DOMAIN + "/android/company/company_info.php?username={0}&userpwd={1}";
	/**
	 * Twenty-three placeholders, {0} to {22}. Most keys match fields of QiyeInfo, and several come
	 * in pairs such as nature and nature_cn.
	 */
	public static final String QIYE_wanShanXinXi = DOMAIN + "/android/company/company_info_save.php?username={0}&userpwd={1}&uid={2}&companyname={3}&nature={4}&nature_cn={5}&trade={6}&trade_cn={7}&district={8}&sdistrict={9}&mdistrict={10}&district_cn={11}&scale={12}&scale_cn={13}&registered={14}&currency={15}&address={16}&contact={17}&telephone={18}&email={19}&website={20}&contents={21}&yellowpages={22}";
	/**
	 * Thirty-one placeholders, with act as {30}; company_jobs_add below calls the same script with
	 * act=editjobs fixed and only an id.
	 */
	public static final String QIYE_faBuZhiWei3 = DOMAIN + "/android/company/company_jobs_add.php?username={0}&userpwd={1}&subsite_id={2}&jobs_name={3}&nature={4}&nature_cn={5}&sex={6}&amount={7}&district={8}&sdistrict={9}&mdistrict={10}&district_cn={11}&education={12}&education_cn={13}&experience={14}&experience_cn={15}&wage={16}&wage_cn={17}&contact={18}&telephone={19}&address={20}&email={21}&sex_cn={22}&topclass={23}&category={24}&subclass={25}&days={26}&age={27}&contents={28}&category_cn={29}&act={30}";

	/**
	 * Spells out the host instead of using DOMAIN, so it does not follow a change to DOMAIN.
	 */
	public static final String COMPANY_REN_LI_BANK = "http://www.jobsite.example/android/news-show2.php";

    /**
     * No placeholders; this and the alias lists below are fixed requests.
     */
    public static final String QIYE_ZhiWeiFenLei = DOMAIN + "/android/classify.php?categorytype=jobs";// 职位分类
	public static final String QIYE_XINGZHI = DOMAIN + "/android/fenlei-list.php?alias=QS_company_type";// 性质
	public static final String QIYE_HANGYE = DOMAIN + "/android/fenlei-list.php?alias=QS_trade";// 行业
	public static final String QIYE_GUIMO = DOMAIN + "/android/fenlei-list.php?alias=QS_scale";// 规模
	public static final String QIYE_xueLi = DOMAIN + "/android/fenlei-list.php?alias=QS_education";// 学历
	public static final String QIYE_xinZi = DOMAIN + "/android/fenlei-list.php?alias=QS_wage";// 薪资

	public static final String QIYE_gongZuoJingYan = DOMAIN + "/android/fenlei-list.php?alias=QS_experience";// 工作经验

    public static final String QIYE_xiangQing = DOMAIN + "/android/company-show.php?id={0}";//企业详情
    /**
     * Paged, with {3} as row and {4} as start, the same tail as the download and received lists
     * below. If filled by java.text.MessageFormat, an int start of 1000 would print as "1,000".
     */
    public static final String QIYE_zhiWeiLieBiao = DOMAIN + "/android/company/company_jobs.php?username={0}&userpwd={1}&uid={2}&row={3}&start={4}";//职位列表
    public static final String QIYE_shuaXinZhiWei = DOMAIN + "/android/company/company_jobs_refresh.php?username={0}&userpwd={1}&uid={2}&id={3}";//刷新职位
    /**
     * Same four parameters as the refresh template; only the script differs.
     */
    public static final String QIYE_shanChuZhiWei = DOMAIN + "/android/company/company_jobs_del.php?username={0}&userpwd={1}&uid={2}&id={3}";//删除职位	
	
	/**
	 * Fourteen placeholders ending with pwd as {13}; simple_del takes pwd as {2}.
	 */
	public static final String QIYE_faBuLingHuo = DOMAIN + "/android/simple_add.php?act={0}&subsite_id={1}&jobname={2}&contact={3}&tel={4}&district={5}&sdistrict={6}&mdistrict={7}&district_cn={8}&sdistrict_cn={9}&mdistrict_cn={10}&detailed={11}&validity={12}&pwd={13}";// 发布灵活用工

	public static final String QIYE_xiaZaiJianLi = DOMAIN + "/android/company/company_down_resume_lsit.php?username={0}&userpwd={1}&uid={2}&row={3}&start={4}";// 下载的简历列表

	public static final String QIYE_shouDaoJianLi_list = DOMAIN + "/android/company/company_apply_jobs.php?username={0}&userpwd={1}&uid={2}&row={3}&start={4}";// 收到的简历列表

	/**
	 * photo is fixed empty, so the placeholder numbers run on with settr as {8}. displayorder is
	 * already percent-encoded, with %3E standing for >.
	 */
	public static final String QIYE_souSuoJianLi = DOMAIN + "/android/resume.php?row={0}&jobcategory={1}&citycategory={2}&key={3}&sex={4}&experience={5}&education={6}&talent={7}&photo=&settr={8}&start={9}&displayorder=rtime%3Edesc";
	/**
	 * {2} fills id and {3} act, the same shape as GEREN_shoucang.
	 */
	public static final String QIYE_saveXiazaiJinLi = DOMAIN + "/android/plus/user_download_resume.php?username={0}&userpwd={1}&id={2}&act={3}";
	public static final String QIYE_shoucangJianLi = DOMAIN + "/android/plus/user_shoucang_resume.php?username={0}&userpwd={1}&id={2}&act={3}";
	public static final String QIYE_shanChuLingHuo = DOMAIN + "/android/simple_del.php?act={0}&eid={1}&pwd={2}";// 删除灵活用工

	public static final String GETResume = DOMAIN + "/android/personal/personal_resume.php?username={0}&userpwd={1}";

	/*
	 * 新闻
	 */
	public static final String ziXun = DOMAIN + "/android/news-list.php?row={0}&subsite_id={1}&type_id={2}&displayorder={3}&parentid={4}&attribute={5}&key={6}&start={7}";
	public static final String ziXunContent = DOMAIN + "/android/news-show.php?id={0}";
	/**
	 * Takes only the user name and email, with no password.
	 */
	public static final String find_password = DOMAIN + "/android/gatepass.php?username={0}&email={1}";

//	公司报名
	public static final String jobfair_qy = DOMAIN+"/android/jobfair-qy.php?jobfair_id={0}&row={1}&start={2}";
	
	/** 企业logo上传 */
	public static final String company_logo = DOMAIN+"/android/company/company_uploadfiles_logo.php?username={0}&userpwd={1}&logo={2}&act={3}";
	/** 资质上传  */
	public static final String company_qyrz = DOMAIN+"/android/company/company_uploadfiles.php?username={0}&userpwd={1}&act={2}&license={3}&certificate_img={4}";
	
	/*
	 * 人才银行
	 */
	/** 人才银行,发布人才银行 */
	public static final String publishBank = DOMAIN+"/android/hrtj.php?act={0}&district={1}&contact={2}&telephone={3}&content={4}";
	
	/** 面试邀请,短信邀请 user_msyq_resume */
	public static final String user_msyq_resume = DOMAIN+"/android/plus/user_msyq_resume.php?username={0}&userpwd={1}&id={2}&act=msyq&jobs_id={3}&notes={4}";


	/*
	 * 简历
	 */
	/** 简历,简历界面 */
	public static final String resume_show = DOMAIN+"/android/resume-show.php?id={0}&username={1}&userpwd={2}";
	
	

	/*
	 * 招聘会
	 */
	/** 招聘会,招聘会列表 */
	public static final String jobfair_list = DOMAIN+"/android/jobfair-list.php?row={0}&subsite_id={1}&start={2}";
	/** 招聘会,招聘会详细--show */
	public static final String jobfair_show = DOMAIN+"/android/jobfair-show.php?id={0}";
	/**
	 * act is fixed to yuding; {2} fills jobfair_id.
	 */
	public static final String user_yd_jobfair = DOMAIN+"/android/plus/user_yd_jobfair.php?username={0}&userpwd={1}&jobfair_id={2}&act=yuding";
	
	/*
	 * hr工具
	 */
	public static final String hrtoolslist = DOMAIN+"/android/hrtools.php?row={0}&h_typeid={1}&start={2}";
	/*
	 * 灵活用工
	 */
	public static final String lingHuo_list = DOMAIN+"/android/simple-list.php?row={0}&subsite_id={1}&key={2}&start={3}";

/*
 * 我的申请的简历列表
 */
	public static final String personal_application = DOMAIN+"/android/personal/personal_apply_jobs.php?username={0}&userpwd={1}&row={2}&start={3}";
	
	/** 收藏职位列表 */
	public static final String personal_favorites_list = DOMAIN+"/android/personal/personal_favorites_list.php?username={0}&userpwd={1}&row={2}&start={3}";
	
	/** 简历上传照片  */
	public static final String jianli_ico = DOMAIN+"/android/personal/personal_uploadfiles.php?username={0}&userpwd={1}&act={2}&photo_img={3}&pid={4}";
	/** 个人上传文件修改头像  */
	public static final String personal_ico = DOMAIN+"/android/personal/personal_uploadfiles_tx.php?username={0}&userpwd={1}&act={2}&photo_img={3}";
	/** 个人刷新简历  */
	public static final String personal_shuaXinJianLi = DOMAIN+"/android/personal/personal_resume_refresh.php?username={0}&userpwd={1}&uid={2}";
	/** 个人摇一摇  */
	public static final String personal_shake = DOMAIN+"/android/personal/personal_shake.php?map_x={0}&map_y={1}";
	/** 个人地图  */
	public static final String personal_map = DOMAIN+"/android/personal/personal_map.php?map_x={0}&map_y={1}&km={2}&jobcategory={3}&wage={4}";
	/** 面试预约通知    */
	public static final String company_interview_lsit = DOMAIN+"/android/personal/personal_interview.php?username={0}&userpwd={1}&row={2}&start={3}";
	/** 企业招聘会预约列表  */
	public static final String company_jobfair_list = DOMAIN+"/android/company/company_jobfair_list.php?username={0}&userpwd={1}&row={2}&start={3}";

	/** 面试预约通知    */
	public static final String company_lsit = DOMAIN+"/android/company/company_interview_lsit.php?username={0}&userpwd={1}&row={2}&start={3}";
	/** 添加修改职位 act=editjobs id */
	public static final String company_jobs_add = DOMAIN+"/android/company/company_jobs_add.php?username={0}&userpwd={1}&act=editjobs&id={2}";
	

}
