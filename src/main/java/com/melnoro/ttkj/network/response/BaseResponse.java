/*
 * Base for response beans that JsonResponseParser fills from JSON. Each instance starts as a
 * failure, with status ERROR (-1) and msg set to the app's net_fail string, and keeps those values
 * until the parsed JSON sets them. checkSuccess reports success only when status equals SUCCESS
 * (0). Building an instance reads AccountApplication.getInstance(), so the application instance
 * must exist first.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * <p>返回数据基类，{@link JsonResponseParser}会在返回数据的时候将json数据转化为此Response</p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BaseResponse {
    //接口返回的状态表示
    public static final int ERROR = -1;
    public static final int SUCCESS = 0;
    public static final int TOKEN_NON_EXIST = 2003;
    public static final int TOKEN_INVALID = 2004;

    public int status;
    //返回的信息
    public String msg = AccountApplication.getInstance().getString(R.string.net_fail);

    //初始化默认失败
    public BaseResponse(){
        status = ERROR;
    }

    /**
     * 判断返回的数据是否成功
     * @return true为成功
     */
    public boolean checkSuccess(){
        return status == SUCCESS;
    }
}
