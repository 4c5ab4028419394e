/*
 * Holds one answered question with the fields testid, score, getscore, standanswer and answer, all
 * strings. The class has only getters, so nothing shown here writes to it.
 */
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

	public String getScore() {
		return score;
	}

	public String getGetscore() {
		return getscore;
	}

	public String getStandanswer() {
		return standanswer;
	}

	public String getAnswer() {
		return answer;
	}

}
