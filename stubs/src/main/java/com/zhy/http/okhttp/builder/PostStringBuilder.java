// Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp): POST builder sending one string body of the given media type.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private String content;
    private MediaType mediaType;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder addHeader(String key, String val) {
        headers.put(key, val);
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        MediaType type = mediaType != null ? mediaType : MEDIA_TYPE_PLAIN;
        // A null content is not checked here before okhttp builds the body, unlike okhttputils,
        // which throws IllegalArgumentException for it.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(type, content));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return new RequestCall(builder.build());
    }
}
