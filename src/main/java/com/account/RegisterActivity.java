package com.account;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.notice.AppContext;
import app.notice.ToastActivity;

public class RegisterActivity extends ToastActivity {

    public EditText accountField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public EditText inviteCodeField;

    public ImageView submitButton;
    public ImageView closeButton;
    public String logTag = StringDecoder.decode(new byte[]{}, 190);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        closeButton = findViewById(R.id.closeButton);
        accountField = findViewById(R.id.edit_account);
        passwordField = findViewById(R.id.edit_password);
        confirmPasswordField = findViewById(R.id.edit_password_again);
        inviteCodeField = findViewById(R.id.edit_spread);
        submitButton = findViewById(R.id.submit_register);
        handler = new Handler();

        bindWatchers();
    }

    public final void bindWatchers() {
        accountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(logTag, StringDecoder.decode(new byte[]{}, 250) + s.toString().trim());
                handler.removeCallbacks(accountCheckTask);
                if (!s.toString().trim().contains(StringDecoder2.decode(new byte[]{}, 83))) {
                    handler.postDelayed(accountCheckTask, 3000);
                }
            }
        });

        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(passwordMismatchTask);
                String password = passwordField.getText().toString();
                String confirm = s.toString();
                if (!password.equals(confirm)) {
                    handler.postDelayed(passwordMismatchTask, 3000);
                }
            }
        });

        inviteCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(codeCheckTask);
                idCheckResult = app.notice.common.util.IdNumberValidator.validate(s.toString().trim());
                if (!idCheckResult.equals(StringDecoder.decode(new byte[]{}, 19))) {
                    handler.postDelayed(codeCheckTask, 3000);
                }
            }
        });

        closeButton.setOnClickListener(v -> {
            ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(300).start();
            finish();
        });

        submitButton.setOnClickListener(v -> {
            ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(300).start();
            RegisterActivity.this.submit();
        });
    }

    public final void submit() {
        String account = accountField.getText().toString().trim();
        if (account.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 250));
            return;
        }
        String password = passwordField.getText().toString().trim();
        if (password.length() == 0) {
            showToast(StringDecoder2.decode(new byte[]{}, 36));
            return;
        }
        String prePassword = confirmPasswordField.getText().toString().trim();
        if (prePassword.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 186));
            return;
        }
        String inviteCode = inviteCodeField.getText().toString().trim();
        if (inviteCode.length() == 0) {
            showToast(StringDecoder2.decode(new byte[]{}, 44));
            return;
        }
        if (!account.contains(StringDecoder2.decode(new byte[]{}, 167))) {
            showToast(StringDecoder2.decode(new byte[]{}, 175));
            return;
        }
        if (!password.equals(prePassword)) {
            showToast(StringDecoder2.decode(new byte[]{}, 81));
            return;
        }
        if (!idCheckResult.equals(StringDecoder.decode(new byte[]{}, 32))) {
            showToast(idCheckResult);
            return;
        }
        progressDialog = ProgressDialog.show(this, "", StringDecoder2.decode(new byte[]{}, 187));
        AppContext.getInstance().register(account, password, inviteCode, new AppContext.Callback() {
            @Override
            public void onResult(int code, String msg, int count) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (code == 0) {
                            RegisterActivity.this.showToast(StringDecoder.decode(new byte[]{}, 153));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onRegistered(account);
                                    finish();
                                }
                            }, 1000);
                        } else {
                            showToast(StringDecoder.decode(new byte[]{}, 1) + msg);
                        }
                    }
                });
            }
        });
    }
}
