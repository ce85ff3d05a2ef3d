/*
 * Plain holder for one drawer entry: a title string and an int icon value.
 */
package com.telladex.model;

public class DrawerItem {

    public String title;
    public int icon;

}
