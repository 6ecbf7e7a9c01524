/*
 * The device of the start command (see AppRunner), not a test: Robolectric hosts the app. Boots the Application
 * and the LAUNCHER activity from the manifest, follows each activity the app starts or finishes (a stack, with
 * results), runs the services it starts, plays the script's steps (VERBS) and prints the screen after each one.
 */
package wsapprunner;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;
import android.widget.*;

import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(AppSession.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {

    static final String VERBS = "start, tap <id|text>[#n], type <id> <text>, select <id> <index|text>, item|long <list id> <index|text>, pull <id>, "
            + "menu <id|home>, back, dialog <positive|negative|neutral|text>, push key=value..., notification [index], location <lat> <lon>, "
            + "photo, advance <minutes>, connectivity on|off, dispatch job <login> [json|@file] | text <login> <job> <text> | "
            + "cancel <login> <job> | user <login> <active> <pwchange> <device> (null: unchanged; device \"\": none) | getAppMessages <login>, "
            + "shot <file.png>, wait";

    /**
     * App classes run uninstrumented: System.currentTimeMillis() there is the real clock. Those that read it are
     * instrumented, so that Robolectric's clock (which "advance" moves) reaches them; not concrete ones declaring
     * Otto handlers, since Otto would find the private copies of them that instrumentation adds.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError {
            super(c);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                Path root = Paths.get(entry);
                if (!Files.isDirectory(root)) continue;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Iterator<Path> it = files.iterator(); it.hasNext(); ) {
                        String n = root.relativize(it.next()).toString().replace(File.separatorChar, '/');
                        if (n.matches("(eu/calvidor|fr/obrerex)/.*\\.class") && readsClock(Files.readAllBytes(root.resolve(n))))
                            b.addInstrumentedClass(n.substring(0, n.length() - 6).replace('/', '.'));
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return b.build();
        }

        /** Calls System.currentTimeMillis() and is abstract or declares no Otto handler. */
        private static boolean readsClock(byte[] cls) {
            String text = new String(cls, StandardCharsets.ISO_8859_1);
            return text.contains("currentTimeMillis") && ((new ClassReader(cls).getAccess() & Opcodes.ACC_ABSTRACT) != 0
                    || !text.contains("Lcom/squareup/otto/Subscribe;") && !text.contains("Lcom/squareup/otto/Produce;"));
        }
    }

    /** The device's media store, as far as the camera intent needs it: a scanned file keeps its file: URI. */
    public static class MediaStore extends ContentProvider {
        /**
         * Every call gets the same answer, whatever its method name: a Bundle holding
         * Uri.fromFile(path) under EXTRA_STREAM, and the extras go unread. Android's media
         * provider instead records a scanned file and answers with a content: URI for it. A null
         * path throws NullPointerException from the File constructor before any Bundle is made.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * This store holds no rows, so query answers null for every URI. Android's media provider
         * returns a cursor over the media it has stored.
         */
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        /**
         * Null for every URI, where Android's media provider reports the MIME type of its media
         * URIs.
         */
        @Override
        public String getType(Uri u) {
            return null;
        }

        /**
         * Nothing is stored: insert drops the values and answers null instead of the content: URI
         * of a new row.
         */
        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        /**
         * With no rows there is nothing to remove, so the count is always 0, where Android's
         * provider returns the number of rows deleted.
         */
        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        /**
         * Likewise 0 for every update, since no row exists to change.
         */
        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** An activity on the stack. */
    private static class Screen {
        ActivityController<? extends Activity> c;
        Activity a;
        Intent intent;
        int request;
        Screen caller;
        boolean stopped;
    }

    private final List<Screen> mStack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private Application mApp;
    private ShadowPausedLooper mMain;
    private Intent mCamera;
    private Screen mCameraCaller;
    private int mToasts, mStartId;
    private String mLastJob = "";

    @Test
    public void play() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mMain = Shadow.extract(Looper.getMainLooper());
        if (Boolean.getBoolean("runner.log")) ShadowLog.stream = System.err;
        // the device shows the real time (Robolectric's clock starts in 1970)
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
        connectivity(true, false);
        Robolectric.setupContentProvider(MediaStore.class, "media");
        String path = System.getProperty("runner.script", "-");
        BufferedReader in = new BufferedReader(new InputStreamReader("-".equals(path) ? System.in : new FileInputStream(path), StandardCharsets.UTF_8));
        for (String line = "start"; line != null; line = in.readLine()) {
            line = line.trim().replace("$job", mLastJob);
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("\n> " + line);
            try {
                step(line);
            } catch (Throwable t) {
                report(t);
            }
            try {
                settle(line.equals("wait") ? 60000 : 20000);
            } catch (Throwable t) {
                report(t);
            }
            print();
        }
    }

    //region steps

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String verb = w[0], a1 = w.length > 1 ? w[1] : "", rest = w.length > 2 ? w[2] : "", args = line.substring(verb.length()).trim();
        if (verb.matches("tap|type|select|item|long|pull|menu|back|dialog|shot") && dialog() == null && top() == null) {
            System.out.println("  (the app is closed: \"start\" opens it again)");
            return;
        }
        if (verb.matches("tap|type|select|item|long|pull|menu|back") && dialog() == null) top().a.onUserInteraction();
        switch (verb) {
            case "start": // the app's icon on the home screen: the LAUNCHER activity, or the open app back from the background
                Screen open = top();
                if (open == null) {
                    launch(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()), -1);
                    break;
                }
                System.out.println("  (the app is open: it goes to the background and comes back to the front)");
                if (!open.stopped) open.c.pause().stop();
                open.c.restart().resume();
                open.stopped = false;
                break;
            case "tap":
                View v = clickable(find(args));
                if (v.isEnabled()) v.performClick();
                else System.out.println("  (disabled: nothing happens)");
                break;
            case "type":
                TextView t = (TextView) find(a1);
                if (!t.isEnabled()) {
                    System.out.println("  (disabled: nothing happens)");
                    break;
                }
                t.requestFocus();
                t.setText(rest);
                break;
            case "select": // a layout pass tells the listener, as on a device
                Spinner s = (Spinner) find(a1);
                s.setSelection(index(rest, s, true));
                relayout(s);
                break;
            case "item":
            case "long":
                AdapterView<?> av = (AdapterView<?>) find(a1);
                int i = index(rest, av, true);
                scrollTo(av, i);
                if (verb.equals("item")) av.performItemClick(row(av, i), i, av.getItemIdAtPosition(i));
                else if (av.getOnItemLongClickListener() != null) av.getOnItemLongClickListener().onItemLongClick(av, row(av, i), i, av.getItemIdAtPosition(i));
                else if (!row(av, i).performLongClick()) System.out.println("  (nothing happens on a long press)");
                break;
            case "pull":
                Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
                f.setAccessible(true);
                ((SwipeRefreshLayout) find(a1)).setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) f.get(find(a1))).onRefresh();
                break;
            case "menu":
                MenuItem item = a1.equals("home") ? new RoboMenuItem(android.R.id.home) : menu(top().a).findItem(id(a1));
                if (item == null) throw new IllegalArgumentException("no menu item " + a1);
                top().a.onOptionsItemSelected(item);
                break;
            case "back":
                if (dialog() != null) dialog().onBackPressed();
                else top().a.onBackPressed();
                break;
            case "dialog":
                dialogButton(args);
                break;
            case "push": // a GCM message, to the receiver that the manifest declares for it
                Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(mApp.getPackageName());
                for (Matcher m = Pattern.compile("(\\w+)=(.*?)(?=\\s+\\w+=|$)").matcher(args); m.find(); ) gcm.putExtra(m.group(1), m.group(2));
                List<ResolveInfo> r = mApp.getPackageManager().queryBroadcastReceivers(gcm, 0);
                if (r.isEmpty()) throw new IllegalStateException("no GCM receiver in the manifest");
                mApp.sendOrderedBroadcast(gcm.setComponent(new ComponentName(mApp, r.get(0).activityInfo.name)), null);
                break;
            case "notification":
                List<Notification> all = notifications();
                all.get(a1.isEmpty() ? all.size() - 1 : Integer.parseInt(a1)).contentIntent.send();
                break;
            case "location":
                ShadowLocationManager slm = Shadow.extract(mApp.getSystemService(Context.LOCATION_SERVICE));
                for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location l = new Location(p);
                    l.setLatitude(Double.parseDouble(a1));
                    l.setLongitude(Double.parseDouble(rest));
                    l.setAccuracy(10);
                    l.setTime(ShadowSystem.currentTimeMillis());
                    l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    slm.simulateLocation(l);
                }
                break;
            case "photo":
                photo();
                break;
            case "advance":
                advance(Math.round(Double.parseDouble(a1) * 60000));
                break;
            case "connectivity":
                connectivity(a1.equals("on"), true);
                break;
            case "dispatch":
                dispatch(a1, rest);
                break;
            case "shot":
                shot(args);
                break;
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step; the steps are: " + VERBS);
        }
    }

    /** Answers the camera intent with a generated image, written where the app asked. */
    private void photo() throws Exception {
        if (mCamera == null) throw new IllegalStateException("the camera is not open");
        Uri out = mCamera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (out != null) {
            Bitmap bm = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bm.eraseColor(0xff285aa0);
            new Canvas(bm).drawCircle(320, 240, 150, new Paint(Paint.ANTI_ALIAS_FLAG) {{ setColor(0xffffa500); }});
            new File(out.getPath()).getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out.getPath())) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            System.out.println("  (photo written to " + out.getPath() + ")");
        }
        Intent camera = mCamera;
        mCamera = null;
        ((ShadowActivity) Shadow.extract(mCameraCaller.a)).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** Moves the clock; each alarm that falls due on the way fires at its time. */
    private void advance(long ms) throws Exception {
        ShadowAlarmManager sam = Shadow.extract(mApp.getSystemService(Context.ALARM_SERVICE));
        for (long end = ShadowSystem.currentTimeMillis() + ms, fired = 0; fired < 100; fired++) { // 100: an alarm that keeps setting itself
            ShadowAlarmManager.ScheduledAlarm next = null;
            long nextAt = Long.MAX_VALUE, now = ShadowSystem.currentTimeMillis();
            for (ShadowAlarmManager.ScheduledAlarm a : sam.getScheduledAlarms()) {
                long at = a.getTriggerAtMs() + (a.getType() == AlarmManager.RTC || a.getType() == AlarmManager.RTC_WAKEUP ? 0 : now - SystemClock.elapsedRealtime());
                if (at < nextAt) {
                    next = a;
                    nextAt = at;
                }
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, Math.min(nextAt, end) - now)));
            if (next == null || nextAt > end) return;
            System.out.println("  (alarm at " + new Date(ShadowSystem.currentTimeMillis()) + ": "
                    + (next.operation != null ? ((ShadowPendingIntent) Shadow.extract(next.operation)).getSavedIntent() : "listener") + ")");
            sam.fireAlarm(next);
            if (next.getIntervalMs() > 0 && next.operation != null) { // a late repeating alarm fires once, then keeps its schedule after now, as on a device
                long i = next.getIntervalMs(), at = next.getTriggerAtMs();
                ((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).setRepeating(next.getType(), at + ((ShadowSystem.currentTimeMillis() - at) / i + 1) * i, i, next.operation);
            }
            settle(20000);
        }
        throw new IllegalStateException("an alarm keeps setting itself again");
    }

    /** The device's network: Android's view of it, and AppRunner's relay to the server replacement. */
    private void connectivity(boolean on, boolean broadcast) throws Exception {
        ShadowConnectivityManager scm = Shadow.extract(mApp.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo ni = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        scm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        scm.setActiveNetworkInfo(on ? ni : null);
        scm.setDefaultNetworkActive(on);
        ClassLoader.getSystemClassLoader().loadClass("wsapprunner.AppRunner").getMethod("network", boolean.class).invoke(null, on);
        if (broadcast) mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ni)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
    }

    /** Calls the dispatcher side of the server replacement (it lives outside Robolectric's class loader) by reflection. */
    private void dispatch(String what, String rest) throws Exception {
        ClassLoader sys = ClassLoader.getSystemClassLoader();
        Object server = sys.loadClass("wsapprunner.AppRunner").getField("server").get(null);
        String name = what.equals("job") ? "addJob" : what.equals("text") ? "sendFreeText" : what.equals("cancel") ? "cancelJob" : what.equals("user") ? "updateUser" : what;
        for (Method m : server.getClass().getMethods()) {
            if (!m.getName().equals(name)) continue;
            Class<?>[] types = m.getParameterTypes();
            String[] w = rest.isEmpty() ? new String[0] : rest.split("\\s+", types.length);
            Object[] args = new Object[types.length];
            for (int k = 0; k < types.length; k++) {
                String s = k < w.length ? w[k] : types[k] == String.class ? "" : "{}";
                if (s.startsWith("@")) s = new String(Files.readAllBytes(Paths.get(s.substring(1))), StandardCharsets.UTF_8);
                Object json = types[k].getSimpleName().equals("JsonObject") ? sys.loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class).invoke(null, s) : null;
                args[k] = json != null ? json.getClass().getMethod("getAsJsonObject").invoke(json) : types[k] == long.class ? Long.valueOf(s)
                        : types[k] == Boolean.class ? (s.equals("null") ? null : Boolean.valueOf(s)) : s.equals("null") ? null : s.equals("\"\"") ? "" : s;
            }
            Object result = m.invoke(server, args);
            if (result instanceof Long) System.out.println("  (job " + (mLastJob = String.valueOf(result)) + " queued; $job in later steps stands for it)");
            else if (result != null) System.out.println("  (" + result + ")");
            return;
        }
        throw new IllegalArgumentException("dispatch job|text|cancel|user or a method of the server replacement");
    }

    /** A PNG of the screen (the activity, open dialogs over it); needs Robolectric's native graphics. */
    private void shot(String file) throws Exception {
        View root = top().a.getWindow().getDecorView();
        int w = mApp.getResources().getDisplayMetrics().widthPixels, h = mApp.getResources().getDisplayMetrics().heightPixels;
        layout(root, w, h, View.MeasureSpec.EXACTLY);
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        root.draw(c);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            layout(dv, w, h, View.MeasureSpec.AT_MOST);
            c.drawColor(0x99000000);
            c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
            c.translate(-(root.getWidth() - dv.getWidth()) / 2f, -(root.getHeight() - dv.getHeight()) / 2f);
        }
        File out = new File(file).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  (screen written to " + out + ")");
    }

    private static void layout(View v, int w, int h, int mode) {
        if (v.getWidth() > 0 && v.getHeight() > 0) return;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    //endregion

    //region the device: idling, services, activities

    /** Runs the main looper, started services and activities until nothing moves any more (or the limit). */
    private void settle(long limitMs) throws Exception {
        long end = System.nanoTime() / 1000000 + limitMs, waited = 0;
        for (int quiet = 0; System.nanoTime() / 1000000 < end; ) {
            mMain.idle();
            if (services() | activities() | busy() || !mMain.isIdle()) {
                quiet = 0;
                Thread.sleep(10);
            } else if (++quiet < 4) {
                Thread.sleep(30);
            } else { // quiet: what is due within seconds (a posted delay, an animation) runs as that time passes
                long next = mMain.getNextScheduledTaskTime().toMillis(), wait = Math.max(250, next - SystemClock.uptimeMillis());
                if (next == 0 || wait > 5000 || waited > 5000) return;
                mMain.idleFor(Duration.ofMillis(wait));
                waited += wait;
                quiet = 2;
            }
        }
        System.out.println("  (the app is still busy after " + limitMs / 1000 + " s)");
    }

    private static final Pattern WORKERS = Pattern.compile("(eu\\.calvidor|fr\\.obrerex|retrofit|com\\.squareup|wsappstub|com\\.google\\.android\\.gms)\\.");

    /** Is a thread of the app, Retrofit, OkHttp, Picasso or the server replacement at work? */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State s = e.getKey().getState();
            if (e.getKey() == Thread.currentThread() || (s != Thread.State.RUNNABLE && s != Thread.State.BLOCKED)) continue;
            for (StackTraceElement f : e.getValue()) {
                if (WORKERS.matcher(f.getClassName()).lookingAt()) return true;
            }
        }
        return false;
    }

    private boolean services() throws Exception {
        boolean changed = false;
        ShadowApplication sa = Shadow.extract(mApp);
        for (Intent i; (i = sa.getNextStoppedService()) != null; changed = true) {
            ServiceController<? extends Service> c = mServices.remove(component(i, false));
            if (c != null) c.destroy();
        }
        for (Intent i; (i = sa.getNextStartedService()) != null; changed = true) {
            String cls = component(i, false);
            if (cls == null) System.out.println("  (service outside the app: " + i + ")");
            else if (!mServices.containsKey(cls)) mServices.put(cls, Robolectric.buildService(load(cls).asSubclass(Service.class), i).create());
            if (cls != null) mServices.get(cls).withIntent(i).startCommand(0, ++mStartId);
        }
        return changed;
    }

    /** The app's class that the intent starts, or null. */
    private String component(Intent i, boolean activity) {
        ComponentName cn = i.getComponent();
        ResolveInfo r = cn != null ? null : activity ? mApp.getPackageManager().resolveActivity(i, 0) : mApp.getPackageManager().resolveService(i, 0);
        if (r != null) cn = activity ? new ComponentName(r.activityInfo.packageName, r.activityInfo.name) : new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
        return cn == null || !cn.getPackageName().equals(mApp.getPackageName()) ? null : cn.getClassName();
    }

    private boolean activities() throws Exception {
        boolean changed = false;
        ShadowApplication sa = Shadow.extract(mApp);
        for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; changed = true) {
            sa.getNextStartedActivity();
            try {
                launch(r.intent, r.requestCode);
            } catch (Throwable t) {
                report(t);
            }
        }
        // finished ones leave; the new top comes back (onRestart, onStart, the results, onResume)
        List<Screen> gone = new ArrayList<>();
        Screen oldTop = top();
        for (Screen s : mStack) {
            if (s.a.isFinishing()) gone.add(s);
        }
        if (gone.isEmpty()) return changed;
        mStack.removeAll(gone);
        if (gone.contains(oldTop) && !oldTop.stopped) oldTop.c.pause();
        Screen t = top();
        if (t != null && gone.contains(oldTop)) {
            if (t.stopped) t.c.restart();
            for (Screen s : gone) {
                ShadowActivity sg = Shadow.extract(s.a);
                if (s.request >= 0 && mStack.contains(s.caller))
                    ((ShadowActivity) Shadow.extract(s.caller.a)).receiveResult(s.intent, sg.getResultCode(), sg.getResultIntent());
            }
            t.c.resume();
            t.stopped = false;
        }
        for (Screen s : gone) {
            if (!s.stopped) s.c.stop();
            s.c.destroy();
        }
        return true;
    }

    private void launch(Intent intent, int request) throws Exception {
        String cls = component(intent, true);
        if (cls == null) {
            System.out.println("  (opens outside the app: " + intent + ")");
            if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                mCamera = intent;
                mCameraCaller = top();
            }
            return;
        }
        int f = intent.getFlags(), at = -1, mode = 0;
        try {
            mode = mApp.getPackageManager().getActivityInfo(new ComponentName(mApp, cls), 0).launchMode;
        } catch (Exception undeclared) {
            // Robolectric says so when it starts it
        }
        boolean singleTop = (f & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE;
        for (int k = 0; k < mStack.size(); k++) {
            if (mStack.get(k).a.getClass().getName().equals(cls) && !mStack.get(k).a.isFinishing()) at = k;
        }
        if ((f & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (f & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : mStack) s.a.finish();
        } else if (at >= 0 && ((f & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
            for (int k = at + 1; k < mStack.size(); k++) mStack.get(k).a.finish();
            if (!singleTop) mStack.get(at).a.finish();
        }
        if (at >= 0 && singleTop && !mStack.get(at).a.isFinishing() && (at == mStack.size() - 1 || mStack.get(at + 1).a.isFinishing())) {
            Screen s = mStack.get(at); // onPause, onNewIntent, onResume (a stopped one comes back when those above it leave)
            if (!s.stopped) s.c.pause();
            s.c.newIntent(intent);
            if (!s.stopped) s.c.resume();
            return;
        }
        Screen prev = top(), s = new Screen();
        boolean covers = prev != null && !prev.stopped;
        if (covers) prev.c.pause();
        s.intent = intent;
        s.request = request;
        s.caller = prev;
        s.c = Robolectric.buildActivity(load(cls).asSubclass(Activity.class), new Intent(intent).setComponent(new ComponentName(mApp, cls)));
        s.a = s.c.get();
        mStack.add(s);
        try {
            s.c.setup();
        } catch (Throwable t) {
            mStack.remove(s);
            if (covers) prev.c.resume();
            throw t;
        }
        if (covers) prev.c.stop();
        if (prev != null) prev.stopped = true;
    }

    private Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name, true, getClass().getClassLoader());
    }

    private Screen top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    //endregion

    //region the screen

    /** A view shown in the open dialog (which covers the screen) or on the screen: by id name, else by its text or description (a tappable one first); "name#n": the n-th of them (from 1). */
    private View find(String what) {
        String name = what.replaceFirst("#\\d+$", "");
        int n = name.equals(what) ? 1 : Integer.parseInt(what.substring(name.length() + 1));
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().a.getWindow().getDecorView();
        List<View> byId = shown(root, name), lists = new ArrayList<>();
        collect(root, v -> v instanceof AbsListView, lists);
        for (View l : lists) { // a list's rows out of sight: scrolled to, as a user would
            AdapterView<?> av = (AdapterView<?>) l;
            for (int i = 0; byId.size() < n && i < av.getCount(); i++) {
                if ((i < av.getFirstVisiblePosition() || i > av.getLastVisiblePosition()) && !shown(row(av, i), name).isEmpty()) {
                    scrollTo(av, i);
                    byId = shown(root, name);
                }
            }
        }
        if (byId.size() < n) throw new IllegalArgumentException((dialog() != null ? "a dialog covers the screen; it has no " : "no view on the screen: ") + what);
        return byId.get(n - 1);
    }

    /** The shown views under root with that id name, then those with that text or description (a tappable one first). */
    private List<View> shown(View root, String name) {
        List<View> byId = new ArrayList<>(), byText = new ArrayList<>();
        collect(root, v -> id(name) != 0 && v.getId() == id(name), byId);
        collect(root, v -> String.valueOf(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription()).trim().equalsIgnoreCase(name), byText);
        byText.sort(Comparator.comparing(v -> !clickable(v).hasOnClickListeners()));
        byId.addAll(byText);
        return byId;
    }

    /** Scrolls a list until row i is laid out on the screen. */
    private static void scrollTo(AdapterView<?> av, int i) {
        if (!(av instanceof AbsListView) || i >= av.getFirstVisiblePosition() && i <= av.getLastVisiblePosition() || av.getHeight() == 0) return;
        av.setSelection(i);
        relayout(av);
        System.out.println("  (the list scrolls to row " + i + ")");
    }

    /** A layout pass of a view in its place, as the next frame on a device would make. */
    private static void relayout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The shown views that match. */
    private static void collect(View v, java.util.function.Predicate<View> match, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (match.test(v)) found.add(v);
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), match, found); // list rows too
    }

    private int id(String name) {
        int id = mApp.getResources().getIdentifier(name, "id", mApp.getPackageName());
        return id != 0 ? id : mApp.getResources().getIdentifier(name, "id", "android");
    }

    private static View clickable(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners() || p.isClickable()) return p;
        }
        return v;
    }

    /** A row number, or the row whose item or texts read so. */
    private static int index(String s, AdapterView<?> av, boolean must) {
        if (s.matches("\\d+") && Integer.parseInt(s) < av.getCount()) return Integer.parseInt(s);
        for (int i = 0; i < av.getCount(); i++) {
            if (String.valueOf(av.getItemAtPosition(i)).equalsIgnoreCase(s) || texts(row(av, i)).toLowerCase().contains(s.toLowerCase())) return i;
        }
        if (must) throw new IllegalArgumentException("no row " + s);
        return -1;
    }

    private static View row(AdapterView<?> av, int i) {
        View v = av.getChildAt(i - av.getFirstVisiblePosition());
        return v != null ? v : av.getAdapter().getView(i, null, av);
    }

    /** The open dialogs of the activity on top (or of no activity). */
    private List<Dialog> dialogs() {
        List<Dialog> open = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && !open.contains(d) && (!(c instanceof Activity) || top() != null && c == top().a)) open.add(d);
        }
        return open;
    }

    private Dialog dialog() {
        List<Dialog> d = dialogs();
        return d.isEmpty() ? null : d.get(d.size() - 1);
    }

    private void dialogButton(String what) {
        Dialog d = dialog();
        if (d == null) throw new IllegalStateException("no dialog open");
        int which = Arrays.asList("neutral", "negative", "positive").indexOf(what) - 3; // BUTTON_NEUTRAL -3 ... BUTTON_POSITIVE -1
        AdapterView<?> av = which == -4 ? list(d.getWindow().getDecorView()) : null;
        int i = av == null ? -1 : index(what, av, false);
        View v = i >= 0 ? null : which == -4 ? find(what) : d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getButton(which) : null;
        if (i >= 0) av.performItemClick(row(av, i), i, av.getItemIdAtPosition(i)); // an item of the dialog's list
        else if (v != null && v.isShown()) clickable(v).performClick();
        else throw new IllegalArgumentException("the dialog has no " + what);
    }

    private static AdapterView<?> list(View v) {
        AdapterView<?> f = v instanceof AdapterView ? (AdapterView<?>) v : null;
        for (View c : kids(v)) f = f != null ? f : list(c);
        return f;
    }

    private static Menu menu(Activity a) {
        RoboMenu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        a.onPrepareOptionsMenu(m);
        return m;
    }

    private List<Notification> notifications() {
        return ((ShadowNotificationManager) Shadow.extract(mApp.getSystemService(Context.NOTIFICATION_SERVICE))).getAllNotifications();
    }

    private void print() {
        StringBuilder b = new StringBuilder("=== ");
        Screen t = top();
        b.append(t == null ? "(no activity: the app is closed)" : t.a.getClass().getSimpleName());
        for (int k = 0; mStack.size() > 1 && k < mStack.size(); k++) {
            b.append(k == 0 ? "   (stack: " : " > ").append(mStack.get(k).a.getClass().getSimpleName()).append(k == mStack.size() - 1 ? ")" : "");
        }
        b.append('\n');
        if (t != null) {
            walk(t.a.getWindow().getDecorView(), b);
            Menu m = menu(t.a);
            for (int k = 0; k < m.size(); k++) {
                if (m.getItem(k).isVisible()) b.append("  menu [").append(name(m.getItem(k).getItemId())).append("] ").append(q(m.getItem(k).getTitle())).append('\n');
            }
        }
        for (Dialog d : dialogs()) {
            b.append("  dialog").append(d instanceof AlertDialog || d instanceof android.support.v7.app.AlertDialog ? "" : " " + d.getClass().getSimpleName()).append(":\n");
            walk(d.getWindow().getDecorView(), b);
        }
        if (ShadowToast.shownToastCount() > mToasts) b.append("  toast ").append(q(ShadowToast.getTextOfLatestToast())).append('\n');
        mToasts = ShadowToast.shownToastCount();
        for (Notification n : notifications()) {
            b.append("  notification ").append(q(n.extras.getCharSequence(Notification.EXTRA_TITLE))).append(": ").append(q(n.extras.getCharSequence(Notification.EXTRA_TEXT))).append('\n');
        }
        if (mCamera != null) b.append("  (the camera is open: \"photo\" takes a picture)\n");
        System.out.print(b);
    }

    private String name(int id) {
        try {
            String n = mApp.getResources().getResourceEntryName(id);
            return n.equals("button1") ? "positive" : n.equals("button2") ? "negative" : n.equals("button3") ? "neutral" : n;
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    private void walk(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        String tag = v.getId() == View.NO_ID ? "" : "[" + name(v.getId()) + "] ", off = v.isEnabled() ? "\n" : " (disabled)\n";
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : plain(v) ? texts(v) : "";
        if (v instanceof Spinner) {
            b.append("  spinner ").append(tag).append(q(((Spinner) v).getSelectedView() != null ? texts(((Spinner) v).getSelectedView()) : "" + ((Spinner) v).getSelectedItem())).append(" of ").append(((Spinner) v).getCount()).append(off);
        } else if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            b.append("  list ").append(tag).append(av.getCount()).append(" rows").append(off);
            for (int i = 0; i < av.getCount(); i++) b.append("    ").append(i).append(": ").append(texts(row(av, i)).isEmpty() ? "(image)" : texts(row(av, i))).append('\n');
        } else if (v instanceof EditText) {
            b.append("  field ").append(tag).append(q(text)).append(text.length() == 0 && ((TextView) v).getHint() != null ? " hint " + q(((TextView) v).getHint()) : "").append(off);
        } else if (v instanceof CompoundButton) {
            b.append("  check ").append(tag).append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ").append(q(text)).append(off);
        } else if (v instanceof Button) {
            b.append("  button ").append(tag).append(q(text)).append(off);
        } else if (text.toString().trim().length() > 0) {
            b.append("  text ").append(v.hasOnClickListeners() ? tag : "").append(q(text)).append(v.hasOnClickListeners() ? " (tap)" : "").append(off);
        } else if (v.hasOnClickListeners() && (v instanceof ImageView || !tag.isEmpty())) {
            b.append(("  tap " + tag + (v.getContentDescription() != null ? q(v.getContentDescription()) + " " : "") + (v instanceof ImageView ? "(image)" : "")).replaceAll(" +$", "")).append(off);
        }
        for (View c : plain(v) ? new ArrayList<View>() : kids(v)) walk(c, b);
    }

    /** A group of texts and images only (a label and its value...), nothing to tap or fill in: one line. */
    private static boolean plain(View v) {
        for (View c : kids(v)) {
            if (c instanceof ViewGroup || c.hasOnClickListeners() || c instanceof Button || c instanceof EditText) return false;
        }
        return v instanceof ViewGroup && !v.hasOnClickListeners() && !(v instanceof AdapterView);
    }

    /** The children of a group, not those of a list (its rows are printed apart). */
    private static List<View> kids(View v) {
        List<View> l = new ArrayList<>();
        for (int k = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && k < ((ViewGroup) v).getChildCount(); k++) l.add(((ViewGroup) v).getChildAt(k));
        return l;
    }

    /** The visible texts in a view, " | " between them. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText().toString().replace('\n', ' ').trim());
        for (View c : kids(v)) {
            String s = texts(c);
            b.append(b.length() > 0 && !s.isEmpty() ? " | " : "").append(s);
        }
        return b.toString();
    }

    private static String q(CharSequence s) {
        return "\"" + String.valueOf(s).replace("\n", "\\n") + "\"";
    }

    private static void report(Throwable t) {
        while (t.getCause() != null && t.getCause() != t) t = t.getCause();
        System.out.println("  !! " + t);
        for (int k = 0; k < t.getStackTrace().length && k < 8; k++) System.out.println("       at " + t.getStackTrace()[k]);
    }

    //endregion
}
