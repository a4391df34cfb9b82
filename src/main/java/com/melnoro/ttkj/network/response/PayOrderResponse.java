/*
 * Holds the order/add reply: a top-level image and a nested goods bean describing what was
 * ordered. Both classes implement Serializable, so the whole object can go into an intent extra.
 * Any field added to either class must be serializable as well.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * order/add: the created order. Serializable because it travels as the "paydata" extra.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PayOrderResponse implements Serializable {

    private String image;
    /**
     * The nested bean must itself be Serializable, or writing the response as an extra fails.
     */
    private GoodsinfoBean goodsinfo;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public GoodsinfoBean getGoodsinfo() {
        return goodsinfo;
    }

    public void setGoodsinfo(GoodsinfoBean goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    /**
     * goodsType: 1 package, 2 video, 3 live course, 4 teacher subscription. licence is in days.
     */
    public static class GoodsinfoBean implements Serializable {

        private String goodsId;
        /**
         * A plain int, so if the parser leaves it unset it stays 0, which is none of the four type
         * codes.
         */
        private int goodsType;
        private int licence;
        /**
         * Held as an int here, while OrderModel in the order list carries orderId as a string.
         */
        private int orderId;
        /**
         * A whole number, so it cannot hold a fractional amount.
         */
        private int price;
        private String subject;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public int getLicence() {
            return licence;
        }

        public void setLicence(int licence) {
            this.licence = licence;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }
}
