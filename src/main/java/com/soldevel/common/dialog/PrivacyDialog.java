/*
 * Shows a centred consent dialog whose message links two titles to URLs, built through the nested
 * Builder. Builder.build picks one of three constructors; each one copies the builder's values
 * with initConfig and then fills the layout with initView, so the fields hold builder values
 * before any view reads them. Confirm and cancel clicks dismiss the dialog and then notify the
 * OnDialogClickListener. Taps on a linked title go to the OnLinkUrlListener with that title and
 * its URL, and every click is passed to SensorsDataAutoTrackHelper.
 */
package com.soldevel.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener{

    String title;
    String message;
    private String negative;
    private String positive;
    private String APP_PRIVACY;
    private String APP_SERVICE_URL;
    private TextView msgView,titleView;
    private TextView confirmView;
    private OnDialogClickListener onDialogClickListener;


    /**
     * Used by build when the builder has neither a cancel listener nor a theme.
     */
    public PrivacyDialog(Builder builder) {
        super(builder.context);
        initConfig(builder);
        initView();
    }

    public PrivacyDialog(int theme,Builder builder) {
        super(builder.context, theme);
        initConfig(builder);
        initView();
    }

    /**
     * The cancelable flag comes from the builder, and the listener is passed straight to
     * BaseDialog.
     */
    public PrivacyDialog(DialogInterface.OnCancelListener cancelListener,Builder builder) {
        super(builder.context, builder.cancelable, cancelListener);
        initConfig(builder);
        initView();
    }

    /**
     * Must run before initView, which reads title, message, positive, negative and both URLs.
     * isHiddenNavigation and setCancelableType belong to BaseDialog.
     */
    private void initConfig(Builder builder){
        title = builder.title;
        message = builder.message;
        APP_PRIVACY = builder.APP_PRIVACY;
        APP_SERVICE_URL = builder.APP_SERVICE_URL;
        negative = builder.negative;
        positive = builder.positive;
        this.isHiddenNavigation = builder.isHiddenNavigation;
        this.onDialogClickListener = builder.onDialogClickListener;
        setCancelableType(builder.cancelableType);
    }

    public PrivacyDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public PrivacyDialog setMessage(String message){
        this.message = message;
        return this;
    }

    public PrivacyDialog setNegativeText(String negative){
        this.negative = negative;
        return this;
    }

    public PrivacyDialog setPositiveText(String positive){
        this.positive = positive;
        return this;
    }

    public PrivacyDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener){
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_privacy;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Runs once, from each constructor, so it shows the builder's values; the public setters above
     * only change fields.
     */
    private void initView(){
        confirmView = findViewById(R.id.confirmView);
        confirmView.setOnClickListener(this);
        titleView = findViewById(R.id.titleView);
        msgView = findViewById(R.id.msgView);
        titleView.setText(title);
        // A null or empty positive text keeps the label defined in the layout.
        if(!TextUtils.isEmpty(positive)){
            confirmView.setText(positive);
        }
        TextView cancelView = findViewById(R.id.cancelView);
        cancelView.setOnClickListener(this);
        // The same rule applies to the cancel label.
        if(!TextUtils.isEmpty(negative)){
            cancelView.setText(negative);
        }
        // The span offsets below are character indices into this exact string, and each \r\n
        // counts as two characters.
        String msgStr = "请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于:\r\n" +
                "1、电话权限：方便使用人工服务\r\n" +
                "你可阅读《服务协议》和《隐私政策》如你同意，请点击\"同意\"";
        SpannableString spannableString = new SpannableString(msgStr);
        // Indices 60 to 66 cover 《服务协议》: the first line ends at index 39, the second at 56, and
        // 你可阅读 fills 56 to 59. Any edit to the text means recounting both ranges, because setSpan
        // throws for a range past the end.
        spannableString.setSpan(new UrlSpan("《服务协议》", APP_SERVICE_URL),60,66,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Indices 67 to 73 skip the 和 at 66 and cover 《隐私政策》.
        spannableString.setSpan(new UrlSpan("《隐私政策》",APP_PRIVACY),67,73,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgView.setText(spannableString);
        // A message given through the builder replaces the built-in text and its links.
        if(!TextUtils.isEmpty(message)){
            msgView.setText(message);
        }
        // LinkMovementMethod lets the ClickableSpans react to taps. It is set even when a builder
        // message has replaced the spanned text.
        msgView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.common_dialog_center_anim;
    }

    /**
     * UrlSpan reads this field at tap time, so setOnLinkUrlListener may be called at any point
     * after build and before a link is tapped.
     */
    private OnLinkUrlListener mOnLinkUrlListener;

    @Override
    public void onClick(View v) {
        // Each button dismisses before calling back. A click from any other view reaches only the
        // tracking call.
        if(v.getId() == R.id.confirmView){
            dismiss();
            if(onDialogClickListener != null){
                onDialogClickListener.onPositive();
            }
        } else if(v.getId() == R.id.cancelView){
            dismiss();
            if(onDialogClickListener != null){
                onDialogClickListener.onNegative();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Non-static so each span can reach the dialog's mOnLinkUrlListener. It stores the bracketed
     * title and the URL it reports.
     */
    private class UrlSpan extends ClickableSpan{
        private String mUrl;
        private String title;
        UrlSpan(String title,String url) {
            this.mUrl = url;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            // With no link listener, a tap is only tracked.
            if (mOnLinkUrlListener != null) {
                mOnLinkUrlListener.linkUrl(title,mUrl);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    public void setOnLinkUrlListener(OnLinkUrlListener onLinkUrlListener) {
        mOnLinkUrlListener = onLinkUrlListener;
    }

    public interface OnLinkUrlListener {
        /**
         * 超链接点击的事件回调
         *
         * @param url
         */
        void linkUrl(String title,String url);
    }

    public static class Builder{
        private Context context;
        /**
         * -1 marks that no theme was given; build tests for this value.
         */
        private int theme = -1;
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * Set to true only by the three-argument constructor, and it takes priority in build.
         */
        private boolean isUseCancelListener = false;
        private boolean cancelable = false;
        private boolean isHiddenNavigation = false;
        private String title;
        private String APP_PRIVACY;
        private String APP_SERVICE_URL;
        private String message;
        private String negative;
        private String positive;
        private BaseDialog.OnDialogClickListener onDialogClickListener;
        private int cancelableType;


        public Builder(Context context){
            this.context = context;
        }

        public Builder(Context context,int theme){
            this.context = context;
            this.theme = theme;
        }

        public Builder(Context context,boolean cancelable,DialogInterface.OnCancelListener cancelListener){
            this.context = context;
            this.cancelable = cancelable;
            this.cancelListener = cancelListener;
            this.isUseCancelListener = true;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }
        public Builder setAPP_PRIVACY(String APP_PRIVACY){
            this.APP_PRIVACY = APP_PRIVACY;
            return this;
        }
        public Builder setAPP_SERVICE_URL(String APP_SERVICE_URL){
            this.APP_SERVICE_URL = APP_SERVICE_URL;
            return this;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setNegativeText(String negative){
            this.negative = negative;
            return this;
        }

        public Builder setPositiveText(String positive){
            this.positive = positive;
            return this;
        }

        public Builder setCancelableType(int cancelableType){
            this.cancelableType = cancelableType;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setHiddenNavigation(boolean hiddenNavigation) {
            isHiddenNavigation = hiddenNavigation;
        }

        public Builder setOnDialogClickListener(BaseDialog.OnDialogClickListener onDialogClickListener){
            this.onDialogClickListener = onDialogClickListener;
            return this;
        }

        /**
         * A cancel-listener builder wins over a theme. For example, Builder(ctx, 5) builds with
         * theme 5, while Builder(ctx, true, listener) uses the cancel constructor with cancelable
         * true.
         */
        public PrivacyDialog build(){
            if(isUseCancelListener){
                return new PrivacyDialog(cancelListener,this);
            } else if (theme != -1){
                return new PrivacyDialog(theme,this);
            } else {
                return new PrivacyDialog(this);
            }
        }

    }
}
