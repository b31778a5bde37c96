/*
 * Wraps a response body so that reading it reports download progress as a whole percent. source()
 * lazily wraps the delegate's source in RxSource, which counts bytes as they pass through and
 * calls the listener each time the percent rises. Type and length pass through unchanged. Set the
 * listener before reading starts, or the updates are missed.
 */
package com.zenvivik.common.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class RxResponseBody extends ResponseBody {

    private final ResponseBody mResponseBody;
    private IProgressListener mListener;
    private BufferedSource mBufferedSource;

    public RxResponseBody(ResponseBody responseBody) {
        mResponseBody = responseBody;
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
        // Cached so that every caller shares one counting source; building a new one would reset
        // the byte count.
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(source(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    private Source source(Source source) {
        return new RxSource(source, mResponseBody);
    }

    public void setListener(IProgressListener listener) {
        mListener = listener;
    }

    private class RxSource extends ForwardingSource {

        private final long mTotalSize;
        private long mReadSize = 0;
        private int mProgress = 0;

        public RxSource(Source delegate, ResponseBody responseBody) {
            super(delegate);
            mTotalSize = responseBody.contentLength();
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            // At end of stream the read returns -1, which is not added to the count.
            if (bytesRead > 0) mReadSize += bytesRead;
            // Progress is only known when the body reports its length
            if (mTotalSize > 0) {
                // Multiplying before dividing keeps precision in long arithmetic: 50 of 200 bytes
                // gives 5000 / 200 = 25.
                int progress = (int) (mReadSize * 100 / mTotalSize);
                // Reports only when the percent rises, so many small reads within the same percent
                // trigger a single callback.
                if (progress > mProgress) {
                    mProgress = progress;
                    if (mListener != null) {
                        mListener.onProgress(progress);
                    }
                }
            }
            return bytesRead;
        }
    }

    public interface IProgressListener {

        void onProgress(int progress);
    }

}
