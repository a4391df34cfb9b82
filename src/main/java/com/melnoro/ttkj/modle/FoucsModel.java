/*
 * Four string fields: source, photo URL, teacher id and name.
 */
package com.melnoro.ttkj.modle;

public class FoucsModel {
    public String source;
    public String photoUrl;
    public String teacherId;
    public String name;
}
