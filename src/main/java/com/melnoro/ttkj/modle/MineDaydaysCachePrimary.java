/*
 * Wraps one MineDaydaysResponse for caching; unlike MineCachePrimary it is not Serializable, and
 * the empty constructor leaves the field null.
 */
package com.melnoro.ttkj.modle;

import com.melnoro.ttkj.network.response.MineDaydaysResponse;

public class MineDaydaysCachePrimary {
    public  MineDaydaysCachePrimary(){

    }

    public MineDaydaysCachePrimary(MineDaydaysResponse mineDaydaysResponse) {
        this.mineDaydaysResponse = mineDaydaysResponse;
    }
    public MineDaydaysResponse mineDaydaysResponse;
}
