package org.zendeno.model;

public class BaseConstant {
    /**
     * Folder for recordings, under the external storage path.
     */
    public static final String RECORD_TV_MKDIR_NAME = "TVRecord";
    /**
     * Least free space in MB (the unit of AndroidUtil.getSDAvailableSizeData) to record.
     */
    public static final long RECORD_TV_SPACES_DATA = 100;
}
