/*
 * Shared base of the ad handler types; its integer event hook does nothing unless a subclass
 * overrides it.
 */
package ad.handler;

public class EventHandler {
    public void handleEvent(int arg1) {
    }
}
