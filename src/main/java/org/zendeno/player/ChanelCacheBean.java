/*
 * Plain mutable holder for one cached channel row: every field has a matching getter and setter,
 * and nothing checks or converts values, so whatever a caller sets is returned unchanged.
 */
package org.zendeno.player;

/**
 * One row of the "chaneltb" table. alive holds the isalive column: 0 alive, 1 deleted.
 */
public class ChanelCacheBean {
    private int id;
    /**
     * Like url and type, starts as null until its setter runs, so readers of an unfilled bean must
     * handle null.
     */
    private String name;
    private String url;
    private String type;
    /**
     * Defaults to 0, so a bean built without setAlive reads as alive.
     */
    private int alive;
    private int pid;
    private int tsid;
    private int networkid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAlive() {
        return alive;
    }

    public void setAlive(int alive) {
        this.alive = alive;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getTsid() {
        return tsid;
    }

    public void setTsid(int tsid) {
        this.tsid = tsid;
    }

    public int getNetworkid() {
        return networkid;
    }

    public void setNetworkid(int networkid) {
        this.networkid = networkid;
    }
}
