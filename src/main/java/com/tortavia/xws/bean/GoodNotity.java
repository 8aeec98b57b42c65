/*
 * A plain holder for a title, body and time, all strings, stored without any checks.
 */
package com.tortavia.xws.bean;

public class GoodNotity {

	String title;
	String body;
	String time;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
