/*
 * Builds lists of emotion items and manages files for downloadable emotion packages. Emoji and
 * symbol lists are parsed once from raw resources and cached in static fields, while custom lists
 * are generated fresh from a package's name and count. Package files live in directories under the
 * app storage dir, which getOrCreateDir creates on demand and which buildPath, resolveAddonPath
 * and isPackageDownloaded all go through. downloadPackage fetches a package's icon description
 * file and checks it with readIconDescs, and writeReadyFlag leaves a per-user marker file that
 * isPackageDownloaded tests for.
 */
package com.tortavio.emotion.util;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.tortavio.client.DownloadUtil;
import com.tortavio.client.SimpleDownloadListener;
import com.tortavio.context.KTVApplication;
import com.tortavio.emotion.model.EmotionItem;
import com.tortavio.emotion.model.EmotionItem.EmotionType;
import com.tortavio.emotion.model.EmotionPackage;
import com.tortavio.library.commonUtils.ParseUtil;
import com.tortavio.models.UserSessionManager;
import com.tortavio.utils.KTVUtility;
import com.ixmerix.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class EmotionUtil {
    /**
     * Resolved when the class first loads, so the application context must already be available
     * before any method here is used.
     */
    private static Resources resources=KTVApplication.getApplicationContext().getResources();
    private static List<EmotionItem> emojiEmotions;
    private static List<EmotionItem> symbolEmotions;

    public static List<EmotionItem> getSymbolEmotions(){
        // The cache is rebuilt only when it is null or empty; if parsing fails partway, the items
        // added so far stay cached and are returned as they are.
        if(symbolEmotions == null || symbolEmotions.size()==0){
            try {
                InputStream in = resources.openRawResource(R.raw.symbol);
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                in.close();
                String s = EncodingUtils.getString(buffer, "UTF-8");
                // One item is made per line, indexed by its line number as a string, so the third
                // line gets index "2".
                String[] resultStr =  s.split("\n");
                EmotionType type = EmotionType.TYPE_SYMBOL;
                symbolEmotions = new ArrayList<EmotionItem>(resultStr.length);
                for(int i=0;i<resultStr.length;i++)
                {
                    String content=resultStr[i];
                    EmotionItem item = new EmotionItem(i+"", content,type);
                    symbolEmotions.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return symbolEmotions;
    }

    public static List<EmotionItem> getEmojiEmotions(){

        if(emojiEmotions == null|| emojiEmotions.size()==0){
            try
            {
                InputStream in = resources.openRawResource(com.tortavio.R.raw.emoji2pos_v2);
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                in.close();
                String s = EncodingUtils.getString(buffer, "UTF-8");
                // The text alternates content and number tokens separated by tabs; tokens are
                // taken in pairs, and an unpaired last token is dropped by the halving below.
                String[] resultStr =  s.split("\t");
                EmotionType type = EmotionType.TYPE_EMOJI;
                int allLenth=resultStr.length/2;
                emojiEmotions = new ArrayList<EmotionItem>(allLenth);
                for(int i=0;i<allLenth;i++)
                {
                    // The number is integer-divided by 20 to give the index, so a token of 60
                    // gives index "3" to the content token just before it.
                    int pos = ParseUtil.parseInt(resultStr[2*i+1])/20;
                    EmotionItem item = new EmotionItem(pos+"", resultStr[2*i],type);
                    emojiEmotions.add(item);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return emojiEmotions;
    }

    public static List<EmotionItem> getCustomEmotions(EmotionPackage emotionPackage){
        EmotionType type = EmotionType.TYPE_CUSTOM;
        List<EmotionItem> customEmotions=null;

        try
        {
            // A null package or a negative count throws before the list exists, so the method then
            // returns null.
            int allLength=emotionPackage.getNumber();
            customEmotions=new ArrayList<EmotionItem>(allLength);

            for(int i=0;i<allLength;i++){
                // Items are numbered from 0 with id i; for package name p and i = 2, the index is
                // "p/thumb_2.png" and the content wraps "p/2.gif" in brackets after a marker
                // character.
                EmotionItem item = new EmotionItem(i, emotionPackage.getPname()+"/thumb_"+i+".png", "[Ж"+emotionPackage.getPname()+"/"+i+".gif]",type);
                customEmotions.add(item);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return customEmotions;
    }

    /**
     * 把icon对应的描述文件读取到列表中，以便做索引
     * @param path 描述文件的绝对路径
     */
    public static ArrayList<String> readIconDescs(File path) {
        String resultStr;
        ArrayList<String> itemList = new ArrayList<String>();

        if(path == null || !path.exists()) {
            return itemList;
        }

        try {
            FileInputStream in = new FileInputStream(path);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();

            resultStr = EncodingUtils.getString(buffer, "UTF-8");
            String[] itemStr = resultStr.split("\n");
            for (String item : itemStr) {
                // Each line must be exactly an index, a tab and a text; any other line is skipped.
                String[] keyAndVal = item.split("\t");
                if (keyAndVal.length == 2) {
                    int idx = ParseUtil.parseInt(keyAndVal[0]);
                    // Inserting at idx needs idx no greater than the current size, so lines must
                    // be numbered from 0 in order; an out-of-range index throws, and the entries
                    // read before it are returned.
                    itemList.add(idx, keyAndVal[1]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemList;
    }

    public static String getAddonPath(String relativePath) {
        if(relativePath == null) {
            return null;
        }

        // No separator is inserted, so the base path and the relative path are joined exactly as
        // given.
        return KTVApplication.getInstance().emotionAddonBasePath + relativePath;
    }

    /**
     * 根据相对路径得到绝对路径
     */
    public static String resolveAddonPath(String relativePath) {
        if(relativePath == null) {
            return null;
        }

        // For "pkg/3.gif" this splits into directory "pkg" and name "3.gif"; a path with no slash,
        // or whose last slash is its first character, gives null.
        int index1 = relativePath.lastIndexOf("/");
        if(index1 <= 0) {
            return null;
        }

        try {
            String iconBasePathStr = relativePath.substring(0, index1);
            String iconNameStr = relativePath.substring(index1+1);
            // buildPath creates the directory under storage as a side effect of resolving.
            return buildPath(iconBasePathStr, iconNameStr);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getOrCreateDir(String name) {
        // The name goes through toFileName before becoming a child of the storage dir; the result
        // of mkdirs is not checked, so the returned dir may not exist.
        File dir = new File(KTVUtility.getStorageDir(), KTVUtility.toFileName(name));
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String buildPath(String relativePath, String fileName) {
        if(relativePath == null) {
            return fileName;
        }

        File dir = getOrCreateDir(relativePath);
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    public static String getUserDirName() {
        // For user id 42 this is toFileName("u42"), which also names the per-user ready-flag file.
        return KTVUtility.toFileName("u"+String.valueOf(UserSessionManager.getCurrentUser().getUserid()));
    }

    /**
     * 检查当前用户的表情包准备好标记是否存在
     * 这里并没有检查表情包的icon缩略图
     */
    public static boolean isPackageDownloaded(EmotionPackage pkg) {
        if(pkg == null || pkg.getPname() == null) {
            return false;
        }

        // Calling this creates the package directory if it is missing, even when the flag turns
        // out to be absent.
        File dir = EmotionUtil.getOrCreateDir(pkg.getPname());
        File file = new File(dir, getUserDirName());
        if(file == null || !file.exists()){
            return false;
        }

        return true;
    }

    /**
     * 写入当前用户表情包准备好的标记
     * @param path 表情包的存放路径
     */
    public static void writeReadyFlag(String path) {
        // path must be the package directory from getOrCreateDir for isPackageDownloaded to find
        // this flag.
        File file = new File(path, getUserDirName());
        FileWriter fw = null;
        try {
            // Opened in append mode, so each call adds another "1;"; isPackageDownloaded only
            // checks that the file exists.
            fw = new FileWriter(file, true);
            fw.append(String.valueOf(1));
            fw.append(";");
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载表情包的图标描述文件
     * @param pkg 表情包
     */
    public static void downloadPackage(final EmotionPackage pkg, final Handler.Callback cb){
        String urlAddr = pkg.getPackageDesPath();
        String dirPath = pkg.getLocalPackageDesPath();
        SimpleDownloadListener listener = new SimpleDownloadListener() {

            @Override
            public void onComplete(File file) {
                ArrayList<String> descs =  readIconDescs(file);
                // A description file whose entry count differs from the package's icon count is
                // deleted, and the package's descriptions are left unset.
                if(descs.size() != pkg.getNumber()){
                    if(file != null && file.exists()) {
                        file.delete();
                    }
                }else {
                    pkg.setIconDescs(descs);
                }

                // The callback gets the package on success, on a count mismatch and on error, so
                // the receiver must inspect the package to tell them apart; it is called directly,
                // not posted through a Handler, so it runs on whichever thread delivers the
                // listener event.
                if(cb != null) {
                    Message msg = new Message();
                    msg.obj=pkg;
                    cb.handleMessage(msg);
                }
            }

            @Override
            public void onError(String error) {
                if(cb != null) {
                    Message msg = new Message();
                    msg.obj=pkg;
                    cb.handleMessage(msg);
                }
            }
        };

        DownloadUtil downloadUtil = new DownloadUtil(urlAddr, dirPath, listener);
        downloadUtil.download();
    }

}
