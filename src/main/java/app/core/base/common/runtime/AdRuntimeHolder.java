package app.core.base.common.runtime;

import app.core.base.common.runtime.ui.ApproveDialog;

/** Runtime objects the host hands the SDK: the approval dialog it shows on request. */
public class AdRuntimeHolder {
    public static ApproveDialog approveDialog;
}
