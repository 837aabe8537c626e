/*
 * Compresses one image file on the shared background pool and reports back on the main looper. The
 * Builder collects path, size threshold, target directory, filter and listener. launch calls
 * onStart on the calling thread, runs compress on a worker, then posts onSuccess with the result
 * file or onError. compress first decodes only the bounds, takes a sample size from computeSize,
 * decodes the image, and writes a quality-60 JPEG under a name built from the time and a random
 * number.
 */
package com.ld.sdk.account.imagecompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.account.api.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩：在后台线程按长短边比例缩小采样并以 JPEG 保存到目标目录，回调在主线程。
 * 不超过 ignoreBy(KB) 的文件和 filter 不通过的文件原样返回。
 */
public class Luban {
    private static final int QUALITY = 60;

    private final Builder builder;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread, whichever worker did
     * the compression.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        final OnCompressListener listener = builder.listener;
        // A null listener still lets compression run; its result is then dropped.
        if (listener != null) {
            listener.onStart();
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File result = null;
                Throwable error = null;
                try {
                    result = compress(builder.path);
                } catch (Throwable e) {
                    error = e;
                }
                // Copied into finals so the posted Runnable can capture them.
                final File file = result;
                final Throwable throwable = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (file != null) {
                            listener.onSuccess(file);
                        } else {
                            // Falls back to a generic exception when no throwable was recorded, so
                            // onError never receives null.
                            listener.onError(throwable != null ? throwable : new IllegalArgumentException("compress failed"));
                        }
                    }
                });
            }
        });
    }

    private File compress(String path) throws Exception {
        File source = new File(path);
        if (!source.exists()) {
            throw new IllegalArgumentException("file not found: " + path);
        }
        // With the default ignoreBy of 100, a file of 102400 bytes or less is returned untouched.
        // The filter is consulted only for larger files, and a false result also returns the
        // original.
        if (source.length() <= builder.ignoreBy * 1024L
                || (builder.predicate != null && !builder.predicate.apply(path))) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // BitmapFactory rounds a non-power-of-two inSampleSize down to a power of two, so a value
        // of 3 decodes at half size.
        options.inSampleSize = computeSize(options.outWidth, options.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for unreadable or non-image data, which becomes an error here
        // rather than a failure later.
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + path);
        }
        // With no target directory, the output goes beside the source. The mkdirs result is
        // ignored, so a failure shows up when the stream is opened.
        File dir = new File(builder.targetDir != null ? builder.targetDir : source.getParent());
        dir.mkdirs();
        // Milliseconds plus a random suffix from 0 to 999 keep the names mostly distinct between
        // calls.
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream fos = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return target;
    }

    /**
     * 采样率：接近常见屏幕比例时按长边分档，细长图按 1280 的短边比例缩小
     */
    private static int computeSize(int width, int height) {
        // Odd dimensions are rounded up to even before the ratios are taken; for example,
        // 1081x1921 becomes 1082x1922.
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        // Zero or negative sizes, which a failed bounds decode leaves behind, fall back to no
        // sampling.
        if (longSide <= 0) {
            return 1;
        }
        float scale = (float) shortSide / longSide;
        // For example, 3000x4000 gives a scale of 0.75 and a long side of 4000, so the result is
        // 2.
        if (scale > 0.5625f) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            }
            // Beyond 10240 the long side is divided by 1280; for example, 12800 gives 10.
            return Math.max(1, longSide / 1280);
        } else if (scale > 0.5f) {
            // Ratios between 0.5 and 0.5625 divide by 1280 directly; for example, 1000x1900 gives
            // 1900 / 1280 = 1 in integer arithmetic.
            return Math.max(1, longSide / 1280);
        }
        // This equals shortSide / 1280 rounded up; for example, 4000x12000 gives 12000 / 3840 =
        // 3.125, which rounds up to 4.
        return Math.max(1, (int) Math.ceil(longSide / (1280.0 / scale)));
    }

    public static class Builder {
        private String path;
        /**
         * Threshold in kilobytes; compress multiplies it by 1024 in long arithmetic, so large
         * values do not overflow int.
         */
        private int ignoreBy = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder ignoreBy(int size) {
            this.ignoreBy = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The new Luban keeps a reference to this builder, and the worker reads its fields when it
         * runs, so changing the builder after launch can affect a pending job.
         */
        public void launch() {
            new Luban(this).launch();
        }
    }
}
