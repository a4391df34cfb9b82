/*
 * Serializable wrapper for a list of team items; children starts null.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherTeamModel implements Serializable{

    public ArrayList<TeacherTeamItemModel> children;

}
