/*
 * Holds an action string and a followid as plain data with getters and setters.
 */
package com.tortavia.xws.gsonbean.attention;

public class AttenData {
	String action;
    String followid;

    public String getFollowid() {
		return followid;
	}
	public void setFollowid(String followid) {
		this.followid = followid;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
    
}
