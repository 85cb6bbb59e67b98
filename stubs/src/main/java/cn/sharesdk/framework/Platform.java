// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): signs in to and shares through a platform without its app
// or servers; the outcome goes to the PlatformActionListener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    /**
     * What to share: a web page (title, text, link, image).
     */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String url;
        private String imageUrl;
        private String text;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private final String name;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return PlatformDb.of(name);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return getDb().isSignedIn();
    }

    /**
     * Forgets the sign-in; the next authorize() makes a new token.
     */
    public void removeAccount(boolean removeCookie) {
        getDb().signOut();
    }

    /**
     * Signs in (keeping a still-valid sign-in) and reports to the listener set by then. Fails
     * while the user has not accepted the privacy policy (MobSDK.submitPolicyGrantResult).
     */
    public void authorize() {
        handler.post(() -> {
            if (!MobSDK.isPolicyGranted()) {
                if (listener != null) {
                    listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("privacy policy not granted"));
                }
                return;
            }
            getDb().signIn();
            if (listener != null) {
                listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<>());
            }
        });
    }

    /**
     * Shares through the platform and reports to the listener set by then. Fails while the user
     * has not accepted the privacy policy.
     */
    public void share(ShareParams params) {
        handler.post(() -> {
            if (!MobSDK.isPolicyGranted()) {
                if (listener != null) {
                    listener.onError(this, ACTION_SHARE, new IllegalStateException("privacy policy not granted"));
                }
                return;
            }
            if (listener != null) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<>());
            }
        });
    }

    @Override
    public String toString() {
        return name;
    }
}
