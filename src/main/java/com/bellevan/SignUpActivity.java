/*
 * Runs a sign-up form: onCreate inflates the layout, looks up its inputs and buttons, and wires
 * their listeners. Watchers on the account, confirm-password and phone fields delay their checks,
 * restarting a three-second timer on each edit and letting a warning task run only if the latest
 * text still fails. Cancel and submit both require the agreement box to be ticked, and each offers
 * a dialog that ticks it and carries on. submit trims and checks every field in order, then passes
 * the data to AppContext.register behind a progress dialog and reports the outcome after staged
 * one-second delays on the shared handler.
 */
package com.bellevan;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;
import app.notice.AppContext;
import app.notice.ToastActivity;
import app.analytics3.SdkManager;

/**
 * Uses handler, the three warning tasks, signUpIdCheckResult, progressDialog, callback and
 * showToast from ToastActivity. All timed work goes through the one handler, so removing one task
 * leaves the others' pending posts untouched.
 */
public class SignUpActivity extends ToastActivity {
    /**
     * Log tag for the account watcher's debug line.
     */
    public String tag = StringDecoder2.decode(new byte[]{},183);
    public  ImageView cancelButton;
    public EditText accountField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public EditText nicknameField;
    public EditText phoneField;
    public ImageView submitButton;
    public CheckBox agreeCheckBox;
    public TextView termsTextView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_sign_up);

        //获取取消注册按钮
        cancelButton = this.findViewById(R.id.iv_cancel);
        //获取账号输入框
        accountField = this.findViewById(R.id.et_account);
        //获取密码输入框
        passwordField = this.findViewById(R.id.et_password);
        //获取重复密码输入框
        confirmPasswordField = this.findViewById(R.id.et_repeat);
        //获取昵称输入框
        nicknameField = this.findViewById(R.id.et_nickname);
        //获取电话输入框
        phoneField = this.findViewById(R.id.et_phone);
        //获取注册按钮
        submitButton = this.findViewById(R.id.iv_signup);
        //获取协议文本框
        termsTextView = this.findViewById(R.id.tv_agreement);
        //获取单选框
        agreeCheckBox = this.findViewById(R.id.cb_ok);
        // Created before bindListeners because every watcher and click path posts to it. Built
        // with no arguments in onCreate, it runs posted tasks on the main thread.
        handler = new Handler();

        bindListeners();
    }

    /**
     * Meant to run once. Calling it again would stack duplicate watchers and wrap the terms text a
     * second time.
     */
    public final void bindListeners() {

        accountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(tag, ByteStringDecoder.decode(new byte[]{},159)+s.toString().trim());
                // The pending warning is always cancelled first. Typing "ab" and then "abc" one
                // second later moves the firing time from 3 s to 4 s after the first key, so the
                // task runs only after three idle seconds.
                handler.removeCallbacks(firstRunnable);
                String text = s.toString().trim();
                // The timer is armed again only while the trimmed account lacks the required
                // substring. Once the substring appears, the cancel above leaves no warning
                // pending.
                if(!text.contains(ByteStringDecoder.decode(new byte[]{}, 136))){
                    handler.postDelayed(firstRunnable,3000);
                }
            }
        });

        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(secondRunnable);
                // Compares the untrimmed text with the password field's current value. Editing
                // only the first password field does not run this check again.
                String text1 = passwordField.getText().toString();
                String text2 = s.toString();
                if(!text1.equals(text2)) {
                    handler.postDelayed(secondRunnable,3000);
                }
            }
        });

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(signUpIdCheckTask);
                String text = s.toString().trim();
                // The validator's returned string also serves as the message. submit shows it as a
                // toast unless it equals the success value, so submit depends on this field being
                // set here on each phone edit.
                signUpIdCheckResult = app.notice.common.util.IdNumberValidator.validate(text);
                if(!signUpIdCheckResult.equals(ByteStringDecoder.decode(new byte[]{}, 224))) {
                    handler.postDelayed(signUpIdCheckTask,3000);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //透明度渐变
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
                animator.setDuration(300).start();
                // Leaving also needs agreement. setCancelable(false) forces a button choice: the
                // neutral button only closes the dialog and keeps the page, while the positive one
                // ticks the box and finishes.
                if(!agreeCheckBox.isChecked()) {
                    new AlertDialog.Builder(SignUpActivity.this)
                            .setTitle(StringDecoder2.decode(new byte[]{},116))
                            .setMessage(StringDecoder2.decode(new byte[]{}, 169))
                            .setCancelable(false)
                            .setNeutralButton(StringDecoder2.decode(new byte[]{},41), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(ByteStringDecoder.decode(new byte[]{},106), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            agreeCheckBox.setChecked(true);
                            dialog.dismiss();
                            finish();
                        }
                    }).create().show();
                }

                else {
                    finish();        // 点击取消, 表示退出当前业务界面
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //透明度渐变
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
                animator.setDuration(300).start();
                // Same gate as cancel, but here the positive button ticks the box and goes on to
                // submit.
                if(!agreeCheckBox.isChecked()) {
                    new AlertDialog.Builder(SignUpActivity.this)
                            .setTitle(ByteStringDecoder.decode(new byte[]{},48))
                            .setMessage(StringDecoder2.decode(new byte[]{}, 201)).setCancelable(false)
                            .setNeutralButton(StringDecoder2.decode(new byte[]{},221), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(ByteStringDecoder.decode(new byte[]{},237), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            agreeCheckBox.setChecked(true);
                            dialog.dismiss();
                            submit();
                        }
                    }).create().show();
                }
                else submit();       // 点击提交, 表示开始进行注册操作
            }
        });

        //setup terms link
        setupTermsLinks();
    }

    public final void setupTermsLinks() {
        // The span offsets below assume this text has at least 15 characters. A shorter string
        // makes setSpan throw.
        String text = termsTextView.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Clicking this span only reports a session end to the analytics SDK. Overriding
        // updateDrawState without calling super drops the default link colour and underline, which
        // leaves plain red text.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SdkManager.getSdk().reportSessionEnd();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SdkManager.getSdk().reportPageView();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
            }
        };
        // Characters 6 to 9 and 11 to 14 become the two links, and character 10 between them stays
        // plain.
        spannableStringBuilder.setSpan(clickableSpan1, 6, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, 11, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setText(spannableStringBuilder);
    }

    public final void submit() {
        //去空格处理
        String account = accountField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        String nickName = nicknameField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        //空值检测
        if (account.length() == 0) {
            showToast(StringDecoder2.decode(new byte[]{}, 40));
            return;
        }
        if (password.length() == 0) {
            showToast(StringDecoder2.decode(new byte[]{},191));
            return;
        }
        if (confirmPassword.length() == 0) {
            showToast(ByteStringDecoder.decode(new byte[]{},124));
            return;
        }
        if (nickName.length() == 0) {
            showToast(StringDecoder2.decode(new byte[]{},172));
            return;
        }
        if (phone.length() == 0) {
            showToast(StringDecoder2.decode(new byte[]{},238));
            return;
        }
        // Unlike the watcher's delayed hint, this check blocks submission when the account lacks
        // the required substring.
        if (!account.contains(ByteStringDecoder.decode(new byte[]{}, 156))) {
            showToast(StringDecoder2.decode(new byte[]{},188));
            return;
        }
        // Compared after trimming, so trailing spaces in either field cause no mismatch here.
        if (!password.equals(confirmPassword)) {
            showToast(StringDecoder2.decode(new byte[]{},217));
            return;
        }
        // Any result from the phone watcher's validator other than the success value is itself
        // shown as the message.
        if (!signUpIdCheckResult.equals(StringDecoder2.decode(new byte[]{},205))) {
            showToast(signUpIdCheckResult);
            return;
        }
        //注册
        progressDialog = ProgressDialog.show(this,"",ByteStringDecoder.decode(new byte[]{},110));
        // Passes the trimmed values. account is captured again for onSuccess.
        AppContext.getInstance().register(account, password, nickName, phone, new AppContext.RegisterCallback() {
            @Override
            public void onResult(final int code, final String description,  final int type ) {
                //隐藏进度提示
                progressDialog.dismiss();
                // The outcome is shown one second after the dialog closes. On success, a second
                // one-second delay lets the toast show before the listener is told and the page
                // closes, so about two seconds pass from result to finish.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(code == 0 ) {
                            showToast(ByteStringDecoder.decode(new byte[]{}, 91));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(account);
                                    finish();        //注册成功，关闭注册页面
                                }
                            },1000);
                        }
                        else {
                            // On failure the page stays open, and the returned description is
                            // appended to the fixed prefix.
                            showToast(ByteStringDecoder.decode(new byte[]{},85)+description);
                        }
                    }
                },1000);
            }
        });
    }
}
