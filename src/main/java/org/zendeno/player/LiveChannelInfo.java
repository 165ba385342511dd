package org.zendeno.player;

import java.io.Serializable;

/**
 * A live channel: vname is shown, liveSources holds its play URLs.
 */
public class LiveChannelInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int vid;
    public int num;
    public String vname;
    public String[] tid;
    public String epgid;
    public String huibo;
    public String quality;
    public String pinyin;
    public String[] liveSources;
    public int lastSource;
    public long duration;
    public boolean favorite;

    /**
     * Returns null when there is no source at that index.
     */
    public String getSourceUrl(int index) {
        if (liveSources == null || index < 0 || index >= liveSources.length) {
            return null;
        }
        return liveSources[index];
    }
}
