/*
 * Holds a list of UserFriend entries under the field users; null until set.
 */
package com.tortavia.xws.gsonbean.sina;

import java.util.List;

public class SinaFriends {

	List<UserFriend> users;
	public List<UserFriend> getUsers() {
		return users;
	}
	public void setUsers(List<UserFriend> users) {
		this.users = users;
	}
}
