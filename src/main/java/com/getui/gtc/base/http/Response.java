/*
 * Holds a status code and body bytes. withBody keeps the code so a layer can replace the bytes,
 * and Body reads the outer bytes as UTF-8 text or writes them to a file.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The answer to a request: its status code and body bytes. */
public final class Response {
    private final int code;
    private final byte[] body;

    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    public Body body() {
        // Null when there are no bytes, so callers must check before using it.
        return body == null ? null : new Body();
    }

    /** The same status with another body. */
    public Response withBody(byte[] newBody) {
        return new Response(code, newBody);
    }

    public final class Body {
        public String string() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public void file(File file) throws IOException {
            File parent = file.getParentFile();
            // Missing parent folders are made first, and an existing file is overwritten.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
        }
    }
}
