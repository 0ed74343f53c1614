/*
 * Base for dialogs whose subclasses supply the layout, the gravity and an optional animation.
 * Every constructor runs the same window setup, so the content view exists as soon as super
 * returns. setCancelableType maps three constants onto the two platform cancel switches, and show
 * can hide the navigation bar first.
 */
package com.soldevel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类：构造时设置布局、位置和动画，子类构造中 super 之后即可 findViewById
 */
public abstract class BaseDialog extends Dialog {

    /**
     * 返回键和点击外部都可取消
     */
    public static final int CANCELABLE_ALL = 0;
    /**
     * 仅返回键可取消
     */
    public static final int CANCELABLE_BACK = 1;
    /**
     * 不可取消
     */
    public static final int CANCELABLE_NONE = 2;

    /**
     * 显示时是否隐藏导航栏
     */
    protected boolean isHiddenNavigation;

    public BaseDialog(Context context) {
        super(context);
        init();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * getLayoutId and getGravity run from the super constructor, before subclass fields are
     * initialised, so overrides must not rely on instance fields.
     */
    private void init() {
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        window.setGravity(getGravity());
        if (getGravity() == Gravity.BOTTOM) {
            // 底部弹出时铺满屏幕宽度
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (getAnimationStyle() != 0) {
            window.setWindowAnimations(getAnimationStyle());
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getGravity();

    /**
     * 窗口动画样式，0 表示无动画
     */
    protected int getAnimationStyle() {
        return 0;
    }

    public void setCancelableType(int cancelableType) {
        // ALL sets both switches, BACK allows back only, NONE allows neither; any other value,
        // e.g. 3, behaves like BACK.
        setCancelable(cancelableType != CANCELABLE_NONE);
        setCanceledOnTouchOutside(cancelableType == CANCELABLE_ALL);
    }

    @Override
    public void show() {
        // The flags are set before super.show so the window appears with the navigation bar
        // already hidden.
        if (isHiddenNavigation) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        super.show();
    }

    public interface OnDialogClickListener {
        void onPositive();

        void onNegative();
    }
}
