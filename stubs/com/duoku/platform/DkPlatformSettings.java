/*
 * Stand-in for the Duoku platform SDK (sign-in and billing service), which is not in this
 * repository: the app's settings handed to DkPlatform.init.
 */
package com.duoku.platform;

public class DkPlatformSettings {
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

    public enum GameCategory {
        ONLINE_Game
    }

    private GameCategory mGameCategory;
    private String mAppid;
    private String mAppkey;

    public void setGameCategory(GameCategory gameCategory) {
        this.mGameCategory = gameCategory;
    }

    public void setmAppid(String appid) {
        this.mAppid = appid;
    }

    public void setmAppkey(String appkey) {
        this.mAppkey = appkey;
    }

    @Override
    public String toString() {
        return "category=" + mGameCategory + " appid=" + mAppid + " appkey=" + mAppkey;
    }
}
