/*
 * Checks that the H5 page's report and game-event bridge calls reach the tracker SDKs and the test
 * server's report address, and that lifecycle calls and the back key behave as expected. Each test
 * drives MainActivity through the bridge or Robolectric. It then reads the Log.d lines the stub
 * SDKs write, gathered per tag by logs(), and the report queries kept by the server.
 */
package com.dorratia.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.caltetro.sdk.analytics.IAnalytics;
import com.caltetro.sdk.analytics.ReyunAnalytics;
import com.caltetro.sdk.analytics.ToutiaoAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.stream.Collectors;

public class ReportTest extends AppTestBase {

    /**
     * Joins every message logged under the tag with newlines, so one assertion can check a whole
     * ordered sequence; gives "" when nothing was logged under that tag.
     */
    static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * param is spliced in raw, so it must already be JSON text: event(main, "report",
     * "{\"reportType\":4}") sends {"action":"report","param":{"reportType":4}}.
     */
    static void event(MainActivity main, String action, String param) throws Exception {
        bridge(main).call("{\"action\":\"" + action + "\",\"param\":" + param + "}");
    }

    @Test
    public void createRoleAndRoleLoginReachTheTrackersAndTheReportAddress() throws Exception {
        MainActivity main = loggedIn(newPhone());
        // Drops the lines logged during login, so the empty check below sees only the two reports
        // that follow.
        ShadowLog.clear();
        event(main, "report", "{\"reportType\":1,\"roleId\":\"r0\"}");
        event(main, "report", "{\"reportType\":4}");
        // Report types 1 and 4 reach none of the trackers: all three tags together stay empty.
        assertEquals("", logs("GameReportHelper") + logs("Tracking") + logs("AppLog"));

        event(main, "report", "{\"reportType\":2,\"roleId\":\"r1\"}");
        // Type 2 gives a register event with method "phone" first, then a create-role event with
        // the role id.
        assertEquals("onEventRegister phone,true\nonEventCreateGameRole r1", logs("GameReportHelper"));
        assertEquals("setRegisterWithAccountID r1", logs("Tracking"));
        // The report to the server finishes later than the bridge call, so the test waits for the
        // HtsdSdk success line before reading server.reports().
        waitUntil(() -> logs("HtsdSdk").contains("analytics report success"));
        // oaid and imei are empty, and playId carries the role id; toutiaoId is the same 230157
        // that AppLog gets as aid at startup.
        assertTrue(server.reports().contains("type=register&oaid=&imei=&gameId=57&toutiaoId=230157&playId=r1"));

        event(main, "report", "{\"reportType\":3,\"roleId\":\"r1\"}");
        // endsWith, because the log was not cleared and Tracking still holds the register line
        // from type 2.
        assertTrue(logs("Tracking").endsWith("setLoginSuccessBusiness r1"));
    }

    @Test
    public void gameEventsReachTheTrackersAndBackAsksBeforeExit() throws Exception {
        MainActivity main = loggedIn(newPhone());
        event(main, "report", "{\"reportType\":3,\"roleId\":\"r2\"}");
        event(main, "gameEventReport", "{\"eventName\":\"CreateRoleValid\"}");
        // Both trackers log their create-role handling under HtsdSdk, Toutiao first; the expected
        // text has no space after "ToutiaoAnalytics".
        assertTrue(logs("HtsdSdk").contains("ToutiaoAnalyticsonEventCreateGameRole\nReyunAnalytics onEventCreateGameRole"));
        ShadowLog.clear();
        event(main, "gameEventReport", "{\"eventName\":\"gameExit\"}");
        assertEquals("setUserUniqueID null", logs("AppLog"));
        String[] tracking = logs("Tracking").split("\n");
        // The first Tracking line must be setAppDuration, and then exitSdk; its number depends on
        // run time, so it is only bounded below 60000.
        assertTrue(Long.parseLong(tracking[0].substring("setAppDuration ".length())) < 60000);
        assertEquals("exitSdk", tracking[1]);

        // true means the back key is consumed, and a confirm dialog is shown instead of finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void resumingAndPausingReachAppLog() throws Exception {
        ActivityController<MainActivity> app = startApp();
        ShadowLog.clear();
        app.pause().resume();
        assertEquals("onPause MainActivity\nonResume MainActivity", logs("AppLog"));
    }

    @Test
    public void trackersStartFromTheMetaDataAndDropEventsWithoutIt() throws Exception {
        startApp();
        // startsWith, because InitConfig.toString goes on with uriConfig and the other flags after
        // the channel.
        assertTrue(logs("AppLog").startsWith("init aid=230157,channel=1,"));
        assertTrue(logs("Tracking").contains("initWithKeyAndChannelId rk5f3e9a2c,_default_,null"));

        // A plain Activity gives a context in the same package whose metadata can be cleared
        // without going through MainActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Removes every application metadata entry, so trackers initialised after this find no
        // keys.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.clear();
        ShadowLog.clear();
        for (Class<?> cls : new Class<?>[]{ToutiaoAnalytics.class, ReyunAnalytics.class}) {
            // setAccessible lets reflection build fresh tracker instances even if the constructor
            // is not public, so each one runs init against the cleared metadata.
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            IAnalytics tracker = (IAnalytics) constructor.newInstance();
            tracker.init(activity);
            tracker.setUserUniqueID("p1");
            tracker.onCreateRole(activity, "r3");
            tracker.onRoleLogin(activity, "r3");
            tracker.onResume(activity);
            tracker.exit();
        }
        // With no metadata, every later call is dropped before it reaches a stub SDK tag.
        assertEquals("", logs("GameReportHelper") + logs("Tracking") + logs("AppLog"));
        assertTrue(logs("HtsdSdk").contains("ToutiaoAnalytics init fail"));
        assertTrue(logs("HtsdSdk").contains("ReyunAnalytics init fail"));
    }
}
