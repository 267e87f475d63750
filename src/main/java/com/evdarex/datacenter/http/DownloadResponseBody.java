/*
 * Wraps an OkHttp ResponseBody so that each read from its source passes the running byte total and
 * the declared length to a listener, while content type and length come straight from the wrapped
 * body. The forwarding source is built on the first source() call and then cached, so every caller
 * reads the same stream and the byte count keeps growing across calls.
 */
package com.evdarex.datacenter.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports how much of a response body has been read.
 */
public class DownloadResponseBody extends ResponseBody {
    private final ResponseBody mResponseBody;
    private final Listener mListener;
    private BufferedSource mBufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, Listener listener) {
        mResponseBody = responseBody;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(new ForwardingSource(mResponseBody.source()) {
                private long mBytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // End of stream (-1) is neither counted nor reported, so the last callback
                    // comes from the last read that returned data.
                    if (read != -1) {
                        mBytesRead += read;
                        mListener.onResponseProgress(mBytesRead, contentLength());
                    }
                    return read;
                }
            });
        }
        return mBufferedSource;
    }

    public interface Listener {
        /**
         * contentLength is -1 when the server does not send it.
         */
        void onResponseProgress(long bytesRead, long contentLength);
    }
}
