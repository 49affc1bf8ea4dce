/*
 * Turns each request call into one LoadResult delivered to a LoadCallback. request checks the URL
 * and connectivity, builds a Request from url, params, converter and method, and runs it on a
 * RequestTask with this object as its RequestCallback. Every outcome is wrapped in a LoadResult
 * and posted as a Message to the Transfer handler, which chooses success or failure: an empty URL,
 * no network, an exception or a parsed response.
 */
package com.service.newsfeed.contentloader;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import unnamed.BaseResponseParser;
import unnamed.ContentConfig;
import unnamed.NetworkUtils;
import unnamed.ParseResult;
import unnamed.Request;
import unnamed.RequestBuilder;
import unnamed.RequestCallback;
import unnamed.RequestTask;

public class ContentLoaderImpl<T, P> implements ContentLoader<P>, RequestCallback<LoadResult<T>> {

    private ContentConfig mConfig = ContentConfig.DEFAULT;

    private Handler mHandler;
    private String method;
    private Converter<P, ?> converter;
    private BaseResponseParser<LoadResult<T>> requestParser;

    private P params;
    private String url;


    public ContentLoaderImpl(ContentLoader.Builder<T, P> builder) {
        // mConfig starts as ContentConfig.DEFAULT, so this throws only when that shared default is
        // null.
        if (mConfig == null) {
            throw new IllegalStateException("IllegalStateException: can not obtain ContentSdk configuration." +
                    "initialise the configuration by ContentUniversalConfig.Builder");
        }

        this.method = builder.method;
        this.converter = builder.converter;
        this.requestParser = builder.parser;

        // Results reach the callback only through this handler, never directly from the thread
        // that finished the request.
        mHandler = new Transfer<T>(builder.callback);

    }


    @Override
    public void request(String url, P params) {
        // Each call overwrites the stored url and params, so the fields reflect only the latest
        // request.
        this.url = url;
        this.params = params;

        if (TextUtils.isEmpty(this.url)) {
            connectionFail("request url is null", LoadCallback.RQEUST_URL_NULL);
            return;
        }

        if (NetworkUtils.isNetworkAvailable(mConfig.context)) {
            /**
             * 方法调用链路，调用网络请求
             */
            Request request = new RequestBuilder<>(url, params, converter).create(1, method);
            // Passing this makes onFinished or onFail the completion path; the parser is null when
            // none was set on the builder.
            new RequestTask<>(mConfig.context, request, chooseParser()).execute(this);
        } else {
            connectionFail("No internet", LoadCallback.FAIL_TYPE_NO_INTERNET);
        }

    }

    private BaseResponseParser<LoadResult<T>> chooseParser(){
        return requestParser != null ? requestParser : null ;
    }

    @Override
    public void onFinished(ParseResult<LoadResult<T>> parseResult) {
        Message msg = Message.obtain(mHandler);
        LoadResult<T> rs = parseResult.result;
        // A null result is replaced by an empty one so the codes still reach failure.
        if (rs == null) {
            rs = new LoadResult<>();
        }
        if(rs!= null){
            // Example: a null parse result with httpCode 500 becomes an empty LoadResult carrying
            // 500, which Transfer reports as failure.
            rs.errorCode = parseResult.errorCode;
            rs.httpCode = parseResult.httpCode;
        }
        msg.obj = rs;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFail(Exception ex) {
        // The exception itself is dropped; only a fixed message and FAIL_TYPE_EXCEPTION reach the
        // callback.
        connectionFail("Connection failed", LoadCallback.FAIL_TYPE_EXCEPTION);
    }

    private void connectionFail(String info, int errorCode) {
        LoadResult<T> loadResult = new LoadResult<>();
        // httpCode 0 keeps Transfer from treating these local failures as success.
        loadResult.httpCode = 0;
        loadResult.errorCode = errorCode;//错误码，自定义错误码
        loadResult.message = info;//错误信息描述
        Message msg = Message.obtain(mHandler);
        msg.obj = loadResult;
        mHandler.sendMessage(msg);
    }

}
