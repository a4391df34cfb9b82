/*
 * Holds an id, name and district code, all kept as strings.
 */
package com.melnoro.ttkj.modle;

public class QuestionData {

    /**
     * id : 36649
     * name : 锡林浩特市
     * districtCode : 152502
     */

    public String id;
    public String name;
    public String districtCode;
}
