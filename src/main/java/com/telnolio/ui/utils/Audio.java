/*
 * A plain bean of three independent strings, each null until its setter runs; nothing here links
 * name, title and artist.
 */
package com.telnolio.ui.utils;

/**
 * 歌曲信息，用于搜索歌词
 */
public class Audio {

    private String name;
    private String title;
    private String artist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
