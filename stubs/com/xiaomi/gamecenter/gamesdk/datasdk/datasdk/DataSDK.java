// Stand-in for the game-center data SDK's DataSDK: the holder of the Application it was started with.
package com.xiaomi.gamecenter.gamesdk.datasdk.datasdk;

import android.app.Application;

public class DataSDK {

    public static Application application;
}
