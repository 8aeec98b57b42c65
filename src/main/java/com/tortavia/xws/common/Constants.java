/*
 * Shared strings: four page hosts in non-final fields so they can be replaced at run time, an
 * empty LOGO, and three fixed ten-entry arrays.
 */
package com.tortavia.xws.common;

/**
 * The page hosts (LoginActivity replaces them with the ini_info of the backend) and the local
 * notes shown by NoteActivity.
 */
public class Constants {
    /**
     * Not final, so any code may reassign these hosts, and readers see whatever value was set
     * last.
     */
    public static String DOMAIN_PAGE = "http://app.example";
    public static String MAIN_PAGE = "http://app.example";
    public static String PAY_PAGE = "http://app.example";
    public static String IMG_PAGE = "http://img.shop.example";
    public static String LOGO = "";

    /**
     * imags, contents and nicks each have ten entries, so one index picks a matching image, text
     * and nick; keep their lengths equal when editing.
     */
    public static final String[] imags = {
            "http://img.shop.example/notes/1.jpg", "http://img.shop.example/notes/2.jpg",
            "http://img.shop.example/notes/3.jpg", "http://img.shop.example/notes/4.jpg",
            "http://img.shop.example/notes/5.jpg", "http://img.shop.example/notes/6.jpg",
            "http://img.shop.example/notes/7.jpg", "http://img.shop.example/notes/8.jpg",
            "http://img.shop.example/notes/9.jpg", "http://img.shop.example/notes/10.jpg"};

    public static final String[] contents = {
            "周末试用了新到的面霜，保湿效果很好", "这款零食一家人都爱吃", "第一次抢到免费试用，开心",
            "晒一下这周收到的好物", "包装很精致，送人很合适", "性价比很高，推荐给大家",
            "用了一个月，说说真实感受", "收到货比图片还好看", "这个颜色太适合秋天了", "试用报告：值得入手"};

    public static final String[] nicks = {
            "小鱼", "阿木", "晴天", "豆豆", "橙子", "木木", "七七", "大白", "米粒", "小暖"};
}
