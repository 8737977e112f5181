/*
 * Receives the head icon index the user picked.
 */
package com.brarotra.fantasyland.activities.userinfo;

public interface IHeadIconChange
{
    public void setHeadIconIndex(int selectedItem);
}
