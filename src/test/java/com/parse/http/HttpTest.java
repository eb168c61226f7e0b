/*
 * Tests for the HTTP request and response types: a builder seeded from an existing object copies
 * it, changes to the copy leave the source alone, headers are read-only, and method names
 * round-trip through their text.
 */
package com.parse.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;

public class HttpTest {
    @Test
    public void requestCopiedAndChangedLeavesTheFirstAsItWasAndHeadersAreReadOnly() {
        HttpRequest request = new HttpRequest.Builder().setUrl("http://localhost/a").setMethod(HttpRequest.Method.POST)
                .addHeader("Accept", "json").build();
        // Seeds a builder from request and changes its method and Accept header; the asserts that
        // follow show that request still has POST and json.
        HttpRequest changed = new HttpRequest.Builder(request).setMethod(HttpRequest.Method.PUT).addHeader("Accept", "text").build();
        assertEquals(HttpRequest.Method.POST, request.getMethod());
        assertEquals("json", request.getHeader("Accept"));
        assertEquals(HttpRequest.Method.PUT, changed.getMethod());
        assertEquals("text", changed.getHeader("Accept"));
        assertEquals("http://localhost/a", changed.getUrl());
        try {
            // The header map must reject writes; reaching fail means it accepted one.
            request.getHeaders().put("X", "y");
            fail("headers could be changed");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void responseIsCopiedWhole() {
        InputStream content = new ByteArrayInputStream(new byte[3]);
        HttpResponse response = new HttpResponse.Builder().setStatusCode(201).setReason("Created").setContent(content)
                .setContentLength(3).setContentType("text/plain").setHeaders(Collections.singletonMap("ETag", "1")).build();
        HttpResponse copy = new HttpResponse.Builder(response).build();
        assertEquals(201, copy.getStatusCode());
        assertEquals("Created", copy.getReason());
        // assertSame: the copy holds the very same stream, not a new one.
        assertSame(content, copy.getContent());
        assertEquals(3, copy.getContentLength());
        assertEquals("text/plain", copy.getContentType());
        assertEquals("1", copy.getHeader("ETag"));
        // A builder with nothing set gives a content length of -1 and no headers.
        assertEquals(-1, new HttpResponse.Builder().build().getContentLength());
        assertNull(new HttpResponse.Builder().build().getHeader("ETag"));
    }

    @Test
    public void methodNamesAreParsedAndPrintedAndAnUnknownOneIsRefused() {
        for (HttpRequest.Method method : HttpRequest.Method.values()) {
            // Each method's printed name parses back to the same constant.
            assertEquals(method, HttpRequest.Method.fromString(method.toString()));
        }
        try {
            // Only the exact printed names parse; this lower-case name must throw
            // IllegalArgumentException.
            HttpRequest.Method.fromString("get");
            fail("a lower-case method name was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
