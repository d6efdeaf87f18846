package com.sylelix.epodroznik.android.ui;

/**
 * Graphics source for stick items; StickItem takes one but draws its colour bar itself.
 */
public class StickGraphicsProvider {
}
