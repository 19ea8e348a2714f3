/*
 * Checks that YaYaSDK.init logs, under the "Unity" tag, the success message for a non-empty id and
 * then the failure message for an empty one.
 */
package com.quaveren.csmwat.sdks.yaya;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YaYaSDKTest {
    @Test
    public void initStartsTheVoiceSdkAndReportsARefusal() {
        Application app = RuntimeEnvironment.getApplication();
        YaYaSDK.init(app, "yy1001");
        YaYaSDK.init(app, "");
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            log += item.msg + "\n";
        }
        // The joined log is the assertion message, so a failure prints every line, and startsWith
        // lets further lines follow the two expected ones.
        assertTrue(log, log.startsWith("初始化yysdk成功\n初始化yysdk失败"));
    }
}
