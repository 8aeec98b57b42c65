/*
 * Holds an id, image URL and typename as strings plus an int height. Nothing here sets height, so
 * it stays 0 until setHeight is called.
 */
package com.tortavia.xws.bean;

public class MoreClasses {

	String id;
	String imgurl;
	String typename;
	int height;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
