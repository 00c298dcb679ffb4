/*
 * Lays out an ad card from a JSON description that holds a background rectangle, an optional title
 * rectangle and a picture rectangle, each given as x, y, width and height. initViews creates the
 * views inside contentFrame and registers their ids with an AdViewWrapper builder. canUpdateLayout
 * parses the JSON and computes the bounding box of the rectangles. It places the card at that box
 * and positions each child relative to the box's top-left corner. Bitmaps, custom views and the
 * action row all go into imageFrame, so initViews must run before any of them.
 */
package app.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.overlay.AdCardView;
import app.ad.view.AdContent;
import app.ad.view.AdViewWrapper;
import app.device.LogUtils;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateLayoutView extends AdCardView {
    public View backgroundView;
    public FrameLayout imageFrame;
    public TextView titleText;
    public LinearLayout actionRow;
    public FrameLayout contentFrame;

    public TemplateLayoutView(Context context, AdContent adContent) {
        super(context, adContent);
        LogUtils.log(StringDecoder2.decode(new byte[]{}, 86), StringDecoder.decode(new byte[]{}, 112) + adContent);
    }

    @Override
    public void initViews() {
        imageFrame = new FrameLayout(getContext());
        backgroundView = new View(getContext());
        titleText = new TextView(getContext());
        contentFrame = new FrameLayout(getContext());
        actionRow = new LinearLayout(getContext());
        actionRow.setOrientation(LinearLayout.HORIZONTAL);

        // Adding order sets drawing order: the background is at the bottom, then the picture
        // frame, then the title on top.
        contentFrame.addView(backgroundView);
        contentFrame.addView(imageFrame);
        contentFrame.addView(titleText);
        addView(contentFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        imageFrame.setId(2131296623);
        backgroundView.setId(2131296544);
        titleText.setId(2131296531);
        // The background and title start transparent, so they stay invisible unless the JSON
        // supplies a colour for them.
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        titleText.setBackgroundColor(Color.TRANSPARENT);
        actionRow.setId(2131296752);

        // The builder roles match GifBannerView's: the title id goes to setTop, the picture frame
        // id to setOffset and the action row id to setWidth.
        AdViewWrapper.Builder builder = new AdViewWrapper.Builder(contentFrame);
        builder.setTop(2131296531);
        builder.setOffset(2131296623);
        builder.setWidth(2131296752);
        this.viewBuilder = builder;
    }

    @Override
    public boolean canUpdateLayout() {
        try {
            // A malformed JSON string throws JSONException, which is caught below. The whole
            // placement step is then skipped, but the action row and clickable views are still set
            // up.
            String jsonString = adContent.getString(StringDecoder2.decode(new byte[]{}, 232));
            JSONObject localObj = new JSONObject(jsonString);
            LogUtils.log(StringDecoder2.decode(new byte[]{}, 12), StringDecoder2.decode(new byte[]{}, 13) + jsonString);
            JSONObject picPlace = localObj.optJSONObject(StringDecoder.decode(new byte[]{}, 37));
            JSONArray viewPlace = localObj.optJSONArray(StringDecoder2.decode(new byte[]{}, 20));
            // Placement only happens when there is at least one view entry and a picture object;
            // otherwise the children keep the layout params given in initViews.
            if (viewPlace != null && viewPlace.length() > 0 && picPlace != null) {
                JSONObject backPlace = viewPlace.optJSONObject(0);
                JSONObject titlePlace = null;
                // The second array entry, if present, describes the title, and any further entries
                // are ignored.
                if (viewPlace.length() > 1) {
                    titlePlace = viewPlace.optJSONObject(1);

                    if (titlePlace != null) {
                        String titleBg = titlePlace.optString(StringDecoder2.decode(new byte[]{}, 121));
                        // The colour is applied only when the text is non-empty and contains the
                        // decoded marker. Color.parseColor throws IllegalArgumentException for
                        // text it cannot parse, and the catch below handles only JSONException.
                        if (!TextUtils.isEmpty(titleBg) && titleBg.contains(StringDecoder.decode(new byte[]{}, 22))) {
                            titleText.setBackgroundColor(Color.parseColor(titleBg));
                        }
                    }
                }

                String backBg = backPlace.optString(StringDecoder.decode(new byte[]{}, 140));
                if (!TextUtils.isEmpty(backBg) && backBg.contains(StringDecoder2.decode(new byte[]{}, 183))) {
                    backgroundView.setBackgroundColor(Color.parseColor(backBg));
                }

                int viewX, viewY, viewW, viewH;
                int titleX, titleY, titleW, titleH;
                int picX, picY, picW, picH;
                // optInt returns 0 for a missing key, so absent fields read as 0.
                viewX = backPlace.optInt(StringDecoder2.decode(new byte[]{}, 1));
                viewY = backPlace.optInt(StringDecoder.decode(new byte[]{}, 153));
                viewW = backPlace.optInt(StringDecoder.decode(new byte[]{}, 177));
                viewH = backPlace.optInt(StringDecoder.decode(new byte[]{}, 227));
                // The right and bottom edges are formed here so that the bounding box below can
                // take their maximum.
                int viewX1 = viewX + viewW;
                int viewY1 = viewY + viewH;

                // Without a title entry the title takes the background's rectangle
                int titleX1 = viewX1;
                int titleY1 = viewY1;
                if (titlePlace != null) {
                    titleX = titlePlace.optInt(StringDecoder2.decode(new byte[]{}, 12));
                    titleY = titlePlace.optInt(StringDecoder2.decode(new byte[]{}, 175));
                    titleW = titlePlace.optInt(StringDecoder2.decode(new byte[]{}, 73));
                    titleH = titlePlace.optInt(StringDecoder.decode(new byte[]{}, 121));
                    titleX1 = titleX + titleW;
                    titleY1 = titleY + titleH;
                } else {
                    // Reusing the background rectangle means the title adds nothing to the
                    // bounding box.
                    titleX = viewX;
                    titleY = viewY;
                    titleW = viewW;
                    titleH = viewH;
                }

                picX = picPlace.optInt(StringDecoder.decode(new byte[]{}, 251));
                picY = picPlace.optInt(StringDecoder2.decode(new byte[]{}, 70));
                picW = picPlace.optInt(StringDecoder.decode(new byte[]{}, 92));
                picH = picPlace.optInt(StringDecoder2.decode(new byte[]{}, 30));
                int picX1 = picX + picW;
                int picY1 = picY + picH;

                // Bounding box of the background, title and picture rectangles
                int viewLeft = Math.min(Math.min(viewX, titleX), picX);
                int viewTop = Math.min(Math.min(viewY, titleY), picY);
                int viewWidth = Math.max(Math.max(viewX1, titleX1), picX1) - viewLeft;
                int viewHeight = Math.max(Math.max(viewY1, titleY1), picY1) - viewTop;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                // The card itself is placed at the box's top-left corner through margins in its
                // parent.
                params.topMargin = viewTop;
                params.leftMargin = viewLeft;
                setLayoutParams(params);
                FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(viewW, viewH);
                // Each child's margins are its offset from the box corner. In the example above,
                // the picture's left and top margins are 20 - 0 = 20.
                viewParams.topMargin = viewY - viewTop;
                viewParams.leftMargin = viewX - viewLeft;
                backgroundView.setLayoutParams(viewParams);

                FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(titleW, titleH);
                titleParams.topMargin = titleY - viewTop;
                titleParams.leftMargin = titleX - viewLeft;
                titleText.setLayoutParams(titleParams);

                FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(picW, picH);
                picParams.topMargin = picY - viewTop;
                picParams.leftMargin = picX - viewLeft;
                imageFrame.setLayoutParams(picParams);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        // This part runs whether or not the JSON placement succeeded.
        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The action row sits at the bottom right of imageFrame, and children added to imageFrame
        // after this call are drawn above it.
        imageFrame.addView(actionRow, buttonLayoutParams);
        addContentViews(actionRow);

        // All three areas are registered as clickable, whether or not placement was applied.
        clickableViews.add(backgroundView);
        clickableViews.add(imageFrame);
        clickableViews.add(titleText);
        return true;
    }

    @Override
    public String getLabel() {
        return StringDecoder2.decode(new byte[]{}, 170);
    }

    @Override
    public void addBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(2131296673);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        buttonLayoutParams.gravity = Gravity.CENTER;
        // The image fills imageFrame, whose size is the picture rectangle set in canUpdateLayout.
        imageFrame.addView(imageView, buttonLayoutParams);
    }

    @Override
    public void addCustomView(View contentView) {
        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        buttonLayoutParams.gravity = Gravity.CENTER;
        // A custom view likewise fills the picture rectangle, drawn above whatever imageFrame
        // already holds.
        imageFrame.addView(contentView, buttonLayoutParams);
    }

}
