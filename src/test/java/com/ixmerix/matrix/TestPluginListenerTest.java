/*
 * Checks tracing as the app's start sets it up: the Matrix trace plugin is installed and started
 * with an evil-method threshold of 100. An issue handed to onDetectIssue has its stack rewritten
 * through the method-map file that TestPluginListener reads. The test writes that file through the
 * listener's static field, then compares the rewritten stack text.
 */
package com.ixmerix.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.mrs.plugin.IDynamicConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Tracing as the app's start sets it up: an issue's stack is rewritten through the method map.
 */
@RunWith(RobolectricTestRunner.class)
public class TestPluginListenerTest {

    @Test
    public void issueStackIsRemappedThroughTheMethodMap() throws Exception {
        // KTVApplication has run MatrixUtils.init.
        assertTrue(Matrix.isInstalled());
        TracePlugin trace = Matrix.with().getPluginByClass(TracePlugin.class);
        assertTrue(trace.isPluginStarted());
        assertEquals(100, trace.getTraceConfig().dynamicConfig.get(
                IDynamicConfig.ExptEnum.clicfg_matrix_trace_evil_method_threshold.name(), 0));

        // The file the listener reads (fixed when its class was loaded).
        Field field = TestPluginListener.class.getDeclaredField("methodMapFile");
        // The field is private, so it is made accessible before get(null) reads its static value.
        field.setAccessible(true);
        File map = (File) field.get(null);
        // The map's directory may not exist yet.
        map.getParentFile().mkdirs();
        Files.write(map.toPath(), "1,0,com.ixmerix.home.LHMainActivity.onCreate\n2,0,com.tortavio.utils.KTVUtility.getCacheSize\n"
                .getBytes(StandardCharsets.UTF_8));
        // Each stack line holds four comma-separated numbers; the second is looked up in the map's
        // first column.
        Issue issue = new Issue(new JSONObject().put("stack", "0,1,1,120\n1,2,1,80\n1,7,1,3"));
        trace.onDetectIssue(issue);

        // Ids 1 and 2 become their method names from the map, the line with id 7, absent from the
        // map, is dropped, and the expected text begins with a space and ends with a newline.
        assertEquals(" 0,com.ixmerix.home.LHMainActivity.onCreate,1,120\n1,com.tortavio.utils.KTVUtility.getCacheSize,1,80\n",
                issue.getContent().getString("stack"));
    }
}
