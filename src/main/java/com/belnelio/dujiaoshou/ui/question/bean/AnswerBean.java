package com.belnelio.dujiaoshou.ui.question.bean;

/**
 * One answered question of a paper, as submitted by HttpInterface.submit_paper.
 */
public class AnswerBean {
	private String testid;
	private String score;
	private String getscore;
	private String standanswer;
	private String answer;

	public String getTestid() {
		return testid;
	}

	public void setTestid(String testid) {
		this.testid = testid;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getGetscore() {
		return getscore;
	}

	public void setGetscore(String getscore) {
		this.getscore = getscore;
	}

	public String getStandanswer() {
		return standanswer;
	}

	public void setStandanswer(String standanswer) {
		this.standanswer = standanswer;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
