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
}
