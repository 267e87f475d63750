/*
 * Wraps an array of users, each holding a single double intimacy value, with plain accessors and
 * no checks.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class IntimacyBean {
	private UserBean[] users;

	public void setUsers(UserBean[] users) {
		this.users = users;
	}

	public UserBean[] getUsers() {
		return users;
	}

	/**
	 * This entry has no user id field, so a value can only be tied to a user by its position in
	 * the array.
	 */
	public static class UserBean {
		private double intimacy;

		public void setIntimacy(double intimacy) {
			this.intimacy = intimacy;
		}

		public double getIntimacy() {
			return intimacy;
		}
	}
}
