/*
 * Hosts a WebView that opens the URL passed in its start intent, with JavaScript, DOM storage and
 * file access turned on, a loading view shown between page start and finish, and an error panel
 * with a retry control. The nested PageClient and WebChromeHandler write the activity's shared
 * fields: loadState marks a failed main-frame load, fileCallback holds the page's pending
 * file-chooser request until onActivityResult answers it, and progress tracks load percent.
 * DownloadHandler asks for confirmation before handing a URL to TaskManager, and JsBridge lets
 * page script set result code 2 or 3 or close the activity. Intent extras decide the header title,
 * zoom, text scaling and whether the close button is removed.
 */
package com.braratra;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.strings.StringDecoder;
import app.strings.TextDecoder;
import app.share.ui.ShareInfo;
import app.device.LogUtils;
import app.download.worker.TaskManager;

import java.math.BigDecimal;

/**
 * Callers get result code 2 from the button or giveReward and 3 from jumpTo; if nothing is set the
 * platform default RESULT_CANCELED is returned, and the last setResult before finishing wins.
 */
public class WebViewActivity2 extends Activity {
	/**
	 * 0：正常状态，1：异常状态
	 */
    public int loadState=0;
    /**
     * Error panel shown after a main-frame load error, hidden whenever a page starts or a URL is
     * intercepted; onCreate hides it at start.
     */
    public RelativeLayout errorContainer;
    public WebView webView;
    /**
     * Last value reported by onProgressChanged, from 0 to 100.
     */
    public int progress;
    /**
     * Set by onShowFileChooser and answered then cleared in onActivityResult; null when no chooser
     * request is outstanding.
     */
    public ValueCallback<Uri[]> fileCallback;
    /**
     * Tapping it re-runs the start URL; see the listener set in onCreate.
     */
    public TextView retryView;
    /**
     * Progress view from the layout; every use checks it for null.
     */
    public View loadingView=null;


    // 网页视图客户端
    public class PageClient extends WebViewClient {
        // 加载完成时的回调
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(StringDecoder.decode(new byte[]{}, 228), TextDecoder.decode(new byte[]{}, 151));
            // Hides the loading view on every finish, whether the load worked or failed.
            if(loadingView!=null){
                loadingView.setVisibility(View.GONE);
            }
            // The error handlers load another URL after a failure, and that load's onPageStarted
            // hides errorContainer; because loadState stays 1 until retry, this shows the panel
            // again once that load finishes.
            if(loadState==1&&errorContainer!=null){
                errorContainer.setVisibility(View.VISIBLE);
            }
        }

        // 加载开始时的回调
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(StringDecoder.decode(new byte[]{}, 214), StringDecoder.decode(new byte[]{}, 117));
            // Each new load hides the error panel; only the error path brings it back.
            errorContainer.setVisibility(View.GONE);
            if(loadingView!=null){
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        // 加载错误时的回调
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d(StringDecoder.decode(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 92) + description);
            // Marks the failure so later onPageFinished calls keep the panel visible; only the
            // retry click resets it to 0.
            loadState = 1;
            if(loadingView!=null){
                loadingView.setVisibility(View.GONE);
            }
            if (view != null) {
                view.loadUrl(TextDecoder.decode(new byte[]{}, 158));
                WebViewActivity2.this.webView.loadUrl(TextDecoder.decode(new byte[]{}, 145) + TextDecoder.decode(new byte[]{}, 105));
            }
            if(errorContainer!=null){
                errorContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Newer variant of the same error handling, which the WebView calls on Android 6.0 and
         * above.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors for sub-resources such as images or frames are ignored, so only a failed
            // top-level page switches to the error state.
            if (!request.isForMainFrame()) return;
            Log.d(TextDecoder.decode(new byte[]{}, 222), TextDecoder.decode(new byte[]{}, 48) + error);
            loadState = 1;
            if(loadingView!=null){
                loadingView.setVisibility(View.GONE);
            }
            if (view != null) {
                view.loadUrl(TextDecoder.decode(new byte[]{}, 213));
                WebViewActivity2.this.webView.loadUrl(TextDecoder.decode(new byte[]{}, 230) + TextDecoder.decode(new byte[]{}, 104));
            }
            if(errorContainer!=null){
                errorContainer.setVisibility(View.VISIBLE);
            }
        }

        // 加载URL时的回调
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 214));
            errorContainer.setVisibility(View.GONE);
            // A link stays in this WebView (false) only if it starts with one of two decoded
            // prefixes and its host equals the host of the start URL extra read from the intent.
            // For example, with start host H, another page on H loads here, while a link to any
            // other host falls through to the external intent below.
            if ((url.startsWith(StringDecoder.decode(new byte[]{}, 79)) || url.startsWith(StringDecoder.decode(new byte[]{}, 24)))
                    && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, 2))).getHost())) {
                return false;
            }

            // Other URLs go to another app through an intent with a decoded action, and true stops
            // the WebView loading them. If startActivity throws, for example when no app handles
            // the intent, false lets the WebView try the URL itself.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(TextDecoder.decode(new byte[]{}, 52), uri);
                startActivity(intent);
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    // 启动文件选择器
    public final void launchFilePicker() {
        // Opens a system chooser for an intent with a decoded action, category and MIME type;
        // request code 0x9001 (36865) ties the answer to onActivityResult.
        Intent mediaIntent = new Intent(StringDecoder.decode(new byte[]{}, 227));
        mediaIntent.addCategory(TextDecoder.decode(new byte[]{}, 19));
        mediaIntent.setType(StringDecoder.decode(new byte[]{}, 71));
        startActivityForResult(Intent.createChooser(mediaIntent, TextDecoder.decode(new byte[]{}, 127)), 0x9001);
    }

    // 把文件选择结果交回给网页
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String message = TextDecoder.decode(new byte[]{}, 36) + requestCode + TextDecoder.decode(new byte[]{}, 82);
        Log.d(StringDecoder.decode(new byte[]{}, 115), message);
        // On RESULT_OK, only a 0x9001 result with a pending callback is delivered, as a
        // one-element array; when the returned intent is null that element is null. Other OK
        // results return early and leave fileCallback in place.
        if (resultCode == RESULT_OK) {
            if (requestCode != 0x9001 || fileCallback == null) {
                return;
            }
            Uri uri = data == null ? null : data.getData();
            fileCallback.onReceiveValue(new Uri[]{uri});
        } else {
            // On RESULT_CANCELED the page receives null, which the WebView treats as no file
            // chosen; any other result code returns without answering.
            if (resultCode != RESULT_CANCELED) {
                return;
            }
            ValueCallback<Uri[]> callback = fileCallback;
            if (callback == null) {
                return;
            }
            callback.onReceiveValue(null);
        }
        // Cleared once answered so a later result cannot reach the same callback.
        fileCallback = null;
    }

    // WebChrome客户端
    public class WebChromeHandler extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(StringDecoder.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 211) + message);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            String negativeTitle = TextDecoder.decode(new byte[]{}, 75);
            String title = StringDecoder.decode(new byte[]{}, 138);
            // Title and button text start as one decoded pair; any locale language other than the
            // decoded value switches both to the second pair.
            if(!WebViewActivity2.this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 128))){
                title = TextDecoder.decode(new byte[]{}, 23);
                negativeTitle = StringDecoder.decode(new byte[]{}, 27);
            }
            builder.setTitle(title).setMessage(message).setPositiveButton(negativeTitle, null);
            // The key listener consumes every key, back included, and setCancelable(false) blocks
            // outside taps, so the button is the only way to close the dialog.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v(TextDecoder.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 24) + keyCode
                            + TextDecoder.decode(new byte[]{}, 177) + event);

                    return true;
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Confirmed at once rather than from the button, so page script continues while the
            // dialog is still showing; returning true stops the WebView from showing its own
            // alert.
            result.confirm();
            return true;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d(TextDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 231) + newProgress);
            progress = newProgress;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d(StringDecoder.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 152) + title);
            // A non-empty title extra wins; the page's own title fills R.id.title_name only when
            // that extra is missing or empty.
            String titleName=getIntent().getStringExtra(TextDecoder.decode(new byte[]{}, 64));
            TextView webTitle = (TextView)findViewById(R.id.title_name);
            if(titleName==null||titleName.length()==0){
                webTitle.setText(title);
            }
        }

        /**
         * Keeps the page's callback and launches the picker; returning true tells the WebView the
         * callback will be called later, which onActivityResult does.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> file, FileChooserParams fileChooserParams) {
            Log.d(StringDecoder.decode(new byte[]{}, 59), TextDecoder.decode(new byte[]{}, 141));
            fileCallback = file;
            launchFilePicker();
            return true;
        }
    }

    /**
     * 返回时直接关闭页面
     */
    @Override
    public void onBackPressed() {
        // Closes the activity at once instead of stepping back through WebView history; the close
        // button, the back key and JsBridge.goback all end here.
        finish();
    }

    /**
     * 关闭按钮
     */
    public void onCloseButtonClick(View mView){
        onBackPressed();
    }


    /**
     * 设置结果码 2 并关闭页面
     * @param mView
     */
    public void onFreegetButtonClick(View mView){
        // Result code 2 with no data; giveReward uses the same code but attaches the page's
        // string.
        setResult(2);
        finish();
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getPackageName();
        setContentView(R.layout.activity_web);
        // The nested clients read these fields, so they are looked up before any client is
        // attached.
        loadingView=findViewById(R.id.progress_bar);

        errorContainer=findViewById(R.id.fullscreen_container);
        retryView=findViewById(R.id.no_web_warning);
        errorContainer.setVisibility(View.GONE);


        // 将其设置为授权按钮的文本
        TextView exampleTextView =findViewById(R.id.aggreement_button);
        // The agreement button text is replaced with decoded text when the locale language differs
        // from a decoded value.
        if (exampleTextView != null && !getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 37))) {
            exampleTextView.setText(StringDecoder.decode(new byte[]{}, 144));
        }


        webView = findViewById(R.id.j2web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);

        // HTTPS页面使用兼容模式：允许HTTP图片等被动内容，阻止HTTP脚本等主动内容（适用于Android 5.0及以上版本）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 开启 Safe Browsing 功能（适用于Android 8.0及以上版本）
            settings.setSafeBrowsingEnabled(true);
        }



        // 从Intent中获取URL
        Intent mIntent = getIntent();
        String url = mIntent.getStringExtra(StringDecoder.decode(new byte[]{}, 2));
        String type=mIntent.getStringExtra(StringDecoder.decode(new byte[]{}, 193));
        String state=mIntent.getStringExtra(StringDecoder.decode(new byte[]{}, 124));

        // Built-in pinch zoom is on only when the state extra equals one of two decoded values; a
        // null or empty state leaves it off.
        if(!TextUtils.isEmpty(state)&&(state.equals(TextDecoder.decode(new byte[]{}, 113))||state.equals(TextDecoder.decode(new byte[]{}, 226)))){
            settings.setBuiltInZoomControls(true);
        }else{
            settings.setBuiltInZoomControls(false);
        }

        // Landscape keeps the default text size; scaling below applies only in portrait and only
        // for one decoded state value.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            if(!TextUtils.isEmpty(state) && state.equals(TextDecoder.decode(new byte[]{}, 101))){
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                float screenWidth = displayMetrics.widthPixels;

                // 根据屏幕宽度计算字体缩放因子
                double mn= new BigDecimal((screenWidth/860)).setScale(2,4).doubleValue();
                settings.setTextZoom((int)(mn*250)); // 100表示大小不变，120表示放大20%
            }
        }



        // Without a URL extra, a locale-dependent short toast is shown and the activity finishes;
        // finish only schedules closing, so the setup below still runs.
        if (url != null) {
            webView.loadUrl(url);
        }else{
            CharSequence text = "";
            if(getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 185))){
                text=TextDecoder.decode(new byte[]{}, 147);
            }else{
                text=TextDecoder.decode(new byte[]{}, 190);
            }

            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(this, text, duration);
            toast.show();
            finish();
        }
        // log输出url
        String logLoadingUrl = TextDecoder.decode(new byte[]{}, 71) + url;
        LogUtils.log(TextDecoder.decode(new byte[]{}, 138), logLoadingUrl);

        // Fades the tapped view in from transparent over 300 ms and hides the error panel; when a
        // start URL exists it also shows the loading view, resets loadState to 0 and reloads that
        // URL, otherwise only the panel is hidden.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, View.ALPHA, 0f,1.0f); // 透明度从 0 渐变到 1
                objectAnimator.setDuration(300); // 设置动画时长为300毫秒
                objectAnimator.start(); // 启动动画

                if(webView!=null){
                    errorContainer.setVisibility(View.GONE);
                    // 重新加载页面
                    if (!TextUtils.isEmpty(url)) {
                        // 显示加载视图
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        // 重置加载状态
                        loadState = 0;

                        // 加载URL
                        webView.loadUrl(url);
                    }

                }

            }
        });

        // 设置WebView客户端
        webView.setWebViewClient(new PageClient());
        // 设置WebChrome客户端
        webView.setWebChromeClient(new WebChromeHandler());
        // Every download the WebView starts is routed to DownloadHandler's confirmation dialog.
        webView.setDownloadListener(new DownloadHandler());

        // 添加JavaScript接口对象
        webView.addJavascriptInterface(new JsBridge(), StringDecoder.decode(new byte[]{}, 151));
        // 从Intent中获取标题
        if(state!=null){
            // 根据布局ID设置标题文本
            ((TextView)findViewById(R.id.title_name)).setText(state);
        }

        // Any non-null type extra removes the close button and lays the WebView out to fill its
        // parent below R.id.linearLayout with zero margins; if the layout has no close button,
        // nothing changes.
        if(type!=null){
            // 获取图片按钮的引用
            ImageButton imageButton = findViewById(R.id.btn_close);

            if(imageButton!=null){
                // 获取图片按钮的父视图
                ViewGroup parent = (ViewGroup) imageButton.getParent();
                // 如果父视图不为空，则将图片按钮从父视图中移除
                if (parent != null) {
                    parent.removeView(imageButton);
                }
                // 修改WebView的布局参数
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.linearLayout);
                params.setMargins(0, 0, 0, 0); // 设置边距为0
                webView.setLayoutParams(params);
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onBackPressed; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 用户点击了返回键
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 内部类，用于处理文件下载
     */
    public class DownloadHandler implements DownloadListener {
        // 下载URL
        public String downloadUrl;
        // 确认对话框
        public Dialog confirmDialog;

        /**
         * 显示下载确认对话框
         *
         * @param downloadUrl 要下载的URL
         */
        public final void showDownloadDialog(String downloadUrl) {
            // The URL is stored before the dialog check, so a second download while the dialog is
            // open replaces the target and confirming downloads the most recent URL.
            this.downloadUrl = downloadUrl;
            // 如果确认对话框已经显示，则不再显示
            if (confirmDialog == null) {
                // confirmDialog is non-null only while a dialog is showing, which stops another
                // download request from stacking a second dialog; text falls back to a second
                // decoded set for other locale languages.
                String title = StringDecoder.decode(new byte[]{}, 109);
                String msg = TextDecoder.decode(new byte[]{}, 173);
                String buttonOne = TextDecoder.decode(new byte[]{}, 218);
                String buttonTwo = StringDecoder.decode(new byte[]{}, 68);
                if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 145))) {
                    title = TextDecoder.decode(new byte[]{}, 199);
                    msg = TextDecoder.decode(new byte[]{}, 148);
                    buttonOne = StringDecoder.decode(new byte[]{}, 9);
                    buttonTwo = StringDecoder.decode(new byte[]{}, 62);
                }
                // Every way out, whether confirm, decline or cancel via back, sets confirmDialog
                // back to null so the next download can prompt again.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity2.this).setTitle(title).setMessage(msg)
                        .setPositiveButton(buttonOne, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                enqueueDownload(DownloadHandler.this.downloadUrl);
                                confirmDialog = null;
                            }
                        }).setNegativeButton(buttonTwo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmDialog = null;
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                confirmDialog = null;
                            }
                        });
                confirmDialog = builder.show();
                // Taps outside do not dismiss it; the back key still cancels, and the cancel
                // listener clears the field.
                confirmDialog.setCanceledOnTouchOutside(false);
            }
        }

        /**
         * 将下载任务添加到下载队列
         *
         * @param downloadUrl 要下载的URL
         */
        public final void enqueueDownload(String downloadUrl) {
            // Only the URL and the locale-chosen description of ShareInfo reach the task; its
            // other fields are fixed values. The description becomes the file name, and the task
            // description is a decoded prefix plus the current time in milliseconds, so repeated
            // downloads of one URL get different descriptions.
            ShareInfo info=new ShareInfo();
            info.state=0;
            info.level=0;
            info.version=1;
            info.description= getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 141))?
                    TextDecoder.decode(new byte[]{}, 43):StringDecoder.decode(new byte[]{}, 145);
            info.url=downloadUrl;
            info.sort=0;
            TaskManager manager = TaskManager.getInstance(WebViewActivity2.this);
            TaskManager.TaskInfo taskinfo = new TaskManager.TaskInfo(info.url);
            taskinfo.setFileName(info.description);
            taskinfo.setDescription(TextDecoder.decode(new byte[]{}, 217) + System.currentTimeMillis());
            manager.addTask(taskinfo);
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // The user agent, content disposition, MIME type and length are not used; only the URL
            // goes to the dialog.
            showDownloadDialog(url);
        }
    }


    /**
     * Page script calls these methods on a WebView background thread, not the UI thread.
     */
    public final class JsBridge {
        // 把网页传来的数据作为结果码 2 返回
        @JavascriptInterface
        public void giveReward(String str) {
            Intent intent = new Intent();
            intent.putExtra(TextDecoder.decode(new byte[]{}, 252), str);
            // Sets result 2 with the page's string as an extra but leaves the activity open; the
            // caller receives it only once the activity closes.
            WebViewActivity2.this.setResult(2, intent);

        }

        // 关闭页面
        @JavascriptInterface
        public void goback() {
            // Closes the activity the same way as the back key.
            WebViewActivity2.this.onBackPressed();
        }

        @JavascriptInterface
        public void jumpTo(String json) {
            Intent intent = new Intent();
            intent.putExtra(TextDecoder.decode(new byte[]{}, 226), json);
            // Result code 3 carries the page's JSON string; like giveReward, it does not close the
            // activity.
            WebViewActivity2.this.setResult(3, intent);
        }
    }
}
