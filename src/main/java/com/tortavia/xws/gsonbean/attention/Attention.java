/*
 * Carries a reply's msg text and its AttenData payload through plain getters and setters.
 */
package com.tortavia.xws.gsonbean.attention;

public class Attention {

	String msg;
	AttenData data;
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public AttenData getData() {
		return data;
	}
	public void setData(AttenData data) {
		this.data = data;
	}
}
