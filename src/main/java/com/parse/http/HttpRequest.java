/*
 * Immutable HTTP request assembled through its Builder: the builder collects url, method, headers
 * and body, and build snapshots the headers into an unmodifiable copy so later builder edits do
 * not reach the built request. Builder(HttpRequest) goes the other way, starting a new mutable
 * builder from an existing request. The body object is shared by reference in both directions.
 */
package com.parse.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Http request object.
 * 
 */
public final class HttpRequest {
    
    /**
     * Enumeration of HTTP methods
     * 
     */
    public enum Method {
        GET, POST, PUT, DELETE;
        
        @Override
        public String toString() {
            // Each constant maps to its uppercase name, the same strings fromString accepts.
            switch(this) {
            case GET:
                return "GET";
            case POST:
                return "POST";
            case PUT:
                return "PUT";
            case DELETE:
                return "DELETE";
            default:
                throw new IllegalArgumentException("Invalid http method: <" + this + ">");
            }
        }
        
        public static Method fromString(String method) {
            // Matching is exact and case-sensitive: "get" or "PATCH" throws
            // IllegalArgumentException, and a null string throws NullPointerException from the
            // switch.
            switch(method) {
            case "GET":
                return GET;
            case "POST":
                return POST;
            case "PUT":
                return PUT;
            case "DELETE":
                return DELETE;
            default:
                throw new IllegalArgumentException("Invalid http method: <" + method + ">");
            }
        }
    };
    
    /**
     * Builder for {@link HttpRequest}.
     * 
     */
    public static final class Builder {
        private String url;
        private Method method;
        private Map<String, String> headers;
        private ContentBody body;
        
        public Builder(HttpRequest request) {
            this.url = request.url;
            this.method = request.method;
            // Headers are copied so edits through this builder leave the source request untouched.
            this.headers = new HashMap<>(request.headers);
            this.body = request.body;
        }
        
        /**
         * url, method and body start as null and build does not check them, so a request can be
         * built with any of them missing.
         */
        public Builder() {
            headers = new HashMap<>();
        }
        
        public Builder addHeader(String header, String value) {
            // One value per name: adding the same header again overwrites the earlier value.
            headers.put(header, value);
            return this;
        }
        
        public HttpRequest build() {
            return new HttpRequest(this);
        }
        
        public Builder setBody(ContentBody body) {
            this.body = body;    
            return this;        
        }
        
        public Builder setMethod(Method method) {
            this.method = method;
            return this;
        }
        
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
    
    private final String url;
    private final Method method;
    private final Map<String, String> headers;
    private final ContentBody body;
    
    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = Collections.unmodifiableMap(new HashMap<String, String>(builder.headers));
        this.body = builder.body;
    }
    
    /**
     * The returned map is unmodifiable; put or remove on it throws UnsupportedOperationException.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    public ContentBody getBody() {
        return body;
    }
    
    public String getHeader(String header) {
        // Lookup is by exact HashMap key, so header names are case-sensitive here; an absent
        // header returns null.
        return headers.get(header);
    }
    
    public Method getMethod() {
        return method;
    }
    
    public String getUrl() {
        return url;
    }
}
