/*
 * Mutable model of a gift plus an int lottery value, matching GiftBagBean field for field. Its
 * nested GiftBean is its own type, so converting between the two means copying id and price by
 * hand.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class GiftShopBean {
	private GiftBean gift;
	private int lottery;

	public void setGift(GiftBean gift) {
		this.gift = gift;
	}

	public GiftBean getGift() {
		return gift;
	}

	public void setLottery(int lottery) {
		this.lottery = lottery;
	}

	public int getLottery() {
		return lottery;
	}

	public static class GiftBean {
		private long id;
		private double price;

		public void setId(long id) {
			this.id = id;
		}

		public long getId() {
			return id;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public double getPrice() {
			return price;
		}
	}
}
