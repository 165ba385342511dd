/*
 * Draws a full-screen white layer with the logo centred and adds it straight to the Activity's
 * WindowManager, so it sits above the Activity's own content. openView attaches the layer and
 * fades the logo from fully opaque to transparent over mAnimTime, handing the caller's listener to
 * that fade. dismissView removes the layer, and MainActivity calls it when the fade ends. One
 * instance is cached per Activity.
 */
package org.zendeno;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class StartView extends RelativeLayout{
    private Context mContext;
    private ImageView imageView;
    private WindowManager mWindowManager;
    /**
     * Fade length in milliseconds.
     */
    private int mAnimTime = 1200;

    /**
     * A single cached instance, for the Activity last passed in. Another Activity gets a new one,
     * as the overlay belongs to its Activity's window.
     */
    private static StartView mStartView;
    public static StartView getInstance(Activity context){
        if(mStartView == null || mStartView.mContext != context){
            mStartView = new StartView(context);
        }
        return mStartView;
    }

    private StartView(Context context){
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView(){
        imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.logo);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(imageView, layoutParams);
        this.setBackgroundColor(Color.WHITE);
    }

    public void openView(android.animation.Animator.AnimatorListener listener){
        // 设置LayoutParams(全局变量）相关参数
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        // The layer is not focusable, so key presses such as back still reach the Activity below
        // while it is shown.
        wmParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.CENTER;
        // 设置悬浮窗口长宽数据
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The window manager is stored only here, so dismissView can remove the view only after
        // openView has run.
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(this, wmParams);
        startAnim(listener);
    }

    public void startAnim(android.animation.Animator.AnimatorListener listener){
        //设置监听
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f,0.0f);
        animator.setDuration(mAnimTime).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Goes from 1.0 to 0.0 during the fade and becomes the logo's alpha, so the logo
                // vanishes and the white layer stays.
                float progress = (float) animation.getAnimatedValue();
                imageView.setAlpha(progress);
            }
        });

        if(listener != null){
            animator.addListener(listener);
        }
    }

    /**
     * Always returns true and reads no state.
     */
    public static boolean isModleSwitch(){
        return true;
    }

    /**
     * Removes the overlay while openView has it shown; otherwise does nothing.
     */
    public void dismissView(){
        // This check makes a second call, or a call before openView, do nothing; MainActivity
        // calls this both when the fade ends and on back.
        if (isAttachedToWindow()) {
            mWindowManager.removeView(this);
        }
    }
}
