/*
 * Maps the ban state reply to an array of entries, each holding only a banned flag.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

public class BanStateBean {
	private UsersBean[] users;

	public void setUsers(UsersBean[] users) {
		this.users = users;
	}

	public UsersBean[] getUsers() {
		return users;
	}

	/**
	 * Has no user id, so a flag is matched to a requested user only by its position.
	 */
	public static class UsersBean {
		private boolean banned;

		public void setBanned(boolean banned) {
			this.banned = banned;
		}

		/**
		 * A missing value leaves the primitive at its default, false.
		 */
		public boolean getBanned() {
			return banned;
		}
	}
}
