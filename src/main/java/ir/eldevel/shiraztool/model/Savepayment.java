/*
 * Records a payment with ammount, referid, userid, code, phone, itemtype and takhfif. It has two
 * constructors and plain getters and setters over fields that are also public, so either access
 * path reads the same value.
 */
package ir.eldevel.shiraztool.model;

import java.io.Serializable;

public class Savepayment implements Serializable {

    public Long ammount;
    public String referid,userid,code,phone,itemtype;
    public String takhfif;

    /**
     * Sets only userid, code, takhfif and itemtype; ammount, referid and phone stay null.
     */
    public Savepayment(String userid, String code, String takhfif, String itemtype) {
        this.userid = userid;
        this.code = code;
        this.takhfif = takhfif;
        this.itemtype = itemtype;
    }

    /**
     * Sets all seven fields. Here takhfif is the last argument, whereas the shorter constructor
     * takes it before itemtype.
     */
    public Savepayment(Long ammount, String referid, String userid, String code, String phone, String itemtype,
                       String takhfif) {
        this.ammount = ammount;
        this.referid = referid;
        this.userid = userid;
        this.code = code;
        this.phone = phone;
        this.itemtype = itemtype;
        this.takhfif = takhfif;
    }

    public String getTakhfif() {
        return takhfif;
    }

    public void setTakhfif(String takhfif) {
        this.takhfif = takhfif;
    }

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    /**
     * Returns the boxed Long, which is null after the four-argument constructor.
     */
    public Long getAmmount() {
        return ammount;
    }

    public void setAmmount(Long ammount) {
        this.ammount = ammount;
    }

    public String getReferid() {
        return referid;
    }

    public void setReferid(String referid) {
        this.referid = referid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
