/*
 * Serializable pair of a channel type id and its display name, used for the channel type list.
 */
package org.zendeno.player;

import java.io.Serializable;

public class LiveTypeInfo implements Serializable {
  private static final long serialVersionUID = 588748309475447352L;
  public String tid;
  public String tname;

  public LiveTypeInfo(String tid, String tname) {
    this.tid = tid;
    this.tname = tname;
  }

  public LiveTypeInfo() {

  }
}
