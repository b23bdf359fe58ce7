/*
 * Settings screen: the about and help rows open WebActivity with flag 1 or 2, the rating row opens
 * the app's store listing, and the cache row shows and clears the app's cache. The cache size is
 * the sum of the internal cache folder and the external cache folder, measured once in initView.
 * Clicks go through one onClick, which sets a shared intent for rows that open a screen and starts
 * it after the switch.
 */
package com.oblania.advertShareApp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.util.DataCleanManager;
import com.oblania.advertShareApp.util.SysPrintUtil;

import java.io.File;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout aboutRela,pfRela , helpRela,cacheNumRela;
    private TextView cacheNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);

        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.set));
        aboutRela = (RelativeLayout) findViewById(R.id.set_activity_about_rela);
        pfRela = (RelativeLayout) findViewById(R.id.set_activity_pf_rela);
        helpRela = (RelativeLayout) findViewById(R.id.set_activity_help_rela);
        cacheNumRela = (RelativeLayout) findViewById(R.id.set_activity_size_rela);
        cacheNumText = (TextView) findViewById(R.id.set_activity_size);

        headLeft.setOnClickListener(this);
        pfRela.setOnClickListener(this);
        aboutRela.setOnClickListener(this);
        helpRela.setOnClickListener(this);

        cacheNumRela.setOnClickListener(this);

        // If getExternalCacheDir() returns null, as it does when external storage is unavailable,
        // getPath() throws, the catch is reached and the size label is left as it was.
        try {
            long internalCacheSize = DataCleanManager.getFolderSize(new File("/data/data/com.oblania.advertShareApp/cache/"));
            long externalCacheSize = DataCleanManager.getFolderSize(new File(getApplication().getExternalCacheDir().getPath()));
            // Only the internal cache size is logged, while the label shows the sum of both.
            SysPrintUtil.pt("缓存的大小为",""+(internalCacheSize));
            cacheNumText.setText(DataCleanManager.getFormatSize(internalCacheSize+externalCacheSize));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Set only by the about and help rows; back, rating and cache-clearing leave it null, so
        // nothing is started after the switch.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.set_activity_about_rela:
                intent = new Intent(context,WebActivity.class);
                intent.putExtra("flag",1);
                break;
            case R.id.set_activity_pf_rela:
                Uri uri = Uri.parse("market://details?id="+getPackageName());
                Intent intent1 = new Intent(Intent.ACTION_VIEW,uri);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent1);
                } catch (ActivityNotFoundException e) {// no app store on the device
                    e.printStackTrace();
                }
                break;
            case R.id.set_activity_help_rela:
                intent = new Intent(context,WebActivity.class);
                intent.putExtra("flag",2);
                break;
            case R.id.set_activity_size_rela:
                // The label is set to "0B" directly rather than by measuring the folders again
                // after deletion.
                cacheNumText.setText("0B");
                DataCleanManager.deleteFolderFile("/data/data/com.oblania.advertShareApp/cache/",false);
                // There is no external cache folder while external storage is unavailable.
                if (getApplication().getExternalCacheDir() != null) {
                    DataCleanManager.deleteFolderFile(getApplication().getExternalCacheDir().getPath(),false);
                }
                setToastShow();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Shows a short toast with the custom clear_toast_view layout, centred on the screen, to
     * confirm that the cache was cleared.
     */
    private void setToastShow() {
        View view = mInflater.inflate(R.layout.clear_toast_view,null);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
