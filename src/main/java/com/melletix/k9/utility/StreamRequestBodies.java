/*
 * Wraps an InputStream in an OkHttp RequestBody that streams the bytes only when the body is
 * written. contentLength reports -1 because the size is not known in advance. writeTo copies the
 * whole stream to the sink and then closes it, so the body can be written only once.
 */
package com.melletix.k9.utility;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class StreamRequestBodies {

    public static RequestBody toRequestBody(final MediaType mediaType, final InputStream inputStream) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // The length of the stream is not known in advance, so it is reported as unknown.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    // Closing the Okio source also closes the wrapped InputStream; closeQuietly
                    // ignores a null source and any close error, so the copy's own exception still
                    // propagates.
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
