/*
 * Loads every image path from the media store once in initData, newest modified first, into
 * mPhotos, and keeps the selection in two forms that must stay in step: each Photo's chose flag,
 * which draws the grid's corner mark, and mSelectList, the paths handed back to the caller. toggle
 * updates both together; preview sends the list and the marked positions to the pager, and
 * onActivityResult rebuilds every flag from the list the pager returns. setComplete runs after
 * each change so the confirm button's label and clickability follow the list size. initData uses
 * adapter and complete, so initView must run first.
 */
package com.weldano.android.ebilling.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.photopicker.beans.Photo;

import java.util.ArrayList;

/**
 * The device's photos, newest first, in a grid: the corner mark selects a photo (up to "max_num",
 * one in "select_mode" 0), a tap on the photo previews the photos full screen in PhotoPagerActivity,
 * and "完成" returns the selected paths as "picker_result".
 */
public class PhotoPickerActivity extends BaseActivity {

    /** The screen that opens the picker next; set again before each pick. */
    public static String FROM = "";
    /** The samples already kept plus those selected now, counted while FROM is the sample screen. */
    public static int IMGLENGTH;

    /**
     * When mFrom equals this, picks also count in IMGLENGTH against the 50 cap, the limit toast
     * names the per-upload number, and the button reads 上传.
     */
    private static final String SAMPLE = "SampleManagementActivity";
    private static final int PREVIEW = 1;

    private int mMaxNum;
    private int mAllNum;
    private String mFrom;
    private ArrayList<Photo> mPhotos = new ArrayList<Photo>();
    private ArrayList<String> mSelectList = new ArrayList<String>();
    private TextView complete;
    private PhotoAdapter adapter;
    private ImageUtil util = ImageUtilFactory.get();

    @Override
    public Object getContentResView() {
        return R.layout.activity_photopicker;
    }

    @Override
    public void initView() {
        complete = (TextView) findViewById(R.id.complete);
        complete.setOnClickListener(this);
        findViewById(R.id.img_left).setOnClickListener(this);
        adapter = new PhotoAdapter();
        ((GridView) findViewById(R.id.grid)).setAdapter(adapter);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // select_mode 0 forces one pick; otherwise max_num is the cap, 1 if absent. For example
        // select_mode 1 with max_num 9 gives 9, while select_mode 0 with max_num 9 gives 1.
        mMaxNum = intent.getIntExtra("select_mode", 1) == 0 ? 1 : intent.getIntExtra("max_num", 1);
        mAllNum = intent.getIntExtra("all", mMaxNum);
        // FROM is read once and cleared, so a later opening that does not set it again is not
        // treated as the sample screen.
        mFrom = FROM;
        FROM = "";
        // Only the DATA column is asked for, so column 0 is the file path; a null cursor leaves
        // the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPhotos.add(new Photo(cursor.getString(0)));
            }
            cursor.close();
        }
        // The adapter was set in initView over the then-empty list, so it must be told the photos
        // arrived.
        adapter.notifyDataSetChanged();
        setComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.complete:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("picker_result", mSelectList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /** Selects or deselects the photo, within the caller's number and the 50 samples. */
    private void toggle(Photo photo) {
        boolean sample = SAMPLE.equals(mFrom);
        // chose "0" means selected, so this branch deselects; IMGLENGTH falls here just as it rose
        // when the photo was picked.
        if ("0".equals(photo.getChose())) {
            photo.setChose("1");
            mSelectList.remove(photo.getPath());
            if (sample) {
                IMGLENGTH--;
            }
        } else if (mSelectList.size() >= mMaxNum) {
            Toast.makeText(this, sample ? "一次最多上传" + mMaxNum + "张图片" : "最多选择" + mAllNum + "张图片",
                    Toast.LENGTH_SHORT).show();
        } else if (sample && IMGLENGTH >= 50) {
            Toast.makeText(this, "样图最多上传50张", Toast.LENGTH_SHORT).show();
        } else {
            photo.setChose("0");
            mSelectList.add(photo.getPath());
            if (sample) {
                IMGLENGTH++;
            }
        }
        adapter.notifyDataSetChanged();
        setComplete();
    }

    private void preview(int position) {
        ArrayList<Integer> tags = new ArrayList<Integer>();
        for (int i = 0; i < mPhotos.size(); i++) {
            if ("0".equals(mPhotos.get(i).getChose())) {
                tags.add(i);
            }
        }
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra(PhotoPagerActivity.EXTRA_IMAGE_URLS, mPhotos);
        intent.putExtra("position", position);
        intent.putExtra("from", mFrom);
        intent.putStringArrayListExtra("mSelectList", mSelectList);
        intent.putIntegerArrayListExtra("mTaglist", tags);
        intent.putExtra("mMaxNum", mMaxNum);
        intent.putExtra("mAllNum", mAllNum);
        startActivityForResult(intent, PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PREVIEW && resultCode == RESULT_OK) {
            // The pager's list replaces mSelectList outright, and the loop then resets every flag
            // from it so grid and list agree again.
            mSelectList = data.getStringArrayListExtra("list");
            for (Photo photo : mPhotos) {
                photo.setChose(mSelectList.contains(photo.getPath()) ? "0" : "1");
            }
            // When the pager asks to complete, the result is returned at once through the same
            // path as the button, skipping the redraw.
            if ("complete".equals(data.getStringExtra("complete"))) {
                onClick(complete);
                return;
            }
            adapter.notifyDataSetChanged();
            setComplete();
        }
    }

    /** The confirm button shows the number selected and works only with one or more. */
    private void setComplete() {
        String label = SAMPLE.equals(mFrom) ? "上传" : "完成";
        int size = mSelectList.size();
        complete.setText(size > 0 ? label + "（" + size + "）" : label);
        complete.setBackgroundColor(size > 0 ? 0xFFD7000F : 0xFFcccccc);
        // Not clickable with nothing picked, so a tap on the button cannot return an empty result.
        complete.setClickable(size > 0);
    }

    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Photo getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Listeners are set on every bind, not only on inflate, because a recycled row would
            // otherwise act on the photo it showed before.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_photopicker, parent, false);
            }
            final Photo photo = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_photo);
            util.load("file://" + photo.getPath(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preview(position);
                }
            });
            ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
            check.setImageResource("0".equals(photo.getChose()) ? R.drawable.pp_btn_selected : R.drawable.pp_btn_unselected);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(photo);
                }
            });
            return convertView;
        }
    }
}
