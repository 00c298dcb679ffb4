// Stand-in for the hy.dj pay SDK's result of a payment call: the raw answer text and its status part
// ("status;rest" -> "status").
package com.xiaomi.hy.dj.model;

public class PayResult {
    private final String raw;

    public PayResult(String raw) {
        this.raw = raw == null ? "" : raw;
    }

    public String getResultStatus() {
        int end = raw.indexOf(';');
        return end < 0 ? raw : raw.substring(0, end);
    }

    @Override
    public String toString() {
        return raw;
    }
}
