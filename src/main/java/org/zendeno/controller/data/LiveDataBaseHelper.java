/*
 * Keeps two playlists as one shared singleton: local media items taken from a directory listing,
 * and live channels. Each list has its own current position. Callers load a list first, then read
 * or step entries through position methods that wrap at either end. Live stepping also copies the
 * new position into DVBUtils.currentProgramIndex. getCurrentPlayerInfo re-syncs the live position
 * from the device's current program, which getLastPragram reads. playPragramPrepared asks the
 * device to tune a channel. Most stepping methods index the list directly, so the list should be
 * loaded and non-empty before they run.
 */
package org.zendeno.controller.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import org.zendeno.AndroidUtil;
import org.zendeno.DVBUtils;
import org.zendeno.dvb.ChannelParam;
import org.zendeno.model.upnp.didl.IDIDLItem;
import org.zendeno.view.DIDLObjectDisplay;

public class LiveDataBaseHelper {


    /**
     * Created lazily by the first getInstance call and then returned by every later call.
     */
    private static LiveDataBaseHelper sHelper;

    private LiveDataBaseHelper(){

    };

    public static LiveDataBaseHelper getInstance(){
        if(sHelper == null){
            sHelper = new LiveDataBaseHelper();
        }
        return sHelper;
    }


    /**
     * Index into mLocalList. It is changed by the local lookup and stepping methods and read by
     * getCurrentPlayerInfo and getCurrentIndex.
     */
    private  int mCurrentLocalDataPosition = 0;
    /**
     * Index into mLiveAllPragram, not a program ID. getCurrentPlayerInfo overwrites it from the
     * device's current program.
     */
    private  int mCurrentPragramDataPosition = 0;
    private ArrayList<ChannelParam> mLocalList = new ArrayList<>();
    private ArrayList<ChannelParam> mLiveAllPragram= new ArrayList<>();
    private ChannelParam mSinglePlayerInfo;

    /**
     * Only IDIDLItem entries are kept, and programIndex stores the index in content, not in
     * mLocalList. For example, content [container, item, item] gives two entries with programIndex
     * 1 and 2. The local position goes back to the first entry.
     */
    public void setLocalSource(ArrayList<DIDLObjectDisplay> content){

        mLocalList.clear();
        mCurrentLocalDataPosition = 0;

        for (int i = 0; i < content.size(); i++) {
            if(content.get(i).getDIDLObject() instanceof IDIDLItem){
                IDIDLItem item = (IDIDLItem)content.get(i).getDIDLObject();
                ChannelParam info = new ChannelParam();
                info.setPlayURL(item.getURI());
                info.setName(item.getTitle());
                info.setprogramIndex(i);
                mLocalList.add(info);
            }
        }
        Log.d("mtg","------setLocalSource:"+mLocalList.size());
    }

    /**
     * Replaces the live list with the array's contents. A null array leaves the list empty.
     */
    public void setAllPragram(ChannelParam[] param){
        mLiveAllPragram.clear();
        if(param != null){
            mLiveAllPragram.addAll(Arrays.asList(param));
        }
    }

    public void setAllPragram(ArrayList<ChannelParam> param){
        mLiveAllPragram.clear();
        if(param != null){
            mLiveAllPragram.addAll(param);
        }
    }

    /**
     * Returns the helper's own list rather than a copy, so changes made by the caller change the
     * helper's state.
     */
    public ArrayList<ChannelParam> getAllLiveParam(){
        return mLiveAllPragram;
    }

    public ArrayList<ChannelParam> getLocalList(){
        return mLocalList;
    }

    /**
     * Takes a 1-based index and wraps it into range. With 3 entries, index 4 gives position 3,
     * which resets to 0, and index 0 gives -1, which becomes 2. The result is null only when the
     * position is still negative, which needs an empty list.
     */
    public String getLocalUrlByDirectPosition(int index){
        mCurrentLocalDataPosition = index-1;

        if (mLocalList.size() <= mCurrentLocalDataPosition){
            mCurrentLocalDataPosition = 0;
        }
        if(mCurrentLocalDataPosition < 0){
            mCurrentLocalDataPosition = mLocalList.size() - 1;
        }
        return mCurrentLocalDataPosition<0 ?null: mLocalList.get(mCurrentLocalDataPosition).getPlayURL();
    }

    /**
     * Moves the local position to the first entry whose URL equals url. If nothing matches, the
     * position is left unchanged.
     */
    public void findLocalVideoSource(String url){
        for (int i=0;i<mLocalList.size();i++){
            if(mLocalList.get(i).getPlayURL().equals(url)){
                mCurrentLocalDataPosition = i;
                break;
            }
        }
    }


    /**
     * Builds a standalone entry with the given URL and a fixed display name. The two playlists are
     * not touched.
     */
    public void setSinglePlayerInfo(final String url){
        mSinglePlayerInfo = new ChannelParam();
        mSinglePlayerInfo.setPlayURL(url);
        mSinglePlayerInfo.setName("测试视频");
    }

    /**
     * In debug builds a non-local request always returns the first live channel. Otherwise the
     * live position is reset to the channel whose programIndex matches the device's program ID, or
     * to 0 if none matches. Returns null when the list asked for is empty.
     */
    public ChannelParam getCurrentPlayerInfo(boolean local,Context context){
        ChannelParam info = null;
        if(AndroidUtil.isDebug() && !local && mLiveAllPragram.size() > 0){
            info = mLiveAllPragram.get(0);
        }else {
            if(local){
                if(mLocalList != null && mLocalList.size() > 0){
                     info = mLocalList.get(mCurrentLocalDataPosition);
                }

            }else {
                if(mLiveAllPragram != null && mLiveAllPragram.size() > 0){
                    // getLastPragram returns {programId, programType}. Only the ID is used for
                    // matching, and the type is only logged.
                    int[] paramIds = getLastPragram();
                    if(paramIds != null){
                        final int paramID = paramIds[0];
                        final int programType =paramIds[1];
                        Log.d("mtg","---getLastChannelParam paramId:"+paramID+" programType:"+programType+ ", mCurrentPragramDataPosition: " + mCurrentPragramDataPosition + ", channels: " + mLiveAllPragram.size());
                        // Resets to 0 before the search, so a stale position from earlier stepping
                        // is discarded when no channel matches.
                        mCurrentPragramDataPosition = 0;
                        for(int i = 0;i < mLiveAllPragram.size(); ++i) {
                            if(mLiveAllPragram.get(i).getprogramIndex() == paramID) {
                                mCurrentPragramDataPosition = i;
                                break;
                            }
                        }
                        info = mLiveAllPragram.get(mCurrentPragramDataPosition);
                        Log.d("mtg","---getLastChannelParam name:"+info.getName()+" position:"+mCurrentPragramDataPosition);
                    }
                }

            }
        }

        return info;
    }

    /**
     * Debug builds report success without touching the device. Otherwise a negative status from
     * the tuning call means failure, and a null channel is rejected.
     */
    public boolean playPragramPrepared(ChannelParam info){
        if(AndroidUtil.isDebug()){
            return true;
        }
        if(info == null){
            return false;
        }
        int status = DVBUtils.usbTsPlayProgram(info.getprogramIndex(), info.getprogramType());
        Log.d("mtg","---playPragramPrepared status:"+status+" name:"+info.getName());
        return status >= 0;
    }

    /**
     * Sets the local position directly, with no wrapping. The index must be within 0..size-1, or
     * ArrayList.get throws.
     */
    public ChannelParam getLocalUrlByDataPosition(int index){
        mCurrentLocalDataPosition = index;
        return mLocalList.get(mCurrentLocalDataPosition);
    }

    public ChannelParam getLiveUrlByDataPosition(int index){
        mCurrentPragramDataPosition = index;
        return mLiveAllPragram.get(mCurrentPragramDataPosition);
    }


    /**
     * Moves forward and wraps past the end. With 3 entries, position 2 becomes 3, which is above
     * 2, so it resets to 0.
     */
    public ChannelParam getLocalUrlNext(){

        mCurrentLocalDataPosition ++;
        if(mCurrentLocalDataPosition > mLocalList.size()-1)
        {
            mCurrentLocalDataPosition = 0;
        }
        return mLocalList.get(mCurrentLocalDataPosition);
    }

    /**
     * Wraps like getLocalUrlNext and also publishes the new list position to
     * DVBUtils.currentProgramIndex.
     */
    public ChannelParam getPragramNext(){

        mCurrentPragramDataPosition ++;
        if(mCurrentPragramDataPosition > mLiveAllPragram.size()-1)
        {
            mCurrentPragramDataPosition = 0;
        }
        DVBUtils.currentProgramIndex = mCurrentPragramDataPosition;
        return mLiveAllPragram.get(mCurrentPragramDataPosition);
    }

    public ChannelParam getLocalUrlPre(){
        mCurrentLocalDataPosition --;
        if(mCurrentLocalDataPosition < 0)
        {
            mCurrentLocalDataPosition = mLocalList.size()-1;
        }

        // Example: the list was 5 long at position 4 and is now 2 long. The decrement gives 3,
        // which is not negative but is at least 2, so the position becomes 0.
        if(mCurrentLocalDataPosition >= mLocalList.size())
        {
            mCurrentLocalDataPosition = 0;
        }
        return mLocalList.get(mCurrentLocalDataPosition);
    }

    public ChannelParam getPragramPre(){

        mCurrentPragramDataPosition --;
        if(mCurrentPragramDataPosition < 0)
        {
            mCurrentPragramDataPosition = mLiveAllPragram.size()-1;
        }

        // Resets to 0 if the position was beyond a list that has since shrunk, as getLocalUrlPre
        // does.
        if(mCurrentPragramDataPosition >= mLiveAllPragram.size())
        {
            mCurrentPragramDataPosition = 0;
        }
        DVBUtils.currentProgramIndex = mCurrentPragramDataPosition;
        return mLiveAllPragram.get(mCurrentPragramDataPosition);
    }

    /**
     * The device packs the program ID into the high 16 bits and the type into the low 16. For
     * example, 0x00050002 gives ID 5 and type 2. Masking after the shift drops the sign bits that
     * a negative value would carry in.
     */
    public int[] getLastPragram()
    {
        int[] idAndType = new int[2];
        int val = DVBUtils.usbTsGetCurrentProgramIDType();
        final int programId = (val >> 16) & 0xffff;
        idAndType[0] = programId;
        final int programType = val & 0xffff;
        idAndType[1] = programType;
        return idAndType;
    }

    /**
     * Returns the position of whichever list is asked for, as last set by the lookup and stepping
     * methods.
     */
    public int getCurrentIndex(boolean isLocal){
        return isLocal ? mCurrentLocalDataPosition : mCurrentPragramDataPosition;
    }
}
