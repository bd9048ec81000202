/*
 * Holds one company profile as public static String fields shared by the whole process, with no
 * methods. Each field stays null until some code assigns it, and a new assignment replaces the
 * value for every reader. Many field names match query keys in the UrlString templates, such as
 * nature, trade, district, sdistrict and mdistrict.
 */
package com.wellatra.util;

//qiye
public class QiyeInfo {

	public static String sdistrict;//二级地区         [sdistrict] => 1
	public static String mdistrict;//三级地区         [mdistrict] => 6

	public static String crm_id;//软件客户端的ID					[crm_id] => 9751
	public static String count_downresume;//下载简历的数量			[count_downresume] => 1
	public static String count_interview;//预约的面试的数量		[count_interview] => 0
	public static String count_jobs;//招聘职位					[count_jobs] => 2
	public static String count_receivedresume;
	public static String street;
	public static String user_status;//用户的状态				[user_status] => 0
	public static String highlight_num;
	public static String map_open;//			[map_open] => 0
	public static String email_show;//			[email_show] => 1
	public static String district_cn;//地区名称		[district_cn] => 北京
	public static String street_cn;
	public static String click;//点击次数					[click] => 2
	public static String endtime;
	public static String address;//地址
	public static String recommend_num;
	public static String count_favorites;//收藏的数量	[count_favorites] => 1
	public static String registered;//			[registered] => 2013
	public static String operation_mode;
	/**
	 * One declaration lists the remaining fields, all static Strings like those above.
	 */
	public static String

	username,
			setmeal_id,
			refreshtime,
			certificate_img,
			contents,
			map_zoom,
			nature_cn,
			logo,
			yellowpages,
			telephone_show,
			license,
			addtime,
			trade,
			map_x,
			company_name,
			contact,
			scale_cn,
			stick_num,
			currency,
			telephone,
			emergency_num,
			scale,
			nature,
			setmeal_name,
			audit,
			district,
			comment,
			map_y,
			robot,
			website,
			email,
			trade_cn,
			contact_show,
			address_show,
			points;
}
