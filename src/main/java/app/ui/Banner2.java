/*
 * Holds a banner's title, link URL and image URL.
 */
package app.ui;

public final class Banner2 { public String title; public String url; public String imageUrl; }
