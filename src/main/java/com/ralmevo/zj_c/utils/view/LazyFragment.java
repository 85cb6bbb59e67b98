package com.ralmevo.zj_c.utils.view;

import androidx.fragment.app.Fragment;

/**
 * Pager page that loads its data when it becomes visible. Subclasses check isVisible (and their
 * own prepared flag) in lazyLoad().
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
