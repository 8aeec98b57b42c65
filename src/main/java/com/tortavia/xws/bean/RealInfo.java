/*
 * Holds real-name data: dstatus, name, sfz and three picture fields, all strings. It is
 * Serializable so it can travel as an Intent extra, as MyFragment does when opening
 * CertificationActivity; there the picture fields may be null, since they are read with a null
 * fallback.
 */
package com.tortavia.xws.bean;

import java.io.Serializable;

public class RealInfo implements Serializable {

	String dstatus;
	String name;
	String sfz;
	String pic_up;
	String pic_down;
	String pic_hold;
	public String getDstatus() {
		return dstatus;
	}
	public void setDstatus(String dstatus) {
		this.dstatus = dstatus;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSfz() {
		return sfz;
	}
	public void setSfz(String sfz) {
		this.sfz = sfz;
	}
	public String getPic_up() {
		return pic_up;
	}
	public void setPic_up(String pic_up) {
		this.pic_up = pic_up;
	}
	public String getPic_down() {
		return pic_down;
	}
	public void setPic_down(String pic_down) {
		this.pic_down = pic_down;
	}
	public String getPic_hold() {
		return pic_hold;
	}
	public void setPic_hold(String pic_hold) {
		this.pic_hold = pic_hold;
	}
}
