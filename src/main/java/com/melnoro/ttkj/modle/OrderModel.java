package com.melnoro.ttkj.modle;

/**
 * One order row of "order/lstOrder". Ids, price and licence arrive as integer strings; ordertime is
 * "yyyy-MM-dd HH:mm:ss". isChecked is local only (the unpaid list's check box).
 */
public class OrderModel {
    public String orderId;
    public String price;
    public String image;
    public String subject;
    public String licence;
    public String goodsType;
    public String goodsId;
    public String ordertime;
    public long activetime;
    public boolean isChecked;
}
