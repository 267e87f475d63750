/*
 * Maps the ban list reply: an array of users, each with a userId, nickname and banTime, and no
 * validation.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

public class BanListBean {
	private UserBean[] users;

	public void setUsers(UserBean[] users) {
		this.users = users;
	}

	public UserBean[] getUsers() {
		return users;
	}

	/**
	 * Returned by Api.banList inside BanListBean; one entry for each banned user on the requested
	 * page.
	 */
	public static class UserBean {
		private long userId;
		private String nickname;
		/**
		 * A long that is copied through unconverted, so its unit and epoch are whatever the server
		 * sends.
		 */
		private long banTime;

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public long getUserId() {
			return userId;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getNickname() {
			return nickname;
		}

		public void setBanTime(long banTime) {
			this.banTime = banTime;
		}

		public long getBanTime() {
			return banTime;
		}
	}
}
