/*
 * Holds three price settings (general, voice and video) and a match on/off flag as one settings
 * record. Each price setting is a nested PriceBean carrying a price and a min and max bound as
 * plain longs. Its nested PriceBean has the same shape as the ExtendBean and IntimacyBean
 * wrappers: plain fields with paired getters and setters, and no checks.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

public class InfoBean {
	private PriceBean general;
	private PriceBean voice;
	private PriceBean video;
	private boolean isOpenMatch;

	public void setGeneral(PriceBean general) {
		this.general = general;
	}

	public PriceBean getGeneral() {
		return general;
	}

	public void setVoice(PriceBean voice) {
		this.voice = voice;
	}

	public PriceBean getVoice() {
		return voice;
	}

	public void setVideo(PriceBean video) {
		this.video = video;
	}

	public PriceBean getVideo() {
		return video;
	}

	/**
	 * The accessor pair is named IsOpenMatch rather than the isOpenMatch form, so under JavaBeans
	 * naming the property is isOpenMatch.
	 */
	public void setIsOpenMatch(boolean isOpenMatch) {
		this.isOpenMatch = isOpenMatch;
	}

	public boolean getIsOpenMatch() {
		return isOpenMatch;
	}

	/**
	 * Nothing here checks that price lies between min and max, or that min is not above max.
	 */
	public static class PriceBean {
		private long price;
		private long min;
		private long max;

		public void setPrice(long price) {
			this.price = price;
		}

		public long getPrice() {
			return price;
		}

		public void setMin(long min) {
			this.min = min;
		}

		public long getMin() {
			return min;
		}

		public void setMax(long max) {
			this.max = max;
		}

		public long getMax() {
			return max;
		}
	}
}
