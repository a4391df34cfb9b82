// Stand-in for the com.melnoro.paylibrary payment library, not the real library: the WeChat
// prepay data of one payment.
package com.melnoro.paylibrary;

public class WechatPayInfo {

    private String nonceStr;
    private String prepayId;

    public WechatPayInfo() {
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }
}
