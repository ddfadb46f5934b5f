/*
 * Shows a zoomable preview of the current bill: it takes the PrintModel and bitmap from the
 * PrintInfoManager singleton, draws them with GenerateBitmap in the needle or thermal layout
 * chosen by the printer_type extra, and closes when the back button is tapped.
 */
package com.weldano.android.ebilling.ebbtprinter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.ebbtprinter.model.PrintInfoManager;
import com.weldano.android.ebilling.ebbtprinter.utils.GenerateBitmap;

import uk.co.senab.photoview.PhotoView;

public class LookActivity extends BaseActivity {
    private TextView mtitle;
    private ImageButton img_left;
    private PhotoView image_show;
    private GenerateBitmap mGenerateBitmap;

    @Override
    public Object getContentResView() {
        return R.layout.activity_look;
    }

    @Override
    public void initView() {
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("打印预览");
        mtitle.setVisibility(View.VISIBLE);
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        // PhotoView lets the user pinch-zoom the drawn bill image.
        image_show = (PhotoView) findViewById(R.id.image);
    }

    @Override
    public void initData() {
        mGenerateBitmap = new GenerateBitmap(this);
        PrintInfoManager manager = PrintInfoManager.getInstance();
        mGenerateBitmap.setmPrintModel(manager.getmPrintModel(), manager.getmBitmap());
        // printer_type defaults to 0, so a missing extra gives the needle layout and any non-zero
        // value gives thermal.
        if (getIntent().getIntExtra("printer_type", 0) == 0) {//针打
            Bitmap bitmap = mGenerateBitmap.needlePrint();
            image_show.setImageBitmap(bitmap);

        } else {//热敏
            Bitmap bitmap = mGenerateBitmap.hotPrint();
            image_show.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;

            default:
                break;
        }

    }


}
