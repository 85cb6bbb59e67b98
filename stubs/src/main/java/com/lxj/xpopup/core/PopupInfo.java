// Stand-in for XPopup 2.x (com.lxj.xpopup): the settings an XPopup.Builder hands to its popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean moveUpToKeyboard = true;
    public boolean autoOpenSoftInput;
    public boolean dismissOnTouchOutside = true;
    public View atView;
    public XPopupCallback xPopupCallback;
}
