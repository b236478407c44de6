package com.example.mutualproject.adapter;

/**
 * Named by GameHeadAdapter for its cover images, which it shows in three ImageViews itself.
 */
public class ImageGridAdapter {
}
