/*
 * Robolectric tests that start the app from its launch intent, take the JavaScript interface
 * registered as "AndroidPrinter" on its WebView, and call it directly against loopback server
 * sockets. Each test launches its own activity through launch(), and listen() supplies a socket
 * whose accept fails after five seconds instead of hanging.
 */
package id.welnoro.ratulangi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.io.InputStream;
import java.net.*;
import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity.PrinterBridge launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("id.welnoro.ratulangi");
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The WebView is the first child of the content view because the base activity passes it
        // to setContentView.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        return (MainActivity.PrinterBridge) shadowOf(webView).getJavascriptInterface("AndroidPrinter");
    }

    static ServerSocket listen(int port) throws Exception {
        ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        return server;
    }

    @Test
    public void startsFromLauncher() throws Exception {
        assertEquals("1", launch().available());
    }

    @Test
    public void printSendsDecodedBytesUnchangedAndNothingForBadBase64() throws Exception {
        // Bytes above 0x7F are included so any text conversion along the way would alter them and
        // fail the comparison.
        byte[] data = {0x1B, 0x40, (byte) 0xC8, (byte) 0xFF, 'A', 0x0A};
        try (ServerSocket server = listen(0)) {
            MainActivity.PrinterBridge printer = launch();
            printer.print("127.0.0.1", server.getLocalPort(), "not base64!");
            // If the bad call opened a connection, it would be accepted first and its empty stream
            // would fail the assert below.
            Thread.sleep(200);
            printer.print("127.0.0.1", server.getLocalPort(), Base64.getEncoder().encodeToString(data));
            try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                // readAllBytes returns only at end of stream, so the bridge must also close the
                // connection.
                assertArrayEquals(data, in.readAllBytes());
            }
        }
    }

    @Test
    public void pingOkToListenerErrorToClosedPort() throws Exception {
        MainActivity.PrinterBridge printer = launch();
        int port;
        try (ServerSocket server = listen(0)) {
            port = server.getLocalPort();
            assertEquals("ok", printer.ping("127.0.0.1", port));
        }
        // The server is closed by now, so the connection is refused.
        assertTrue(printer.ping("127.0.0.1", port).startsWith("error:"));
    }

    @Test
    public void portZeroMeans9100() throws Exception {
        // Binds the fixed port 9100, which must be free.
        try (ServerSocket server = listen(9100)) {
            assertEquals("ok", launch().ping("127.0.0.1", 0));
        }
    }
}
