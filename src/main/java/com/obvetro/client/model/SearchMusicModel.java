/*
 * Holds one song from a music search result: its names, file and album data, privilege values and
 * singer ids, plus a selection flag used for batch adding. Everything is plain storage except the
 * cover getter. That getter turns the stored size template into a usable address or falls back to
 * a fixed default. toString lists all fields for logging.
 */
package com.obvetro.client.model;

import android.text.TextUtils;

import java.util.List;

/**
 * 音乐
 */
public class SearchMusicModel {
    private int classType;
    private String songName;
    /**
     * duration and fileSize are kept as received; no unit conversion happens here.
     */
    private int duration;
    private String fileHash;
    private int privilegeType;
    private String album_audio_id;
    private String suffix;
    private long fileSize;
    private String singerName;
    private int privilege;
    private String albumName;
    private String fileName;
    /**
     * singerId is stored by reference, so the getter returns the same list the setter was given.
     */
    private List<Integer> singerId;
    private String oriSongName;
    private String sizable_cover;
    private boolean selected;

    /**
     * 批量添加时操作的标识
     *
     * @return
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 批量添加时操作的标识
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 默认封面
     */
    public static final String COVER_DEFAULT = "https://webimg.kgimg.com/2b5a2ad7bd17347fa6ba2005d86ca488.png";


    /**
     * 对应接口字段：sizable_cover
     *
     * @return
     */
    public String getSizable_cover() {
        // The stored value is a template with a "{size}" placeholder, and every occurrence is
        // replaced with 120, e.g. "img/{size}/c.jpg" becomes "img/120/c.jpg". A template without
        // the placeholder comes back unchanged, and a null or empty one yields COVER_DEFAULT, so
        // this getter never returns null.
        if (!TextUtils.isEmpty(sizable_cover)) {
            return sizable_cover.replace("{size}", "120");
        } else {
            return COVER_DEFAULT;
        }
    }

    /**
     * Stores the raw template; the size is filled in only when the getter reads it.
     */
    public void setSizable_cover(String sizable_cover) {
        this.sizable_cover = sizable_cover;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getClassType() {
        return classType;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongName() {
        return songName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setAlbum_audio_id(String album_audio_id) {
        this.album_audio_id = album_audio_id;
    }

    public String getAlbum_audio_id() {
        return album_audio_id;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setSingerId(List<Integer> singerId) {
        this.singerId = singerId;
    }

    public List<Integer> getSingerId() {
        return singerId;
    }

    public void setOriSongName(String oriSongName) {
        this.oriSongName = oriSongName;
    }

    public String getOriSongName() {
        return oriSongName;
    }

    @Override
    public String toString() {
        // Prints sizable_cover as stored, not the resolved cover address that the getter returns.
        return "SearchMusicModel{" +
                "classType=" + classType +
                ", songName='" + songName + '\'' +
                ", duration=" + duration +
                ", fileHash='" + fileHash + '\'' +
                ", privilegeType=" + privilegeType +
                ", album_audio_id='" + album_audio_id + '\'' +
                ", suffix='" + suffix + '\'' +
                ", fileSize=" + fileSize +
                ", singerName='" + singerName + '\'' +
                ", privilege=" + privilege +
                ", albumName='" + albumName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", singerId=" + singerId +
                ", oriSongName='" + oriSongName + '\'' +
                ", sizable_cover='" + sizable_cover + '\'' +
                ", selected=" + selected +
                '}';
    }
}
