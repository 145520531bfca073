/*
 * Holds direct references to twelve views of one layout so callers reach them as final fields
 * instead of looking them up again. The constructor stores each given view in its field and does
 * no lookup or null check, so every view must already exist when it is called.
 */
package com.lansano.otpublishers.headless.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import v8.a_2;

public final class ItemBinding implements a_2 {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView iconLeft;
    @NonNull
    public final ImageView iconRight;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final RelativeLayout footerLayout;
    @NonNull
    public final SwitchCompat toggleSwitch;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final SearchView searchView;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final View rootDivider;

    /**
     * Parameters come in a different order from the field declarations. Swapping two arguments of
     * the same type, such as iconLeft and iconRight, headerLayout and footerLayout, or titleText
     * and emptyText, still compiles but binds the wrong views.
     */
    public ItemBinding(
            @NonNull TextView titleText,
            @NonNull SwitchCompat toggleSwitch,
            @NonNull ImageView iconLeft,
            @NonNull ImageView iconRight,
            @NonNull RelativeLayout headerLayout,
            @NonNull RecyclerView itemList,
            @NonNull SearchView searchView,
            @NonNull TabLayout tabLayout,
            @NonNull TextView emptyText,
            @NonNull Button actionButton,
            @NonNull RelativeLayout footerLayout,
            @NonNull View rootDivider
    ) {
        this.titleText = titleText;
        this.toggleSwitch = toggleSwitch;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.headerLayout = headerLayout;
        this.itemList = itemList;
        this.searchView = searchView;
        this.tabLayout = tabLayout;
        this.emptyText = emptyText;
        this.actionButton = actionButton;
        this.footerLayout = footerLayout;
        this.rootDivider = rootDivider;
    }
}
