/*
 * Mutable model holding two nested beans, voice and video, each with a channel string and a token
 * string. VoiceBean and VideoBean have identical fields but are distinct types. Either reference
 * stays null until it is set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class AgreeBean {
	private VoiceBean voice;
	private VideoBean video;

	public void setVoice(VoiceBean voice) {
		this.voice = voice;
	}

	public VoiceBean getVoice() {
		return voice;
	}

	public void setVideo(VideoBean video) {
		this.video = video;
	}

	public VideoBean getVideo() {
		return video;
	}

	public static class VoiceBean {
		private String channel;
		private String token;

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public String getChannel() {
			return channel;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getToken() {
			return token;
		}
	}

	public static class VideoBean {
		private String channel;
		private String token;

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public String getChannel() {
			return channel;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getToken() {
			return token;
		}
	}
}
