package id.welnoro.ratulangi;

import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.getcapacitor.BridgeActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Cetak ESC/POS via TCP socket (raw port 9100) — dipakai Android agar
 * bisa print ke printer LAN secara langsung.
 *
 * Bridge didaftarkan ke WebView dengan nama window.AndroidPrinter:
 *   AndroidPrinter.print(host, 9100, base64Data);
 */
public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBridge().getWebView().addJavascriptInterface(new PrinterBridge(), "AndroidPrinter");
    }

    public static class PrinterBridge {

        @JavascriptInterface
        public void print(final String host, final int port, final String base64) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Socket sock = null;
                    try {
                        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                        sock = new Socket();
                        sock.connect(new InetSocketAddress(host, port > 0 ? port : 9100), 4000);
                        OutputStream out = sock.getOutputStream();
                        out.write(bytes);
                        out.flush();
                        Thread.sleep(300);
                        out.close();
                    } catch (Exception e) {
                        // gagal kirim
                    } finally {
                        try { if (sock != null) sock.close(); } catch (Exception ignored) {}
                    }
                }
            }).start();
        }

        /** Cek konektivitas printer LAN (connect test).
         *  Return "ok" kalau bisa konek, "error:<pesan>" kalau gagal. */
        @JavascriptInterface
        public String ping(String host, int port) {
            Socket s = null;
            try {
                s = new Socket();
                s.connect(new InetSocketAddress(host, port > 0 ? port : 9100), 3000);
                return "ok";
            } catch (Exception e) {
                return "error:" + e.getMessage();
            } finally {
                try { if (s != null) s.close(); } catch (Exception ignored) {}
            }
        }

        /** Penanda bahwa bridge printer tersedia. */
        @JavascriptInterface
        public String available() {
            return "1";
        }
    }
}
