/*
 * Holds one live-stream record as plain String fields, each with a matching getter and setter.
 * Nothing is converted or checked, so every value, including is_public and the URLs, stays exactly
 * as it was set.
 */
package com.valneren.btsjls.bean;

public class LineVedioBean {
    /**
     * Fields are public as well as wrapped in accessors, so direct reads and getter calls see the
     * same value.
     */
    public String createtime;
    public String id;
    public String en_livename;
    public String livename;
    public String is_public;
    public String playurl;
    public String shiftid;
    public String liveurl;

    public String getLiveurl() {
        return liveurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }

    /**
     * channelid sits among the accessors but is an ordinary public field like the ones above.
     */
    public String channelid;



    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getEn_livename() {
        return en_livename;
    }

    public void setEn_livename(String en_livename) {
        this.en_livename = en_livename;
    }

    public String getLivename() {
        return livename;
    }

    public void setLivename(String livename) {
        this.livename = livename;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getShiftid() {
        return shiftid;
    }

    public void setShiftid(String shiftid) {
        this.shiftid = shiftid;
    }





}
