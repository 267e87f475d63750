package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class NewComerBean {
	private UserBean[] users;

	public void setUsers(UserBean[] users) {
		this.users = users;
	}
	
	public UserBean[] getUsers() {
		return users;
	}
	
	public static class UserBean {
		private TUser user;
		/**
		 * Boxed, so a missing distance stays null instead of 0.0. Check it before unboxing.
		 */
		private Double distance;
		/**
		 * A primitive, so it reads false until it is set.
		 */
		private boolean isFocus;		// 是否关注

		public void setUser(TUser user) {
			this.user = user;
		}
		
		public TUser getUser() {
			return user;
		}
		
		public void setDistance(Double distance) {
			this.distance = distance;
		}
		
		public Double getDistance() {
			return distance;
		}
		
		public void setIsFocus(boolean isFocus) {
			this.isFocus = isFocus;
		}
		
		public boolean getIsFocus() {
			return isFocus;
		}
	}
}
