/*
 * A plain holder for one city. AddressListActivity fills every field from a city-list entry and
 * stores the tapped City in MyApplication. Fields are public and also have getter and setter
 * pairs.
 */
package com.wellatra.domain;

public class City {
	public String sId;
	public String sEffective;
	public String sDomain;
	public String sSitename;
	public String sOrder;
	public String sLogo;
	/**
	 * Set from s_districtname; shown as the row text and returned as "selectedLocal".
	 */
	public String name;
	/**
	 * Set from s_index.
	 */
	public String pinyi;

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getsEffective() {
		return sEffective;
	}

	public void setsEffective(String sEffective) {
		this.sEffective = sEffective;
	}

	public String getsDomain() {
		return sDomain;
	}

	public void setsDomain(String sDomain) {
		this.sDomain = sDomain;
	}

	public String getsSitename() {
		return sSitename;
	}

	public void setsSitename(String sSitename) {
		this.sSitename = sSitename;
	}

	public String getsOrder() {
		return sOrder;
	}

	public void setsOrder(String sOrder) {
		this.sOrder = sOrder;
	}

	public String getsLogo() {
		return sLogo;
	}

	public void setsLogo(String sLogo) {
		this.sLogo = sLogo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyi() {
		return pinyi;
	}

	public void setPinyi(String pinyi) {
		this.pinyi = pinyi;
	}
}
