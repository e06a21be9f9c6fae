// Stand-in for UMeng social SDK's service (no registry serves that SDK): it only keeps its
// configuration, the SSO handler that the caller sets.
package com.umeng.socialize.controller;

public class UMSocialService {

	public static class Config {
		private UMSsoHandler sinaSsoHandler;

		public void setSinaSsoHandler(UMSsoHandler handler) {
			sinaSsoHandler = handler;
		}

		public UMSsoHandler getSinaSsoHandler() {
			return sinaSsoHandler;
		}
	}

	private final Config config = new Config();

	public Config getConfig() {
		return config;
	}
}
