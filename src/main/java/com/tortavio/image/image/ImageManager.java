/*
 * Loads images on a pool of three worker threads and delivers each result on the main thread,
 * through one shared memory cache and one lazily created OkHttp client. ImageView loads go through
 * load, which tags the view with its source and then asks decodeAsync for a bitmap. ImageTarget
 * and Observable callers call decodeAsync directly. decodeAsync answers from the cache or reads
 * the bytes with readBytes, which uses fetch or readStream, and then samples them down in decode.
 * downloadFile shares the pool and fetch but writes the raw bytes to disk instead of decoding
 * them.
 */
package com.tortavio.image.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tortavio.R;
import com.tortavio.api.url.TortavioUrlRewriter;
import com.tortavio.image.image.target.ImageTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

/**
 * Image loader. Decodes off the main thread and hands the result to the main thread. A source is
 * an http(s) url (fetched with OkHttp), a file path or file:// url, a file:///android_asset/ url,
 * a content:// uri, a File or a drawable resource id. Decoded images are kept in a memory cache.
 * An ImageView remembers its last request, so a late result of an older one is dropped.
 */
public class ImageManager {

    /**
     * The size an image is decoded at: at most this many pixels on its longer side (0 = as is).
     */
    public enum ImageType {
        /**
         * The sizes drive the sample loop in decode. A 1000x800 TINY image is sampled by 8 (1000/8
         * = 125 ≥ 120, 1000/16 = 62 < 120), so it decodes at about 125x100.
         */
        TINY(120),
        SMALL(300),
        ORIGINAL(0);

        private final int maxSize;

        ImageType(int maxSize) {
            this.maxSize = maxSize;
        }

        public int getMaxSize() {
            return maxSize;
        }
    }

    /**
     * downloadFile calls exactly one of these per download, always on the main thread.
     */
    public interface FileDownloadCallback {
        void onDownloaded(File file);

        void onDownloadFailed();
    }

    /**
     * Options of one load into an ImageView.
     */
    public static class ImageBuilder {
        private ImageView imageView;
        private boolean circle;
        private boolean animated;
        /**
         * Unless it is set, images decode at full size.
         */
        private ImageType imageType = ImageType.ORIGINAL;
        /**
         * Used only when it has exactly two entries and both are positive. The scaling happens
         * after the cache, so the cached bitmap stays unscaled.
         */
        private int[] size;
        /**
         * Zero means no placeholder, and the view keeps what it shows.
         */
        private int placeholder;

        public static ImageBuilder create() {
            return new ImageBuilder();
        }

        public ImageBuilder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * Crops the image to a circle.
         */
        public ImageBuilder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        /**
         * Fades the image in.
         */
        public ImageBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public ImageBuilder setImageType(ImageType imageType) {
            this.imageType = imageType;
            return this;
        }

        /**
         * Width and height the image is scaled to.
         */
        public ImageBuilder setSize(int[] size) {
            this.size = size;
            return this;
        }

        public ImageBuilder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }
    }

    /**
     * Image decodes and file downloads share these three threads, and further tasks wait in the
     * pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The budget is 16 MiB counted in bitmap bytes. A 1000x1000 ARGB_8888 bitmap takes 4,000,000
     * bytes, so about four of them fit before the least recently used one is evicted.
     */
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Created on first use by getHttpClient and then reused for every fetch.
     */
    private static OkHttpClient httpClient;

    public static void loadImage(Context context, ImageView imageView, String url, ImageType type, int placeholder) {
        load(context, url, ImageBuilder.create().setImageView(imageView).setImageType(type).setPlaceholder(placeholder));
    }

    /**
     * Same as the overload above, with url and imageView swapped.
     */
    public static void loadImage(Context context, String url, ImageView imageView, ImageType type, int placeholder) {
        loadImage(context, imageView, url, type, placeholder);
    }

    /**
     * Loads any supported source (url, path, File, Uri or drawable id) at its full size.
     */
    public static void loadImage(Context context, Object source, ImageView imageView) {
        // The source is passed on unchanged. An Integer with no circle or size goes straight to
        // setImageResource.
        load(context, source, ImageBuilder.create().setImageView(imageView));
    }

    public static void loadImage(Context context, String url, ImageBuilder builder) {
        load(context, url, builder);
    }

    public static void loadImage(Context context, String url, ImageTarget<?> target) {
        loadImage(context, url, target, ImageType.ORIGINAL);
    }

    /**
     * No view tag is involved, so every result reaches the target, even when the target was handed
     * to a newer load. A failed decode calls onLoadFailed with null.
     */
    public static void loadImage(Context context, String url, final ImageTarget<?> target, ImageType type) {
        final Context appContext = context.getApplicationContext();
        // Worked out once on the calling thread, before the decode starts.
        final boolean wantsBitmap = wantsBitmap(target);
        decodeAsync(appContext, url, type, new DecodeCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDecoded(Bitmap bitmap) {
                if (bitmap == null) {
                    target.onLoadFailed(null);
                } else if (wantsBitmap) {
                    ((ImageTarget<Object>) target).onResourceReady(bitmap);
                } else {
                    ((ImageTarget<Object>) target).onResourceReady(new BitmapDrawable(appContext.getResources(), bitmap));
                }
            }
        });
    }

    /**
     * Animated images show their first frame.
     */
    public static void loadGifImage(Context context, String url, ImageView imageView) {
        // Resolves to the Object overload, so the image loads at full size with no placeholder.
        loadImage(context, url, imageView);
    }

    public static void loadLocalImage(Context context, String path, ImageView imageView) {
        loadImage(context, path, imageView);
    }

    /**
     * Shows the drawable now, and then the image at url when one is given.
     */
    public static void displayDrawable(Context context, String url, ImageView imageView, Drawable drawable) {
        // Tagging first makes any older pending result for this view fail its tag check, so it
        // cannot replace the drawable. This holds even when url is empty and no load follows.
        imageView.setTag(R.id.image_manager_request, url);
        imageView.setImageDrawable(drawable);
        if (!TextUtils.isEmpty(url)) {
            load(context, url, ImageBuilder.create().setImageView(imageView));
        }
    }

    /**
     * Emits the decoded bitmap on the main thread, or an error when it cannot be loaded.
     */
    public static Observable<Bitmap> loadBitmap(Context context, final String url, final ImageType type) {
        // Only the application context is captured, so a held observable does not keep an activity
        // alive.
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                // Each subscription runs its own lookup: a cache hit, or a new decode on the pool.
                decodeAsync(appContext, url, type, new DecodeCallback() {
                    @Override
                    public void onDecoded(Bitmap bitmap) {
                        // A late result is dropped after unsubscribe, but it has already been
                        // stored in the cache.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (bitmap == null) {
                            subscriber.onError(new IOException("Cannot load image " + url));
                        } else {
                            subscriber.onNext(bitmap);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves the url's body to filePath (its folder is created) and calls back on the main thread.
     */
    public static void downloadFile(Context context, final String url, final String filePath,
                                    final FileDownloadCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A null path or null url skips the download and reports failure.
                final File file = filePath == null ? null : new File(filePath);
                boolean ok = false;
                if (file != null && url != null) {
                    try {
                        // The whole body is held in memory before anything is written.
                        byte[] bytes = fetch(url);
                        File parent = file.getParentFile();
                        // The result of mkdirs is not checked. If the folder is still missing,
                        // FileOutputStream throws and the download is reported as failed.
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            out.write(bytes);
                        } finally {
                            out.close();
                        }
                        ok = true;
                    } catch (IOException | RuntimeException e) {
                        ok = false;
                    }
                }
                final boolean downloaded = ok;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            callback.onDownloaded(file);
                        } else {
                            callback.onDownloadFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the decoded images kept in memory.
     */
    public static void clearMemoryCache() {
        // Only the cache entries go away. Views keep the bitmaps they already show.
        MEMORY_CACHE.evictAll();
    }

    private static void load(Context context, final Object source, final ImageBuilder builder) {
        final ImageView imageView = builder.imageView;
        // Without a view nothing happens, not even the placeholder.
        if (imageView == null) {
            return;
        }
        // The tag is set before anything else so that the check in onDecoded can drop superseded
        // results. The check compares references, so only the very same source object counts as
        // the current request.
        imageView.setTag(R.id.image_manager_request, source);
        if (builder.placeholder != 0) {
            imageView.setImageResource(builder.placeholder);
        }
        // The tag is still set to the empty source, which drops any older pending result. The view
        // keeps the placeholder, or whatever it showed before.
        if (source == null || "".equals(source)) {
            return;
        }
        // With circle or size set, the resource is read with openRawResource and decoded as a
        // bitmap instead.
        if (source instanceof Integer && !builder.circle && builder.size == null) {
            // A drawable resource may be xml (a shape, a selector), which only the view can draw.
            imageView.setImageResource((Integer) source);
            return;
        }
        decodeAsync(context.getApplicationContext(), source, builder.imageType, new DecodeCallback() {
            @Override
            public void onDecoded(Bitmap bitmap) {
                // A null bitmap leaves the placeholder in place.
                if (imageView.getTag(R.id.image_manager_request) != source || bitmap == null) {
                    return;
                }
                // Aspect ratio is not kept: size {100, 100} turns a 300x200 bitmap into 100x100.
                if (builder.size != null && builder.size.length == 2 && builder.size[0] > 0 && builder.size[1] > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, builder.size[0], builder.size[1], true);
                }
                // Cropping comes after scaling, so the circle's diameter is the shorter side of
                // the scaled bitmap.
                if (builder.circle) {
                    bitmap = toCircle(bitmap);
                }
                imageView.setImageBitmap(bitmap);
                if (builder.animated) {
                    // The alpha is reset to 0 first so that the 200 ms fade always starts from
                    // invisible.
                    imageView.setAlpha(0f);
                    imageView.animate().alpha(1f).setDuration(200).start();
                }
            }
        });
    }

    private interface DecodeCallback {
        /**
         * Main thread; null when the image could not be loaded.
         */
        void onDecoded(Bitmap bitmap);
    }

    private static void decodeAsync(final Context context, final Object source, final ImageType type,
                                    final DecodeCallback callback) {
        // A null type becomes ORIGINAL so that the cache key and the max size agree.
        final ImageType imageType = type == null ? ImageType.ORIGINAL : type;
        // The source "a.png" at SMALL gives the key "a.png#SMALL", and resource 5 at TINY gives
        // "5#TINY". A File keys like its path string, because File.toString returns the path. Each
        // ImageType of a source is cached separately.
        final String key = source + "#" + imageType.name();
        final Bitmap cached = MEMORY_CACHE.get(key);
        if (cached != null) {
            // A hit on the main thread calls back before decodeAsync returns, so load swaps in the
            // cached bitmap right after the placeholder.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onDecoded(cached);
            } else {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDecoded(cached);
                    }
                });
            }
            return;
        }
        // Each miss schedules its own decode, even when the same key is already being decoded.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] bytes = readBytes(context, source);
                    if (bytes != null) {
                        bitmap = decode(bytes, imageType.getMaxSize());
                    }
                } catch (IOException | RuntimeException e) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    // Only successes are cached, so a failed source is tried again on the next
                    // request.
                    MEMORY_CACHE.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDecoded(result);
                    }
                });
            }
        });
    }

    /**
     * The bytes of the source; null for a source type it does not know.
     */
    private static byte[] readBytes(Context context, Object source) throws IOException {
        if (source instanceof Integer) {
            return readStream(context.getResources().openRawResource((Integer) source));
        }
        if (source instanceof File) {
            return readStream(new java.io.FileInputStream((File) source));
        }
        // Sources other than Integer, File, Uri or String return null, which decodeAsync treats as
        // a failure.
        String value = source instanceof Uri ? source.toString() : source instanceof String ? (String) source : null;
        if (value == null) {
            return null;
        }
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return fetch(value);
        }
        if (value.startsWith("file:///android_asset/")) {
            return readStream(context.getAssets().open(value.substring("file:///android_asset/".length())));
        }
        if (value.startsWith("content://")) {
            return readStream(context.getContentResolver().openInputStream(Uri.parse(value)));
        }
        if (value.startsWith("file://")) {
            value = Uri.parse(value).getPath();
        }
        return readStream(new java.io.FileInputStream(value));
    }

    /**
     * Synchronized because several pool threads may call this at once, and only one client may be
     * created.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * The url goes through the app's url rewriter, like every request of the app.
     */
    private static byte[] fetch(String url) throws IOException {
        // The rewritten url is what gets requested, but the error message names the url as it was
        // given.
        Request request = new Request.Builder().url(TortavioUrlRewriter.rewrite(url)).build();
        Response response = getHttpClient().newCall(request).execute();
        try {
            // A non-2xx status or a missing body becomes an IOException, which every caller
            // catches as a failure.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().bytes();
        } finally {
            response.close();
        }
    }

    /**
     * Reads to the end in 8 KiB chunks and closes the stream even when a read fails.
     */
    private static byte[] readStream(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the longer side at or above
     * maxSize.
     */
    private static Bitmap decode(byte[] bytes, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize > 0) {
            // The bounds pass reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            // With longer = 1000 and maxSize = 300, the loop stops at sample 2 (1000/4 = 250 <
            // 300), giving 500. An image already under maxSize, or one whose bounds could not be
            // read, keeps sample 1.
            while (longer / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            // New options, so inJustDecodeBounds is off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        // Returns null when the bytes are not an image BitmapFactory can decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static Bitmap toCircle(Bitmap source) {
        // The side of the square is the shorter side. For 300x200 it is 200, and the translate of
        // (-50, 0) centres the crop.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // ARGB_8888 leaves the area outside the circle transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * Whether the target's type argument asks for a Bitmap rather than a Drawable.
     */
    private static boolean wantsBitmap(ImageTarget<?> target) {
        // Only the direct superclass is read. new ImageTarget<Bitmap>() {} gets a Bitmap, but a
        // raw type, or a class whose Bitmap argument is fixed one level further up, returns false
        // and gets a BitmapDrawable.
        Type type = target.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            return argument == Bitmap.class;
        }
        return false;
    }
}
