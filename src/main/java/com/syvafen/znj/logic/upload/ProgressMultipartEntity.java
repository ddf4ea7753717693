/*
 * Extends a commons-httpclient multipart body so that writing it reports progress. writeRequest
 * wraps the target stream in a counting stream that passes a running byte total to the listener.
 * The listener must be set before writing, because it is read when the stream is wrapped.
 */
package com.syvafen.znj.logic.upload;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 描述: 可以监听上传进度的multipart请求体<br>
 */
public class ProgressMultipartEntity extends MultipartRequestEntity {

    /**
     * 上传进度监听
     */
    public interface ProgressListener {
        /**
         * @param num 已写出的字节数
         */
        void transferred(long num);
    }

    private ProgressListener listener;

    public ProgressMultipartEntity(Part[] parts, HttpMethodParams params) {
        super(parts, params);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeRequest(OutputStream out) throws IOException {
        // A fresh counting stream is created on each call, so the total restarts at zero if the
        // body is written again.
        super.writeRequest(new CountingOutputStream(out, listener));
    }

    /**
     * 统计写出字节数的输出流
     */
    private static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred = 0;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        /**
         * Overriding the array write passes whole chunks through, whereas FilterOutputStream's
         * default would loop over write(int) one byte at a time.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The total grows only after the write returns, so a write that throws is not counted.
            transferred += len;
            if (listener != null) {
                listener.transferred(transferred);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            if (listener != null) {
                listener.transferred(transferred);
            }
        }
    }
}
