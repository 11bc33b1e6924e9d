/*
 * Builds a multipart/form-data request body. add records name/text or name/file pairs,
 * getContentType gives the header value carrying the boundary, and writeTo streams every part.
 * Both use the same boundary, so the header and the body must come from the same instance.
 */
package com.quanenix.lib.http.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data body of text fields and files, sent in the order they were added.
 */
public class FormBody {
    /**
     * Fixed once per instance, so getContentType and writeTo always agree.
     */
    private final String mBoundary = "----FormBoundary" + System.currentTimeMillis();
    /**
     * Each entry is {name, value}, where value is a String or a File; that type decides how
     * writeTo writes it.
     */
    private final List<Object[]> mParts = new ArrayList<>();

    public void add(String name, File file) {
        mParts.add(new Object[]{name, file});
    }

    public void add(String name, String value) {
        mParts.add(new Object[]{name, value});
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Object[] part : mParts) {
            StringBuilder head = new StringBuilder("--").append(mBoundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(part[0]).append('"');
            // The type is guessed from the file name's extension, with octet-stream when it is
            // unknown.
            if (part[1] instanceof File) {
                File file = (File) part[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
                        .append(type == null ? "application/octet-stream" : type);
                out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
                // The file is copied raw in 8 KB chunks. A missing file throws an IOException,
                // which HttpManager reports as -1.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                // StringBuilder writes a null text value as the four characters "null".
                head.append("\r\n\r\n").append(part[1]);
                out.write(head.toString().getBytes("UTF-8"));
            }
            // CRLF ends each part before the next boundary line.
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter ends in "--". With no parts, only this line is written.
        out.write(("--" + mBoundary + "--\r\n").getBytes("UTF-8"));
    }
}
