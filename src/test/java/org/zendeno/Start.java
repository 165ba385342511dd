package org.zendeno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's start, with Robolectric as its host: the Application, then the launcher activity from
 * the manifest's launch intent, the storage permission it asks for granted as a user would, then
 * the main looper run for some seconds while each activity the app starts is started and each one
 * that finishes is ended, as Android would. It prints the screens that opened and the text on the
 * last one, and writes a screenshot of it.
 *
 *   mvn -q test -Dtest=Start [-Dscreen=<activity class>] [-Dair=<air file>] [-Dseconds=<n>] [-Dshot=<png>]
 *
 * Tests use the same steps to reach a screen as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Simple names of the activities opened, in order. */
    public static final List<String> opened = new ArrayList<>();
    /** True once the app ended its process (System.exit). */
    public static boolean ended;
    private static boolean closing;
    /** Intents the app started for other apps. */
    public static final List<Intent> outside = new ArrayList<>();
    /** Set to answer the app's permission requests as a user who refuses them for good. */
    public static boolean refuse;
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static ShadowActivity.PermissionsRequest lastAnswered;
    private static final Map<SurfaceHolder, Boolean> surfaces = new IdentityHashMap<>();

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        if (screen.isEmpty()) {
            boot();
        } else {
            open(screen);
        }
        Activity last = run(Integer.getInteger("seconds", 8));
        System.out.println("opened: " + String.join(" -> ", opened));
        if (last == null) {
            System.out.println(ended ? "the app ended" : "no screen open");
            return;
        }
        System.out.println("screen: " + last.getClass().getName());
        System.out.println("text: " + text(last.getWindow().getDecorView()));
        File shot = new File(System.getProperty("shot", "target/start.png"));
        screenshot(last, shot);
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }

    /** Boots the app from its launch intent, as the launcher does. */
    public static Activity boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // this machine's network is its loopback interface
        if (System.getProperty("org.jupnp.network.useInterfaces") == null) {
            System.setProperty("org.jupnp.network.useInterfaces", "lo");
        }
        opened.clear();
        outside.clear();
        surfaces.clear();
        stack.clear();
        ended = false;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (!closing) {
                    return;
                }
                ended = true;
                throw new SecurityException("the app ended with " + status);
            }
        });
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo s : info.services == null ? new ServiceInfo[0] : info.services) {
            Class<? extends Service> cls = Class.forName(s.name).asSubclass(Service.class);
            Intent bind = new Intent(app, cls);
            Service service = Robolectric.buildService(cls, bind).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, cls), service.onBind(bind));
        }
        // a phone's media decoder, which plays each stream for an hour
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // a phone's storage with 2 GB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens an activity of this app by class name (".Name" is taken in the app's package). */
    public static Activity open(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return open(new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name));
    }

    /**
     * Starts the activity an intent names on top of the others, as Android would; a single-task
     * activity that is open, or a single-top one in front, is brought forward with the intent.
     */
    public static Activity open(Intent intent) {
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            boolean inFront = i == stack.size() - 1;
            if (c.get().getComponentName().equals(intent.getComponent()) && !c.get().isFinishing()
                    && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || singleTop && inFront)) {
                while (stack.size() > i + 1) {
                    end(stack.remove(stack.size() - 1));
                }
                c.newIntent(intent);
                if (!inFront) {
                    c.restart().resume();
                }
                opened.add(c.get().getClass().getSimpleName());
                showTop();
                return c.get();
            }
        }
        Activity below = top();
        if (below != null) {
            controller(below).pause();
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            opened.add(cls.getSimpleName());
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (below != null && !below.isFinishing()) {
            controller(below).stop();
        }
        showTop();
        return top();
    }

    /** Runs the main looper for some seconds of virtual time, in steps of 100 ms. */
    public static Activity run(double seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            step();
        }
        return top();
    }

    /** The activity in front, or null when none is left. */
    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The text of every shown TextView under a view, joined. */
    public static String text(View v) {
        if (!v.isShown()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static void screenshot(Activity a, File file) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void step() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity top = top();
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (asked != null && asked != lastAnswered) {
            lastAnswered = asked;
            int[] results = new int[asked.requestedPermissions.length];
            if (refuse) {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            } else {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
            }
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        if (top != null) {
            showSurfaces(top.getWindow().getDecorView());
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                outside.add(next);
                System.out.println("started outside the app: " + next);
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                boolean wasTop = c.get() == top();
                stack.remove(c);
                end(c);
                if (wasTop && top() != null) {
                    controller(top()).restart().resume();
                }
                showTop();
            }
        }
    }

    private static void end(ActivityController<? extends Activity> c) {
        closing = true;
        try {
            c.close();
        } catch (RuntimeException e) {
            if (!ended) {
                throw e;
            }
            stack.clear();
        } finally {
            closing = false;
        }
    }

    /** The compositor gives each SurfaceView in front its surface once. */
    private static void showSurfaces(View v) {
        if (v instanceof SurfaceView && v.isShown() && surfaces.put(((SurfaceView) v).getHolder(), true) == null) {
            SurfaceHolder holder = ((SurfaceView) v).getHolder();
            for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                showSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The running task's top activity, as ActivityManager tells it. */
    private static void showTop() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top() == null ? null : top().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setTasks(top() == null ? Collections.emptyList() : Collections.singletonList(task));
    }

    private static ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new IllegalStateException("not open: " + a);
    }
}
