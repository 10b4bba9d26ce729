package com.rallavel.example;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
 * ('...' or "..."); @activity stands for Unity's current activity. "wait MS" lets the app run that long.
 * Activities and services that the code starts are started, and finished activities destroyed, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)");

    private final List<Object> running = new ArrayList<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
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
            if (words.get(0).equals("wait")) {
                settle(Long.parseLong(words.get(1)));
                continue;
            }
            Object result = callStatic(words.get(0), words.get(1), words.subList(2, words.size()));
            if (result != null) {
                System.out.println("< " + result);
            }
            settle(300);
        }
    }

    private Object callStatic(String className, String methodName, List<String> arguments) throws Exception {
        for (Method method : Class.forName(className).getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != arguments.size()) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(arguments.get(i), types[i]);
            }
            return method.invoke(null, values);
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + arguments.size() + " arguments");
    }

    private static Object convert(String value, Class<?> type) {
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
        return value;
    }

    /** Lets the app run for about the given time, starting what it asks Android to start. */
    private void settle(long millis) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApplication = shadowOf(application);
        for (long waited = 0; waited < millis; waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent intent;
            while ((intent = shadowApplication.getNextStartedActivity()) != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                running.add(Robolectric.buildActivity(type, intent).setup());
            }
            while ((intent = shadowApplication.getNextStartedService()) != null) {
                Class<? extends android.app.Service> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
                running.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
            }
            for (Object controller : running) {
                if (controller instanceof ActivityController
                        && ((ActivityController<?>) controller).get().isFinishing()
                        && !((ActivityController<?>) controller).get().isDestroyed()) {
                    ((ActivityController<?>) controller).pause().stop().destroy();
                }
            }
        }
    }
}
