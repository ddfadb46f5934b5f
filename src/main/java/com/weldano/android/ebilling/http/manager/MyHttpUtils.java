/*
 * Adapts EBCallback to a simpler HttpCallback listener: BaseResponse wraps one HttpCallback and
 * forwards success, failure and re-login calls to it.
 */
package com.weldano.android.ebilling.http.manager;

public class MyHttpUtils {

    private final static boolean DEBUG = false;


    /**
     * 回调
     */
    public static class BaseResponse extends EBCallback {

        private HttpCallback mCallback;

        public BaseResponse(HttpCallback mCallback) {
            this.mCallback = mCallback;
        }

        @Override
        public void onEBResponse(String response) {
            mCallback.onSuccess(response);
        }

        @Override
        public void onEBError(String msg) {
            // Exception messages can be null, so onFail receives the text "null" instead.
            if (msg == null) msg = "null";
            mCallback.onFail(msg);
        }

        @Override
        public void onReLogin() {
            mCallback.onReLogin();
        }
    }


    /**
     * Caller-side listener; onReLogin is optional and does nothing by default.
     */
    public static abstract class HttpCallback {
        public abstract void onSuccess(String response);

        public abstract void onFail(String msg);

        public void onReLogin() {

        }
    }
}
