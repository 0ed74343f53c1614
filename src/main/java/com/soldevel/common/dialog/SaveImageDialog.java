/*
 * Shows a bottom-anchored dialog with a save-image button and a cancel button, created through the
 * nested Builder. build picks one of three constructors; each one copies the builder's settings
 * with initConfig and then wires both buttons with initView. Any click closes the dialog, but only
 * the save button reports onPositive to the OnDialogClickListener. Every click is also passed to
 * SensorsData tracking.
 */
package com.soldevel.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.soldevel.common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SaveImageDialog extends BaseDialog implements View.OnClickListener{

    private OnDialogClickListener onDialogClickListener;

    /**
     * Protected, yet the nested Builder can still call it. build uses it when no theme and no
     * cancel listener were given.
     */
    protected SaveImageDialog(Builder builder) {
        super(builder.context);
        initConfig(builder);
        initView();
    }

    public SaveImageDialog(int theme,Builder builder) {
        super(builder.context, theme);
        initConfig(builder);
        initView();
    }

    public SaveImageDialog(DialogInterface.OnCancelListener cancelListener,Builder builder) {
        super(builder.context, builder.cancelable, cancelListener);
        initConfig(builder);
        initView();
    }

    /**
     * Copies only the navigation, listener and cancelable-type settings; all button text comes
     * from the layout.
     */
    private void initConfig(Builder builder){
        this.isHiddenNavigation = builder.isHiddenNavigation;
        this.onDialogClickListener = builder.onDialogClickListener;
        setCancelableType(builder.cancelableType);
    }

    private void initView() {
        findViewById(R.id.saveImage).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_save_image;
    }

    @Override
    public void onClick(View v) {
        // Dismisses for either button, so cancel needs no branch of its own and produces no
        // onNegative callback.
        dismiss();
        if (v.getId() == R.id.saveImage) {
            if (onDialogClickListener != null) {
                onDialogClickListener.onPositive();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    public static class Builder{
        private Context context;
        /**
         * -1 means no theme was passed, which makes build fall back to the plain constructor.
         */
        private int theme = -1;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean isUseCancelListener = false;
        private boolean cancelable = false;
        private boolean isHiddenNavigation = false;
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
            // Set only here, and it takes priority over any theme in build.
            this.isUseCancelListener = true;
        }

        public Builder setCancelableType(int cancelableType){
            this.cancelableType = cancelableType;
            return this;
        }

        /**
         * Returns void, so it cannot be chained with the other setters.
         */
        public void setHiddenNavigation(boolean hiddenNavigation) {
            isHiddenNavigation = hiddenNavigation;
        }

        public Builder setOnDialogClickListener(BaseDialog.OnDialogClickListener onDialogClickListener){
            this.onDialogClickListener = onDialogClickListener;
            return this;
        }

        /**
         * Checks the cancel listener first, then a theme other than -1, and otherwise uses the
         * plain constructor.
         */
        public SaveImageDialog build(){
            if(isUseCancelListener){
                return new SaveImageDialog(cancelListener,this);
            } else if (theme != -1){
                return new SaveImageDialog(theme,this);
            } else {
                return new SaveImageDialog(this);
            }
        }

    }

}
