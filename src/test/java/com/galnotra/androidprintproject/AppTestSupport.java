package com.galnotra.androidprintproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.galnotra.androidprintproject.page.BaseActivity;
import com.galnotra.androidprintproject.page.ConnectActivity;
import com.galnotra.androidprintproject.page.IpEditActivity;
import com.galnotra.androidprintproject.page.MainActivity;
import com.galnotra.androidprintproject.print.PrintJobService;
import com.galnotra.printlib.printdeviceorganizer.command.PrintModuleAdapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app from its launcher under Robolectric, with the stand-in network printer of
 * stubs/printer on 127.0.0.1:9100 (status byte 01), whose received bytes go to target/printer.bin.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static final File PRINTED = new File("target/printer.bin");
    private static Process printer;
    /** The screens that the tests started, with the controllers that drive their lifecycles. */
    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    /** Each test starts the app afresh: the process-wide service, library and states go. */
    @Before
    public void freshApp() throws Exception {
        setStatic(PrintJobService.class, "printJobService", null);
        setStatic(PrintModuleAdapter.class, "printModuleAdapter", null);
        setStatic(BaseActivity.class, "titleState", null);
        ConnectActivity.isConnected = false;
        SCREENS.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The port that the library opened last. */
    protected static Object port() throws Exception {
        Object portThread = field(PrintModuleAdapter.getPrintModuleAdapter(), "portThread");
        return portThread.getClass().getMethod("getPortObjects").invoke(portThread);
    }

    protected static synchronized void startPrinter() throws Exception {
        if (printer == null) {
            File log = new File("target/printer.log");
            log.delete();
            printer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/printer/NetPrinter.java", "9100", PRINTED.getPath(), "01")
                    .redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(printer::destroy));
            long end = System.currentTimeMillis() + 30000;
            while (!log.exists() || !new String(Files.readAllBytes(log.toPath())).contains("listening")) {
                if (System.currentTimeMillis() > end || !printer.isAlive()) fail("the stand-in printer did not start");
                Thread.sleep(100);
            }
        }
        new FileOutputStream(PRINTED).close();
    }

    /** What the stand-in printer received, once it has stopped growing for 1.5 s. */
    protected static byte[] awaitPrinted() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        long size = -1, stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            idle();
            long now = PRINTED.length();
            if (now != size) {
                size = now;
                stableSince = System.currentTimeMillis();
            } else if (size > 0 && System.currentTimeMillis() - stableSince > 1500) {
                byte[] printed = Files.readAllBytes(PRINTED.toPath());
                new FileOutputStream(PRINTED).close();
                return printed;
            }
            Thread.sleep(50);
        }
        fail("nothing printed");
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static MainActivity launch() {
        return start(Robolectric.buildActivity(MainActivity.class));
    }

    private static <T extends Activity> T start(ActivityController<T> screen) {
        SCREENS.put(screen.setup().get(), screen);
        return screen.get();
    }

    /** Clicks the view and opens the screen that it starts, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        ShadowActivity shadow = shadowOf(from);
        Intent intent = shadow.peekNextStartedActivityForResult() != null
                ? shadow.getNextStartedActivityForResult().intent : shadow.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return (T) start(Robolectric.buildActivity(screen, intent));
    }

    /** Hands the picker's result back to the screen that opened it. */
    protected static void returnResult(Activity picker, Activity caller, int requestCode) {
        ShadowActivity shadow = shadowOf(picker);
        receive(caller, picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Hands a picker's result back as a device does: the caller was paused and stopped while the
     * picker was up; it restarts, takes the result, then resumes.
     */
    protected static void receive(Activity caller, Intent asked, int resultCode, Intent data) {
        ActivityController<?> screen = SCREENS.get(caller);
        screen.pause().stop().restart();
        shadowOf(caller).receiveResult(asked, resultCode, data);
        screen.resume();
    }

    /** Launcher, Connect screen, Network, the address typed in the picker. */
    protected static ConnectActivity connectNetwork(String address) throws Exception {
        return connectNetwork(address, null);
    }

    /** As connectNetwork(address), with the printer model chosen first (null keeps it). */
    protected static ConnectActivity connectNetwork(String address, String model) throws Exception {
        ConnectActivity connect = open(launch(), R.id.btn_connect, ConnectActivity.class);
        ((Spinner) connect.findViewById(R.id.spinner_interface_type)).setSelection(3);
        Spinner models = (Spinner) connect.findViewById(R.id.spinner_printer_type);
        for (int i = 0; model != null && i < models.getCount(); i++) {
            if (model.equals(models.getItemAtPosition(i))) models.setSelection(i);
        }
        idle();
        IpEditActivity ip = open(connect, R.id.btn_conn_devices, IpEditActivity.class);
        ((EditText) ip.findViewById(R.id.et_ip_address)).setText(address);
        ip.findViewById(R.id.btn_ip_ok).performClick();
        returnResult(ip, connect, ConnectActivity.CONNECT_DEVICE);
        return connect;
    }

    /** Joins bytes: an Integer is one byte, a byte[] goes as it is, a String as GB2312. */
    protected static byte[] bytes(Object... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof Integer) out.write((Integer) part);
            else if (part instanceof byte[]) out.write((byte[]) part);
            else out.write(((String) part).getBytes(Charset.forName("GB2312")));
        }
        return out.toByteArray();
    }
}
