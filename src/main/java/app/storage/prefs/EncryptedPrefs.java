package app.storage.prefs;

import android.app.Application;
import android.content.Context;

import app.analytics3.SdkManager;

/** The SDK's secrets (config folder names and keys), kept in their own preferences file. */
public class EncryptedPrefs {

    public static final String PREFS_NAME = "sdk_secrets";

    private static final EncryptedPrefs INSTANCE = new EncryptedPrefs();

    public static EncryptedPrefs obtain() {
        return INSTANCE;
    }

    public String getSecret(String key) {
        Application application = SdkManager.getSdk().getApplication();
        if (application == null) {
            return "";
        }
        return application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
