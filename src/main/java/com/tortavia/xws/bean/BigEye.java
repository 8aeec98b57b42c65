/*
 * Holds a single img string behind a plain getter and setter.
 */
package com.tortavia.xws.bean;

public class BigEye {

	String img;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
