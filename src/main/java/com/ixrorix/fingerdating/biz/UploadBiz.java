package com.ixrorix.fingerdating.biz;

import com.ixrorix.fingerdating.bean.Img;
import com.quanenix.lib.http.model.FormBody;

import java.io.File;
import java.util.List;

/**
 * Uploads local images as multipart parts named "file"; the reply is one Img (img, thumbnail) per
 * file, in the order sent.
 */
public class UploadBiz extends HttpBiz {

    public void upload(String path) {
        FormBody body = new FormBody();
        body.add("file", new File(path));
        doUpload(HttpConstants.UPLOAD, body, Img[].class);
    }

    /**
     * Each Img's img is a local file path.
     */
    public void upload(List<Img> imgs) {
        FormBody body = new FormBody();
        for (Img img : imgs) {
            body.add("file", new File(img.img));
        }
        doUpload(HttpConstants.UPLOAD, body, Img[].class);
    }
}
