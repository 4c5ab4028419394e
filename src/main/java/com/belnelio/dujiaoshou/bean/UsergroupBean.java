package com.belnelio.dujiaoshou.bean;

/**
 * The course path the user has picked: exam type, stage, subject, year and the exam type's group.
 */
public class UsergroupBean {
	public String examTypeID;
	public String classExamID;
	public String subjectExamID;
	public String yearExamID;
	public String grouptypeid;
}
