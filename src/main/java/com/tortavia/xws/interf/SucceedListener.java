/*
 * No-argument success callback; the interface also declares two int constants.
 */
package com.tortavia.xws.interf;

public interface SucceedListener {
    int easy_goods = 0x102;
    int hot_goods = 0x171;

    void succeed();
}
