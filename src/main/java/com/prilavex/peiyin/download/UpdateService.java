/*
 * Runs one download per start request with xUtils HttpUtils into
 * Constants.APP_COURSE_DOWNLOAD_DIR, naming the file with what FileUtils derives from the URL. On
 * success it opens the file with the Android package installer. Each request stops only its own
 * start id.
 */
package com.prilavex.peiyin.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.welvonor.publicutils.FileUtils;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Downloads a package named by an advert (AdJumpHelper's "download" type) in the background into
 * the download folder, then hands it to the installer.
 */
public class UpdateService extends Service {

    /**
     * Builds the start intent from the context the application object provides, so callers need no
     * Context of their own.
     */
    public static Intent createIntent(String url) {
        return new Intent(IShowDubbingApplication.getInstance().getContext(), UpdateService.class).putExtra("url", url);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing url ends this start at once.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The folder must exist before HttpUtils writes the file into it.
        new File(Constants.APP_COURSE_DOWNLOAD_DIR).mkdirs();
        String target = Constants.APP_COURSE_DOWNLOAD_DIR + File.separator + FileUtils.getFileNameFromUrl(url);
        new HttpUtils().download(url, target, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // FLAG_ACTIVITY_NEW_TASK is required because a Service has no activity task to
                // start into.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // stopSelf with this start id ends the service only if no later start is pending,
                // so parallel downloads keep it alive.
                stopSelf(startId);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                stopSelf(startId);
            }
        });
        // Not sticky: if the process is killed, the download is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
