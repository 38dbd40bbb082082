/*
 * Checks that external storage is mounted, writable and has enough free space, and warns the user
 * with a dialog or snackbar when it does not. checkSdCard runs the mount check, a test-file write,
 * volume discovery through reflection on StorageManager, then the space check. Volume discovery
 * sets the static multipleStorage flag, which the storage-full dialog reads to pick its text and
 * button actions. Warnings raised off the main thread are posted to it, and the check returns
 * false without waiting. observeDiskFull turns storage-size emissions into a disk-full signal
 * limited to once per day through KTVPrefs.
 */
package com.tortavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tortavio.R;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.discovery.fragment.CacheInfoFragment;
import com.tortavio.discovery.fragment.SmallBrowserFragment;
import com.tortavio.library.commonUtils.AQUtility;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.Observable;
import rx.functions.Func1;

public class SDCardSizeUtil {
    /**
     * Threshold in MB that checkSdCard passes to checkSpace; it is public and mutable, so a change
     * affects later checks.
     */
    public static int minSpaceMb = 80;

    public final String tag = "SDCardSizeUtil";
    private static SDCardSizeUtil INSTANCE = new SDCardSizeUtil();

    /**
     * INSTANCE is created when the class loads, so the lock only guards reading it.
     */
    public static SDCardSizeUtil getInstance() {
        synchronized (SDCardSizeUtil.class) {
            return INSTANCE;
        }
    }

    public SDCardSizeUtil() {
    }

    /**
     * Looks up the mounted removable storage volumes and records whether there is more than one volume.
     */
    public void initStorageVolumes(Context context) {
        ConcurrentLinkedQueue<String> availablePaths = new ConcurrentLinkedQueue<String>();
        try {
            StorageManager storageManager = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            if (storageManager != null) {
                // StorageVolume, getVolumeList and getVolumeState are reached by reflection. If
                // any lookup or invoke throws, the catch below logs the error and multipleStorage
                // keeps its previous value.
                Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                Method getVolumeState = storageManager.getClass().getMethod("getVolumeState",
                        String.class);

                Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
                Method getPath = storageVolumeClazz.getMethod("getPath");

                Object[] volumes = (Object[]) getVolumeList.invoke(storageManager);
                if (volumes != null && volumes.length > 0) {
                    final int length = volumes.length;
                    Log.i(tag, "init() === > StorageVolume Count = " + length);
                    availablePaths.clear();
                    for (int i = 0; i < length; i++) {
                        String path = (String) getPath.invoke(volumes[i]);
                        boolean removable = (Boolean) isRemovable.invoke(volumes[i]);
                        // A volume is collected only if its path is non-empty, its state is
                        // MEDIA_MOUNTED and it is removable.
                        if (!TextUtils.isEmpty(path)) {
                            String state = (String) getVolumeState.invoke(storageManager, path);
                            if (state != null && state.equals(Environment.MEDIA_MOUNTED)
                                    && removable) {
                                Log.i(tag,
                                        "init() === > external storage path = (" + path + ")||"
                                                + Environment.getExternalStorageDirectory().getPath());
                                availablePaths.add(path);
                            }
                        }
                    }

                }
                // Counts every volume the system reports, removable or not. One built-in volume
                // plus a card gives true while external storage is mounted, and unmounted storage
                // gives false whatever the count.
                multipleStorage = isExternalMounted() && volumes.length > 1;
            } else {
                onInitFailed();
                Log.e(tag, "init() === > can't get storage manager");
            }
        } catch (Exception e) {
            onInitFailed();
            Log.e(tag, "init() === > Exception:" + e.getMessage());
        }
    }
    /**
     * Static, though the instance method above writes it; it stays false until initStorageVolumes
     * reaches the assignment.
     */
    private static boolean multipleStorage = false;

    public static boolean hasMultipleStorage() {
        return multipleStorage;
    }

    public static void checkSdCard(Activity context) {
        // Nothing else runs unless both the mount check and the write check pass. Volume discovery
        // comes before checkSpace so the storage-full dialog reads a current multipleStorage
        // value.
        if (checkStorageAvailable(context) && canCreateTestFile(context)) {
            getInstance().initStorageVolumes(context);
            checkSpace(context, minSpaceMb);
        }
    }

    public static boolean checkStorageAvailable(final Context context) {
        if (isExternalMounted()) {
            return true;
        } else {
            // Dialogs must be shown on the main thread, so from another thread the dialog is
            // posted there and false is returned at once.
            if (AQUtility.isMainThread()) {
                showNoSdcardDialog(context);
            } else {
                AQUtility.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showNoSdcardDialog(context);
                    }
                });
            }

            return false;
        }
    }

    public static boolean canCreateTestFile(Activity context){
        boolean result = false;
        // A random name makes a clash with an existing file unlikely; createNewFile returns false
        // when the name already exists, which counts as a failure.
        String random = "test" + new Random().nextLong();
        File file = new File(KTVUtility.getStorageDir(), random);
        try {
            // delete runs only if creation succeeded. deleteOnExit in finally also registers the
            // file for removal when the VM exits, in case the delete did not happen.
            if(file.createNewFile() && file.delete()){
                result = true;
            }else{
                SnackbarMaker.showError(context.getString(R.string.memory_exception));
            }
        } catch (IOException e) {
            SnackbarMaker.showError(context.getString(R.string.memory_exception));
        }finally{
            file.deleteOnExit();
        }
        return result;
    }

    /**
     * 检测内存空间大小
     *
     */
    public static boolean checkSpace(final Context context, int minSpaceMb) {
        // The parameter shadows the static minSpaceMb, so callers choose their own threshold.
        if (hasEnoughSpace(minSpaceMb)) {
            return true;
        } else {
            if (AQUtility.isMainThread()) {
                showMemoryFullDialog(context);
            } else {
                AQUtility.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showMemoryFullDialog(context);
                    }
                });
            }
            return false;
        }
    }

    /**
     * 检测SDCard是否有挂载
     *
     */
    public static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableMb(String path) {
        long availableSpace = 0;
        if (path == null) {
            return 0;
        }
        try {
            StatFs stats = new StatFs(path);
            // Both factors are widened to long before multiplying so large volumes do not overflow
            // int. For example, 25,000 free blocks of 4,096 bytes is 102,400,000 bytes, which
            // integer division by 1,048,576 turns into 97 MB.
            availableSpace = (long) stats.getAvailableBlocks() * (long) stats.getBlockSize()
                    / (1024 * 1024);

        } catch (Exception e) {
            // Any failure, such as a path StatFs rejects, leaves the result at 0.
            e.printStackTrace();
        }
        return availableSpace;
    }

    /**
     * 返回SDCARD剩余可用大小
     *
     */
    public static long getExternalAvailableMb() {
        long availableSpace = 0;
        try {
            // Same calculation as getAvailableMb, fixed to the primary external storage directory,
            // without checking the mount state first.
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs stats = new StatFs(path);
            availableSpace = (long) stats.getAvailableBlocks() * (long) stats.getBlockSize()
                    / (1024 * 1024);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSpace;
    }

    /**
     * 检测sd卡容量
     *
     */
    public static boolean hasEnoughSpace(int minSpaceMb) {
        long availableSpace = 0;
        // Unmounted storage leaves availableSpace at 0, so the check fails for any non-negative
        // threshold. The comparison is strict, so exactly 80 MB free against a threshold of 80
        // also fails.
        if (isExternalMounted()) {
            availableSpace = getAvailableMb(Environment.getExternalStorageDirectory().getPath());
            KTVLog.debug("剩余空间", "availableSpare = " + availableSpace);
        }
        return availableSpace > minSpaceMb;
    }

    /**
     * Shows the storage-full dialog, or a snackbar when no active activity is available.
     */
    private static void showMemoryFullDialog(final Context context) {

        String info = context.getString(R.string.memory_forbid);
        String confirmStr = context.getString(R.string.ok);
        // With several volumes, the message and confirm label switch to the variants that go with
        // the storage help page.
        if (hasMultipleStorage()) {
            info = context.getString(R.string.memory_forbid_1);
            confirmStr = context.getString(R.string.more_detail);
        }

        // An Activity that is finishing gets the snackbar too, as does any Context that is not an
        // Activity.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            MMAlert.showConfirmDialog(context, info, "", context.getString(R.string.clear_cache), confirmStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    CommonFragmentActivity.showActivity(context, CacheInfoFragment.class.getName());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // hasMultipleStorage is read again when the button is clicked, so a rescan
                    // after the dialog opened is taken into account.
                    if (hasMultipleStorage()) {
                        SmallBrowserFragment.showActivity(context, TortavioConstants.STORAGE_HELP_URL);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            SnackbarMaker.showMessage(info);
        }
    }

    /**
     * Shows the no-SD-card dialog, or a snackbar when no active activity is available.
     */
    private static void showNoSdcardDialog(final Context context) {
        final String sdcard = context.getString(R.string.no_sdcard);

        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            MMAlert.showAlert(context, sdcard, "", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            SnackbarMaker.showMessage(sdcard);
        }
    }

    private void onInitFailed() {
    }
    public static Observable<Boolean> observeDiskFull(final boolean notifyOnFull){
        // Today and the last notify day are read once, when the Observable is built, not on each
        // emission.
        final int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        final int lastNotifyDay = KTVPrefs.getDefault().getInt("LAST_DAY_NOTIFY_DISK_FULL", -1);
        return KTVUtility.observeStorageSize().map(new Func1<Float, Boolean>() {
            @Override
            public Boolean call(Float aFloat) {
                // Once a notice has been recorded for today's day of year, every emission maps to
                // false.
                if (today == lastNotifyDay) {
                    return false;
                }
                // Signals full only when the emitted size is not below 2048 and at most 500 MB is
                // free on external storage. For example, 3000 with 400 MB free gives true, while
                // 1000 gives false whatever the free space.
                if (!(aFloat < 2048) && getExternalAvailableMb() <= 500) {
                    // Only a notifying caller records today, so a check-only caller does not stop
                    // later signals that day.
                    if (notifyOnFull) {
                        KTVPrefs.getDefault().putInt("LAST_DAY_NOTIFY_DISK_FULL", today);
                    }
                    return true;
                }

                return false;
            }
        });

    }
}
