// Replacement of NoHttp's DownloadRequest: the file goes into fileFolder under the URL's last path segment.
package com.yanzhenjie.nohttp.download;

import android.net.Uri;

import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;

public class DownloadRequest extends Request<Void> {
    final File file;
    final boolean deleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, boolean isDeleteOld) {
        super(url, method);
        file = new File(fileFolder, Uri.parse(url).getLastPathSegment());
        deleteOld = isDeleteOld;
    }
}
