/*
 * Starts a photo picker activity and a system crop activity, and turns their results into listener
 * callbacks; the host activity must forward its onActivityResult calls here. For picking, the
 * listener is stored and the picker is started; the returned "picker_result" paths go to
 * onPhotosSelected. For resizing, reseizePhotos queues the paths and crops them one at a time.
 * Each crop result is copied into a new cache file, and onActivityResult starts the next crop.
 * When the queue is empty, onPhotoReseized gets the list. A single listener field serves both
 * flows, so each new call replaces the previous listener.
 */
package com.weldano.android.ebilling.photopicker.provider;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.weldano.android.ebilling.Constants;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.photopicker.PhotoPickerActivity;
import com.weldano.android.ebilling.utils.BFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PickPhotoManager implements PickPhotoAction{

    /**
     * Request code for the picker activity; onActivityResult routes this result to
     * onPhotosSelected.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    /**
     * Request code for each crop activity; its result moves the crop queue forward.
     */
    private static final int PHOTO_PICKED_RESEIZE = 3022;

    private Activity mActivity;

    private boolean mReseize;
    /**
     * Shared by the picking and cropping flows; every entry method overwrites it.
     */
    private OnPickPhotoListener onPickPhotoListener;
    /**
     * Paths still waiting to be cropped; reseizePhotos fills it and each crop result polls the
     * next one.
     */
    private Queue<String> seizeQueue;
    /**
     * Cache paths of finished crops, handed to onPhotoReseized once the queue runs empty.
     */
    private List<String> seizeResultList;

    /**
     * Aspect ratio sent to the crop activity only when both parts are nonzero.
     */
    private int wScale;
    private int hScale;

    /**
     * Output size in pixels, sent only when both values are nonzero.
     */
    private int cropWidth;
    private int cropHeight;


    public PickPhotoManager(Activity activity) {
        mActivity = activity;
    }

	public void pickPhoto(int num, int reqCode, OnPickPhotoListener listener){
		onPickPhotoListener = listener;
		// Starts the picker in select mode 0, with num as the maximum count.
		pickPhoto(num);
	}

	public void pickPhotos(int num, int reqCode, OnPickPhotoListener listener) {
		onPickPhotoListener = listener;
		pickPhotos(num,reqCode);
	}

    public void pickPhotoWithReseize(int num,final int reqCode){
        mReseize = true;
        pickPhotos(num,reqCode);
    }

    /** 选择多张照片 */
	private void pickPhotos(int num,int reqCode) {
        Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", num);
        // The caller's reqCode travels only as the "all" extra; the launch always uses
        // PHOTO_PICKED_WITH_DATA so that onActivityResult can recognize the result.
        intent.putExtra("all",reqCode);
        mActivity. startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 选择最多num张图片
	 * @param num 最多选择数量
	 */
	private void pickPhoto(int num){
        Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", num);
        mActivity. startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}



	// 选择单张照片
    public void pickPhoto(OnPickPhotoListener listener){
        onPickPhotoListener = listener;
        Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 0);
        // Unlike the other pick methods, this one sends no max_num extra.
        mActivity. startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    public void reseizePhotos(List<String> photos,OnPickPhotoListener listener){
        onPickPhotoListener = listener;
        // Each call creates a new queue and result list, so any batch still in progress is
        // discarded.
        seizeQueue = new LinkedList<String>();
        seizeResultList = new ArrayList<String>() ;
        for(String s :photos){
            seizeQueue.add(s);
        }

        // Only the first crop starts here; each later crop is started from onActivityResult. With
        // an empty list, poll returns null, new File(null) throws inside checkPathOk, false comes
        // back, and neither a crop nor a callback follows.
        String first = seizeQueue.poll();
        if(checkPathOk(first)){
            startPhotoZoom(first);
        }
    }

    // 确定sdcard中要取照片的路径是否存在
    private boolean checkPathOk(String path){
        boolean exists = false;
        try {
            // A missing file shows a toast with the path and gives false; any exception, such as a
            // null path, is printed and also gives false.
            exists = new File(path).exists();
            if(!exists){
                Toast.makeText(mActivity, "所选图片不存在：" + path, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always returns false, whatever the request code.
        switch (requestCode) {
            // 如果是相册选择
            case PHOTO_PICKED_WITH_DATA:
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled pick gives no callback.
                    List<String> photos = data.getStringArrayListExtra("picker_result");
                    if(onPickPhotoListener != null){
                        onPickPhotoListener.onPhotosSelected(photos);
                    }
                }
                break;

            // 直接放在这里裁剪
            case PHOTO_PICKED_RESEIZE:
                if(resultCode == Activity.RESULT_OK) {
                    // 因为裁剪文件的URI不一样，所以重新生成一个URI保存图片
                    String newPath = Constants.IMG_CACHE+"/"+ System.currentTimeMillis()+".jpg";
                    BFileUtil.writeIMageToSD(newPath, 
                    		BFileUtil.getByteArrayFromSD(new File(Constants.IMG_CACHE_RESEIZE).getAbsolutePath()), true);
                    // 将裁剪后的路径加入最终结果中
                    seizeResultList.add(newPath);
                }
                // The queue moves on even after a cancelled crop, so that image is simply left out
                // of the results.
                String next = seizeQueue.poll();
                // 如果结果为空，说明全部缩放已经结束
                if(next == null) {
                    if (onPickPhotoListener != null) {
                        onPickPhotoListener.onPhotoReseized(seizeResultList);
                    }
                }else{
                    // 缩放下一张
                    if(checkPathOk(next)) {
                        startPhotoZoom(next);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void setCropProportion(int wScale,int hScale){
        this.wScale = wScale;   //所成图片长宽之比
        this.hScale = hScale;
    }

    @Override
    public void setCropTargetSize(int width,int height){
        cropWidth = width;          //所成图片的长宽
        cropHeight = height;
    }

    @Override
    public void setCropFree(){
        // Zeros make startPhotoZoom leave out both the aspect extras and the output-size extras.
        cropHeight = 0;
        cropWidth = 0;
        wScale = 0;
        hScale = 0;
    }

    private void startPhotoZoom(String path ) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        if(wScale != 0 &&hScale != 0){
            intent.putExtra("aspectX", wScale);
            intent.putExtra("aspectY", hScale);
        }
        // outputX outputY 是裁剪图片宽高
        if(cropWidth != 0 && cropHeight != 0) {
            intent.putExtra("outputX", cropWidth);
            intent.putExtra("outputY", cropHeight);
        }

        // The crop is written to the file from getTempUri instead of being returned in the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale",true);
        intent.putExtra("scaleUpIfNeeded",true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mActivity.startActivityForResult(intent, PHOTO_PICKED_RESEIZE);
    }

    /**
     * 得到空白uri
     */
    private Uri getTempUri() {
        File file = writeImageTo(Constants.IMG_CACHE_RESEIZE);
        return Uri.fromFile(file);
    }

    /**
     * 得到裁剪输出文件，不存在时从资源中复制一份
     */
    private File writeImageTo(String path) {
        File file = new File(path);
        // An existing cache file is reused as it is; otherwise it is created by copying the raw
        // reseize_cache resource.
        if (file.exists()) {
            return file;
        }
        try {
            Resources resources = mActivity.getResources();
            InputStream is = resources.openRawResource(R.raw.reseize_cache);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count = 0;// 循环写出
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After an IOException the File is still returned, whether or not it was written.
        return file;
    }

}
