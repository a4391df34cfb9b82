// Stand-in for the com.melnoro.paylibrary payment library, not the real library: an Alipay order.
package com.melnoro.paylibrary;

public class AliPayOrder {

    private String orderNo;
    private double amount;
    private String notifyUrl;
    private String subject;

    public AliPayOrder() {
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
