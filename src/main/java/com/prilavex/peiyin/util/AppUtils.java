/*
 * Static helpers used across screens: unit conversion, network and storage checks, input
 * validation with toasts, image downscaling and JPEG writing, soft keyboard control, media
 * scanning, view cleanup, click wiring, page launching and file upload. The two image compressors
 * share one path. decodeScaled picks a power-of-two sample so the long side drops to MAX_PIC_SIDE
 * or below, then the bitmap is written as JPEG and recycled. The file and stream methods close
 * through closeQuietly and report I/O failures as false or an empty string rather than throwing.
 */
package com.prilavex.peiyin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.prilavex.peiyin.R;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.PutExtra;
import com.welvonor.publicutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * 压缩图片时长边的最大像素
     */
    private static final int MAX_PIC_SIDE = 1280;
    /**
     * JPEG quality (0 to 100) used by compressToFile; compressToSize starts at 100 instead.
     */
    private static final int PIC_QUALITY = 80;

    /**
     * dp转为px
     */
    public static int getPx(int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5 px. It reads the system display metrics, so no Context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 当前是否连着wifi
     */
    public static boolean checkIfInWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a connected active network of type TYPE_WIFI counts; no active network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否全是数字
     */
    public static boolean checkIsAllDigit(String str) {
        // Both null and the empty string give false, since + needs at least one digit.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * 是否全是英文字母
     */
    public static boolean checkIsAllChar(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }

    /**
     * 是否含有emoji表情
     */
    public static boolean checkIsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            // Any code point above 0xFFFF (outside the Basic Multilingual Plane) counts, as do the
            // listed symbol blocks, the variation selector U+FE0F and the zero-width joiner
            // U+200D, so some plain symbols also return true.
            if (cp > 0xFFFF || (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0xFE0F || cp == 0x200D) {
                return true;
            }
            // Steps by the code point's char count so that a surrogate pair is read once, as one
            // character.
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * 密码规则: 不能全是数字或全是字母, 长度6到18位; 不符合时提示并返回false
     */
    public static boolean checkPassword(Context context, String password) {
        // The composition check runs first, so "12345" gets the all-digits toast rather than the
        // length toast. An empty string passes this check and then fails the length check.
        if (checkIsAllDigit(password) || checkIsAllChar(password)) {
            ToastUtils.show(context, R.string.toast_psw_input_error);
            return false;
        }
        // Both bounds are inclusive: 6 and 18 characters are accepted.
        if (password.length() < 6 || password.length() > 18) {
            ToastUtils.show(context, R.string.toast_psw_input_length_error);
            return false;
        }
        return true;
    }

    /**
     * 清掉android.text.TextLine的静态缓存, 它会一直引用最后排版过的带span的文字(以及span所在的页面)
     */
    public static void clearTextLineCached() {
        try {
            // Reads a private framework field by reflection; if it is absent or inaccessible, the
            // exception is caught and only logged, and the cache is left as it was.
            Field field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            field.setAccessible(true);
            Object[] cached = (Object[]) field.get(null);
            if (cached != null) {
                // Only the slots are nulled; the array object itself stays in the field.
                synchronized (cached) {
                    for (int i = 0; i < cached.length; i++) {
                        cached[i] = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把srcPath的图片缩小(长边不超过MAX_PIC_SIDE)后以jpg写入destFile
     */
    public static boolean compressToFile(String srcPath, File destFile) {
        Bitmap bitmap = decodeScaled(srcPath);
        if (bitmap == null) {
            return false;
        }
        // The decoded bitmap is recycled after writing, whether or not the write succeeded.
        boolean ret = writeJpg(bitmap, destFile, PIC_QUALITY);
        bitmap.recycle();
        return ret;
    }

    /**
     * 同compressToFile, 并逐步降低质量直到文件不超过maxSize字节
     */
    public static boolean compressToSize(String srcPath, File destFile, int maxSize) {
        Bitmap bitmap = decodeScaled(srcPath);
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts at full quality and steps down by 10 while the output exceeds maxSize (100, 90,
        // 80 and so on). The loop stops at 10 even if the data is still larger, and that data is
        // written anyway.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxSize && quality > 10) {
            quality -= 10;
            // reset() empties the buffer so that each pass holds only the latest encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            out.writeTo(fos);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fos);
        }
    }

    private static Bitmap decodeScaled(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. For an unreadable
        // file, outWidth and outHeight stay negative, the loop is skipped and the final decode
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample until the long side divided by it fits, using integer division. A
        // 4000×3000 image gives 4000, then 2000, then 1000 ≤ 1280, so sample ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_PIC_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    private static boolean writeJpg(Bitmap bitmap, File destFile, int quality) {
        FileOutputStream fos = null;
        try {
            File parent = destFile.getParentFile();
            // Creates missing parent directories so the stream can open. The mkdirs result is not
            // checked, so a failure surfaces as the IOException below.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(destFile);
            // Returns compress's own result, so an encoder failure gives false without an
            // exception.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fos);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drawable转为Bitmap, drawable为null时返回null
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy, so recycling the result also affects
            // the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a plain color fill, report -1; clamping to 1
        // keeps createBitmap from rejecting the size.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints only inside the bounds, so they are set to cover the whole bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean existSDCard() {
        // True only in the MEDIA_MOUNTED state; a read-only mount reports a different state and
        // gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSDCardAvailable() {
        return existSDCard();
    }

    /**
     * 以UTF-8读出res/raw中的文本
     */
    public static String getRawContent(Context context, int rawId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream, then decodes the whole buffer at once, so
            // multi-byte characters split across chunks stay intact.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 取json对象中key对应的值的文本(值为对象时即其json文本), 没有时返回空串
     */
    public static String getValueFromJson(String json, String key) {
        try {
            // optString gives "" for a missing key and the text form for numbers, booleans and
            // nested objects. Malformed JSON is caught and also gives "", so callers cannot tell
            // these cases apart.
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void hideInput(View view) {
        hideInput(view.getContext(), view);
    }

    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached to a window for this to
            // have any effect.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showInput(Context context, View view) {
        // Focus is requested first because the input method shows only for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 通知媒体库扫描dirPath中的文件, 使保存的图片出现在相册中
     */
    public static void notifyMediaUpdate(Context context, String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // scanned.
        if (files == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            // Only regular files directly inside the directory are scanned; subdirectories are not
            // entered.
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
            }
        }
        MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
    }

    /**
     * 解除view树中图片与view的引用, 使其可被回收。图片可能仍被图片缓存共用, 所以不调用Bitmap.recycle()
     */
    public static void recycleBitmap(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            // Clearing the callback drops the background's reference back to the view.
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // Recurses through child views, but leaves AdapterView subtrees alone.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleBitmap(group.getChildAt(i));
            }
        }
    }

    /**
     * 为activity中的这些view设置点击监听, activity自身即监听者
     */
    public static void setViewsOnclickListener(int[] ids, Context context) {
        // The context must be an Activity that also implements View.OnClickListener, otherwise the
        // casts throw ClassCastException.
        setViewsOnclickListener(ids, (Activity) context, (View.OnClickListener) context);
    }

    public static void setViewsOnclickListener(int[] ids, Activity activity, View.OnClickListener listener) {
        for (int id : ids) {
            View v = activity.findViewById(id);
            // Ids not found in the layout are skipped silently.
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    public static void setViewsOnclickListener(int[] ids, View parent, View.OnClickListener listener) {
        for (int id : ids) {
            View v = parent.findViewById(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * 用系统浏览器打开url
     */
    public static void startExplorer(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 用系统浏览器打开广告链接
     */
    public static void toWeb(Context context, String url) {
        startExplorer(context, url);
    }

    /**
     * 在app内的网页页面(WebViewActivity)打开url, title为页面标题
     */
    public static void toAppWeb(Context context, String url, String title) {
        Intent intent = new Intent();
        // 按类名启动, extras与WebViewActivity.createIntent的key相同
        intent.setClassName(context, "com.prilavex.peiyin.space.webview.WebViewActivity");
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 把本地文件上传到七牛, key为文件名; 结果由callBack回调
     */
    public static void uploadFile(Context context, String filePath, String uploadToken, CallBack callBack) {
        Authorizer auth = new Authorizer();
        auth.setUploadToken(uploadToken);
        // The object key is the bare file name, so uploading two files with the same name uses the
        // same key.
        String key = new File(filePath).getName();
        // The Uri carries only a path, with no scheme.
        Uri uri = new Uri.Builder().path(filePath).build();
        IO.putFile(context, auth, key, uri, new PutExtra(), callBack);
    }
}
