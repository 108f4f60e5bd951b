/*
 * A modal dialog that shows an optional title, a web page loaded from a URL, and one or two
 * buttons whose clicks are passed to a caller-supplied listener. Callers chain the setters and
 * then call show(). On the first show, onCreate inflates the layout, finds the views and applies
 * the stored values. Every show() then applies them again and resumes the WebView, so values
 * changed between shows take effect.
 */
package com.prilenor.smartanju.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.prilenor.smartanju.R;

public class DialogPrivacyPolicy extends Dialog {

    private Button negtiveBn;
    private Button confirmBn;
    private TextView titleTv;
    private WebView webView;
    /**
     * When null, button clicks do nothing, and nothing here dismisses the dialog.
     */
    private OnClickBottomListener clickBottomListener;
    private String url;
    private String title;
    private String confirm;
    private String negtive;
    /**
     * When true, the negative button and the divider line are hidden, leaving only the confirm
     * button.
     */
    private boolean isSingle = false;
    private View columnLineView;
    
    public interface OnClickBottomListener{
        /**
         * 点击确认按钮回调
         */
        void onConfirmClick();

        /**
         * 点击取消按钮回调
         */
        void onNegtiveClick();
    }

    public DialogPrivacyPolicy(Context context){
        this(context, 0);
    }

    public DialogPrivacyPolicy(Context context, int themeResId) {
        super(context, R.style.DialogPrivacyPolicy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
        // Tapping outside will not close the dialog, but the back key still can, because the
        // dialog stays cancelable.
        setCanceledOnTouchOutside(false);
        // initView must run first, because refreshView and initEvent dereference the view fields
        // it fills.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent(){
        confirmBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickBottomListener != null){
                    clickBottomListener.onConfirmClick();
                }
            }
        });

        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickBottomListener != null){
                    clickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    private void refreshView(){
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }else{
            titleTv.setVisibility(View.GONE);
        }
        // An empty or null URL leaves the WebView as it is, including any page loaded earlier.
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
            // Fixes the text zoom at 100 percent, so the page text is shown at its normal size.
            webView.getSettings().setTextZoom(100);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Links tapped inside the page open in this same WebView. Returning true tells
                    // the WebView that the load has already been handled.
                    view.loadUrl(String.valueOf(request.getUrl()));
                    return true;
                }
            });
        }
        // A null or empty label falls back to the built-in default text. The negative button below
        // follows the same rule.
        if(!TextUtils.isEmpty(confirm)){
            confirmBn.setText(confirm);
        }else{
            confirmBn.setText("确定");
        }
        if(!TextUtils.isEmpty(negtive)){
            negtiveBn.setText(negtive);
        }else{
            negtiveBn.setText("取消");
        }
        if(isSingle){
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        }else{
            negtiveBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        negtiveBn = findViewById(R.id.negtive);
        confirmBn = findViewById(R.id.confirm);
        titleTv = findViewById(R.id.title);
        webView = findViewById(R.id.webView);
        columnLineView = findViewById(R.id.column_line);
    }

    public void setOnClickBottomListener(OnClickBottomListener onClickBottomListener){
        this.clickBottomListener = onClickBottomListener;
    }

    @Override
    public void show() {
        // On the first call, super.show() triggers onCreate, so the views exist before refreshView
        // runs. The refreshView call then applies any setter calls made since the last show.
        super.show();
        refreshView();
        // Undoes the onPause done in hide(), so a reshown dialog's WebView runs again.
        webView.onResume();
    }

    @Override
    public void hide() {
        super.hide();
        // Paused, not destroyed: show() loads the page into the same WebView again.
        webView.onPause();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Like the other setters, this only stores the value and returns the dialog for chaining. The
     * views change at the next show().
     */
    public DialogPrivacyPolicy setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DialogPrivacyPolicy setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getConfirm() {
        return confirm;
    }

    public DialogPrivacyPolicy setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public DialogPrivacyPolicy setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public DialogPrivacyPolicy setSingle(boolean single) {
        isSingle = single;
        return this;
    }
}
