/*
 * Runs an FREExtension with no AIR runtime present. The constructor loads the extension, builds a
 * live Activity and a context, records every status event in events, and gets the voice service
 * binding ready. Each call runs one named function and then runAndroid. runAndroid turns the
 * services started or stopped since the previous call into created, command-started or destroyed
 * service instances, then idles the main looper. main passes its arguments through a system
 * property to the nested Run test, and JUnit runs that test under the Robolectric runner so the
 * Android classes work.
 */
package example;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.alvoro.flashaidl.VoiceService;
import com.service.NotificationService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The AIR host's part, under Robolectric, since AIR itself can't run here: loads an extension by
 * its class name, initializes it, creates a context on an Activity, calls the context's functions by
 * name and hands back each status event. Between calls it does what Android would: creates, binds
 * and destroys the services the extension asked for (the voice service app is the stand-in in
 * stubs/), then delivers what is due on the main looper. It asserts nothing.
 *
 * Run: AirHost extension-class [function argument]... ("true" and "false" are passed as booleans).
 */
public class AirHost {
    /**
     * The bind intent must name this package; only then does it get the registered binder.
     */
    private static final String VOICE_PACKAGE = "com.alvoro.flashaidl";

    public final Activity activity;
    /**
     * Each event is stored as "code level" in arrival order, and tests read and clear this list
     * directly.
     */
    public final List<String> events = new ArrayList<>();
    private final FREContext context;
    /**
     * This map is fetched once, after the context exists. A name missing from it makes call throw
     * NullPointerException.
     */
    private final Map<String, FREFunction> functions;
    /**
     * The shadow of the application records started and stopped services and answers binds with
     * the registered binder.
     */
    private final ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
    private ServiceController<VoiceService> voiceService;
    /**
     * This is true once a FLASH_ME start has created the current voiceService instance. It is
     * reset each time a new controller is installed.
     */
    private boolean voiceServiceCreated;
    /**
     * This counts the entries of getAllStartedServices already handled, so each runAndroid looks
     * only at starts made since the previous one.
     */
    private int startedServicesSeen;
    /**
     * This is non-null only while a NotificationService instance is running between a start and a
     * stop; Run and the tests read it.
     */
    public ServiceController<NotificationService> notificationService;

    public AirHost(String extensionClass, BiConsumer<String, String> onStatusEvent) throws Exception {
        // The class needs an accessible no-arg constructor, and any reflection failure comes out
        // of this constructor as its Exception.
        FREExtension extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
        extension.initialize();
        // setup() takes the activity through create, start and resume, so the extension gets a
        // live Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = extension.createContext("");
        context.setActivity(activity);
        // The event is recorded before the callback runs, so events stays complete even if the
        // callback throws.
        context.setStatusEventListener((code, level) -> {
            events.add(code + " " + level);
            onStatusEvent.accept(code, level);
        });
        functions = context.getFunctions();
        // This comes last, so the first bind the extension makes during any call already finds the
        // binder.
        installVoiceService();
    }

    /** Calls the function as ActionScript would, then lets Android run. */
    public FREObject call(String function, FREObject... args) {
        FREObject result = functions.get(function).call(context, args);
        // This runs even when result is null, so services started inside the call are up before
        // the caller checks any state.
        runAndroid();
        return result;
    }

    /**
     * The voice app's service, ready for the next bind of FLASH_ME in its package. Robolectric wants
     * the binder before the bind, so it is taken now; the service is created when the bind comes.
     */
    private void installVoiceService() {
        Intent intent = new Intent("FLASH_ME").setPackage(VOICE_PACKAGE);
        // buildService only constructs the instance; its onCreate waits for the first FLASH_ME
        // start in runAndroid.
        voiceService = Robolectric.buildService(VoiceService.class, intent);
        voiceServiceCreated = false;
        // onBind is called on the not-yet-created instance because the shadow needs the IBinder
        // before any bind happens.
        android.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(VOICE_PACKAGE, VoiceService.class.getName()), voiceService.get().onBind(intent));
    }

    private void runAndroid() {
        List<Intent> started = android.getAllStartedServices();
        // Only the tail past startedServicesSeen is new. For example, with 3 recorded starts and 1
        // seen, entries 1 and 2 are handled.
        for (Intent intent : started.subList(startedServicesSeen, started.size())) {
            // Repeated FLASH_ME starts create the service only once.
            if ("FLASH_ME".equals(intent.getAction()) && !voiceServiceCreated) {
                voiceService.create();
                voiceServiceCreated = true;
            } else if (isNotificationService(intent) && notificationService == null) {
                // A second start while an instance is running is ignored. The first start gets
                // startCommand with flags 0 and start id 1.
                notificationService = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
            }
        }
        startedServicesSeen = started.size();
        // This drains every pending stop; stops for any other service are discarded.
        for (Intent intent; (intent = android.getNextStoppedService()) != null; ) {
            if (isNotificationService(intent) && notificationService != null) {
                notificationService.destroy();
                notificationService = null;
            }
        }
        // After stopSelf, the controller is torn down and a fresh one is installed, so a later
        // bind creates a new instance.
        if (voiceServiceCreated && shadowOf(voiceService.get()).isStoppedBySelf()) {
            voiceService.destroy();
            installVoiceService();
        }
        // Idling comes last so runnables and broadcasts posted by the steps above, or by the call
        // itself, run before call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This matches by the class name of the explicit component; an intent without a component
     * never matches.
     */
    private static boolean isNotificationService(Intent intent) {
        return intent.getComponent() != null
                && NotificationService.class.getName().equals(intent.getComponent().getClassName());
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The arguments travel through a property because the runner creates Run itself. They are
        // joined with newlines and split on newlines again.
        System.setProperty("airhost.args", String.join("\n", args));
        Result result = new JUnitCore().run(Request.method(Run.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 1 on any failure, including an exception thrown by the extension.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            String[] args = System.getProperty("airhost.args").split("\n");
            AirHost host = new AirHost(args[0], (code, level) -> System.out.println("  event " + code + ": " + level));
            // The arguments after the class name are read in pairs. For example, "X start true
            // send hi" calls start(true) and then send("hi").
            for (int i = 1; i < args.length; i += 2) {
                FREObject[] arguments = {};
                // A trailing function name with no argument after it is called with no arguments.
                if (i + 1 < args.length) {
                    String arg = args[i + 1];
                    // Only the exact strings true and false become booleans; "TRUE" stays a
                    // string.
                    arguments = new FREObject[] {arg.equals("true") || arg.equals("false")
                            ? FREObject.newObject(Boolean.parseBoolean(arg)) : FREObject.newObject(arg)};
                }
                System.out.println(args[i] + "(" + (arguments.length > 0 ? arguments[0] : "") + ")");
                System.out.println("  returned " + host.call(args[i], arguments));
            }
            if (host.notificationService != null) {
                // Lets the service's worker show the message for two seconds, then stops it.
                ShadowLog.stream = System.out;
                Thread.sleep(2500);
                host.notificationService.destroy();
            }
        }
    }
}
