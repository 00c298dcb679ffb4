// Stand-in for the game-center hot-fix runtime (Robust): the answer of a patch lookup.
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
