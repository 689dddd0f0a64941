package cn.com.nordevo.net;

import android.util.Log;
import android.widget.ImageView;

import cn.com.nordevo.R;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * All backend calls go through here (xUtils3). Every answer reaches XCallBack.onResponse on the
 * main thread as JSON text; a failed request answers {"status":"error","message":...}.
 */
public class Xutils {

    /**
     * Created lazily on the first getInstance() and then shared by every caller.
     */
    private static Xutils instance;

    public interface XCallBack {
        void onResponse(String result);
    }

    /**
     * synchronized, so two threads asking first at the same moment still get one instance.
     */
    public static synchronized Xutils getInstance() {
        if (instance == null) {
            instance = new Xutils();
        }
        return instance;
    }

    /** Form-urlencoded POST. */
    public void post(String url, Map<String, String> params, XCallBack callBack) {
        // Every request kind answers through ResultCallback, so all failures reach callers as the
        // same error JSON.
        x.http().post(formParams(url, params), new ResultCallback(callBack));
    }

    /**
     * The same form POST as post(), with nothing added.
     */
    public void postLogin(String url, Map<String, String> params, XCallBack callBack) {
        post(url, params, callBack);
    }

    /**
     * The same form POST as post(), with nothing added.
     */
    public void postloc(String url, Map<String, String> params, XCallBack callBack) {
        post(url, params, callBack);
    }

    /** GET with the params as query string. */
    public void get(String url, Map<String, String> params, XCallBack callBack) {
        RequestParams requestParams = new RequestParams(url);
        // params must not be null. An empty map sends the bare url.
        for (Map.Entry<String, String> e : params.entrySet()) {
            requestParams.addQueryStringParameter(e.getKey(), e.getValue());
        }
        x.http().get(requestParams, new ResultCallback(callBack));
    }

    /**
     * Multipart POST of the text fields and the files. Both maps are read before this returns, so
     * the caller may reuse them.
     */
    public void upLoadFile(String url, Map<String, String> params, Map<String, File> files, XCallBack callBack) {
        RequestParams requestParams = formParams(url, params);
        // formParams has already added the text fields. With multipart on they travel as parts of
        // the same body as the files.
        requestParams.setMultipart(true);
        for (Map.Entry<String, File> e : files.entrySet()) {
            requestParams.addBodyParameter(e.getKey(), e.getValue());
        }
        x.http().post(requestParams, new ResultCallback(callBack));
    }

    /** Shows an http URL or a local file path; crop fills the view's size. */
    public void bindCommonImage(ImageView iv, String url, boolean crop) {
        // img_default is shown both while loading and when loading fails.
        x.image().bind(iv, url, new ImageOptions.Builder().setCrop(crop)
                .setLoadingDrawableId(R.drawable.img_default).setFailureDrawableId(R.drawable.img_default).build());
    }

    /** Shows a banner image over the whole view. */
    public void bindRecImage(ImageView iv, String url, boolean crop) {
        // Only a failure drawable here, no loading one. CENTER_CROP fills the whole view and trims
        // the overflow.
        x.image().bind(iv, url, new ImageOptions.Builder().setCrop(crop)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.drawable.img_default).build());
    }

    /**
     * Shared by post() and upLoadFile(). Every entry becomes a body field.
     */
    private static RequestParams formParams(String url, Map<String, String> params) {
        RequestParams requestParams = new RequestParams(url);
        for (Map.Entry<String, String> e : params.entrySet()) {
            requestParams.addBodyParameter(e.getKey(), e.getValue());
        }
        return requestParams;
    }

    /**
     * Folds xUtils' four callbacks into the single onResponse. A cancelled request never answers.
     */
    private static class ResultCallback implements Callback.CommonCallback<String> {

        private final XCallBack callBack;

        ResultCallback(XCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            callBack.onResponse(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (isOnCallback) {
                // Thrown by the caller's own onResponse: answering again would run it twice.
                Log.e("Xutils", "onResponse failed", ex);
                return;
            }
            // Built with fastjson so the message is escaped into valid JSON that callers can parse
            // for status.
            JSONObject json = new JSONObject();
            json.put("status", "error");
            json.put("message", "网络连接失败，请稍后重试");
            callBack.onResponse(json.toJSONString());
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
