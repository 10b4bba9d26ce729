package com.rallavel.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part for the plug-ins, with Robolectric as the Android host: starts an activity, makes it
 * Unity's current activity, then makes each call of the calls file (-Dcalls=FILE) the way Unity's
 * AndroidJavaClass.CallStatic does, letting the main looper run between calls. UnityPlayer prints every
 * message that Unity would receive; the Android log goes to standard output.
 *
 * A calls file has one call a line: class, static method, then the arguments, each bare or in quotes
 * ('...' or "..."); @activity stands for Unity's current activity. "wait MS" lets the app run that long, and
 * "press positive|negative|neutral" presses that button of the dialog on screen, and "allow" or "deny" answers the
 * system's permission request, as the player would. Every video plays for one second.
 * The files in example/cache are put in the app's cache dir first, where the SDK keeps the configs it loaded.
 * Activities and services that the code starts are started, and finished activities destroyed, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * Exactly one group matches each word, and a quoted word loses its quotes: `A b 'x y' "z"`
     * gives A, b, x y and z. There is no escaping, so a quoted word cannot hold its own quote
     * mark.
     */
    private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)");

    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Keyed by the class name, which is what a started intent's component carries, so settle finds
     * the controller built here.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private AlertDialog shownDialog;
    private Intent permissionRequest;
    /**
     * Keyed by view identity, not equals. An ended video's view stays in the map with a null
     * player.
     */
    private final Map<VideoView, MediaPlayer> players = new IdentityHashMap<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Every source reports a 1000 ms duration, so each video ends one second after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any call, so @activity and the plug-ins see this activity from the first line
        // on.
        UnityPlayer.currentActivity = activity;
        // The app ran before: its configs are in its file cache (no network here).
        for (File file : new File("example/cache").listFiles()) {
            // example/cache must exist, as listFiles gives null otherwise. Files.copy does not
            // overwrite, so a same-named file already in the cache dir stops the run.
            Files.copy(file.toPath(), new File(activity.getCacheDir(), file.getName()).toPath());
        }
        // The declared services, which a bind or a start reaches.
        for (ServiceInfo info : activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_SERVICES).services) {
            // Only created here; onStartCommand runs when settle sees the service started.
            ServiceController<?> service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create();
            services.put(info.name, service);
            // onBind runs once, with a null intent, and every bind to this component gets that
            // binder.
            shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(activity, info.name), service.get().onBind(null));
        }
        // Without -Dcalls the calls file is example/calls.txt.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            Matcher matcher = ARGUMENT.matcher(line);
            while (matcher.find()) {
                words.add(matcher.group(1) != null ? matcher.group(1)
                        : matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
            }
            // A wait replaces the 300 ms pause that follows every other line.
            if (words.get(0).equals("wait")) {
                settle(Long.parseLong(words.get(1)));
                continue;
            }
            if (words.get(0).equals("allow") || words.get(0).equals("deny")) {
                answerPermissionRequest(words.get(0).equals("allow"));
            } else if (words.get(0).equals("press")) {
                // The word picks a DialogInterface constant, e.g. "press positive" reads
                // BUTTON_POSITIVE. Any other word throws NoSuchFieldException.
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.class
                        .getField("BUTTON_" + words.get(1).toUpperCase(Locale.ROOT)).getInt(null)).performClick();
            } else {
                Object result = callStatic(words.get(0), words.get(1), words.subList(2, words.size()));
                if (result != null) {
                    System.out.println("< " + result);
                }
            }
            // Every call, press and answer gets 300 ms of app time before the next line.
            settle(300);
        }
    }

    private Object callStatic(String className, String methodName, List<String> arguments) throws Exception {
        for (Method method : Class.forName(className).getMethods()) {
            // getMethods lists only public methods, in no fixed order. The first one with the
            // right name and argument count is used, so overloads of equal length are not told
            // apart.
            if (!method.getName().equals(methodName) || method.getParameterCount() != arguments.size()) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(arguments.get(i), types[i]);
            }
            // A null receiver only works for static methods.
            return method.invoke(null, values);
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + arguments.size() + " arguments");
    }

    private static Object convert(String value, Class<?> type) {
        // @activity is replaced only for Context parameters; anywhere else it stays a plain
        // string.
        if (value.equals("@activity") && Context.class.isAssignableFrom(type)) {
            return UnityPlayer.currentActivity;
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        }
        if (type == int.class) {
            return Integer.parseInt(value);
        }
        if (type == long.class) {
            return Long.parseLong(value);
        }
        if (type == float.class) {
            return Float.parseFloat(value);
        }
        // Every other parameter type gets the raw string.
        return value;
    }

    /** Plays the videos on screen as the device would: prepared, started, then ended after their second. */
    private void playVideos(View view) throws Exception {
        if (view instanceof VideoView) {
            ShadowVideoView video = shadowOf((VideoView) view);
            MediaPlayer player = players.get(view);
            // A view is prepared only once both its URI and its prepared listener are set; until
            // then every pass tries again.
            if (player == null && video.getVideoURIString() != null && video.getOnPreparedListener() != null) {
                player = new MediaPlayer();
                player.setDataSource(view.getContext(), Uri.parse(video.getVideoURIString()));
                player.prepare();
                players.put((VideoView) view, player);
                video.getOnPreparedListener().onPrepared(player);
            } else if (player != null && !player.isPlaying() && video.getOnCompletionListener() != null) {
                players.put((VideoView) view, null);
                video.getOnCompletionListener().onCompletion(player);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                playVideos(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Answers the system's permission request as the player would. */
    private void answerPermissionRequest(boolean allow) {
        // allow and deny need a permission request that settle has already seen.
        String[] names = permissionRequest.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // The grant comes before the result, so a permission check made from the result
            // already sees it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Delivered against the recorded intent, so the result reaches the request that was made.
        shadowOf(UnityPlayer.currentActivity).receiveResult(permissionRequest, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
    }

    /** Lets the app run for about the given time, starting what it asks Android to start. */
    private void settle(long millis) throws Exception {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Runs in 10 ms steps, e.g. 300 ms gives 30 steps, each with a real sleep too. Zero or
        // less runs nothing.
        for (long waited = 0; waited < millis; waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent intent;
            while ((intent = application.getNextStartedActivity()) != null) {
                // The permission request intent names no component, and that is how it is told
                // apart from activity starts.
                if (intent.getComponent() == null) {
                    permissionRequest = intent;
                    System.out.println("permission request: " + Arrays.toString(intent.getStringArrayExtra(PERMISSION_NAMES)));
                    continue;
                }
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup takes the new activity through create, start and resume.
                activities.add(Robolectric.buildActivity(type, intent).setup());
            }
            while ((intent = application.getNextStartedService()) != null) {
                // Only declared services are in the map. Every start is passed flags 0 and start
                // id 1.
                services.get(intent.getComponent().getClassName()).withIntent(intent).startCommand(0, 1);
            }
            for (ActivityController<?> controller : new ArrayList<>(activities)) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    // A destroyed activity stays in the list and is skipped from then on.
                    controller.pause().stop().destroy();
                } else if (!controller.get().isDestroyed()) {
                    playVideos(controller.get().getWindow().getDecorView());
                }
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Each new dialog is printed once, when it first appears.
            if (dialog != null && dialog != shownDialog) {
                shownDialog = dialog;
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            }
        }
    }
}
