/*
 * Runs the registration questionnaire: loads the questions, shows them one at a time, records each
 * answer and submits all of them once the last one is answered, then resumes the app's start
 * process. The number of recorded answers doubles as the index of the current question, so answer
 * and showCurrent move forward in step. goOn resumes the start process directly and is also what
 * the widget's back handler calls to skip the questions.
 */
package com.app.reganswerwidget;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.ResultCallback;
import com.app.model.StartProcess;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.QuestionsP;
import com.app.ui.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册问答：逐题回答，答完提交，然后继续启动流程
 */
public class RegAnswerPresenter extends BasePresenter {
	private RegAnswerWidget view;
	/**
	 * Empty until loaded, so answer ignores any input before the questions arrive.
	 */
	private List<QuestionsP.Question> questions = new ArrayList<QuestionsP.Question>();
	/**
	 * One entry per answered question in order; its size is the index of the question being shown.
	 */
	private final List<String> answers = new ArrayList<String>();

	public RegAnswerPresenter(RegAnswerWidget view) {
		this.view = view;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	@Override
	public void start() {
	}

	public void loadQuestions() {
		view.startRequestData();
		ApiFactory.getDataService().getQuestions(new ResultCallback<QuestionsP>() {
			@Override
			public void onResult(QuestionsP result) {
				view.requestDataFinish();
				if (checkResult(result, false) && result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
					// Replaces the whole list; answers already recorded keep their positions.
					questions = result.getList();
					showCurrent();
				}
			}
		});
	}

	private void showCurrent() {
		// Example: with 3 questions and 1 answer, question index 1 is shown; at 3 answers the set
		// is submitted. An empty question list submits straight away with no answers.
		if (answers.size() < questions.size()) {
			view.showQuestion(questions.get(answers.size()));
		} else {
			submit();
		}
	}

	/* 回答当前题（选项序号），进入下一题 */
	public void answer(int choice) {
		// A negative choice means nothing was checked; extra calls after the last answer are
		// ignored as well.
		if (choice < 0 || answers.size() >= questions.size()) {
			return;
		}
		// Each answer is the question id and the choice index joined by a colon, so question 7
		// with its third option gives "7:2".
		answers.add(questions.get(answers.size()).getId() + ":" + choice);
		showCurrent();
	}

	private void submit() {
		view.startRequestData();
		ApiFactory.getDataService().submitAnswers(answers, new ResultCallback<GeneralResultP>() {
			@Override
			public void onResult(GeneralResultP result) {
				view.requestDataFinish();
				// Only a result that passes checkResult resumes the start process; the error code
				// is not checked here.
				if (checkResult(result, false)) {
					goOn();
				}
			}
		});
	}

	/* 继续启动流程 */
	public void goOn() {
		// The process comes from the app controller, where RegisterPresenter stores it; if none is
		// stored, nothing happens.
		StartProcess process = getAppController().getStartProcess();
		if (process != null) {
			process.start();
		}
	}
}
