package com.tortavia.xws.activity;

/**
 * Friend recommendations from the notes page: the same choice as FriendActivity.
 */
public class FriendrecommendationActivity extends FriendActivity {
}
