package com.wellatra.fragment.company.Handle;

public class Fenlei {
	/**
	 * 	"list": [
				{
				"c_id": "7",
				"c_alias": "",
				"c_name": "产品/运营"
				},{},{}
	]
	 */
	public String c_id;
	public String c_alias;
	public String c_name;
}
