/*
 * The start command (not a test): stands in for a device in a user's hand. Starts the WS app server
 * replacement (wsappstub.WsAppServerStub) on a free port behind a small relay that plays the
 * device's network (the "connectivity off" step cuts it), points m24.wsapp.url / m24.maps.url at it
 * and runs AppSession, which boots the app under Robolectric and plays a script of user actions.
 *   java ... wsapprunner.AppRunner [script file | -]      (no file or "-": the script is read from standard input)
 */
package wsapprunner;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import wsappstub.WsAppServerStub;

public class AppRunner {

    /** The server replacement; AppSession (loaded by Robolectric's class loader) reaches it by reflection. */
    public static WsAppServerStub server;

    private static int sRelayPort;
    private static volatile ServerSocket sRelay;
    private static final List<Socket> sOpen = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        System.setProperty("java.awt.headless", "true");
        System.setProperty("runner.script", args.length > 0 ? args[0] : "-");
        server = WsAppServerStub.start(0);
        int port = Integer.parseInt(server.getBaseUrl().replaceAll("^http://[^:]+:(\\d+)/.*$", "$1"));
        network(true);
        String relay = "http://127.0.0.1:" + sRelayPort;
        System.setProperty("m24.wsapp.url", server.getBaseUrl().replace("http://127.0.0.1:" + port, relay));
        System.setProperty("m24.maps.url", server.getMapsUrl().replace("http://127.0.0.1:" + port, relay));
        System.out.println("WS app server replacement: " + server.getBaseUrl() + " (the app reaches it through "
                + System.getProperty("m24.wsapp.url") + ")");
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure f : result.getFailures()) {
            System.out.println("RUNNER FAILED: " + f.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device's network: on relays connections to the server replacement, off refuses them and drops open ones. */
    public static synchronized void network(boolean on) throws Exception {
        if (!on) {
            if (sRelay != null) {
                sRelay.close();
            }
            sRelay = null;
            for (Socket s : sOpen) {
                s.close();
            }
            sOpen.clear();
            return;
        }
        if (sRelay != null) {
            return;
        }
        final ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), sRelayPort));
        sRelayPort = ss.getLocalPort();
        sRelay = ss;
        final int target = Integer.parseInt(server.getBaseUrl().replaceAll("^http://[^:]+:(\\d+)/.*$", "$1"));
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Socket in = ss.accept();
                        Socket out = new Socket(InetAddress.getLoopbackAddress(), target);
                        sOpen.add(in);
                        sOpen.add(out);
                        pipe(in, out);
                        pipe(out, in);
                    }
                } catch (Exception closed) {
                    // network off
                }
            }
        });
    }

    private static void pipe(final Socket from, final Socket to) {
        daemon(new Runnable() {
            public void run() {
                byte[] buf = new byte[16384];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (Exception closed) {
                    // connection ended
                }
                try {
                    to.shutdownOutput();
                    if (from.isOutputShutdown()) {
                        from.close();
                        to.close();
                    }
                } catch (Exception ignored) {
                    // already closed
                }
                sOpen.remove(from);
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "device-network");
        t.setDaemon(true);
        t.start();
    }
}
