package com.melnoro.ttkj.network.response;

/**
 *<p>获取配置</p>
 */
public class ConfigResponse extends BaseResponse {
}
