/*
 * Drives FlashExtension through AirHost with JSON commands sent to its CallJava function, and
 * checks return values and the status events in host.events. Most tests first initialize, which
 * binds the voice service that AirHost provides. Then they clear events so indexes count from the
 * command under test. The last test bypasses the host and checks that an IVoiceService proxy
 * carries each call through a Parcel to the matching stub method.
 */
package com.alvoro.flashanemodel;

import android.os.Environment;
import android.os.IInterface;

import com.adobe.fre.FREObject;
import com.alvoro.flashaidl.IVoiceService;
import com.alvoro.flashaidl.VoiceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import example.AirHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlashExtensionTest {
    private AirHost host;

    @Before
    public void setUp() throws Exception {
        // AIDLService is a process-wide singleton; each test starts as a fresh process would.
        Field instance = AIDLService.class.getDeclaredField("aidlService");
        // The field is static, so set ignores its target object and null is passed.
        instance.setAccessible(true);
        instance.set(null, null);
        // The listener does nothing, but AirHost still records every event in host.events.
        host = new AirHost("com.alvoro.flashanemodel.FlashExtension", (code, level) -> { });
    }

    /**
     * This gives the result as a string, or null when the function returned nothing.
     */
    private String command(String json) throws Exception {
        FREObject result = host.call("CallJava", FREObject.newObject(json));
        return result == null ? null : result.getAsString();
    }

    /**
     * The state query answers {"state":"success"} once the service is bound and ready, and
     * {"state":"fail"} otherwise.
     */
    private String state() throws Exception {
        return command("{\"command\":\"INITIALIZATION_TF_VOICE_SERVICE\"}");
    }

    /**
     * Initialization returns nothing; its outcome arrives only as a status event.
     */
    private void initialize() throws Exception {
        assertNull(command("{\"command\":\"INITIALIZATION_VOICE_SERVICE\"}"));
    }

    @Test
    public void initializationBindsTheVoiceServiceAndReportsItReady() throws Exception {
        // Before any initialization the service isn't bound, so the state is fail.
        assertEquals("{\"state\":\"fail\"}", state());
        initialize();
        assertEquals("{\"state\":\"success\"}", state());
        // Exactly one event is expected. Its code and level carry the same JSON, joined by AirHost
        // with a space.
        assertEquals(Collections.singletonList(
                "{\"state\":\"success\",\"command\":\"INITIALIZATION_VOICE_SERVICE\"} {\"state\":\"success\",\"command\":\"INITIALIZATION_VOICE_SERVICE\"}"),
                host.events);
    }

    @Test
    public void voiceInteractionStartsAnalysesAndReturnsTheResult() throws Exception {
        initialize();
        // Events are cleared so the indexes below count from the command under test.
        host.events.clear();
        command("{\"command\":\"OPEN_VOICE_INTERACTIVE\",\"text\":\"open the zoo card\"}");
        // startsWith is used because the event's level follows after a space.
        assertTrue(host.events.get(0).startsWith("{\"state\":\"start\",\"command\":\"ASR_VOICE_INTERACTIVE\"}"));
        command("{\"command\":\"END_VOICE_INTERACTIVE\"}");
        assertTrue(host.events.get(1).startsWith("{\"state\":\"analyse\",\"command\":\"ASR_VOICE_INTERACTIVE\"}"));
        // The result echoes the given text both as text and as response.
        assertTrue(host.events.get(2).startsWith("{\"result\":\"ok\",\"response\":\"open the zoo card\",\"state\":\"success\",\"text\":\"open the zoo card\",\"command\":\"ASR_VOICE_RESULT\"}"));
    }

    @Test
    public void closeVoiceInteractionStopsIt() throws Exception {
        initialize();
        host.events.clear();
        command("{\"command\":\"CLOSE_VOICE_INTERACTIVE\"}");
        assertTrue(host.events.get(0).startsWith("{\"state\":\"stop\",\"command\":\"ASR_VOICE_INTERACTIVE\"}"));
    }

    @Test
    public void flashTestAnswersWithTheServiceVersion() throws Exception {
        initialize();
        host.events.clear();
        command("{\"command\":\"FLASH_TEST\"}");
        // The version in the event must equal the service's own VERSION constant.
        assertTrue(host.events.get(0).contains("\"remote_date\":\"" + VoiceService.VERSION + "\""));
    }

    @Test
    public void destroyStopsTheServiceUntilItIsInitializedAgain() throws Exception {
        initialize();
        // After the destroy, a second initialize must bind a new instance. That relies on AirHost
        // replacing a voice service that stopped itself.
        command("{\"command\":\"DESTROY_VOICE_SERVICE\"}");
        assertEquals("{\"state\":\"fail\"}", state());
        initialize();
        assertEquals("{\"state\":\"success\"}", state());
    }

    @Test
    public void voiceCommandsDoNothingWhileTheServiceIsUnavailable() throws Exception {
        // Without initialization these commands return null and dispatch no events.
        assertNull(command("{\"command\":\"OPEN_VOICE_INTERACTIVE\"}"));
        assertNull(command("{\"command\":\"FLASH_TEST\"}"));
        assertNull(command("{\"command\":\"DESTROY_VOICE_SERVICE\"}"));
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void screenSizeIsTheActivitysDisplay() throws Exception {
        // Expected values come from the activity's own metrics, so the test doesn't depend on the
        // emulated screen size.
        android.util.DisplayMetrics metrics = host.activity.getResources().getDisplayMetrics();
        assertEquals("{\"width\":\"" + metrics.widthPixels + "\",\"height\":\"" + metrics.heightPixels + "\"}",
                command("{\"command\":\"GET_SCREEN_SIZE\"}"));
    }

    @Test
    public void machinePathListsBothPathFiles() throws Exception {
        // With no path files present, the list is empty.
        assertEquals("{\"paths\":[]}", command("{\"command\":\"GET_MACHINE_PATH\"}"));
        File dir = new File(Environment.getExternalStorageDirectory(), "android/data");
        dir.mkdirs();
        // The expected result shows that reading stops at the blank line, so /sdcard/dropped is
        // left out, and that path.cfg entries follow those from Apaths.cfg.
        Files.write(new File(dir, "Apaths.cfg").toPath(), "/sdcard/a\n/sdcard/b\n\n/sdcard/dropped\n".getBytes());
        Files.write(new File(dir, "path.cfg").toPath(), "/sdcard/c\n".getBytes());
        assertEquals("{\"paths\":[\"/sdcard/a\",\"/sdcard/b\",\"/sdcard/c\"]}", command("{\"command\":\"GET_MACHINE_PATH\"}"));
    }

    @Test
    public void badArgumentsGiveNull() throws Exception {
        // No argument, a non-string argument, JSON without a command, text that isn't JSON and an
        // unknown command all give null rather than throwing.
        assertNull(host.call("CallJava"));
        assertNull(host.call("CallJava", FREObject.newObject(true)));
        assertNull(command("{}"));
        assertNull(command("not json"));
        assertNull(command("{\"text\":\"no command\"}"));
        assertNull(command("{\"command\":\"UNKNOWN\"}"));
    }

    @Test
    public void binderCallsCrossTheParcelToTheMatchingStubMethod() throws Exception {
        List<String> calls = new ArrayList<>();
        // Each method records its call and returns a fixed true or false. A call sent to the wrong
        // method would then show in both the results and the order.
        IVoiceService.Stub remote = new IVoiceService.Stub() {
            public boolean isServiceInitSuccess() { calls.add("isServiceInitSuccess"); return false; }
            public boolean stopService() { calls.add("stopService"); return true; }
            public boolean startASR(Map args) { calls.add("startASR " + args); return true; }
            public boolean stopASR() { calls.add("stopASR"); return false; }
            public boolean cancelASR() { calls.add("cancelASR"); return true; }
            public void getServiceVersion() { calls.add("getServiceVersion"); }

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null; // as a binder from another process answers
            }
        };
        // Because queryLocalInterface returns null, asInterface wraps the binder in a proxy, and
        // every call goes through transact with a Parcel.
        IVoiceService proxy = IVoiceService.Stub.asInterface(remote);
        // This confirms the proxy path was taken rather than a direct call to the stub.
        assertFalse(proxy == remote);

        assertFalse(proxy.isServiceInitSuccess());
        assertTrue(proxy.stopService());
        // The map survives marshalling, and the stub sees {text=hi}.
        assertTrue(proxy.startASR(Collections.singletonMap("text", "hi")));
        assertFalse(proxy.stopASR());
        assertTrue(proxy.cancelASR());
        proxy.getServiceVersion();
        // The calls must arrive in this exact order, each one exactly once.
        assertEquals(List.of("isServiceInitSuccess", "stopService", "startASR {text=hi}", "stopASR", "cancelASR", "getServiceVersion"), calls);
    }
}
