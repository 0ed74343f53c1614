/*
 * Watches the window's decor view on every global layout to detect the soft keyboard, and reacts
 * in two ways. It compares the visible frame height with the height recorded on the first layout.
 * From that it resizes an optional scale view and hides an optional view while the keyboard is up.
 * It also compares the content view's height with the frame's bottom to pad the adjusted view so
 * content stays above the keyboard. The constructor snapshots the view's padding, enable sets the
 * soft input mode and attaches the listener, disable puts the snapshot back, and cancel detaches
 * the listener. Padding is left alone when checkFitsSystemWindows finds fitsSystemWindows under
 * android.R.id.content.
 */
package com.elnora.yxc.util;

import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.soldevel.logger.log.CommonLogger;
import com.elnora.yxc.MyApplication;
import com.elnora.yxc.R;

public class FitsKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "FitsKeyboard";
    /**
     * 需要调整的布局
     */
    private View mChildView;
    private View mContentView;
    /**
     * 内容布局的原始padding
     */
    private int mPaddingLeft = 0;
    /**
     * Together with mPaddingLeft these are captured once in the constructor and stay 0 if the view
     * was null. onGlobalLayout rebuilds padding from them each time, so repeated layouts never
     * stack the keyboard height.
     */
    private int mPaddingTop = 0;
    private int mPaddingRight = 0;
    private int mPaddingBottom = 0;
    /**
     * 界面decorview
     */
    private View mDecorView;
    /**
     * 整个布局
     */
    private View mView;
    /**
     * 软盘的模式：SOFT_INPUT_ADJUST_PAN  SOFT_INPUT_ADJUST_RESIZE   这两个属性。
     * 根据设置的模式 获取到的键盘的高度不一样，当这个模式不是上面的的两个的时候，是获取不到键盘的高度的。 所以必须要设置可操作模式才能获取到键盘的高度
     * <p>
     * SOFT_INPUT_ADJUST_PAN：键盘弹出的时候，不会压缩原来的界面的大小，试图会被推上去
     * <p>
     * SOFT_INPUT_ADJUST_RESIZE：键盘弹出来的时候，会压缩原来的界面的大小
     * <p>
     * 这里的跟清单文件设置是一样的
     */
    public int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    /**
     * 键盘相关状态
     */
    private boolean mIsAddListener;
    /**
     * Last content-height-minus-frame-bottom value acted on. Starting at 0 means a first layout
     * with no keyboard changes no padding.
     */
    private int mTempKeyboardHeight;
    /**
     * Visible frame height from the first layout, taken as the keyboard-hidden height. It is never
     * refreshed, so every later frame is measured against it.
     */
    int windowHeight = 0;
    /**
     * Last baseline-minus-frame difference handled, so scaleView and goneView are touched only
     * when that difference changes.
     */
    int lastSoftKeyBoardHeight = 0;
    /**
     * Extra pixels added to the bottom padding only while the keyboard forces padding in. The
     * two-argument constructor reads it from the common_dp_30 dimension.
     */
    private final int offsetHeight;

    private Window mWindow;

    /**
     * mChildView and mContentView both refer to view, so they are null together. window must not
     * be null because its decor view is read at once.
     */
    public FitsKeyboard(View view, Window window) {
        this.mView = view;
        mWindow = window;
        mDecorView = window.getDecorView();
        mChildView = view;
        if (view != null) {
            mPaddingLeft = view.getPaddingLeft();
            mPaddingTop = mChildView.getPaddingTop();
            mPaddingRight = mChildView.getPaddingRight();
            mPaddingBottom = mChildView.getPaddingBottom();
        }
        CommonLogger.d(TAG, "FitsKeyboard: mPaddingBottom=" + mPaddingBottom);
        mContentView = mChildView;
        offsetHeight = MyApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.common_dp_30);
    }

    public FitsKeyboard(View view, Window window, int offsetHeight) {
        this.mView = view;
        mWindow = window;
        mDecorView = window.getDecorView();
        mChildView = view;
        if (view != null) {
            mPaddingLeft = view.getPaddingLeft();
            mPaddingTop = mChildView.getPaddingTop();
            mPaddingRight = mChildView.getPaddingRight();
            mPaddingBottom = mChildView.getPaddingBottom();
        }
        CommonLogger.d(TAG, "FitsKeyboard: mPaddingBottom=" + mPaddingBottom);
        mContentView = mChildView;
        this.offsetHeight = offsetHeight;
    }

    /**
     * Optional views set by enable. When one is null, its keyboard reaction is skipped.
     */
    View scaleView;
    View goneView;

    /**
     * 设置监听
     */
    public void enable(View scaleView, View goneView) {
        this.scaleView = scaleView;
        this.goneView = goneView;
        // 仅在4.4及以上处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // keyboardMode is public and read only here, so any change to it must happen before
            // enable.
            mWindow.setSoftInputMode(keyboardMode);
            // The flag stops repeated enable calls from registering this listener twice. Later
            // calls still replace scaleView and goneView.
            if (!mIsAddListener) {
                mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                mIsAddListener = true;
            }
        }
    }

    /**
     * 还原内容布局的边距
     */
    public void disable() {
        // 判断版本号，还原边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mIsAddListener) {
            //  设置原来的边距
            if (mChildView != null) {
                // Restores the constructor snapshot but leaves the listener attached, so the next
                // keyboard height change pads again until cancel is called.
                mContentView.setPadding(mPaddingLeft, mPaddingTop,
                        mPaddingRight, mPaddingBottom);
            } else {
                mContentView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(),
                        mView.getPaddingRight(), mView.getPaddingBottom());
            }
        }
    }

    /**
     * 取消监听
     */
    public void cancel() {
        // 判断版本号，移除布局监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mIsAddListener) {
            // Only detaches the listener and restores no padding, so call disable as well if the
            // view should return to its original padding.
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mIsAddListener = false;
        }
    }

    /**
     * True when view itself fits system windows or a direct child does; null gives false. A
     * DrawerLayout child is searched recursively, while other children are checked only by their
     * own flag.
     */
    public static boolean checkFitsSystemWindows(View view) {
        if (view == null) {
            return false;
        }
        if (view.getFitsSystemWindows()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            final int count = viewGroup.getChildCount();
            for (int i = 0; i < count; ++i) {
                final View child = viewGroup.getChildAt(i);
                boolean isDrawer = false;
                if (child instanceof DrawerLayout) {
                    isDrawer = true; // 当Window中的根控件是DrawerLayout时，里面的子控件有可能设置了FITS_SYSTEM_WINDOWS（顶到状态栏或上面的软导航键的空间）
                    if (checkFitsSystemWindows(child)) {
                        return true;
                    }
                }
                if (!isDrawer && child.getFitsSystemWindows()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 监听Window中视图的变化
     */

    @Override
    public void onGlobalLayout() {
        // Example: content height 1920 and a visible frame ending at 1120 give keyheight 800. With
        // the keyboard hidden the frame reaches the bottom, and keyheight is 0 or less.
        Rect r = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(r);
        int keyheight = mContentView.getHeight() - r.bottom;
        // Only the first layout records the baseline, so if the keyboard is already up then, the
        // shrunken height becomes the baseline.
        if (windowHeight == 0) {
            windowHeight = r.height();
        }
        // Example: baseline 1800 and frame 1000 give 800, so scaleView takes the app_dp_141 height
        // and goneView is hidden. Back at 1800, they return to app_dp_240 and VISIBLE.
        int softKeyboardHeight = windowHeight - r.height();
        if (softKeyboardHeight != lastSoftKeyBoardHeight) {
            lastSoftKeyBoardHeight = softKeyboardHeight;
            if (scaleView != null) {
                //需要改变的坑位
                int height240 = scaleView.getContext().getResources().getDimensionPixelOffset(R.dimen.app_dp_240);
                int height141 = scaleView.getContext().getResources().getDimensionPixelOffset(R.dimen.app_dp_141);
                int height;
                if (windowHeight > r.height()) {
                    height = height141;
                } else {
                    height = height240;
                }
                ViewGroup.LayoutParams layoutParams = scaleView.getLayoutParams();
                layoutParams.height = height;
                scaleView.setLayoutParams(layoutParams);
            }
            if (goneView != null) {
                if (windowHeight > r.height()) {
                    goneView.setVisibility(View.GONE);
                } else {
                    goneView.setVisibility(View.VISIBLE);
                }
            }
        }
        // 当键盘高度发生变换时，设置显示区域大小
        if (keyheight != mTempKeyboardHeight) {
            mTempKeyboardHeight = keyheight;
            // 内容布局是否设置了fitsSystemWindows
            boolean fitsSystemWindows = checkFitsSystemWindows(mWindow.getDecorView().findViewById(android.R.id.content));
            if (!fitsSystemWindows) {
                if (mChildView != null) {
                    int bottom = 0;
                    // A zero or negative keyheight resets the bottom to 0, not to mPaddingBottom.
                    if (keyheight > 0) {
                        bottom = keyheight + mPaddingBottom;
                    }
                    CommonLogger.d(TAG, "onGlobalLayout: bottom11=" + bottom + ",keyboardHeight=" + keyheight);
                    // Example: keyheight 800, saved bottom 20 and offsetHeight 90 give a bottom
                    // padding of 910. With no keyboard the bottom stays 0 and no offset is added.
                    if (bottom != 0) {
                        bottom += offsetHeight;
                    }
                    // 设置键盘弹上去后distance的padding值
                    mContentView.setPadding(mPaddingLeft, mPaddingTop,
                            mPaddingRight, bottom);
                } else {
                    int bottom = mView.getPaddingBottom();
                    if (keyheight > 0) {
                        bottom = keyheight;
                    }
                    CommonLogger.d(TAG, "onGlobalLayout: bottom222=" + bottom + ",keyboardHeight=" + keyheight);
                    mContentView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(),
                            mView.getPaddingRight(), bottom);
                }
            }
        }
    }
}
