/*
 * Answer shape for open classes: a code and a message beside entries whose six text fields are
 * private and reached through plain getters and setters. The accessors only read or write their
 * field, with no checks, so nulls pass straight through.
 */
package com.belnelio.dujiaoshou.bean;

import java.util.List;

/**
 * Open classes (gkk).
 */
public class OpenClassBean {
	public String code;
	public String message;
	public List<Data> data;

	public static class Data {
		private String title;
		private String teacher;
		private String duration;
		private String playid;
		private String uid;
		private String handouts;

		/**
		 * The no-argument constructor lets a reflective parser create entries before filling them.
		 */
		public Data() {
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTeacher() {
			return teacher;
		}

		public void setTeacher(String teacher) {
			this.teacher = teacher;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getPlayid() {
			return playid;
		}

		public void setPlayid(String playid) {
			this.playid = playid;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getHandouts() {
			return handouts;
		}

		public void setHandouts(String handouts) {
			this.handouts = handouts;
		}
	}
}
