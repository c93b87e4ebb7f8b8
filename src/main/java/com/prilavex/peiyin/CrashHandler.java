/*
 * Records crashes before the process goes down: init installs the one shared instance as the
 * default handler for all threads and remembers the handler it replaces. uncaughtException then
 * writes the trace, notifies the listener and passes the crash on to that remembered handler, so
 * the platform's usual crash handling still runs.
 */
package com.prilavex.peiyin;

import android.content.Context;

import com.prilavex.peiyin.view.CLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions: writes the stack trace to a file under the crash folder, tells the
 * listener, then hands the exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    public interface OnUncaughtExceptionHappenListener {
        void onUncaughtExceptionHappen(Thread t, Throwable e);
    }

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String crashDir;
    private OnUncaughtExceptionHappenListener listener;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, String baseDir) {
        crashDir = baseDir + File.separator + "crash";
        // Read before the set below, so the previous handler, not this one, is the one kept for
        // chaining.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setListener(OnUncaughtExceptionHappenListener listener) {
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            File dir = new File(crashDir);
            dir.mkdirs();
            // Names are stamped to the second with ASCII digits (Locale.US); two crashes in the
            // same second get the same name, and FileWriter truncates, so the later trace replaces
            // the earlier one.
            String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + name + ".txt")));
            e.printStackTrace(writer);
            writer.close();
        } catch (Exception ex) {
            CLog.e(TAG, "cannot write crash log: " + ex);
        }
        if (listener != null) {
            listener.onUncaughtExceptionHappen(t, e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
