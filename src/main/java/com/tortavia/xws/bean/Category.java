/*
 * Pairs a category id with its typename, both strings, behind plain getters and setters.
 */
package com.tortavia.xws.bean;

public class Category {

	String id;
	String typename;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
}
