/*
 * Mutable int fields for one ad report; unset fields stay 0 and are reported as 0.
 */
package app.ads.tracking;

public class AdMonitorParams {

    public int sequence;
    public int height;
    public int adType;
    public int width;
    public int duration;
    public int rank;
    public int offset;
    public int progress;
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int screenX;
    public int screenY;
}
