/*
 * Plain data holder with two public String fields, zhiweiID and companyID, and no behavior.
 */
package com.wellatra.domain;

public class companyidandzhiweiid {
    public String zhiweiID;
    public String companyID;
}
