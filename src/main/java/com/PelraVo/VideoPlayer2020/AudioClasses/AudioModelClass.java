/*
 * Holds one audio entry read from MediaStore: its title, the value stored as artist (filled from
 * the ALBUM column) and the file's absolute path, each set and read through plain accessors.
 */
package com.PelraVo.VideoPlayer2020.AudioClasses;

public class AudioModelClass {


    private String songName;
    private String songArtist;
    String str_path;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getStr_path() {
        return str_path;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }
}
