/*
 * Response holding a list of questions, each with an id, question text and a list of choice
 * strings, all exposed through getters only.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 注册问答的题目
 */
public class QuestionsP extends BaseProtocol {
	public static class Question {
		private String id;
		private String question;
		private List<String> choices;

		public String getId() { return id; }
		public String getQuestion() { return question; }
		public List<String> getChoices() { return choices; }
	}

	private List<Question> list;

	public List<Question> getList() {
		return list;
	}
}
