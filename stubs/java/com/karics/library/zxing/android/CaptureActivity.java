// Stand-in of the zxing CaptureActivity (the camera scanner is a device and is not rebuilt): a screen that says so.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("扫一扫：相机扫码器的替身 (scanner stand-in, no camera)");
        setContentView(text);
    }
}
