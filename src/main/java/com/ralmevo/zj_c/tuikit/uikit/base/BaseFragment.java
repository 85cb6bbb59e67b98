package com.ralmevo.zj_c.tuikit.uikit.base;

import android.app.Fragment;

/**
 * Base of the chat fragments. A platform Fragment, as ChatActivity adds it through
 * getFragmentManager().
 */
public class BaseFragment extends Fragment {
}
