// Stand-in for XPopup 2.x (com.lxj.xpopup): called with the row picked in an attach list.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
