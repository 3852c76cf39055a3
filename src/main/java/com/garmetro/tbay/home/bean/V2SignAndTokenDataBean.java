/*
 * Holds three strings, sig, sessionid and nc_token, each null until set, with accessors named
 * after the fields as they stand.
 */
package com.garmetro.tbay.home.bean;

/** The slider captcha result that V2CaptchaAlertDialog hands back. */
public class V2SignAndTokenDataBean {
    private String sig;
    private String sessionid;
    /**
     * No constructor takes the values, so a caller must call all three setters before handing it
     * on.
     */
    private String nc_token;

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getNc_token() {
        return nc_token;
    }

    public void setNc_token(String nc_token) {
        this.nc_token = nc_token;
    }
}
