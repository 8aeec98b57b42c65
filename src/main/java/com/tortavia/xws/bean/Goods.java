/*
 * Pairs a string name with an int img, read and set through plain accessors.
 */
package com.tortavia.xws.bean;

public class Goods {

	int img;
	String name;
	public int getImg() {
		return img;
	}
	public void setImg(int img) {
		this.img = img;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
