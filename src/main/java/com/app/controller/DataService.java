/*
 * Talks to the server and keeps account data on the device. Each request method passes an action
 * name, a result class and name-value pairs to post. post builds a form with the stored session id
 * first and sends it from one background thread, so requests run one at a time in order. It parses
 * the JSON reply with Gson and hands the result to the callback on the main thread, with null for
 * any failure. The session id, current user, saved accounts and auto-login flag live in the
 * SharedPreferences file named data; login and register clear the old session, and keepSession
 * stores the new one.
 */
package com.app.controller;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.bean.LoginB;
import com.app.model.net.HttpProgress;
import com.app.model.protocol.AdP;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.PushP;
import com.app.model.protocol.QuestionsP;
import com.app.model.protocol.SearchP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UsersP;
import com.app.model.protocol.VisitorsP;
import com.app.util.EventUtil;
import com.app.util.SettingsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据服务：表单提交到 server_url + /api/动作，在后台线程请求，JSON 结果在主线程回调（失败为 null）；
 * 当前用户、保存的帐号放在 SharedPreferences
 */
public class DataService {
	/**
	 * Keys within the data preferences file.
	 */
	private static final String CURRENT_USER = "current_user";
	private static final String SAVED_USERS = "saved_users";
	private static final String AUTO_LOGIN = "auto_login";
	private static final String SID = "sid";
	private final Gson gson = new Gson();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * With a single thread, each request waits for the one before it, uploads included.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/* 本次运行中注册的帐号 */
	private String registeredUid = null;

	private SharedPreferences getPreferences() {
		// Mode 0 is MODE_PRIVATE. This needs AppController to hold a context, which init or
		// setCurrentActivity sets.
		return AppController.getInstance().getContext().getSharedPreferences("data", 0);
	}

	/* 提交表单，参数成对给出：名称，值 */
	private <T> void post(final String action, final Class<T> type, final ResultCallback<T> callback,
			final String... params) {
		// The form and URL are built on the calling thread, so the session id sent is the one
		// stored at call time, not when the request runs.
		final Map<String, String> form = toForm(params);
		final String url = SettingsManager.getInstance().getServerUrl() + "/api/" + action;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(encode(form).getBytes("UTF-8"));
					out.close();
					// HttpURLConnection throws when the body is read after an error status of 400
					// or above, so HTTP errors also end as a null result.
					result = gson.fromJson(read(conn.getInputStream()), type);
				} catch (Exception e) {
					result = null;
				}
				// deliver runs on both the success and failure paths, so each request calls back
				// once.
				deliver(callback, result);
			}
		});
	}

	private Map<String, String> toForm(String... params) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		String sid = getPreferences().getString(SID, "");
		if (!TextUtils.isEmpty(sid)) {
			// The session id goes first when one is stored, before the caller's pairs.
			form.put(SID, sid);
		}
		// Pairs are read two at a time. An odd trailing name is dropped and a null value is sent
		// as empty, so ("uid", null, "x") gives only uid=. A repeated name keeps its first
		// position but takes the last value.
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.put(params[i], params[i + 1] == null ? "" : params[i + 1]);
		}
		return form;
	}

	private static String encode(Map<String, String> form) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Names and values are URL-encoded as UTF-8. For example, nickname "a b" and page 2
			// give nickname=a+b&page=2.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads until the stream reports no more bytes, then decodes the whole body as UTF-8.
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private <T> void deliver(final ResultCallback<T> callback, final T result) {
		// Requests sent without a callback, such as uploadLog, post nothing back.
		if (callback == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}

	public UserDetailP getCurrentUser() {
		// With no stored user Gson gets null and returns null.
		return gson.fromJson(getPreferences().getString(CURRENT_USER, null), UserDetailP.class);
	}

	public void saveCurrentUser(UserDetailP user) {
		UserDetailP old = getCurrentUser();
		// Fields the new object lacks are kept from the stored user: a null password or sid keeps
		// the old value, while an empty string replaces it.
		if (old != null && user.getPassword() == null) {
			user.setPassword(old.getPassword());
		}
		if (old != null && user.getSid() == null) {
			user.setSid(old.getSid());
		}
		getPreferences().edit().putString(CURRENT_USER, gson.toJson(user)).apply();
	}

	public boolean isAutoLogin() {
		return getPreferences().getBoolean(AUTO_LOGIN, false);
	}

	public void login(LoginB login, ResultCallback<UserDetailP> callback) {
		// Clearing the old session before post means the login form is sent without a sid.
		getPreferences().edit().remove(SID).apply();
		post("login", UserDetailP.class, keepSession(callback, null), "uid", login.userName, "password", login.password);
	}

	/* 登录或注册成功时记下会话；注册的帐号保存为当前帐号 */
	private ResultCallback<UserDetailP> keepSession(final ResultCallback<UserDetailP> callback, final LoginB register) {
		return new ResultCallback<UserDetailP>() {
			@Override
			public void onResult(UserDetailP user) {
				// The session is stored only when the server reports no error. The wrapped
				// callback still gets every result, including null.
				if (user != null && user.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
					getPreferences().edit().putString(SID, user.getSid()).apply();
					if (register != null) {
						registeredUid = user.getUid();
						// The server assigns the uid on registration, so that uid becomes the
						// account name saved with the chosen password.
						register.userName = user.getUid();
						saveUser(user, register);
					}
				}
				callback.onResult(user);
			}
		};
	}

	public void register(int sex, String age, String nickname, String password, ResultCallback<UserDetailP> callback) {
		getPreferences().edit().remove(SID).apply();
		LoginB login = new LoginB();
		login.password = password;
		// Registration always remembers the password, so the new account is saved with it.
		login.savePassword = true;
		post("register", UserDetailP.class, keepSession(callback, login), "sex", String.valueOf(sex), "age", age,
				"nickname", nickname, "password", password);
	}

	public String getRegisteredUid() {
		return registeredUid;
	}

	/* 注册后的步骤已走完 */
	public void clearRegisteredUid() {
		registeredUid = null;
	}

	/* 登录成功后保存帐号：记住密码时才保存密码，自动登录只和保存的密码一起保存 */
	public void saveUser(UserDetailP user, LoginB login) {
		// Changes the passed user: the password is kept only when savePassword is set, and is
		// stored as empty otherwise.
		user.setPassword(login.savePassword ? login.password : "");
		List<UserDetailP> users = getSavedUsers();
		removeUser(users, user.getUid());
		// Older entries with the same uid are removed and this one goes first, so the list runs
		// from the most recent login.
		users.add(0, user);
		// The saved list, current user and auto-login flag are written in one edit. Auto-login is
		// true only when both autoLogin and savePassword are set.
		getPreferences().edit().putString(SAVED_USERS, gson.toJson(users))
				.putString(CURRENT_USER, gson.toJson(user)).putBoolean(AUTO_LOGIN, login.autoLogin && login.savePassword).apply();
	}

	public List<UserDetailP> getSavedUsers() {
		// Each call parses a new list from the stored JSON, defaulting to an empty list, so any
		// change must be written back, as deleteUser does.
		List<UserDetailP> users = gson.fromJson(getPreferences().getString(SAVED_USERS, "[]"),
				new TypeToken<List<UserDetailP>>() {
				}.getType());
		return users;
	}

	public void deleteUser(UserDetailP user) {
		List<UserDetailP> users = getSavedUsers();
		removeUser(users, user.getUid());
		getPreferences().edit().putString(SAVED_USERS, gson.toJson(users)).apply();
	}

	private static void removeUser(List<UserDetailP> users, String uid) {
		// Walking from the end lets remove(i) run without skipping the next entry, and every entry
		// with the uid is removed.
		for (int i = users.size() - 1; i >= 0; i--) {
			if (users.get(i).getUid().equals(uid)) {
				users.remove(i);
			}
		}
	}

	/* 上传事件日志 */
	public void uploadLog() {
		List<String> events = EventUtil.takeEvents();
		if (!events.isEmpty()) {
			// Events are sent as one newline-joined field with no callback; an empty list sends
			// nothing.
			post("upload_log", GeneralResultP.class, null, "events", TextUtils.join("\n", events));
		}
	}

	/* uid 为空时取当前用户的详情 */
	public void loadUserDetail(String uid, ResultCallback<UserDetailP> callback) {
		// A null uid is sent as an empty value.
		post("user_detail", UserDetailP.class, callback, "uid", uid);
	}

	/* previous 为 null 时取第一页，否则取它的下一页 */
	public void getVisitors(VisitorsP previous, ResultCallback<VisitorsP> callback) {
		// Example: a previous result on page 3 asks for page 4.
		int page = previous == null ? 1 : previous.getCurrent_page() + 1;
		post("visitors", VisitorsP.class, callback, "page", String.valueOf(page));
	}

	public void greet(String uid, String content, ResultCallback<GreetP> callback) {
		post("greet", GreetP.class, callback, "uid", uid, "content", content);
	}

	public void getUsers(ResultCallback<UsersP> callback) {
		// A request with no pairs sends only the session id, when one is stored.
		post("pk_users", UsersP.class, callback);
	}

	public void submit(List<String> uids, ResultCallback<GeneralResultP> callback) {
		// The uid list is sent as one comma-joined field.
		post("pk_submit", GeneralResultP.class, callback, "uids", TextUtils.join(",", uids));
	}

	public void sendVerificationCode(String phone, ResultCallback<GeneralResultP> callback) {
		post("send_code", GeneralResultP.class, callback, "mobile", phone);
	}

	public void bindPhone(String phone, String code, ResultCallback<GeneralResultP> callback) {
		post("bind_phone", GeneralResultP.class, callback, "mobile", phone, "code", code);
	}

	public void authIdCard(String idNumber, String name, ResultCallback<GeneralResultP> callback) {
		post("auth_idcard", GeneralResultP.class, callback, "id_number", idNumber, "name", name);
	}

	/* multipart 上传头像，进度在主线程回调 */
	public void uploadAvatar(final String path, final ResultCallback<AvatarUploadResultP> callback,
			final HttpProgress progress) {
		final String url = SettingsManager.getInstance().getServerUrl() + "/api/upload_avatar";
		// With no pairs given, the form holds at most the session id.
		final Map<String, String> form = toForm();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				AvatarUploadResultP result = null;
				try {
					// The boundary comes from the clock and separates the parts: each form field,
					// then the avatar file part, then the closing marker in tail.
					String boundary = "----" + System.currentTimeMillis();
					File file = new File(path);
					StringBuilder head = new StringBuilder();
					for (Map.Entry<String, String> e : form.entrySet()) {
						head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
								.append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
					}
					head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"avatar\"; filename=\"")
							.append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					out.write(head.toString().getBytes("UTF-8"));
					// Total byte count that each progress report carries.
					final int total = (int) file.length();
					InputStream in = new FileInputStream(file);
					byte[] buf = new byte[8192];
					int n;
					int written = 0;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						written += n;
						// After each chunk a progress update is posted to the main thread. A
						// 20000-byte file read in full 8 KB chunks reports 8192, 16384 and 20000.
						final int done = written;
						if (progress != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									progress.onProgress(done, total, true);
								}
							});
						}
					}
					in.close();
					// The closing boundary must follow the file bytes to end the multipart body.
					out.write(tail);
					out.close();
					result = gson.fromJson(read(conn.getInputStream()), AvatarUploadResultP.class);
				} catch (Exception e) {
					result = null;
				}
				deliver(callback, result);
			}
		});
	}

	public void search(int page, String province, String age, String height, int income, ResultCallback<SearchP> callback) {
		// Numeric arguments are turned into strings, and null strings go as empty values.
		post("search", SearchP.class, callback, "page", String.valueOf(page), "province", province, "age", age,
				"height", height, "income", String.valueOf(income));
	}

	public void getOnlineUsers(int page, ResultCallback<SearchP> callback) {
		post("online", SearchP.class, callback, "page", String.valueOf(page));
	}

	public void getNearbyUsers(double latitude, double longitude, ResultCallback<UsersP> callback) {
		post("nearby", UsersP.class, callback, "lat", String.valueOf(latitude), "lng", String.valueOf(longitude));
	}

	public void shake(double latitude, double longitude, ResultCallback<UsersP> callback) {
		post("shake", UsersP.class, callback, "lat", String.valueOf(latitude), "lng", String.valueOf(longitude));
	}

	public void getFollows(int page, ResultCallback<SearchP> callback) {
		post("follows", SearchP.class, callback, "page", String.valueOf(page));
	}

	public void follow(String uid, ResultCallback<GeneralResultP> callback) {
		post("follow", GeneralResultP.class, callback, "uid", uid);
	}

	public void like(String uid, ResultCallback<GeneralResultP> callback) {
		post("like", GeneralResultP.class, callback, "uid", uid);
	}

	public void addToBlacklist(String uid, ResultCallback<GeneralResultP> callback) {
		post("blacklist", GeneralResultP.class, callback, "uid", uid);
	}

	public void report(String uid, ResultCallback<GeneralResultP> callback) {
		post("report", GeneralResultP.class, callback, "uid", uid);
	}

	public void requestCall(String uid, ResultCallback<GeneralResultP> callback) {
		post("call_request", GeneralResultP.class, callback, "uid", uid);
	}

	public void acceptCall(String uid, ResultCallback<GeneralResultP> callback) {
		post("call_accept", GeneralResultP.class, callback, "uid", uid);
	}

	public void startCall(String uid, ResultCallback<GeneralResultP> callback) {
		post("call_start", GeneralResultP.class, callback, "uid", uid);
	}

	/* 当前用户之后的下一位异性 */
	public void nextUser(String uid, ResultCallback<UserDetailP> callback) {
		post("next_user", UserDetailP.class, callback, "uid", uid);
	}

	public void getQuestions(ResultCallback<QuestionsP> callback) {
		post("questions", QuestionsP.class, callback);
	}

	public void submitAnswers(List<String> answers, ResultCallback<GeneralResultP> callback) {
		post("answers", GeneralResultP.class, callback, "answers", TextUtils.join(",", answers));
	}

	/* 修改成功后，记住了密码的帐号保存新密码 */
	public void changePassword(String oldPassword, final String newPassword, final ResultCallback<GeneralResultP> callback) {
		post("change_password", GeneralResultP.class, new ResultCallback<GeneralResultP>() {
			@Override
			public void onResult(GeneralResultP result) {
				// On success, the saved entries for the current uid and the current user get the
				// new password, but only where a password was remembered, that is, non-empty.
				// Accounts saved without a password stay without one.
				if (result != null && result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
					UserDetailP current = getCurrentUser();
					List<UserDetailP> users = getSavedUsers();
					for (UserDetailP user : users) {
						if (user.getUid().equals(current.getUid()) && !TextUtils.isEmpty(user.getPassword())) {
							user.setPassword(newPassword);
						}
					}
					if (!TextUtils.isEmpty(current.getPassword())) {
						current.setPassword(newPassword);
					}
					getPreferences().edit().putString(SAVED_USERS, gson.toJson(users))
							.putString(CURRENT_USER, gson.toJson(current)).apply();
				}
				// The caller's callback gets every result, success or not, after the local update.
				callback.onResult(result);
			}
		}, "old_password", oldPassword, "new_password", newPassword);
	}

	public void getAds(String position, ResultCallback<AdP> callback) {
		// position is the ADB.ADPosition name passed by ADWidget.
		post("ads", AdP.class, callback, "position", position);
	}

	public void getPush(ResultCallback<PushP> callback) {
		post("push", PushP.class, callback);
	}
}
