/*
 * Holds a reply's status and msg strings plus an untyped data value, which callers cast to
 * whatever they expect.
 */
package com.tortavia.xws.gsonbean.realid;

public class Certification {

	String status;
	String msg;
	Object data;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
}
