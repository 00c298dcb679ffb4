package app.ads.json;

import ad.loader.AdLoadListener;

/** One ad request: the slot (packageName), the ad count (version), the ad kind (title) and who hears the answer. */
public class AdJsonPayload {
    public int version;
    public String packageName;
    public String title;
    public AdLoadListener listener;
}
