/*
 * Turns each response body into an instance of the requested class using the shared Gson after
 * logging it; only resultClass is used, and checkResponse accepts every response unchecked.
 */
package com.melnoro.ttkj.network;

import com.melnoro.ttkj.config.AppGlobals;
import com.qian.re.android_base.log.L;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        L.e("response=%s", result);
        return AppGlobals.GSON.fromJson(result, resultClass);
    }
}
