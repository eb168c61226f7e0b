package com.parse.http;

/**
 * Intermediate http interceptor.
 * 
 */
public interface Interceptor {
    /**
     * request() returns the current request. proceed() passes a request on and returns the
     * response it produces.
     */
    public interface Chain {
        public HttpRequest request();
        public HttpResponse proceed(HttpRequest request);
    }
    
    /**
     * Acts upon the specified request.
     * 
     * @return resultant response {@code HttpResponse}
     */
    public HttpResponse intercept(Chain chain);
}
