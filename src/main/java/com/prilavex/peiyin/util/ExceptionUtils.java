/*
 * Turns an exception into a user-facing message. HttpException and OperationFailedException keep
 * their own message, other listed types map to fixed string resources, and anything else gets a
 * generic unknown-error string. Checks run top to bottom, so an exception that is an instance of
 * several listed types gets the first matching message.
 */
package com.prilavex.peiyin.util;

import com.google.gson.JsonSyntaxException;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.OperationFailedException;
import com.prilavex.peiyin.net.util.HttpException;

import java.io.IOException;
import java.text.ParseException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ExceptionUtils {
    /**
     * A null exception matches no instanceof check and gets the fallback message.
     */
    public static String formatExceptionMessage(Exception exception){
        if (exception instanceof HttpException) {
            return exception.getMessage();
        } else if (exception instanceof OperationFailedException) {
            return exception.getMessage();
        } else if (exception instanceof JSONException) {
            // Resource strings are read through the application singleton, so the application
            // instance must already exist.
            return IShowDubbingApplication.getInstance().getContext().getString(R.string.text_analyse_failed);
        } else if (exception instanceof IOException) {
            return IShowDubbingApplication.getInstance().getContext().getString(R.string.text_cache_useble);
        } else if (exception instanceof ClientProtocolException) {
            return IShowDubbingApplication.getInstance().getContext().getString(R.string.text_connect_wrong);
        } else if (exception instanceof ParseException) {
            return IShowDubbingApplication.getInstance().getContext().getString(R.string.text_time_wrong);
        } else if (exception instanceof JsonSyntaxException) {
            return IShowDubbingApplication.getInstance().getContext().getString(R.string.text_json_error);
        }else if (exception instanceof NullPointerException) {
            return IShowDubbingApplication.getInstance().getContext().getString(R.string.text_footer_end);
        } else {
            return IShowDubbingApplication.getInstance().getContext().getString(R.string.text_unknow_wrong);
        }
    }
}
