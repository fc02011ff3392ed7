/*
 * Holds the title, artist, cover bitmap and source package of one media track, all fixed by the
 * constructor since the class has no setters.
 */
package com.telmera.smartfolio.model.player;

import android.graphics.Bitmap;

public class TrackModel {

    private String artist;
    private Bitmap cover;
    private String title;
    private String pkgName;

    public TrackModel(String title, String artist, Bitmap cover, String pkgName) {
        this.artist = artist;
        this.cover = cover;
        this.title = title;
        this.pkgName = pkgName;
    }

    public String getArtist() {
        return artist;
    }

    public Bitmap getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String toString() {
        // Appends the Bitmap's own toString for the cover and leaves out the package name.
        return " Title: " + getTitle() + " Artist: " + getArtist() + " Cover: " + getCover();
    }
}
