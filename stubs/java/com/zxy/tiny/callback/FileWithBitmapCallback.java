// Replacement of Tiny's FileWithBitmapCallback: the compressed bitmap and the JPEG file it was written to.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, String outfile);
}
