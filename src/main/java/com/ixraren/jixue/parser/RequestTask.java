/*
 * Runs one HTTP call on an AsyncTask, parses the reply through ResponseParser into a Result, and
 * reports back through a RequestCallback. Control goes onPreExecute (onStateChanged with the
 * loading state), then doInBackground to performRequest (the call, parsing, session side effects
 * and onDataLoaded on the worker thread), then onPostExecute to deliverResult and notifyListener
 * (onSuccess or onFailure on the main thread). The mode picks the client method and how params are
 * read: modes below 10 take key/value pairs, upload modes take fixed positions. errorMessage is
 * written in the background and read when failure is reported.
 */
package com.ixraren.jixue.parser;

import com.ixraren.xuetuan.R;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.HttpResult;
import com.ixraren.jixue.net.ApiClient;
import com.ixraren.jixue.manager.PrefsStore;

import java.util.HashMap;

/**
 * 请求数据的异常处理
 */
public class RequestTask extends AsyncTask<Object, Void, Result> {
    private int requestId;
    private String url;
    /**
     * Never assigned after this, so onFailure always receives 0 and callers must rely on
     * errorMessage.
     */
    private int errorCode = 0;
    private String errorMessage;
    private int mode;
    /**
     * Passed unchanged to onStateChanged before the request starts; 2 unless a constructor with a
     * loadingState argument sets it.
     */
    private int loadingState = 2;
    private RequestCallback listener;

    public static final int MODE_NONE = 0;
    public static final int MODE_GET = 1;
    public static final int MODE_POST = 2;
    public static final int MODE_SESSION = 3;
    public static final int MODE_LOGOUT = 4;
    public static final int MODE_SYNC = 5;

    // modes above 10 take their arguments positionally instead of as key/value pairs
    public static final int MODE_UPLOAD_TEXT = 11;
    public static final int MODE_UPLOAD_FILE = 12;
    public static final int MODE_UPLOAD_IMAGE = 13;

    public RequestTask(int id, String url, int mode, RequestCallback l) {
        this(id, url, mode);
        listener = l;
    }

    public RequestTask(int id, String url, int mode, RequestCallback l, int loadingState) {
        this(id, url, mode, l);
        this.loadingState = loadingState;
    }

    /**
     * The activity is both callback and owner: it becomes the listener and the task joins its
     * pendingTasks list.
     */
    public RequestTask(int id, String url, int mode, BaseActivity a) {
        this(id, url, mode);
        listener = a;
        a.pendingTasks.add(this);
    }

    public RequestTask(int id, String url, int mode, BaseActivity a, int loadingState) {
        this(id, url, mode, a);
        this.loadingState = loadingState;
    }

    private RequestTask(int id, String u, int m) {
        url = u;
        requestId = id;
        mode = m;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStateChanged(loadingState);
    }

    @SuppressLint("NewApi")
    public final AsyncTask<Object, Void, Result> executeTask(Object... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            return execute(params);
        }
    }

    @Override
    protected Result doInBackground(Object... params) {
        return performRequest(params);
    }

    protected Result performRequest(Object... params) {
        Result result = new Result(requestId);

        // Key/value modes need params in String pairs: executeTask("a", "1", "b", "2") gives {a=1,
        // b=2}. An odd count throws at params[i + 1], and a repeated key keeps its last value.
        if (mode < 10) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < params.length; i += 2) {
                map.put((String) params[i], (String) params[i + 1]);
            }
            // MODE_NONE and any other value under 10 match no case, so data stays null and the
            // task ends in onFailure.
            switch (mode) {
                case MODE_GET: {
                    HttpResult r = ApiClient.getInstance().get(url, map);
                    // Only status 200 is parsed. Any other status nulls data and sets the generic
                    // request-error string, which leads to onFailure; a parse exception leaves
                    // data null with the exception's message.
                    if (r.statusCode == 200) {
                        try {
                            result.data = ResponseParser.parseApiResult(r.body);
                        } catch (Exception e) {
                            if (TupoApplication.isTestMode) {
                                e.printStackTrace();
                            }
                            errorMessage = e.getMessage();
                        }
                    } else {
                        errorMessage = TupoApplication.instance.getString(R.string.toast_server_request_error);
                        result.data = null;
                    }
                }
                break;

                case MODE_POST:
                    // r is declared here at switch scope and reassigned by the later cases;
                    // MODE_GET keeps its own r inside braces, so the two declarations do not
                    // clash.
                    HttpResult r = ApiClient.getInstance().post(url, map);
                    if (r.statusCode == 200) {
                        try {
                            result.data = ResponseParser.parseApiResult(r.body);
                        } catch (Exception e) {
                            if (TupoApplication.isTestMode) {
                                e.printStackTrace();
                            }
                            errorMessage = e.getMessage();
                        }
                    } else {
                        errorMessage = TupoApplication.instance.getString(R.string.toast_server_request_error);
                        result.data = null;
                    }
                    break;

                case MODE_SESSION:
                    r = ApiClient.getInstance().authPost(url, map);
                    if (r.statusCode == 200) {
                        try {
                            result.data = ResponseParser.parseApiResult(r.body);
                            if (result.data.resultCode == Models.Response.RESULT_SUCCESS) {
                                ResponseParser.saveDetail(result.data.resultString);
                                int userId = TupoApplication.session.userId;
                                // The login counter is stored under the decimal user id as key, so
                                // user 42 with a stored count of 3 is saved as 4.
                                int loginCount = PrefsStore.getInstance().getInt("" + userId, 0);
                                loginCount++;
                                PrefsStore.getInstance().putInt("" + userId, loginCount);
                                PrefsStore.getInstance().putString("selfInfo", result.data.resultString);
                            } else {
                                TupoApplication.session.clearSession();
                            }
                        } catch (Exception e) {
                            if (TupoApplication.isTestMode) {
                                e.printStackTrace();
                            }
                            // A parse failure here clears the session and substitutes a Response
                            // with resultCode -1, so data is non-null and the caller gets
                            // onSuccess, not onFailure, and must check resultCode.
                            TupoApplication.session.clearSession();
                            errorMessage = e.getMessage();
                            result.data = new Models.Response();
                            result.data.resultCode = -1;
                            result.data.resultData = TupoApplication.instance.getString(R.string.toast_server_data_error);
                        }
                    } else {
                        errorMessage = TupoApplication.instance.getString(R.string.toast_server_request_error);
                        result.data = null;
                    }
                    break;

                case MODE_LOGOUT:
                    r = ApiClient.getInstance().post(url, map);
                    if (r.statusCode == 200) {
                        try {
                            result.data = ResponseParser.parseApiResult(r.body);
                            // A non-success code leaves the session in place.
                            if (result.data.resultCode == Models.Response.RESULT_SUCCESS) {
                                // A successful logout clears the session.
                                TupoApplication.session.clearSession();
                            }
                        } catch (Exception e) {
                            if (TupoApplication.isTestMode) {
                                e.printStackTrace();
                            }
                            errorMessage = e.getMessage();
                        }
                    } else {
                        errorMessage = TupoApplication.instance.getString(R.string.toast_server_request_error);
                        result.data = null;
                    }
                    break;

                case MODE_SYNC:
                    r = ApiClient.getInstance().post(url, map);
                    if (r.statusCode == 200) {
                        try {
                            result.data = ResponseParser.parseApiResult(r.body);
                            // Like MODE_SESSION but without the login counter or selfInfo; a
                            // non-success code clears the session, and a parse failure leaves data
                            // null.
                            if (result.data.resultCode == Models.Response.RESULT_SUCCESS) {
                                ResponseParser.saveDetail(result.data.resultString);
                            } else {
                                TupoApplication.session.clearSession();
                            }
                        } catch (Exception e) {
                            if (TupoApplication.isTestMode) {
                                e.printStackTrace();
                            }
                            errorMessage = e.getMessage();
                        }
                    } else {
                        errorMessage = TupoApplication.instance.getString(R.string.toast_server_request_error);
                        result.data = null;
                    }
                    break;
            }
        } else {
            // Upload modes hand the client's return value straight to parseApiResult with no
            // statusCode check. Params are positional: two Strings, three Strings, or two Strings
            // and a Bitmap.
            switch (mode) {
                case MODE_UPLOAD_TEXT:
                    try {
                        result.data = ResponseParser.parseApiResult(ApiClient.getInstance().uploadText((String) params[0], (String) params[1]));
                    } catch (Exception e) {
                        if (TupoApplication.isTestMode) {
                            e.printStackTrace();
                        }
                        errorMessage = e.getMessage();
                    }
                    break;

                case MODE_UPLOAD_FILE:
                    try {
                        result.data = ResponseParser.parseApiResult(ApiClient.getInstance().uploadFile((String) params[0], (String) params[1], (String) params[2]));
                    } catch (Exception e) {
                        if (TupoApplication.isTestMode) {
                            e.printStackTrace();
                        }
                        errorMessage = e.getMessage();
                    }
                    break;

                case MODE_UPLOAD_IMAGE:
                    try {
                        result.data = ResponseParser.parseApiResult(ApiClient.getInstance().uploadImage((String) params[0], (String) params[1], (Bitmap) params[2]));
                    } catch (Exception e) {
                        if (TupoApplication.isTestMode) {
                            e.printStackTrace();
                        }
                        errorMessage = e.getMessage();
                    }
                    break;
            }
        }

        // Checked after the call, so whenever the network is down it replaces any earlier message
        // with a fixed network prompt, even if data was parsed.
        if (!ApiClient.isNetworkAvailable()) {
            errorMessage = "请检查网络连接";
        }

        // onDataLoaded runs here on the worker thread, before onPostExecute and only for non-null
        // data, so it must not touch views.
        if (result.data != null) {
            listener.onDataLoaded(result);
        }

        return result;
    }

    /**
     * Subclasses can override this to change delivery; it notifies the listener first, then calls
     * AsyncTask's own onPostExecute.
     */
    protected void deliverResult(Result result) {
        notifyListener(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onPostExecute(Result result) {
        deliverResult(result);
    }

    private void notifyListener(Result result) {
        // Null data means a failed request; errorMessage can be null when no branch set it, as for
        // an unmatched mode.
        if (result == null || result.data == null) {
            listener.onFailure(requestId, errorCode, errorMessage);
        } else {
            // Code 1000 clears the session, yet the response still goes to onSuccess, so the
            // callback sees the code.
            if (result.data.resultCode == 1000) {
                TupoApplication.session.clearSession();
            }
            listener.onSuccess(result);
        }
    }
}
