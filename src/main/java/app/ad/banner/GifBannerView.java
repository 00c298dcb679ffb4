/*
 * Builds an ad card that sits at an absolute position and size read from the ad content, with a
 * content area, a bottom-right control row, a full-size GIF view and a top-right close icon
 * stacked inside one root frame. initViews creates the three container views, gives them fixed ids
 * and hands the root frame to an AdViewWrapper builder. canUpdateLayout then sizes and attaches
 * the children, so it must run after initViews. addBitmap and addCustomView both fill contentView,
 * so they also need initViews to have run first.
 */
package app.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ad.overlay.AdCardView;
import app.ad.view.AdContent;
import app.ad.view.AdViewWrapper;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.deviceinfo.DeviceInfo;

import com.widget.ContentContainer;

import pl.droidsonroids.gif.GifImageView;

public class GifBannerView extends AdCardView {
    public FrameLayout rootFrame;
    public ContentContainer contentView;
    public LinearLayout controlRow;

    public GifBannerView(Context context, AdContent adContent) {
        super(context, adContent);
    }

    @Override
    public void initViews() {
        rootFrame = new FrameLayout(getContext());
        contentView = new ContentContainer(getContext());
        controlRow = new LinearLayout(getContext());
        controlRow.setOrientation(LinearLayout.HORIZONTAL);

        // The ids set here are the same values passed to the builder below: setOffset gets the
        // content container's id and setWidth gets the control row's id.
        rootFrame.setId(2131296544);
        contentView.setId(2131296623);
        controlRow.setId(2131296752);

        addView(rootFrame);
        // Of the views created here, only rootFrame is added to clickableViews.
        clickableViews.add(rootFrame);

        AdViewWrapper.Builder builder = new AdViewWrapper.Builder(rootFrame);
        builder.setOffset(2131296623);
        builder.setWidth(2131296752);
        this.viewBuilder = builder;
    }

    @Override
    public boolean canUpdateLayout() {
        // The four values arrive as strings and go through Integer.parseInt, so a missing or
        // non-numeric value throws NumberFormatException out of this method instead of returning
        // false.
        int x = Integer.parseInt(adContent.getString(StringDecoder2.decode(new byte[]{}, 90)));
        int y = Integer.parseInt(adContent.getString(StringDecoder2.decode(new byte[]{}, 25)));
        int w = Integer.parseInt(adContent.getString(StringDecoder.decode(new byte[]{}, 211)));
        int h = Integer.parseInt(adContent.getString(StringDecoder2.decode(new byte[]{}, 163)));
        int contentMargin = DeviceInfo.dp2px(getContext(), 2.0F);
        int iconSize = DeviceInfo.dp2px(getContext(), 15.0F);

        // The content height is six fifths of the card width, with the product taken before the
        // integer division: for w = 300 it is 300 * 6 / 5 = 360.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams
                (w, w * 6 / 5);
        contentParams.gravity = Gravity.CENTER;
        contentParams.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
        rootFrame.addView(contentView, contentParams);

        FrameLayout.LayoutParams controlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        controlParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        rootFrame.addView(controlRow, controlParams);
        // controlRow is attached to rootFrame before addContentViews receives it.
        addContentViews(controlRow);

        // FrameLayout draws children in the order they were added, so this MATCH_PARENT GIF view
        // covers the content and control row, and the close icon added after it sits on top.
        GifImageView gifView = new GifImageView(getContext());
        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifView.setBackgroundResource(2131231214);
        rootFrame.addView(gifView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView closeView = new ImageView(getContext());
        closeView.setImageResource(2131231207);

        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeParams.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
        rootFrame.addView(closeView, closeParams);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is delegated to the superclass's onClose.
                GifBannerView.this.onClose();
            }
        });

        // The x and y values become left and top margins of FrameLayout.LayoutParams, so the
        // offset applies when the parent lays children out with FrameLayout margins.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(w, h);
        rootParams.topMargin = y;
        rootParams.leftMargin = x;
        setLayoutParams(rootParams);
        setBackgroundColor(Color.WHITE);
        return true;
    }

    @Override
    public String getLabel() {
        return StringDecoder2.decode(new byte[]{}, 136);
    }

    @Override
    public void addBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        // Each call adds another full-size child without removing earlier ones, so later images
        // are drawn over earlier ones.
        contentView.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addCustomView(View contentView) {
        this.contentView.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
