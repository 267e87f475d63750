/*
 * Carries a batch of users, each pairing a userId with an extend record of province, city,
 * hometown and a long array of attributes. Data flows inward only: the outer users array holds
 * UserBean entries, and each UserBean holds one UserExtendBean. Nothing is computed or validated,
 * so every field holds exactly what was set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class ExtendBean {
	/**
	 * Stays null until setUsers is called, so readers must handle a null array as well as an empty
	 * one.
	 */
	private UserBean[] users;

	public void setUsers(UserBean[] users) {
		this.users = users;
	}

	public UserBean[] getUsers() {
		return users;
	}

	public static class UserBean {
		private long userId;
		/**
		 * May be null for a user whose extend block was never set, even when userId is present.
		 */
		private UserExtendBean extend;

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public long getUserId() {
			return userId;
		}

		public void setExtend(UserExtendBean extend) {
			this.extend = extend;
		}

		public UserExtendBean getExtend() {
			return extend;
		}

		public static class UserExtendBean {
			private String province;
			private String city;
			private String hometown;
			/**
			 * Raw long values kept in the order given; the setter stores the caller's array
			 * reference and the getter returns that same reference.
			 */
			private long[] attributes;

			public void setProvince(String province) {
				this.province = province;
			}

			public String getProvince() {
				return province;
			}

			public void setCity(String city) {
				this.city = city;
			}

			public String getCity() {
				return city;
			}

			public void setHometown(String hometown) {
				this.hometown = hometown;
			}

			public String getHometown() {
				return hometown;
			}

			public void setAttributes(long[] attributes) {
				this.attributes = attributes;
			}

			public long[] getAttributes() {
				return attributes;
			}
		}
	}
}
