package com.xiaomi.onetrack.config;

/** Marks the RemoteConfigManager constructor its holder calls. */
public final class ConstructorMarker {
}
