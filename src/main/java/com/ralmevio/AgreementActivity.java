/*
 * Shows a centered consent window for an agreement and passes the user's answer to the shared
 * PermissionRequester. onCreate sizes the window and picks tip lines from the NoticeConfig tags.
 * It also builds a body text whose clickable ranges open pages through UpdateConfig, sets an
 * optional rating image and tags three buttons. onClick branches on the button tag. Accepting
 * calls accept() and then the callback's onAccept. Closing or declining either ends at once
 * through closeDialog, which resets and calls onClose, or first shows a confirmation dialog built
 * by createMyDialog. The level from getAgreementFlag decides whether the decline button appears
 * and which path a close or decline takes.
 */
package com.ralmevio;

import base.ui.activity.AttributeItem;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.strings.StringDecoder;
import app.strings.TextDecoder;
import app.analytics3.EventReporter;
import app.config3.NoticeConfig;
import analytics.upload.UpdateConfig;
import app.device.DeviceInfo2;
import app.device.LogUtils;
import sdk.privacy.PermissionRequester;
import sdk.privacy.widget.CenterDialog;

public class AgreementActivity extends AttributeItem implements View.OnClickListener {

    /**
     * Made invisible while the confirmation dialog is up, and visible again when the user leaves
     * that dialog without deciding.
     */
    private View rootView = null;
    private Button closeBtn;
    private Button nagativeBtn;
    private Button positiveBtn;
    private ImageView ageAppropriateTips;//适龄提示

    /**
     * Holds the display mode from NoticeConfig. onCreate uses it to choose the rating image, and a
     * tap on that image passes it back to getRatingImage.
     */
    public int flag = 0;
    /**
     * Assigned in showCancelDialog before the dialog is shown; its three listeners read this field
     * to cancel the dialog.
     */
    private Dialog cancelDialog;
    /**
     * Read from the launching intent, with 0 when the extra is absent. It is passed to every page
     * that the clickable text ranges open.
     */
    public int companyIndex = 0;
    private final String TAG = StringDecoder.decode(new byte[]{}, 177);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // O is API 26 and P is API 28. On a device running 26 or 27 while the app targets 28 or
        // higher, no orientation is requested and only a log line is written. Every other
        // combination sets the orientation from NoticeConfig.
        int targetSdkVersion = getApplicationInfo().targetSdkVersion;
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (targetSdkVersion >= android.os.Build.VERSION_CODES.P && currentApiVersion >= android.os.Build.VERSION_CODES.O && currentApiVersion < android.os.Build.VERSION_CODES.P) {
            LogUtils.log(StringDecoder.decode(new byte[]{}, 59), TextDecoder.decode(new byte[]{}, 179));
        } else {
            NoticeConfig nc = NoticeConfig.getInstance();
            this.setRequestedOrientation(nc.getScreenOrientation());
        }
        // Runs before super.onCreate and setContentView, so the window setup is applied before any
        // content view exists.
        NoticeConfig.getInstance().applyFullscreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggrement);
        rootView = findViewById(R.id.rl_root_view);

        // Full width, height wrapping the content, centered: the activity window is laid out like
        // a dialog rather than a full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);


        TextView tvTips1 = findViewById(R.id.tv_tips_1);
        TextView tvTips2 = findViewById(R.id.tv_tips_2);
        TextView tvTips3 = findViewById(R.id.tv_tips_3);

        // All three tip lines start hidden, and the loop below reveals only those matched by a
        // tag. With no tags at all, only the second tip is shown.
        tvTips1.setVisibility(View.GONE);
        tvTips2.setVisibility(View.GONE);
        tvTips3.setVisibility(View.GONE);
        String[] tags = NoticeConfig.getInstance().getTags();
        if (tags != null && tags.length > 0) {
            // Each tag is tested against all three substrings independently, so one tag can reveal
            // several lines. A repeated tag simply sets the same text again.
            for (int i = 0; i < NoticeConfig.getInstance().getTags().length; i++) {
                String tag = NoticeConfig.getInstance().getTags()[i];
                if (tag.contains(StringDecoder.decode(new byte[]{}, 150))) {
                    tvTips2.setVisibility(View.VISIBLE);
                    tvTips2.setText(getResources().getString(R.string.agreement_content_tips) + getResources().getString(R.string.secondary_content));
                }

                if (tag.contains(TextDecoder.decode(new byte[]{}, 153))) {
                    tvTips1.setVisibility(View.VISIBLE);
                    tvTips1.setText(getResources().getString(R.string.first_content) + getResources().getString(R.string.dou_content));
                }
                if (tag.contains(StringDecoder.decode(new byte[]{}, 61))) {
                    tvTips3.setVisibility(View.VISIBLE);
                    tvTips3.setText(getResources().getString(R.string.third_content) + getResources().getString(R.string.er_content));
                }
            }
        } else {
            tvTips2.setVisibility(View.VISIBLE);
            tvTips2.setText(getResources().getString(R.string.agreement_content_tips) + getResources().getString(R.string.secondary_content));
        }
        companyIndex = getIntent().getIntExtra(TextDecoder.decode(new byte[]{}, 181), 0);
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod is needed for the ClickableSpans in the body to react to taps; mode 0
        // selects the main body text and its offsets.
        tvContent.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);

        closeBtn = findViewById(R.id.btn_close);
        // The tags 1, 2 and 3 are the case values onClick switches on: close, accept and decline.
        // The image gets no tag, so its clicks reach the id branch instead.
        closeBtn.setTag(1);
        nagativeBtn = findViewById(R.id.btn_nagative);
        nagativeBtn.setTag(3);
        positiveBtn = findViewById(R.id.btn_positive);
        positiveBtn.setTag(2);
        ageAppropriateTips = findViewById(R.id.iv_img);
        LogUtils.log(TextDecoder.decode(new byte[]{}, 94), StringDecoder.decode(new byte[]{}, 168) + NoticeConfig.getInstance().getDisplayMode());
        // Modes 1, 2 and 3 each show a different image. Any other value, including 0, hides the
        // image.
        flag = NoticeConfig.getInstance().getDisplayMode();
        switch (flag) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.bg_distribute8));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.bg_distribute12));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.bg_distribute16));
                break;
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }


        closeBtn.setOnClickListener(this);
        nagativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);

        // The decline button is visible only for levels 4, 5 and 6. Because getAgreementFlag turns
        // -1 into 6, an unknown level also shows it.
        int level = getAgreementFlag();
        switch (level) {
            case 0x4:
            case 0x05:
            case 0x06:
                nagativeBtn.setVisibility(View.VISIBLE);
                break;
            default:
                nagativeBtn.setVisibility(View.GONE);
                break;
        }

        DeviceInfo2.hideSystemUi(this);
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, 143));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the window cannot be dismissed with it. Every other key
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false for every touch that reaches the activity itself, so the activity never
        // consumes one; views in the layout still handle their own touches.
        return false;
    }


    /**
     * 1--> 关闭
     * 2--> 同意
     * 3--> 不同意
     */
    @Override
    public void onClick(View view) {
        // Only the tagged buttons enter the switch; the untagged image is matched by its id below.
        if (view.getTag() != null) {
            switch ((int) view.getTag()) {
                case 0x01:
                    //关闭按钮
                    EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, 208));
                    // Levels 2, 3, 5 and 6 ask for confirmation before closing. Any other level,
                    // such as 1 or 4, closes at once and reports onClose.
                    int agreementLevel = getAgreementFlag();
                    if (agreementLevel == 0x02 || agreementLevel == 0x03 || agreementLevel == 0x05 || agreementLevel == 0x06) {
                        showCancelDialog(agreementLevel);
                    } else {
                        closeDialog();
                    }
                    break;
                case 0x02:
                    //同意按钮
                    EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, 241));
                    // Records acceptance first, then notifies the callback if one is registered,
                    // then finishes. The confirmation dialog's accept button repeats this same
                    // order.
                    PermissionRequester.get(AgreementActivity.this).accept();
                    if (PermissionRequester.get(AgreementActivity.this).callback != null) {
                        (PermissionRequester.get(AgreementActivity.this)).callback.onAccept();
                    }
                    finish();
                    break;
                case 0x03:
                    EventReporter.reportEvent(TextDecoder.decode(new byte[]{}, 5));
                    // Decline asks for confirmation only at levels 5 and 6. At level 4, where the
                    // button is also visible, a tap closes straight away.
                    int agreementLevel2 = getAgreementFlag();
                    if (agreementLevel2 == 0x05 || agreementLevel2 == 0x06) {
                        showCancelDialog(agreementLevel2);
                    } else {
                        closeDialog();
                    }
                    break;
            }
        } else if (view.getId() == R.id.iv_img) {
            String imagePath = NoticeConfig.getInstance().getRatingImage(this, flag);
            if (!TextUtils.isEmpty(imagePath)) {
                NoticeConfig.getInstance().showInfoDialog(this, imagePath);
            }
        }
    }

    /**
     * Reads the version code from UpdateConfig and uses it as the agreement level. A value of -1
     * becomes 6, which asks for confirmation on both close and decline, and whose confirmation
     * decline then closes everything.
     */
    private int getAgreementFlag() {
        int level = UpdateConfig.getShared().getVersionCode();
        if (level == -1) {
            level = 0x06;
        }

        return level;
    }


    /**
     * from is 0 for the main body and 1 for the confirmation dialog. The theme chooses the string
     * resource and whether a third range is styled and made clickable. The offsets are fixed
     * indices into those strings, so the text must be long enough or setSpan throws
     * IndexOutOfBoundsException.
     */
    private SpannableStringBuilder createSpannableString(int from) {
        String theme = NoticeConfig.getInstance().getTheme();
        String contentString = TextUtils.isEmpty(theme) ? getResources().getString(R.string.agreement_content) : getResources().getString(R.string.non_youth_content_with_contact);

        // With from 0 the ranges are [7,13), [14,20) and [21,29). With from 1 they are [2,6),
        // [7,11) and [12,18), each end being position plus length.
        int p1Position = 7;
        int p2Position = 14;
        int p1Length = 6;
        int p2Length = 6;
        int thirdPosition = 21;
        int thirdPLength = 8;
        if (from == 1) {
            contentString = TextUtils.isEmpty(theme) ? getResources().getString(R.string.agrement_text) : getResources().getString(R.string.contact_youth_content);
            p1Position = 2;
            p2Position = 7;
            p1Length = 4;
            p2Length = 4;
            thirdPosition = 12;
            thirdPLength = 6;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(contentString);

        // Without a theme only the first two ranges get a color span; with a theme a third range
        // is colored as well.
        if (TextUtils.isEmpty(theme)) {
            ForegroundColorSpan pasueSpan = new ForegroundColorSpan(Color.parseColor(TextDecoder.decode(new byte[]{}, 124)));
            builder.setSpan(pasueSpan, p1Position, p1Position + p1Length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            ForegroundColorSpan continueSpan = new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 90)));
            builder.setSpan(continueSpan, p2Position, p2Position + p2Length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            ForegroundColorSpan pasueSpan = new ForegroundColorSpan(Color.parseColor(TextDecoder.decode(new byte[]{}, 20)));
            builder.setSpan(pasueSpan, p1Position, p1Position + p1Length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan continueSpan = new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 66)));
            builder.setSpan(continueSpan, p2Position, p2Position + p2Length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            ForegroundColorSpan privacyConttact = new ForegroundColorSpan(Color.parseColor(TextDecoder.decode(new byte[]{}, 196)));
            builder.setSpan(privacyConttact, thirdPosition, thirdPosition + thirdPLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }


        // Covers the same range as the first color span. Tapping it reports an event and opens the
        // stats page for companyIndex.
        ClickableSpan parthSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, 88));
                UpdateConfig.getShared().openStatsPage(AgreementActivity.this, companyIndex);
            }

            /**
             * 更新UI状态的时候抛出的事件
             *
             * 如果想手动设置文本的样式，就重写此方法
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link style first; the two lines after it then override
                // its color and turn off its underline.
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 92)));
                //去掉下划线
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(parthSpan, p1Position, p1Position + p1Length, 0);


        // Covers the second range and opens the notice page; here the event is reported after the
        // page is opened rather than before.
        ClickableSpan continueSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UpdateConfig.getShared().openNoticePage(AgreementActivity.this, companyIndex);
                EventReporter.reportEvent(TextDecoder.decode(new byte[]{}, 117));
            }

            /**
             * 更新UI状态的时候抛出的事件
             *
             * 如果想手动设置文本的样式，就重写此方法
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 52)));
                //去掉下划线
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(continueSpan, p2Position, p2Position + p2Length, 0);

        // The third clickable range exists only with a theme, matching the third color span added
        // above.
        if (!TextUtils.isEmpty(theme)) {
            ClickableSpan endSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UpdateConfig.getShared().openUpdatePage(AgreementActivity.this, companyIndex);
                    EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, 21));
                }

                /**
                 * 更新UI状态的时候抛出的事件
                 *
                 * 如果想手动设置文本的样式，就重写此方法
                 */
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //设置文字颜色
                    ds.setColor(Color.parseColor(TextDecoder.decode(new byte[]{}, 8)));
                    //去掉下划线
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(endSpan, thirdPosition, thirdPosition + thirdPLength, 0);
        }

        return builder;
    }


    /**
     * The parameter is the agreement level that led here, and it decides what the dialog's decline
     * button does. The dialog text comes from createSpannableString(1).
     */
    private void showCancelDialog(int agressment) {
        EventReporter.reportEvent(TextDecoder.decode(new byte[]{}, 228));
        cancelDialog = createMyDialog(this,
                "",
                getString(R.string.dialog_title),
                getString(R.string.position),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, 161));
                        cancelDialog.cancel();
                        PermissionRequester.get(AgreementActivity.this).accept();
                        if (PermissionRequester.get(AgreementActivity.this).callback != null) {
                            (PermissionRequester.get(AgreementActivity.this)).callback.onAccept();
                        }
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventReporter.reportEvent(TextDecoder.decode(new byte[]{}, 4));
                        // From close at level 2, or from decline at level 5, decline returns to
                        // the main window. At level 3 or 6 it ends the whole flow through
                        // closeDialog.
                        if (agressment == 0x03 || agressment == 0x06) {
                            closeDialog();
                        } else {
                            cancelDialog.cancel();
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventReporter.reportEvent(TextDecoder.decode(new byte[]{}, 136));
                        // The close icon always returns to the main window, whatever the level.
                        cancelDialog.cancel();
                        rootView.setVisibility(View.VISIBLE);
                    }
                });

        // With cancel and outside-touch dismissal both off, only the three listeners can close
        // this dialog.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // INVISIBLE keeps the main layout's space while hiding it behind the confirmation dialog.
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Used on every refusal path: resets the requester, reports onClose if a callback is
     * registered, then finishes.
     */
    private void closeDialog() {
        PermissionRequester.get(this).reset();
        if (PermissionRequester.get(AgreementActivity.this).callback != null) {
            PermissionRequester.get(AgreementActivity.this).callback.onClose();
        }
        finish();
    }

    /**
     * Builds a CenterDialog 330 wide with wrapped height. The third argument becomes the positive
     * button's text and the fourth the negative button's. Listeners are attached only when
     * non-null, and the caller shows the dialog.
     */
    private Dialog createMyDialog(Context ctx, String title, String ok, String message, View.OnClickListener okOnClickListener, View.OnClickListener nagativeOnClickListener, View.OnClickListener closeOnClickListener) {
        Dialog dialog;
        dialog = new CenterDialog(ctx, 330f, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_center, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_center);

        TextView tvContent = (TextView) dialog.findViewById(R.id.dialog_message);

        Button btnOk = (Button) dialog.findViewById(R.id.positive);

        Button btnNa = (Button) dialog.findViewById(R.id.nagative);

        AppCompatImageView ivClose = dialog.findViewById(R.id.iv_close);

        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Reuses the span builder with mode 1, so the dialog's links open the same pages with the
        // same companyIndex.
        tvContent.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        btnOk.setText(ok);
        btnNa.setText(message);
        if (okOnClickListener != null) {
            btnOk.setOnClickListener(okOnClickListener);
        }
        if (nagativeOnClickListener != null) {
            btnNa.setOnClickListener(nagativeOnClickListener);
        }

        if (closeOnClickListener != null) {
            ivClose.setOnClickListener(closeOnClickListener);
        }

        return dialog;
    }
}
