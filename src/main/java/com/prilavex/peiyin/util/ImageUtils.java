/*
 * Saves bitmaps to files and rotates image files by the angle their EXIF orientation tag gives.
 * rotateImageFile reads the angle with getExifOrientation, rotates the decoded bitmap and writes
 * it back over the same path through saveJpegImage or savePngImage at quality 100.
 */
package com.prilavex.peiyin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Output format selectors for rotateImageFile; any other value rotates the bitmap but saves
     * nothing.
     */
    public static final int TYPE_JPEP=0;
    public static final int TYPE_PNG=1;

    /**
     * An empty path or a quality outside 0..100 returns silently without writing. Otherwise the
     * file at filepath is created or overwritten, and the stream is closed even if compress fails.
     */
    public static void saveJpegImage(Bitmap bmp,String filepath,int quality) throws IOException{
        if(TextUtils.isEmpty(filepath)||(quality<0||quality>100)){
            return;
        }

        FileOutputStream outputStream = new FileOutputStream(filepath);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    public static void savePngImage(Bitmap bmp,String filepath,int quality) throws IOException{
        if(TextUtils.isEmpty(filepath)||(quality<0||quality>100)){
            return;
        }

        FileOutputStream outputStream = new FileOutputStream(filepath);
        try {
            // PNG is lossless, so Bitmap.compress ignores the quality value here; it only has to
            // pass the range check above.
            bmp.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    public static void rotateImageFile(String filepath,int type) {
        if(TextUtils.isEmpty(filepath)){
            return;
        }

        int degree=getExifOrientation(filepath);
        Bitmap dest=null;
        Bitmap source=null;

        // Only orientations of 90, 180 and 270 degrees lead here; 0 leaves the file untouched. The
        // file must decode to a bitmap, and only IOException from saving is caught.
        if(degree>0){
            try{
                Matrix m = new Matrix();
                m.setRotate(degree);
                source=BitmapFactory.decodeFile(filepath);
                dest = Bitmap.createBitmap(source, 0, 0,source.getWidth(),source.getHeight(), m, true);
                if (type==TYPE_JPEP){
                    saveJpegImage(dest, filepath, 100);
                }else if(type==TYPE_PNG){
                    savePngImage(dest, filepath, 100);
                }
            }catch(IOException e){
                e.printStackTrace();
            }finally{
                // Both bitmaps are recycled after saving, whether or not it succeeded, to free
                // their pixel memory at once.
                if(source != null){
                    if(!source.isRecycled()){
                        source.recycle();
                    }
                }
                if(dest != null){
                    if(!dest.isRecycled()){
                        dest.recycle();
                    }
                }
            }
        }
    }

    public static int getExifOrientation(String filepath) {
        int degree=0;
        ExifInterface exif=null;
        if(TextUtils.isEmpty(filepath)){
            return degree;
        }
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (exif != null) {
            // A missing tag (-1), an unreadable file, an empty path and any orientation other than
            // the three rotations, such as mirrored ones, all give 0.
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (ori != -1) {
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree=90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree=180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree=270;
                        break;
                }
            }
        }
        return degree;
    }

}
