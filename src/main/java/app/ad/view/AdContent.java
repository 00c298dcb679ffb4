/*
 * Adds setters to the ad content base so a loader can fill in an ad's texts, images, view, tags,
 * extra data and layout handlers. It also reads request parameters through the controller. The
 * overridden getters return the same fields as the base.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import ad.manager.AdRequest;

import java.util.List;

public class AdContent extends AdBase {

    /**
     * Passes both arguments up; the base keeps only the controller.
     */
    public AdContent(Context context, AdRequest controller) {
        super(context, controller);
    }

    public VideoAdListener getListener() {
        return listener;
    }

    /**
     * Appends to the base's shared tag list and keeps duplicates; it must run before release,
     * which sets that list to null.
     */
    public void addTags(List<String> list) {
        tags.addAll(list);
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Object getExtraData() {
        return extraData;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setContainerLayoutHandler(ContainerLayoutHandler containerLayoutHandler) {
        this.containerLayoutHandler = containerLayoutHandler;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setLayoutHandler(LayoutHandler layoutHandler) {
        this.layoutHandler = layoutHandler;
    }

    /** An ad parameter by key: the request's. */
    public String getString(String key) {
        // With no controller the result is the empty string, not null.
        return controller == null ? "" : controller.getParam(key);
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
