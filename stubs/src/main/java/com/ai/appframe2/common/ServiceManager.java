package com.ai.appframe2.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the signed-in user service: it gives the user that the host set for this thread,
 * or null when nobody is signed in.
 */
public class ServiceManager {
	private static final ThreadLocal<User> user = new ThreadLocal<User>();

	public static User getUser() {
		return user.get();
	}

	public static void setUser(User signedIn) {
		user.set(signedIn);
	}

	/**
	 * The signed-in user: an id and named attributes such as billId.
	 */
	public static class User {
		private final long id;
		private final Map<String, Object> attributes = new HashMap<String, Object>();

		public User(long id) {
			this.id = id;
		}

		public long getID() {
			return id;
		}

		public Object get(String name) {
			return attributes.get(name);
		}

		public void set(String name, Object value) {
			attributes.put(name, value);
		}

	}

}
