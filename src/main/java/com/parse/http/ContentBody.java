package com.parse.http;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * HTTP content body; used to send an entity.
 * 
 */
public abstract class ContentBody {
    private final String contentType;
    private final long contentLength;
    
    /**
     * Both values are stored exactly as given, with no checks, and cannot change after
     * construction.
     */
    public ContentBody(String contentType, long contentLength) {
        this.contentType = contentType;
        this.contentLength = contentLength;
    }
    
    public long getContentLength() {
        return this.contentLength;
    }

    public String getContentType() {
        return this.contentType;
    }
    
    /**
     * Write entity content to {@link OutputStream}.
     */
    public abstract void writeTo(OutputStream output) throws FileNotFoundException;
}
