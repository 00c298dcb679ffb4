/*
 * Callbacks for an ad's render, close, binding with a close listener, and click.
 */
package app.ad.overlay;

import ad.manager.AdContainer;

public interface AdRenderListener {

    public void onRender(AdContainer container);

    public void onClose();

    public void onBind(CloseListener closeListener);

    public void onClick();

}
