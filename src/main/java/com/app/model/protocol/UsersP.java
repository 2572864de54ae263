/*
 * Server response carrying a list of users; the error code and reason it is checked for come from
 * BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;

/**
 * 用户列表
 */
public class UsersP extends BaseProtocol {
	private List<UserSimpleB> list;

	public List<UserSimpleB> getList() {
		return list;
	}
}
