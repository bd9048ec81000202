/*
 * Holds the logged-in user as returned by MyApplication.getUserInfo. WodeFragment treats a
 * non-null instance with uType "1" as a company login.
 */
package com.wellatra.domain;

public class UserInfo {
	public String userId;
	public String userName;
	public String password;
	public String uType;
	/**
	 * It has a getter but no setter, so it can only be assigned through the public field.
	 */
	public String companyUrl;
	public String personalUrl;
	public String jianliUrl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getuType() {
		return uType;
	}

	public void setuType(String uType) {
		this.uType = uType;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public String getPersonalUrl() {
		return personalUrl;
	}

	public void setPersonalUrl(String personalUrl) {
		this.personalUrl = personalUrl;
	}

	public String getJianliUrl() {
		return jianliUrl;
	}

	public void setJianliUrl(String jianliUrl) {
		this.jianliUrl = jianliUrl;
	}
}
