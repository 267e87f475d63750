/*
 * Wraps an array of users, each holding a single int type value, with plain accessors and no
 * checks.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class TypeBean {
	private UserBean[] users;

	public void setUsers(UserBean[] users) {
		this.users = users;
	}

	public UserBean[] getUsers() {
		return users;
	}

	/**
	 * This entry has no user id, so entries match users only by their position in the array.
	 */
	public static class UserBean {
		private int type;

		public void setType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}
}
