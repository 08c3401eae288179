/*
 * Base for response entities whose content is decoded as it is read. Subclasses supply getContent,
 * and writeTo streams that decoded content to the caller's output.
 */
package com.nornetia.gameplus.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

abstract class DecompressingEntity extends HttpEntityWrapper {

    private static final int BUFFER_SIZE = 2048;

    public DecompressingEntity(final HttpEntity wrapped){
        super(wrapped);
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // getContent is the subclass's decoding stream, so what reaches outstream is decoded
        // bytes, not the wrapped entity's raw body.
        InputStream instream = getContent();
        // Copies in 2048-byte chunks until read returns -1; the finally block closes the input
        // even when a write throws.
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int l;
            while ((l = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, l);
            }
        } finally {
            instream.close();
        }
    }
    
}
