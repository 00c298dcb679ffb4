// Stand-in for the game-center hot-fix runtime (Robust): the redirect a patch would install; none is ever installed here.
package com.xiaomi.gamecenter.sdk.robust;

public interface ChangeQuickRedirect {
}
