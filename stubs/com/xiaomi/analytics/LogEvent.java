// Stand-in for the Xiaomi analytics event kinds (com.xiaomi.analytics.LogEvent).
package com.xiaomi.analytics;

public class LogEvent {
    public enum IdType { TYPE_DEFAULT, TYPE_GUID }
}
