/*
 * Reports Matrix issues, and before logging them rewrites their stack text from numeric method ids
 * to names read from a mapping file. onReportIssue hands the issue to the default listener first.
 * remapStackMethodNames then replaces the issue's "stack" entry using a map that loadMethodMap
 * fills from Debug.methodmap in the external storage root, and the issue is logged last. The file
 * is read again for every issue that has a stack.
 */
package com.ixmerix.matrix;

import android.content.Context;
import android.os.Environment;

import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.util.MatrixLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * @description 问题上报监听
 */

public class TestPluginListener extends DefaultPluginListener {

    // 文件的存放位置是手机外部存储的根目录，名字为"Debug.methodmap"。
    private final static File methodMapFile = new File(
            Environment.getExternalStorageDirectory(),
            "Debug.methodmap");

    public TestPluginListener(Context context) {
        super(context);
    }

    @Override
    public void onReportIssue(Issue issue) {
        // The default listener runs before the remap, so it sees the raw ids. Only the log line
        // below sees the names.
        super.onReportIssue(issue);
        // 根据文件还原混淆后的字符串
        remapStackMethodNames(issue);
        MatrixLog.e("TEST_Matrix.TestPluginListener", issue.toString());
    }

    /**
     * 解析Matrix的stack，还原代码中的原始方法名
     */
    public void remapStackMethodNames(Issue issue) {
        // Issues without a "stack" key are logged unchanged.
        if (issue.getContent().has("stack")) {
            try {
                String methodStr = issue.getContent().getString("stack");
                Map<Integer, String> mapping = new HashMap<Integer, String>();//用于装填methodMap文件内的数据
                this.loadMethodMap(mapping);
                // If the file is missing or empty, the map stays empty and the stack is left as it
                // was.
                if (mapping.size() > 0) {
                    // The builder starts with one space, so the rebuilt stack text begins with it.
                    StringBuilder builder = new StringBuilder(" ");
                    String[] split = methodStr.split("\n");
                    for (String str : split) {//把stack里面每行的methodid解出来，然后做个替换
                        // Each line needs at least four comma fields with an integer id in the
                        // second. A shorter line or a non-numeric id throws an unchecked exception
                        // that is not caught here. Fields after the fourth are dropped. Example:
                        // "0,42,1,300" with 42 mapped to a name becomes "0,<name>,1,300" plus a
                        // newline.
                        String[] methodItemStrings = str.split(",");
                        int methodId = Integer.parseInt(methodItemStrings[1]);
                        if (mapping.containsKey(methodId)) {
                            methodItemStrings[1] = mapping.get(methodId);
                            builder.append(methodItemStrings[0])
                                    .append(",")
                                    .append(methodItemStrings[1])
                                    .append(",")
                                    .append(methodItemStrings[2])
                                    .append(",")
                                    .append(methodItemStrings[3] + "\n");
                        } else {
                            // A line whose id has no mapping is left out of the rebuilt stack.
                            System.out.print("error!!!");
                        }
                    }
                    // Removing and then putting replaces the old stack with the rebuilt text under
                    // the same key.
                    issue.getContent().remove("stack");
                    issue.getContent().put("stack", builder.toString());
                }
            } catch (JSONException e) {
                // JSON errors are only printed, and the issue is still logged afterwards.
                System.out.println(e.getMessage());
            }
        }
    }


    /**
     * 读取methodMapFile，每行按逗号分割，第一列为方法id，第三列为方法名
     */
    public void loadMethodMap(Map<Integer, String> map) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(this.methodMapFile));
            while (true) {
                String temp = bufferedReader.readLine();
                if (temp != null) {
                    String[] split = temp.split(",");
                    // Column 0 is the id and column 2 the name. A later line with the same id
                    // overwrites the earlier one. A line with fewer than three fields or a
                    // non-numeric id throws an unchecked exception that escapes to the caller.
                    map.put(Integer.parseInt(split[0]), split[2].replace('\n', ' '));
                } else {
                    // The finally block closes the reader again, which is harmless for a
                    // BufferedReader.
                    bufferedReader.close();
                    return;
                }
            }

        } catch (IOException e) {
            // A missing or unreadable file leaves the map holding whatever was read before the
            // failure.
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e1) {
                }
            }
        }
    }


}
