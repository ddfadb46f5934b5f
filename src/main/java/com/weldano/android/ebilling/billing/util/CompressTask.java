/*
 * Compresses each image path on a background thread into a JPEG in the products cache directory.
 * It writes the new paths back into the caller's own list, then reports success or failure to the
 * OnCompressListener on the UI thread.
 */
package com.weldano.android.ebilling.billing.util;

import android.os.AsyncTask;

import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.utils.BitmapCompressUtil;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.List;

public class CompressTask extends AsyncTask<Void, Void, Boolean> {

	private OnCompressListener listener;
	
	private List<String> pathList;

	public CompressTask(OnCompressListener listener,List<String> pathList) {
		this.listener = listener;
		this.pathList = pathList;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {
			// The start time serves as the first file name and is incremented for each item, so a
			// start of 1000 gives 1000.jpg, then 1001.jpg.
			long id = System.currentTimeMillis();

			String cacheDir = App.CACHE_DIR_PRODUCTS + "/";

			for(int i =0;i<pathList.size();i++){
				
				String shotPath = cacheDir + id + ".jpg";
				boolean isSuccess = BitmapCompressUtil.nativeCompress(
						pathList.get(i), shotPath, true);

				// Replace the original path with the compressed copy
				if (isSuccess) {
					
					DebugLog.e("看看压缩循环几次了："+i);
					// When compression fails, the original path stays in the list.
					pathList.set(i, shotPath);
					
				}
				
				id ++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		if (isSuccess) {
			if (listener != null) {
				listener.onCompressSuccess(pathList);
			}
		}else{
			if (listener != null) {
				listener.onCompressFail();
			}
		}
		super.onPostExecute(isSuccess);
	}

	public interface OnCompressListener {

		public void onCompressSuccess(List<String> pathList);

		public void onCompressFail();
	}
}
