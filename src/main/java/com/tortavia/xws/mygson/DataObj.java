/*
 * Holds an AboutComment array, exposed through a plain getter and setter.
 */
package com.tortavia.xws.mygson;

public class DataObj {

    AboutComment[] comment;

    public AboutComment[] getComment() {
        return comment;
    }

    public void setComment(AboutComment[] comment) {
        this.comment = comment;
    }
}
