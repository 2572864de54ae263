/*
 * Fetches the user list once and drives both PK widgets from it. The man widget walks the list in
 * six pairs through showNextPair and greets each pick. The woman widget reads the first six users
 * through getUser and sends their uids with submitSelections. Each of these paths ends in
 * finishProcess, which hands the current user's sex to the app's StartProcess.
 */
package com.app.pkwidget;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.StartProcess;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UsersP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Modle与View连接的桥梁，并且实现了Model内部数据处理
 */
public class PKPresenter extends BasePresenter {

	private PKView view;
	private DataService api;
	/**
	 * Stays null until loadUsers gets an error-free result, which is why every reader checks it
	 * and its list first.
	 */
	private UsersP users = null;
	private final int PAIR_COUNT = 6;
	/**
	 * Counts the pairs already shown; pair k uses list entries 2k and 2k+1, so at 2 it shows
	 * entries 4 and 5.
	 */
	private int pairIndex = 0;
	
	public PKPresenter(PKView pkView) {
		view = pkView;
		api = ApiFactory.getDataService();
	}

	@Override
	public BaseView getView() {
		return view;
	}
	
	@Override
	public void start() {
		
	}

	public void greetUser(String uid) {
		api.greet(uid, null, new ResultCallback<GreetP>() {

			@Override
			public void onResult(GreetP result) {
			}
		});
		// Runs right after the greet is sent rather than in its callback, so the next pair or the
		// finish does not wait on the reply.
		showNextPair();
	}

	/**
	 * When pairIndex reaches 6, all pairs have been shown and the process finishes. Below 12
	 * users, nothing is shown.
	 */
	public void showNextPair() {
		if(pairIndex==PAIR_COUNT) {
			finishProcess();
		}else if(users!=null && users.getList() !=null && users.getList().size() > PAIR_COUNT*2-1){
			UserSimpleB user1 = users.getList().get(pairIndex*2);
			UserSimpleB user2 = users.getList().get(pairIndex*2+1);
			view.showPkUsers(user1, user2);
			pairIndex = pairIndex+1;
		}
	}
	
	public void loadUsers() {
		view.dismissDialog();
		api.getUsers(new ResultCallback<UsersP>() {

			@Override
			public void onResult(UsersP result) {
				// showContent runs for any result. A result that fails checkResult stops here; one
				// that passes with an error code ends the process.
				view.showContent();
				if (checkResult(result, false)) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						users = result;
						view.showAvatars();
					} else {
						exitProcess();
					}
				}
			}
		});
	}

	public void submitSelections() {
		view.dismissDialog();
		// Needs at least six users; with fewer, nothing is sent, but the process still finishes
		// below.
		if(users!=null && users.getList() !=null && users.getList().size() > 5){
			List<String> uids = new ArrayList<String>();
			for(int i=0;i<6;i++){
				uids.add(users.getList().get(i).getUid());
			}
			api.submit(uids, new ResultCallback<GeneralResultP>() {

				@Override
				public void onResult(GeneralResultP result) {
					view.showContent();
				}
			});
		}
		// Runs without waiting for submit's reply.
		finishProcess();
	}

	public int getPairIndex() {
		return pairIndex;
	}

	public void finishProcess() {
		StartProcess process = getAppController().getStartProcess();
		if (process != null) {
			process.finish(api.getCurrentUser().getSex());
		}
	}
	
	public void exitProcess() {
		finishProcess();
	}

	public UserSimpleB getUser(int position) {
		UserSimpleB user = null;
		// Gives null when there is no list or the position is at or past its size.
		if(users!=null && users.getList() !=null && position < users.getList().size()){
			user = users.getList().get(position);
		}
		return user;
	}
}
