/*
 * Static helpers that return a view's edges and its layout direction. When
 * MenuDrawer.USE_TRANSLATIONS is set, each edge includes the view's translation, truncated to int.
 * For example, a left of 100 with translationX -40.5 reports 59. Otherwise the raw layout bounds
 * are returned. Layout direction falls back to left-to-right below API 17.
 */
package com.evtezo.tp.widget.menudrawer;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

/**
 * Helper for View methods that depend on the API level.
 */
final class ViewHelper {

    private ViewHelper() {
    }

    @SuppressLint("NewApi")
    public static int getLeft(View v) {
        return MenuDrawer.USE_TRANSLATIONS ? (int) (v.getLeft() + v.getTranslationX()) : v.getLeft();
    }

    @SuppressLint("NewApi")
    public static int getTop(View v) {
        return MenuDrawer.USE_TRANSLATIONS ? (int) (v.getTop() + v.getTranslationY()) : v.getTop();
    }

    @SuppressLint("NewApi")
    public static int getRight(View v) {
        return MenuDrawer.USE_TRANSLATIONS ? (int) (v.getRight() + v.getTranslationX()) : v.getRight();
    }

    @SuppressLint("NewApi")
    public static int getBottom(View v) {
        return MenuDrawer.USE_TRANSLATIONS ? (int) (v.getBottom() + v.getTranslationY()) : v.getBottom();
    }


    @SuppressLint("NewApi")
    public static int getLayoutDirection(View v) {
        return Build.VERSION.SDK_INT >= 17 ? v.getLayoutDirection() : View.LAYOUT_DIRECTION_LTR;
    }

}
