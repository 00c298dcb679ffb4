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

        private Builder put(String k, String v) {
            try {
                action.mContent.put(k, v);
            } catch (Exception ignored) {
            }
            return this;
        }

        public Builder action(String a) { return put("action", a); }

        public Builder tagId(String t) { return put("tagId", t); }

        public Builder triggerId(String t) { return put("triggerId", t); }

        public BaseAction build() { return action; }
    }
}
