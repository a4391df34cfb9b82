/*
 * Order list reply read through JsonResponseParser: a status string plus the orders as OrderModel
 * items in lstClass.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.OrderModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 13.3.获取订单处理
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrderListResponse {
    /**
     * status : 1
     * lstClass : [{}]
     */
    public String status;
    public ArrayList<OrderModel> lstClass;

}
