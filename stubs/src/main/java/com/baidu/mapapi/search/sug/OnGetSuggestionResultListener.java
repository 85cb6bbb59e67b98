// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.sug.OnGetSuggestionResultListener): SuggestionSearch's result callback.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
