package app.core.base.common.runtime.ui;

/** The host's approval dialog. */
public interface ApproveDialog {
    void show();
}
