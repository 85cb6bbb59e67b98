// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.sug.SuggestionSearch): place suggestions answered from
// the local place list (baidu/places.json) instead of Baidu's servers, delivered later on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private static final int MAX_SUGGESTIONS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * Suggests the places whose name contains the keyword, limited to the city when one is given
     * ("杭州" and "杭州市" both name 杭州市). Returns false when there is no keyword or the search
     * is destroyed.
     */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        final String keyword = option.keyword;
        final String city = option.city;
        if (destroyed || TextUtils.isEmpty(keyword)) {
            return false;
        }
        handler.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
            for (LocalPlaces.Place place : LocalPlaces.all()) {
                if (found.size() == MAX_SUGGESTIONS) {
                    break;
                }
                if (place.name.contains(keyword) && (TextUtils.isEmpty(city) || place.city.startsWith(city))) {
                    found.add(new SuggestionResult.SuggestionInfo(place));
                }
            }
            SuggestionResult result = new SuggestionResult(found);
            if (found.isEmpty()) {
                result.error = SuggestionResult.ERRORNO.RESULT_NOT_FOUND;
            }
            listener.onGetSuggestionResult(result);
        });
        return true;
    }

    /**
     * Drops pending answers; the search takes no requests afterwards.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
