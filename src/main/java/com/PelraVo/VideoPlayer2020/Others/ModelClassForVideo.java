package com.PelraVo.VideoPlayer2020.Others;

/**
 * Holds one video entry or folder entry as the fragments fill it: the file path, the title, the
 * folder (bucket) name as album, and the thumbnail source.
 */
public class ModelClassForVideo {

    private boolean boolean_selected;
    private String songPath;
    private String songName;
    private String songAlbum;
    private String songThumb;

    public void setBoolean_selected(boolean boolean_selected) {
        this.boolean_selected = boolean_selected;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongAlbum() {
        return songAlbum;
    }

    public void setSongAlbum(String songAlbum) {
        this.songAlbum = songAlbum;
    }

    public String getSongThumb() {
        return songThumb;
    }

    public void setSongThumb(String songThumb) {
        this.songThumb = songThumb;
    }
}
