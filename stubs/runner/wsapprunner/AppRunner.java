/*
 * The start command (not a test): stands in for a device in a user's hand. Starts the WS app server replacement
 * (wsappstub.WsAppServerStub) on a free port behind a relay that plays the device's network ("connectivity off"
 * cuts it), points m24.wsapp.url / m24.maps.url at the relay and runs AppSession, which boots the app under
 * Robolectric and plays a script of user actions:   java ... wsapprunner.AppRunner [script file | - (standard input)]
 */
package wsapprunner;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import wsappstub.WsAppServerStub;

public class AppRunner {

    /** The server replacement; AppSession (in Robolectric's class loader) reaches it by reflection. */
    public static WsAppServerStub server;

    private static volatile boolean sOnline = true;
    private static final List<Socket> sOpen = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8") {
            @Override
            public PrintStream format(String format, Object... args) { // Robolectric tells of each broadcast
                return format.startsWith("Intent = %s; Matching wrappers") ? this : super.format(format, args);
            }
        });
        System.setProperty("runner.script", args.length > 0 ? args[0] : "-");
        server = WsAppServerStub.start(0);
        final String port = server.getBaseUrl().replaceAll("^http://[^/]*:(\\d+)/.*$", "$1");
        final ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket in = relay.accept();
                if (!sOnline) {
                    in.close();
                    continue;
                }
                Socket out = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port));
                sOpen.add(in);
                sOpen.add(out);
                daemon(() -> pipe(in, out));
                daemon(() -> pipe(out, in));
            }
        });
        System.setProperty("m24.wsapp.url", server.getBaseUrl().replace(":" + port + "/", ":" + relay.getLocalPort() + "/"));
        System.setProperty("m24.maps.url", server.getMapsUrl().replace(":" + port + "/", ":" + relay.getLocalPort() + "/"));
        System.out.println("WS app server replacement: " + server.getBaseUrl() + " (the app reaches it at " + System.getProperty("m24.wsapp.url") + ")");
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure f : result.getFailures()) System.out.println("RUNNER FAILED: " + f.getTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device's network: off refuses connections to the server replacement and drops the open ones. */
    public static void network(boolean on) throws Exception {
        sOnline = on;
        for (Socket s : on ? new CopyOnWriteArrayList<Socket>() : sOpen) s.close();
    }

    private static void pipe(Socket from, Socket to) throws Exception {
        byte[] buf = new byte[16384];
        InputStream in = from.getInputStream();
        for (int n; (n = in.read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
        to.shutdownOutput();
        if (from.isOutputShutdown()) {
            sOpen.remove(from);
            sOpen.remove(to);
            from.close();
            to.close();
        }
    }

    interface Task {
        void run() throws Exception;
    }

    private static void daemon(Task task) {
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (Exception closed) {
                // the connection ended or the network was cut
            }
        }, "device-network");
        t.setDaemon(true);
        t.start();
    }
}
