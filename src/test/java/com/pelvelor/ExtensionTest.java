/*
 * Tests com.pelvelor.Extension through AirHost. CallJava gets comma- or ampersand-separated
 * strings, and each result is checked through return values, started activities, window flags,
 * files under external storage, broadcasts or status events. Helpers install packages with
 * launcher activities in the shadow package manager. Another helper sends broadcasts and idles the
 * main looper so receivers run before assertions. The last test runs the start and send functions,
 * which bring up and stop the notification service.
 */
package com.pelvelor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;

import example.AirHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AirHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh host, Activity and context.
        host = new AirHost("com.pelvelor.Extension", (code, level) -> { });
    }

    private String callJava(String arg) throws Exception {
        // This assumes CallJava returns a non-null string for every argument used here; a null
        // would throw NullPointerException.
        return host.call("CallJava", FREObject.newObject(arg)).getAsString();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery. Idling the main looper makes the receivers run
        // before the test checks events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStartedActivity() {
        // This pops the oldest started activity not yet read, so successive calls walk through the
        // starts in order.
        return shadowOf(host.activity).getNextStartedActivity();
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // getApplicationLabel returns nonLocalizedLabel when it is set, and GetAllApk and LoadApk
        // read the label that way.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Without a launcher activity, getLaunchIntentForPackage returns null and the app counts
        // as not launchable.
        addLauncher(packageName);
    }

    private void addLauncher(String packageName) {
        // The launcher is always named after the package plus ".Main", and the callApp test
        // expects that class name.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // getLaunchIntentForPackage only finds an activity that has both the MAIN action and the
        // LAUNCHER category.
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void callAppStartsTheActivityOrTheLaunchIntent() throws Exception {
        install("com.example.game", "Game");
        // Other is never registered, but the explicit start is still recorded and the package is
        // returned.
        assertEquals("com.example.game", callJava("0,com.example.game,com.example.game.Other"));
        assertEquals("com.example.game.Other", nextStartedActivity().getComponent().getClassName());
        assertEquals("com.example.game", callJava("0,com.example.game"));
        assertEquals("com.example.game.Main", nextStartedActivity().getComponent().getClassName());
        // The package isn't installed, so there is no launch intent and the result is error.
        assertEquals("error", callJava("0,com.example.missing"));
    }

    @Test
    public void wifiAddressIsReadAndWrittenToExternalStorage() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        // The shadowed WifiManager returns this info, so the code reads a fixed MAC address.
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);

        assertEquals("aa:bb:cc:dd:ee:ff", callJava("8"));
        // This writes the address to wyt/mac.txt and returns it, and the next line reads the same
        // file back through code 13.
        assertEquals("aa:bb:cc:dd:ee:ff", callJava("1,wyt/mac.txt"));
        assertEquals("aa:bb:cc:dd:ee:ff", callJava("13,wyt/mac.txt"));
        // A file that doesn't exist reads as error.
        assertEquals("error", callJava("13,wyt/missing.txt"));
    }

    @Test
    public void homeWatcherSendsHomeAndRecentKeys() throws Exception {
        // Registering returns "true"; the broadcasts below then reach the receiver.
        assertEquals("true", callJava("2"));
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The globalactions reason is ignored, so exactly two HomeWatcher events are expected.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions"));
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        assertTrue(host.events.contains("HomeWatcher homekey"));
        assertTrue(host.events.contains("HomeWatcher recentapps"));
        assertEquals(2, host.events.stream().filter(e -> e.startsWith("HomeWatcher")).count());
    }

    @Test
    public void hideStatusBarSetsAndClearsFullscreen() throws Exception {
        // The call returns "3" even though HideStatusBar itself returns nothing.
        assertEquals("3", callJava("3"));
        // Only the FLAG_FULLSCREEN bit is tested, and the other window flags are ignored.
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        callJava("3,0");
        assertEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void playVideoViewsTheUrlAsVideo() throws Exception {
        // The URL contains "://", so it is parsed as a URI instead of being wrapped as a file.
        callJava("4,http://example.com/a.mp4");
        Intent intent = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertEquals("http://example.com/a.mp4", intent.getDataString());
    }

    @Test
    public void loadApkStartsTheAppWithThatLabel() throws Exception {
        install("com.example.game", "Game");
        // This matches the label Game set by install and starts that package's launcher.
        assertEquals("com.example.game", callJava("5,Game"));
        assertEquals("com.example.game", nextStartedActivity().getComponent().getPackageName());
        assertEquals("error", callJava("5,Missing"));
    }

    @Test
    public void restartRelaunchesAsANewTaskAndFinishesThisApp() throws Exception {
        install("com.example.game", "Game");
        // Restarting another package starts it, but this activity must keep running.
        callJava("6,com.example.game");
        assertEquals("com.example.game", nextStartedActivity().getComponent().getPackageName());
        assertFalse(host.activity.isFinishing());

        // The host app needs a launcher before "6" with no package can find this app's own launch
        // intent.
        addLauncher(app.getPackageName());
        callJava("6");
        Intent intent = nextStartedActivity();
        assertEquals(app.getPackageName(), intent.getComponent().getPackageName());
        // Only these two bits are compared, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void getAllApkListsLaunchableApps() throws Exception {
        install("com.example.game", "Game");
        install("com.example.chess", "Chess");
        // The list arrives as a getAllApk event, and the returned value isn't checked.
        callJava("7");
        String list = host.events.stream().filter(e -> e.startsWith("getAllApk ")).findFirst().get();
        assertTrue(list.contains("com.example.game:Game"));
        assertTrue(list.contains("com.example.chess:Chess"));
        // The host package has no launcher here, so it is left out of the list.
        assertFalse(list.contains(app.getPackageName()));
    }

    @Test
    public void getIntentReadsTheLaunchExtra() throws Exception {
        // This replaces the launch intent the activity was built with.
        host.activity.setIntent(new Intent().putExtra("card", "animals"));
        assertEquals("animals", callJava("12,card"));
        // A missing extra gives an empty string, not error.
        assertEquals("", callJava("12,missing"));
    }

    @Test
    public void voiceInteractionStartsBdVoiceAndForwardsItsResults() throws Exception {
        // The ampersand-separated fields give the command, the language and the end point, and the
        // call returns wyt.app.
        assertEquals("wyt.app", callJava("OPEN_VOICE_INTERACTIVE&zh&1"));
        // The first started service is the explicit component checked below, and it carries the
        // language and end point as extras.
        Intent service = shadowOf(app).getAllStartedServices().get(0);
        assertEquals(new ComponentName("com.wyt.bdvoice", "com.bdvoice.BDVoiceService"), service.getComponent());
        assertEquals("zh", service.getStringExtra("bdVoiceLanguage"));
        assertEquals("1", service.getStringExtra("bdVoiceEndPoint"));

        // Each of these broadcasts must come back as a status event whose code and level are taken
        // from its action and extra.
        broadcast(new Intent("com.bdvoice.analyse"));
        broadcast(new Intent("com.bdvoice.result").putExtra("bdVoiceResult", "hello"));
        broadcast(new Intent("com.bdvoice.errorAnalyse").putExtra("bdVoiceError", "timeout"));
        assertTrue(host.events.contains("bdVoiceAnalyse start record voice and analyse"));
        assertTrue(host.events.contains("bdVoiceResult hello"));
        assertTrue(host.events.contains("bdVoiceError timeout"));

        assertEquals("wyt.app", callJava("CLOSE_VOICE_INTERACTIVE"));
        // The three broadcasts sent above come first, so the stop broadcast from CLOSE is at index
        // 3.
        assertEquals("com.bdvoice.stop", shadowOf(app).getBroadcastIntents().get(3).getAction());
        host.events.clear();
        // After closing, a late result is no longer forwarded as an event.
        broadcast(new Intent("com.bdvoice.result").putExtra("bdVoiceResult", "late"));
        assertFalse(host.events.contains("bdVoiceResult late"));
    }

    @Test
    public void getMachinePathTurnsPathFilesIntoFlashUrls() throws Exception {
        // With no path files present, the result is error.
        assertEquals("error", callJava("GET_MACHINE_PATH"));
        File dir = new File(Environment.getExternalStorageDirectory(), "android/data");
        dir.mkdirs();
        Files.write(new File(dir, "Apaths.cfg").toPath(), "x\n".getBytes());
        // A path file holding only the line x still gives error.
        assertEquals("error", callJava("GET_MACHINE_PATH"));
        Files.write(new File(dir, "Apaths.cfg").toPath(), "/sdcard/a/\n".getBytes());
        Files.write(new File(dir, "path.cfg").toPath(), "/sdcard/flash/b\nx\n".getBytes());
        assertEquals("file:///sdcard/a/flash/;file:///sdcard/flash/b", callJava("GET_MACHINE_PATH"));
    }

    @Test
    public void exitFlashBroadcastsModelUsage() throws Exception {
        // exitFlash is echoed back, and its modelUsage broadcast is the first one recorded.
        assertEquals("exitFlash", callJava("exitFlash"));
        assertEquals("com.wyt.modelUsage", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void newFlashIsAnnouncedOnceOnCallAndOnBroadcast() throws Exception {
        assertEquals("GetNewFlash", callJava("GetNewFlash"));
        callJava("OPEN_VOICE_INTERACTIVE&zh");
        callJava("CLOSE_VOICE_INTERACTIVE");
        callJava("unknown");
        broadcast(new Intent("com.open.flash"));
        // One GetNewFlash event comes from the call and one from the com.open.flash broadcast. The
        // voice and unknown calls in between must add none.
        assertEquals(2, host.events.stream().filter(e -> e.startsWith("GetNewFlash ")).count());
    }

    @Test
    public void unknownCodesAreEchoed() throws Exception {
        // An unrecognized code comes back as the whole argument string unchanged.
        assertEquals("99,x", callJava("99,x"));
    }

    @Test
    public void startAndSendRunTheNotificationService() throws Exception {
        host.call("send", FREObject.newObject(true));
        // A boolean sent before any start leaves Msg at none.
        assertEquals("none", Extension.Msg);
        // start(true) starts NotificationService, and runAndroid creates it and runs its start
        // command. The checks below accept the events start 2 and start 1 in either order.
        host.call("start", FREObject.newObject(true));
        assertTrue(host.events.contains("start 2"));
        assertTrue(host.events.contains("start 1"));

        host.call("send", FREObject.newObject("hello card"));
        // The service logs the message at DEBUG from another thread, so the test polls ShadowLog
        // and fails if three seconds pass.
        long deadline = System.currentTimeMillis() + 3000;
        while (ShadowLog.getLogs().stream().noneMatch(l -> l.type == Log.DEBUG && "hello card".equals(l.msg))) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
        // start(false) stops the service, and runAndroid then destroys it and clears
        // notificationService.
        host.call("start", FREObject.newObject(false));
        assertNull(host.notificationService);
    }
}
