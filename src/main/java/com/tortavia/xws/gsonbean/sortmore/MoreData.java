/*
 * Holds one entry's id, icon and typename as strings with plain getters and setters.
 */
package com.tortavia.xws.gsonbean.sortmore;

public class MoreData {

	String id;
	String icon;
	String typename;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
}
