package com.tapsdk.tapad.group.ads.entities;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: one image of a native ad.
 */
public class ImageInfo {
    public String imageUrl;
    public int width;
    public int height;
}
