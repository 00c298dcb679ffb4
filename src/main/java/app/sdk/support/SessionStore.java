/*
 * Saves and reads a session id string in a private SharedPreferences file through a singleton.
 * getSessionId and saveSessionId go through getPreferences and getEditor. Those return the
 * instance's fields when they are set, and otherwise open the preferences from
 * DataSDK.application. The fallback values are not stored back into the fields.
 */
package app.sdk.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;

public class SessionStore {

    public SharedPreferences preferences = null;
    public SharedPreferences.Editor editor = null;

    public static String getSessionId() {
        SharedPreferences preferences = getPreferences();
        // Returns an empty string when no id has been saved.
        String sessionId = preferences.getString("SessionId", "");
        return sessionId;
    }

    public static SessionStore getInstance() {
        return SessionStore.Holder.getInstance();
    }

    public static SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor = getInstance().editor;
        if (editor == null) {
            editor = getPreferences().edit();
        }
        return editor;
    }

    public static void saveSessionId(String sessionId) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("SessionId", sessionId);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static SharedPreferences getPreferences() {
        SharedPreferences preferences = getInstance().preferences;
        if (preferences == null) {
            preferences = DataSDK.application
                    .getSharedPreferences("SessionConfig",
                            Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * The static field is initialised when Holder is first loaded, so getInstance returns the same
     * object on every call.
     */
    public static class Holder {
        public static SessionStore instance = new SessionStore();

        public static SessionStore getInstance() {
            return instance;
        }
    }

}
