package org.zendeno.dvb;

/**
 * One entry of a player menu list.
 */
public class VideoMenuInfo {
    private String mTitle;

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
