/*
 * Persists one downloaded chapter as a row of the chapter table, which has a unique index on
 * nodeid. The ids of the classes that reference the chapter are kept in the single comma-separated
 * classid column. Each class-id helper parses that string into a list, changes the list and writes
 * it back, so classid is the only stored copy. Equality and hashing use nodeid alone.
 */
package com.melnoro.ttkj.download;

import android.text.TextUtils;

import com.melnoro.ttkj.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "chapter", onCreated = "CREATE UNIQUE INDEX index_name ON chapter(nodeid)")
public class Chapter implements Serializable {

    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "title")
    public String title;
    @Column(name = "image")
    public String image;
    @Column(name = "nodeid")
    public String nodeid;
    @Column(name = "createTime")
    public long createTime;
    @Column(name = "path")
    public String path;
    @Column(name = "classid")
    public String classid;

    @Override
    public boolean equals(Object o) {
        // Two chapters are equal when they share a non-null nodeid; a chapter whose nodeid is null
        // equals only itself.
        return this == o || (nodeid != null && nodeid.equals(((Chapter) o).nodeid));
    }

    @Override
    public int hashCode() {
        return nodeid == null ? 0 : nodeid.hashCode();
    }

    /**
     * 班级id集合
     */
    public ArrayList<String> getClassIds() {
        ArrayList<String> classIds = new ArrayList<>();
        if (!TextUtils.isEmpty(classid)) {
            Collections.addAll(classIds, classid.split(","));
        }
        return classIds;
    }

    public void addClassId(String classId) {
        ArrayList<String> classIds = getClassIds();
        classIds.add(classId);
        String classidTemp = classIds.toString();
        // List.toString gives "[1, 2, 3]"; stripping the brackets and spaces stores "1,2,3". An id
        // already present is appended again.
        classid = classidTemp.substring(1, classidTemp.length() - 1).replace(" ", "");
    }

    public boolean isClassIdExist(String classId) {
        ArrayList<String> classIds = getClassIds();
        return classIds.contains(classId);
    }

    public void removeClassId(String classId) {
        ArrayList<String> classIds = getClassIds();
        // Only the first matching entry is removed, and an absent id leaves the list unchanged. An
        // emptied list is stored as "" because toString gives "[]".
        classIds.remove(classId);
        String classidTemp = classIds.toString();
        classid = classidTemp.substring(1, classidTemp.length() - 1).replace(" ", "");
    }

    public int getClassNum() {
        return TextUtils.isEmpty(classid) ? 0 : getClassIds().size();
    }

    public long getChapterFileSize() {
        // Drops the last character of path before measuring, so "a/b/" becomes "a/b".
        File file = new File(path.substring(0, path.length() - 1));
        return FileUtil.getFileSize(file);
    }


}
