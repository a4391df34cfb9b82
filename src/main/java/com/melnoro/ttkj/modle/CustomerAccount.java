/*
 * Serializable account record implementing IAccount, with private fields behind getters and
 * setters for token, mobile, user id, login type, mIdentity and uDid.
 */
package com.melnoro.ttkj.modle;

import com.qian.re.android_base.app.IAccount;

import java.io.Serializable;

public class CustomerAccount implements IAccount, Serializable {

    private String mToken;

    private String mMobile;
    private String mUserId;
    /**
     * Holds -1 until setLoginType is called, whereas mIdentity starts at 0.
     */
    private int loginType = -1;//用户类型
    private int mIdentity;
    private String uDid;

    /**
     * Declared by IAccount; returns the last value passed to setToken, or null before any call.
     */
    @Override
    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getmIdentity() {
        return mIdentity;
    }

    public void setmIdentity(int mIdentity) {
        this.mIdentity = mIdentity;
    }

    public String getuDid() {
        return uDid;
    }

    public void setuDid(String uDid) {
        this.uDid = uDid;
    }
}
