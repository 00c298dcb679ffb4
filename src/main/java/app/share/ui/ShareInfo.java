package app.share.ui;

/** A download offered by a web page: its url, description and flags (WebViewActivity2). */
public class ShareInfo {
    public int state;
    public int level;
    public int version;
    public int sort;
    public String description;
    public String url;
}
