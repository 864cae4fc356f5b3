/*
 * Data holder for one tile in a grid of business options: a display title, two drawable resource
 * ids for the icon's inactive and active states, and an activity reference. The constructor sets
 * all four and setters can replace each one, and BusinessFragment builds eight of these for its
 * adapter.
 */
package com.zalnoro.business.beans;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

public class MyBusinessCat implements Serializable
{
    private String catTitle;
    private int catInActiveImage,catActiveImage;
    /**
     * Every instance BusinessFragment creates passes null here, so any code reading it must allow
     * null.
     */
    private AppCompatActivity activity;

    public MyBusinessCat(String catTitle, int catInActiveImage, int catActiveImage, AppCompatActivity activity)
    {
        this.catTitle = catTitle;
        this.catInActiveImage = catInActiveImage;
        this.catActiveImage = catActiveImage;
        this.activity = activity;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public void setCatTitle(String catTitle) {
        this.catTitle = catTitle;
    }

    public int getCatInActiveImage() {
        return catInActiveImage;
    }

    public void setCatInActiveImage(int catInActiveImage) {
        this.catInActiveImage = catInActiveImage;
    }

    public int getCatActiveImage() {
        return catActiveImage;
    }

    public void setCatActiveImage(int catActiveImage) {
        this.catActiveImage = catActiveImage;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }
}
