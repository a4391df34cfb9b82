/*
 * Serializable holder of three strings, including teachtypeId beside the commented name and type.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;

public class ClassTypeModel implements Serializable {
    //老师名称
    public String teachername;
    public String teachtypeId;
    //课程的类型
    public String teachtype;

}
