// Stand-in for the Xiaomi mediation ad SDK: a tracking action; its content is the given fields as JSON.
package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import org.json.JSONObject;

public class BaseAction {
    public final JSONObject mContent = new JSONObject();

    public static class Builder {
        private final BaseAction action = new BaseAction();

        public Builder(Context context) {
            put("packageName", context.getPackageName());
        }

        private Builder put(String key, String value) {
            try {
                action.mContent.put(key, value);
            } catch (Exception ignored) {
            }
            return this;
        }

        public Builder action(String action) { return put("action", action); }

        public Builder tagId(String tagId) { return put("tagId", tagId); }

        public Builder triggerId(String triggerId) { return put("triggerId", triggerId); }

        public BaseAction build() { return action; }
    }
}
