/*
 * Immutable HTTP response built through its Builder, holding status, reason, headers, content
 * type, length and the body stream. The builder can start empty or from an existing response, so
 * code can copy a response and change selected fields before build. Headers are copied into an
 * unmodifiable map at build time, while the content stream is passed along as the same object, so
 * a copied response reads from the same stream as its source.
 */
package com.parse.http;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Http response object.
 * 
 */
public final class HttpResponse {
    
    /**
     * Builder for {@link HttpResponse}.
     * 
     */
    public static final class Builder {
        private InputStream content;
        private long contentLength;
        private String contentType;
        private int statusCode;
        private String reason;
        private Map<String, String> headers;
        
        public Builder() {
            // -1 marks an unknown content length; the status code stays 0 and the other fields
            // null until set.
            contentLength = -1;
            headers = new HashMap<String, String>();
        }
        
        /**
         * Copy constructor
         */
        public Builder(HttpResponse response) {
            // Copies field by field through the setters; headers come out as a fresh mutable
            // HashMap, while the content stream is shared, not duplicated.
            setStatusCode(response.getStatusCode());
            setContent(response.getContent());
            setContentLength(response.getContentLength());
            setReason(response.getReason());
            setHeaders(response.getHeaders());
            setContentType(response.getContentType());
        }
        
        public HttpResponse build() {
            return new HttpResponse(this);
        }
        
        public Builder setContent(InputStream content) {
            this.content = content;
            return this;
        }
        
        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }
        
        public Builder setHeaders(Map<String, String> headers) {
            // The map is copied, so later changes to the caller's map don't affect the builder; a
            // null map throws NullPointerException.
            this.headers = new HashMap<String, String>(headers);
            return this;
        }
        
        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }
        
        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }
        
        public Builder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }
    }
    
    private final InputStream content;
    private final long contentLength;
    private final String contentType;
    private final int statusCode;
    private final String reason;
    private final Map<String, String> headers;
    
    private HttpResponse(Builder builder) {
        this.statusCode = builder.statusCode;
        this.content = builder.content;
        this.contentLength = builder.contentLength;
        this.contentType = builder.contentType;
        // Copying again here keeps the response fixed even if the builder is reused and changed
        // after build.
        this.headers = Collections.unmodifiableMap(new HashMap<String, String>(builder.headers));
        this.reason = builder.reason;
    }
    
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    public InputStream getContent() {
        return content;
    }
    
    public String getReason() {
        return reason;
    }
    
    public String getHeader(String header) {
        return headers.get(header);
    }
    
    public String getContentType() {
        return contentType;
    }
    
    public int getStatusCode() {
        return statusCode;
    }
    
    public long getContentLength() {
        return contentLength;
    }
}
