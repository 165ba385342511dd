/*
 * Turns swipe distances into volume and brightness changes. adjustAudio moves the music stream one
 * step per call once the distance passes one dp in pixels and returns the new level as a
 * percentage. adjustLight casts the Context to Activity, so it must be built with one.
 */
package org.zendeno.liveplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.WindowManager;

public class VideoUtil {

    private Context mContext;
    //控制音量幅度
    private static final float STEP_VOLUME = 1f;

    public VideoUtil(Context context){
        mContext = context;
    }

    /*
     * 调节音量
     */
    public int adjustAudio(float fvolume ) {
        // Example: max 15, current 8 and a positive distance of at least 1 dp give 7, and integer
        // division returns 7*100/15 = 46.
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        WindowManager systemService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (fvolume >= dip2px(mContext, STEP_VOLUME)) {
            //音量调小
            if (currentVolume > 0) {
               currentVolume--;
            }
        } else if (fvolume <= -dip2px(mContext, STEP_VOLUME)) {
            //音量调大
            if (currentVolume < maxVolume) {
                currentVolume++;
            }
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        return currentVolume * 100 / maxVolume;
    }

    /*
     * 调节亮度
     */
    public void adjustLight(float brightness){
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        int mScreenWidth = wm.getDefaultDisplay().getWidth();

        // Example: width 1080 and distance 5400 add 0.1. Without an override screenBrightness
        // starts at -1, so a small first change clamps to 0.1.
        float present = brightness / (mScreenWidth * 50);

        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        float tempLigt = lp.screenBrightness + present;

        if (tempLigt < 0.1) {
            tempLigt = 0.1F;
        } else if (tempLigt > 1f) {
            tempLigt = 1f;
        }

        lp.screenBrightness = tempLigt;

        Log.d("mtg", "----adjustLight brightness:" + brightness+ " tempLigt" + lp.screenBrightness);
        ((Activity)mContext).getWindow().setAttributes(lp);
    }

    public void adjustChannel(){
    }


    /**
     * Rounds to the nearest pixel, e.g. density 2.0 turns 1 dp into (int)(2.0 + 0.5) = 2.
     */
    public int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
