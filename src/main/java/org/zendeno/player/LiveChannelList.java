/*
 * Shows the live channels of a content directory in a popup list that closes itself after a period
 * with no interaction. init inflates the layout into a MyLinearLayout root and builds one
 * LiveChannelInfo per playable item of channelListDirectory through getChannelListByTid. It then
 * wires listeners: a click sends MSG_CHANGECHANNEL to mHandler and closes the popup. Every
 * selection, key, touch and show posts the hide runnable again on mHandler, so the delay restarts
 * from the latest event. The static ContentDirectoryFragment.currentPos is shared with the
 * directory: it picks the initial selection and is set from a clicked channel.
 */
package org.zendeno.player;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import org.zendeno.R;
import org.zendeno.model.upnp.didl.DIDLDevice;
import org.zendeno.model.upnp.didl.IDIDLContainer;
import org.zendeno.model.upnp.didl.IDIDLItem;
import org.zendeno.model.upnp.didl.IDIDLObject;
import org.zendeno.view.ContentDirectoryFragment;
import org.zendeno.view.DIDLObjectDisplay;

public class LiveChannelList extends PopupWindow {
  private static final String TAG = "LiveChannelList";
  /**
   * Context used to inflate the layout and to build list adapters.
   */
  private Context mContetx;
  
  /**
   * Receives channel-change messages and runs the hide runnable; every show, dismiss and input
   * path uses it, so it must not be null.
   */
  private Handler mHandler;

  private TextView txtChannelType;
  private ListView channellist;

  public ContentDirectoryFragment channelListDirectory = null;
  protected ArrayList<LiveChannelInfo> liveInfos = null;

  /**
   * Position in channelTypeList of the current channel type; it starts at 0.
   */
  private int tidIndex;
  private ArrayList<LiveTypeInfo> channelTypeList;
  /**
   * Idle time in milliseconds before the popup hides itself.
   */
  private int autoHideDelay;

  /**
   * Does not call init, so no views or list exist until init runs.
   */
  public LiveChannelList(Context context, Handler handler, int delayMs) {
    super(context);
    mContetx = context;
    this.mHandler = handler;
    this.autoHideDelay = delayMs;
  }

  public LiveChannelList(Context context, Handler handler, ContentDirectoryFragment chList) {
    // Uses a 10000 ms (10 second) auto-hide delay, then builds the views at once.
    this(context, handler, 10000);
    this.channelListDirectory = chList;
    this.init();
  }

  public void init() {
    this.setBackgroundDrawable(new BitmapDrawable());
    this.setFocusable(true);

    // set layout for live channel list
    this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    // Using MyLinearLayout as the root routes key events through its dispatchKeyEvent, which
    // restarts the hide timer and handles left and right.
    MyLinearLayout root = new MyLinearLayout(mContetx);
    LayoutInflater inflater = (LayoutInflater) mContetx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With a parent given, inflate attaches the layout to root and returns root itself, which the
    // cast to LinearLayout accepts.
    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.live_channel_list_layout, root);
    channelTypeList = getTypeList();
    txtChannelType = (TextView) view.findViewById(R.id.live_channellist_layout_channeltype_txt);
    ImageView typeLeft = (ImageView) view.findViewById(R.id.changetype_left); 
    ImageView typeRight = (ImageView) view.findViewById(R.id.changetype_right);
    if (channelTypeList != null) {
      // getTypeList returns one entry, so index 0 is valid here.
      txtChannelType.setText(channelTypeList.get(tidIndex).tname);
    }

    // we assume that the type is 0 here
    channellist = (ListView) view.findViewById(R.id.live_channellist_layout_channel_list);
    liveInfos = getChannelListByTid("LiveChannel");
    // A null list (no directory, or fewer than two entries) leaves the popup with no listeners and
    // no content view.
    if (liveInfos != null) {
      channellist.setAdapter(new ChannelListAdapter(mContetx, liveInfos));
      channellist.requestFocus();
      if (channelListDirectory != null) {
        // currentPos is the directory index of the channel playing and entry 0 is skipped, so
        // the channel is at currentPos - 1 when no folder comes before it.
        channellist.setSelection(ContentDirectoryFragment.currentPos - 1);
      } else {
        channellist.setSelection(0);
      }
      
      // set listener for change type
      typeLeft.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          changeListLeft();
          
        }
      });
      
      typeRight.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          changeListRight();
        }
      });

      // set listener for play video
      channellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
          // MSG_CHANGECHANNEL carries the clicked LiveChannelInfo in obj and its list position in
          // arg1; currentPos takes its directory index. The popup closes right after sending.
          Message msg = mHandler.obtainMessage();
          // The handler reads the clicked channel from obj.
          msg.what = GPlayer.MSG_CHANGECHANNEL;
          msg.obj = ((ChannelListAdapter) parent.getAdapter()).getItem(position);
          ContentDirectoryFragment.currentPos = ((LiveChannelInfo) msg.obj).vid;
          msg.arg1 = position;
          mHandler.sendMessage(msg);
          dismiss();
        }
      });

      channellist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
          // Each change of selection cancels the pending hide and schedules it again, so the popup
          // stays open while the user scrolls.
          mHandler.removeCallbacks(hide);
          mHandler.postDelayed(hide, autoHideDelay);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
      });
      channellist.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          mHandler.removeCallbacks(hide);
          mHandler.postDelayed(hide, autoHideDelay);
          // Returning false lets the list still handle the key itself.
          return false;
        }
      });

      channellist.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Only logs the action; returning false below keeps normal touch handling.
          Log.e(TAG, "channellist click=action:" + event.getAction());
          mHandler.removeCallbacks(hide);
          mHandler.postDelayed(hide, autoHideDelay);
          return false;
        }
      });

      // Content is set only when channels were found.
      this.setContentView(root);
    }
  }

  @Override
  public void dismiss() {
    // Removing the pending hide first keeps the runnable from firing after the popup is already
    // closed.
    mHandler.removeCallbacks(hide);
    super.dismiss();
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    super.showAtLocation(parent, gravity, x, y);
    // Refreshes the window after showing, before the hide timer starts.
    this.update();
    mHandler.removeCallbacks(hide);
    mHandler.postDelayed(hide, autoHideDelay);
  }

  @Override
  public void showAsDropDown(View anchor, int xoff, int yoff) {
    super.showAsDropDown(anchor, xoff, yoff);
    // Dropdown display gets the same auto-hide as showAtLocation.
    mHandler.removeCallbacks(hide);
    mHandler.postDelayed(hide, autoHideDelay);
  }

  /**
   * Needs init to have run, since channellist is used. The list shows the new directory's
   * channels; a null directory keeps the previous liveInfos.
   */
  public void setNewContentDirectory(ContentDirectoryFragment newdir) {
    this.channelListDirectory = newdir;
    if (channelListDirectory != null) {
      // Selects the entry before currentPos, as in init; for example, currentPos 4 selects list
      // row 3.
      refreshView("LiveChannel", ContentDirectoryFragment.currentPos - 1, 0);
    }
    this.update();
  }

  /**
   * The tid only moves tidIndex; the list is always rebuilt from the "LiveChannel" items, and
   * position becomes the selected row.
   */
  public void refreshView(String tid, int position, int flag) {
    Log.i(TAG, "tid =" + tid + ",position =" + position);
    updateIndex(tid);

    // we assume that the type is 0 here
    liveInfos = getChannelListByTid("LiveChannel");
    if (liveInfos != null) {
      channellist.setAdapter(new ChannelListAdapter(mContetx, liveInfos));
      channellist.requestFocus();
      channellist.setSelection(position);
    }
  }

  /**
   * Linear search by tid; when no type matches, tidIndex keeps its old value.
   */
  private void updateIndex(String tid) {
    for (int i = 0; i < channelTypeList.size(); i++) {
      if (channelTypeList.get(i).tid.equals(tid)) {
        tidIndex = i;
        break;
      }
    }
    Log.i(TAG, "tidindex =" + tidIndex);
  }

  /**
   * Closes the popup if it is open and also clears any hide still queued when it is not showing.
   */
  public void relese() {
    if (this.isShowing()) {
      this.dismiss();
    }
    mHandler.removeCallbacks(hide);
  }

  /**
   * Steps to the previous type with wrap-around; with the single type from getTypeList, 0 goes to
   * -1 and wraps back to 0. Only tidIndex changes.
   */
  protected void changeListLeft() {
    if (channelTypeList != null) {
      tidIndex--;
      if (tidIndex < 0) {
        tidIndex = channelTypeList.size() - 1;
      }
    }
  }

  /**
   * Steps to the next type, wrapping past the last back to 0; only tidIndex changes.
   */
  protected void changeListRight() {
    if (channelTypeList != null) {
      tidIndex++;
      if (tidIndex > channelTypeList.size() - 1) {
        tidIndex = 0;
      }
    }
  }

  /**
   * Returns null when there is no directory or it has at most one entry; otherwise each playable
   * item at directory index j gets vid and num equal to j.
   */
  public ArrayList<LiveChannelInfo> getChannelListByTid(String tid) {
    System.out.println("getChannelListByTid>>>>> " + tid);
    ArrayList<LiveChannelInfo> channelList = null;
    if (channelListDirectory != null) {
      // the item title is used as the channel name and its URI as the only live source;
      // entry 0 of the content list is skipped
      int totalChNum = channelListDirectory.contentList.getCount();
      if (totalChNum > 1) {
        channelList = new ArrayList<LiveChannelInfo>();
        for (int j = 1; j < totalChNum; j++) {
          DIDLObjectDisplay pcurDisplay = channelListDirectory.contentList.getItem(j);
          // A null display entry ends the scan, keeping the channels found so far.
          if (pcurDisplay == null)
            break;
          IDIDLObject didlorg = pcurDisplay.getDIDLObject();
          try {
            if (didlorg instanceof DIDLDevice || didlorg instanceof IDIDLContainer)
              continue; // devices and containers are not playable channels
          } catch (Exception e) {
            Log.e(TAG, "Info error!");
            e.printStackTrace();
          }

          IDIDLItem didl = (IDIDLItem) didlorg;
          // A null DIDL object also ends the scan.
          if (didl == null)
            break; // item is not didllite, not valid to play

          LiveChannelInfo info = new LiveChannelInfo();
          info.vid = j;
          info.num = j;
          info.vname = didl.getTitle();
          info.tid = new String[] { tid };
          info.epgid = null;
          info.huibo = null;
          info.quality = null;
          info.pinyin = null;
          // The item URI is the single source, so lastSource 0 points to it.
          info.liveSources = new String[] { didl.getURI() };
          info.lastSource = 0;
          // Duration -1 marks a live stream with no known length.
          info.duration = -1L;
          info.favorite = false;

          channelList.add(info);
        }
      }
    }
    return channelList;
  }

  /**
   * Always returns a new list with one fixed type, "LiveChannel".
   */
  public ArrayList<LiveTypeInfo> getTypeList() {
    ArrayList<LiveTypeInfo> typelist = new ArrayList<LiveTypeInfo>();
    LiveTypeInfo info = new LiveTypeInfo();
    info.tid = "LiveChannel";
    info.tname = "DVB Live Channel";
    typelist.add(info);
    return typelist;
  }

  // class created for capture the key down event
  class MyLinearLayout extends LinearLayout {

    public MyLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public MyLinearLayout(Context context) {
      super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
      boolean result = false;
      int keycode = event.getKeyCode();
      mHandler.removeCallbacks(hide);
      mHandler.postDelayed(hide, autoHideDelay);
      if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
        result = true;
        changeListRight();

      } else if (keycode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
        result = true;
        changeListLeft();
      } else {
        result = super.dispatchKeyEvent(event);
      }
      return result;
    }
  }

  /**
   * Posted on mHandler with autoHideDelay; running it closes the popup through dismiss.
   */
  Runnable hide = new Runnable() {
    @Override
    public void run() {
      dismiss();
    }
  };
}
