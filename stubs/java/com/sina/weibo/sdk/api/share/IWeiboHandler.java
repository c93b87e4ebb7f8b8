/*
 * Stand-in for the Sina Weibo SDK: receiver of share answers handed back by intent.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
