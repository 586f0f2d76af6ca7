package com.cyridor.devicetracker.protocol.json;

/**
 * Method names of the server's Client interface.
 */
public class JSONClientInterface {
	public enum Method {
		POST_LOGIN("login"),
		POST_LOGIN_FACEBOOK("loginfacebook"),
		POST_LINK_FACEBOOK("linkfacebook"),
		POST_REQUESTPWDRESETCODE("requestpwdresetcode"),
		POST_LOGOUT("logout"),
		GET_FACEBOOKCLIENTSTUB("facebookclientstub"),
		GET_VOUCHERS("vouchers"),
		GET_RECENTS("recents"),
		GET_CARDS("cards"),
		UNKNOWN(null);

		private final String mName;

		Method(String name) {
			mName = name;
		}

		public String getName() {
			return mName;
		}

		/**
		 * A name that no method carries gives UNKNOWN, never null, so callers can switch on it.
		 */
		public static Method getFromName(String name) {
			for (Method m : values()) {
				if (m.mName != null && m.mName.equals(name)) {
					return m;
				}
			}
			return UNKNOWN;
		}
	}
}
