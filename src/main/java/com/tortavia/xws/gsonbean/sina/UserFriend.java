/*
 * Holds one friend's id as a string.
 */
package com.tortavia.xws.gsonbean.sina;

public class UserFriend {

	String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
