/*
 * Wraps another OkHttp request body so that the bytes written to the network are counted and
 * reported to a listener as a running total against the full length. Content type, length and the
 * bytes themselves all come from the wrapped body, and only writeTo adds the counting sink.
 */
package com.evdarex.datacenter.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Reports how much of a request body has been written.
 */
public class UploadRequestBody extends RequestBody {
    private final RequestBody mRequestBody;
    private final Listener mListener;

    public UploadRequestBody(RequestBody requestBody, Listener listener) {
        mRequestBody = requestBody;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once, before writing, so every callback gets the same total. If the
        // wrapped body reports -1 for an unknown length, that -1 is passed on unchanged.
        long contentLength = contentLength();
        // A new forwarding sink, with its own counter, is made on each call, so a body written
        // twice starts again from zero.
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            private long mBytesWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                mBytesWritten += byteCount;
                // Runs after each chunk has been written downstream, on the writing thread. For
                // example, writes of 8192, 8192 and 100 bytes report 8192, 16384 and 16484.
                mListener.onRequestProgress(mBytesWritten, contentLength);
            }
        });
        mRequestBody.writeTo(bufferedSink);
        // Okio.buffer holds bytes back. Without this flush, the tail could stay in the buffer and
        // the last progress call would never come.
        bufferedSink.flush();
    }

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
