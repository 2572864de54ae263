/*
 * Registration questionnaire widget showing one question at a time with radio-button choices.
 * loadData asks the presenter for the questions, the presenter calls showQuestion for each one in
 * turn, and the next button passes the checked choice's position back to the presenter.
 */
package com.app.reganswerwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.activity.presenter.BasePresenter;
import com.app.model.protocol.QuestionsP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.common.res.R;

/**
 * 注册问答：一次一题
 */
public class RegAnswerWidget extends BaseWidget implements RegAnswerWidgetView {
	private RegAnswerWidgetView widgetView;
	private RegAnswerPresenter presenter;
	private TextView questionText;
	private RadioGroup choiceGroup;

	public RegAnswerWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegAnswerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegAnswerWidget(Context context) {
		super(context);
	}

	/**
	 * Creates the presenter lazily; the click handler, loadData and handleBack use the field
	 * directly, so this must run first.
	 */
	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new RegAnswerPresenter(this);
		}
		return presenter;
	}

	@Override
	public void setWidgetView(BaseView view) {
		widgetView = (RegAnswerWidgetView) view;
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_reg_answer);
		questionText = (TextView) findViewById(R.id.txt_question);
		choiceGroup = (RadioGroup) findViewById(R.id.rg_choices);
	}

	@Override
	protected void bindListeners() {
		findViewById(R.id.btn_answer_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked, the checked id is -1, findViewById returns null and
				// indexOfChild gives -1, which the presenter ignores; otherwise the child index is
				// the choice number.
				presenter.answer(choiceGroup.indexOfChild(choiceGroup.findViewById(choiceGroup.getCheckedRadioButtonId())));
			}
		});
	}

	@Override
	protected void loadData() {
		presenter.loadQuestions();
	}

	public void showQuestion(QuestionsP.Question question) {
		questionText.setText(question.getQuestion());
		// Old choices are removed so each question starts with an empty group and no selection.
		choiceGroup.removeAllViews();
		for (String choice : question.getChoices()) {
			RadioButton button = new RadioButton(getContext());
			button.setText(choice);
			// Buttons are added in choice order, so a button's child index equals its choice
			// index; RadioGroup gives each added button an id, which the next button's handler
			// relies on.
			choiceGroup.addView(button);
		}
	}

	/* 不回答，继续启动流程 */
	public void handleBack() {
		// Skips the questions entirely and resumes the start process without submitting.
		presenter.goOn();
	}
}
