// Stand-in for the social SDK's agent base class (com.aqx.sv.SocialAgent): a plain base whose
// social calls are not supported; an agent class extends it and overrides what it offers.
package com.aqx.sv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.service.ConfigListener;
import app.service.RequestParams;

public abstract class SocialAgent {

    protected boolean inited;

    /** The agent's type id (1..4). */
    public abstract int getId();

    /** Sets the agent up, then runs onReady. */
    public void initialize(Context context, Runnable onReady) {
        inited = true;
        onReady.run();
    }

    public boolean isInited() {
        return inited;
    }

    public boolean isLogined() {
        return false;
    }

    public boolean isSupported() {
        return false;
    }

    public Boolean isInviteEnabled() {
        return Boolean.FALSE;
    }

    public RequestParams getLoginParams() {
        return null;
    }

    public RequestParams getUserInfoParams() {
        return null;
    }

    public void login(ConfigListener listener) {
        listener.onConfigReady(new RequestParams());
    }

    public void login(int loginType, ConfigListener listener) {
        listener.onConfigReady(new RequestParams());
    }

    public void logout() {
    }

    public void updateUserInfo(ConfigListener listener) {
        listener.onConfigReady(new RequestParams());
    }

    public void updateUserInfo(ConfigListener listener, int updateType) {
        listener.onConfigReady(new RequestParams());
    }

    public void setUserInfo(HashMap<String, String> userInfo) {
    }

    public void share(HashMap<String, String> params, ConfigListener listener) {
        listener.onConfigReady(new RequestParams());
    }

    public void invite(HashMap<String, String> params, ConfigListener listener) {
        listener.onConfigReady(new RequestParams());
    }

    public void ask(int requestCode, String[] items, String title, String message, ConfigListener listener) {
        listener.onConfigReady(new RequestParams());
    }

    public void launchMiniProgram(String programId, String path) {
    }

    public void openApplication() {
    }

    public void openWxCustomer(String corpId, String url, ConfigListener listener) {
        listener.onConfigReady(new RequestParams());
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }
}
