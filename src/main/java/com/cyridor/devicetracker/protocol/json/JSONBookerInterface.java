package com.cyridor.devicetracker.protocol.json;

/**
 * Method names of the server's Booker interface.
 */
public class JSONBookerInterface {
	public enum Method {
		GET_ASSIGNEDVEHICLEINFOS("getassignedvehicleinfos"),
		GET_ACTIVEJOB("getactivejob"),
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
