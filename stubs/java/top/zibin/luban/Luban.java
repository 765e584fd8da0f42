// Stand-in for Luban (top.zibin.luban), which no registry here serves: compresses picture files
// for real. Each picture larger than the ignoreBy size is decoded scaled down so that its longer
// side is at most MAX_SIDE pixels, turned upright from its EXIF orientation, and written as a JPEG
// into the target folder under the name the rename listener gives; smaller pictures are handed on
// as they are. The work runs on a background thread; the listener is called on the main thread,
// onStart once, then onSuccess for each picture or onError.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    /**
     * The library has no fixed cap like this; it picks its sample size from the picture's side
     * lengths and aspect ratio.
     */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    private final Context mContext;
    private final List<String> mPaths = new ArrayList<>();
    private int mIgnoreByKb = 100;
    private String mTargetDir;
    private OnRenameListener mRenameListener;
    private OnCompressListener mCompressListener;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    /**
     * Takes only a list of paths; the library's load also takes a single File, path or Uri.
     */
    public Luban load(List<String> paths) {
        mPaths.addAll(paths);
        return this;
    }

    /** Pictures of at most this many KB are not compressed. */
    public Luban ignoreBy(int sizeKb) {
        mIgnoreByKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban setRenameListener(OnRenameListener listener) {
        mRenameListener = listener;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mCompressListener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<String> paths = new ArrayList<>(mPaths);
        main.post(() -> {
            if (mCompressListener != null) {
                mCompressListener.onStart();
            }
        });
        new Thread(() -> {
            for (String path : paths) {
                try {
                    final File result = compress(path);
                    main.post(() -> {
                        if (mCompressListener != null) {
                            mCompressListener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(() -> {
                        if (mCompressListener != null) {
                            mCompressListener.onError(e);
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("No picture at " + path);
        }
        if (source.length() <= mIgnoreByKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a picture: " + path);
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotationOf(source));
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // The library's default folder is luban_disk_cache in the app's cache instead.
        File dir = new File(mTargetDir != null ? mTargetDir : mContext.getCacheDir().getPath() + "/luban");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot make " + dir);
        }
        String name = mRenameListener != null ? mRenameListener.rename(path)
                : System.currentTimeMillis() + "_" + source.getName() + ".jpg";
        File target = new File(dir, name);
        try (OutputStream out = new FileOutputStream(target)) {
            upright.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        }
        if (upright != bitmap) {
            upright.recycle();
        }
        bitmap.recycle();
        return target;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static int rotationOf(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ExifInterface exif = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? new ExifInterface(in) : new ExifInterface(file.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
