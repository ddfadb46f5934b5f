/*
 * Keeps a first-launch flag in the "EBILLING_LOGIN" preferences, decodes bitmap resources at
 * reduced memory cost, and fetches server version data. getversionUpdate hands the parsed fields
 * to the LoadingCallback given at construction. isFirst reads true until setLogin writes false.
 */
package com.weldano.android.ebilling.login.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.ParseManager;
import com.weldano.android.ebilling.http.request.RequestManager;

import java.io.InputStream;
import java.util.Map;

public class LoadingController  {
    private SharedPreferences sp;
    private LoadingCallback callback;
    public LoadingController(Context context,LoadingCallback callback){
        this.callback=callback;

        // setLogin and isFirst share this private preferences file.
        sp=context.getSharedPreferences("EBILLING_LOGIN", Context.MODE_PRIVATE);
    }


    public void setLogin(){
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean("isFirst",false);
        // commit writes synchronously, so an isFirst call right afterwards already returns false.
        editor.commit();
    }
    public interface LoadingCallback{
        public void onSuccessed(String version, String url, String nowTime, String statusDes, String status);
    }

    public boolean isFirst(){
        // Defaults to true when the key has never been written.
        boolean isFirst=sp.getBoolean("isFirst",true);
        return isFirst;
    }

    /**
     * 根据资源文件 获取流
     * @param context
     * @param id
     * @return
     */
    public Bitmap readBitMap(Context context, int id){
        BitmapFactory.Options opt = new BitmapFactory.Options();//设置解析配置
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888. A 100x100 image
        // takes 20,000 bytes rather than 40,000, at the cost of the alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;//使用该选项占用内存少
        opt.inPurgeable = true;
        opt.inInputShareable = true;//配合上面的purgeable使用
        //获取资源图片
        InputStream is = context.getResources().openRawResource(id);
        return BitmapFactory.decodeStream(is,null,opt);
    }

    /**
     * 获取服务器的版本号 对比更新
     * @param osType
     */
    public void getversionUpdate(String osType){
        new RequestManager().versionUpdate(osType, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                // A null or empty response produces no callback, and onEBError is empty, so on
                // failure the caller hears nothing.
                if(response!=null&&response.length()>0){
                    Map<String,Object> map=new ParseManager().parseVersionMap(response);
                    // These casts assume parseVersionMap stores Strings under these keys; any
                    // other type throws ClassCastException.
                    String version=(String)map.get("version");
                    String url=(String)map.get("url");
                    String nowtime=(String)map.get("nowTime");
                    String statusDes=(String)map.get("statusDes");
                    String status=(String)map.get("status");
                    callback.onSuccessed(version,url,nowtime,statusDes,status);
                }
            }

            @Override
            public void onEBError(String errorMsg) {

            }
        });
    }
}
