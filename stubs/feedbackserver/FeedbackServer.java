// Stand-in for the maker's feedback server, the collectFeedBack endpoint that feedback.FeedbackApi
// posts to (a remote service, not rebuilt here). A small HTTP server on the device's loopback takes
// each multipart upload and stores it: one folder per upload under the app's
// files/feedback-server, holding fields.txt (one "name=value" line per text part) and the
// attached pictures under their file names. It answers with the JSON string "ok", the String body
// that the app's Call<String> reads.
// The setting: the system property feedback.server.url names the server to send to; while it is
// unset, the app sends to this local server, started on first use.
package feedbackserver;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import appcontext.AppContext;

public final class FeedbackServer {
    public static final String URL_PROPERTY = "feedback.server.url";
    private static final String TAG = "FeedbackServer";

    private static ServerSocket serverSocket;
    private static int uploads;

    private FeedbackServer() {
    }

    /** The base URL feedback goes to: the setting when given, else the local server. */
    public static synchronized String baseUrl() {
        String url = System.getProperty(URL_PROPERTY);
        if (url != null && !url.isEmpty()) {
            return url;
        }
        try {
            if (serverSocket == null) {
                start();
            }
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
        } catch (IOException e) {
            Log.w(TAG, "local feedback server did not start", e);
            return "http://127.0.0.1:1/";
        }
    }

    /** Where the uploads are kept: one folder per upload. */
    public static File storeDir() {
        return new File(AppContext.ctx().getFilesDir(), "feedback-server");
    }

    private static void start() throws IOException {
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    Log.w(TAG, "request failed", e);
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        int length = 0;
        String contentType = "";
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("content-length")) {
                length = Integer.parseInt(value);
            } else if (name.equals("content-type")) {
                contentType = value;
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        boolean stored = requestLine != null && requestLine.startsWith("POST ") && store(contentType, body);
        String answer = stored ? "\"ok\"" : "\"bad request\"";
        String head = "HTTP/1.1 " + (stored ? "200 OK" : "400 Bad Request") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + answer.length() + "\r\n"
                + "Connection: close\r\n\r\n";
        OutputStream out = socket.getOutputStream();
        out.write((head + answer).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Splits the multipart body at its boundary and keeps each part. */
    private static synchronized boolean store(String contentType, byte[] body) throws IOException {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return false;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        File dir = new File(storeDir(), "upload-" + System.currentTimeMillis() + "-" + (++uploads));
        if (!dir.mkdirs()) {
            return false;
        }
        StringBuilder fields = new StringBuilder();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past the boundary and its CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart > body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headEnd - partStart, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // the CRLF before the next boundary
            String name = param(headers, "name");
            String fileName = param(headers, "filename");
            if (fileName != null) {
                try (FileOutputStream file = new FileOutputStream(new File(dir, new File(fileName).getName()))) {
                    file.write(body, dataStart, Math.max(0, dataEnd - dataStart));
                }
            } else if (name != null) {
                fields.append(name).append('=')
                        .append(new String(body, dataStart, Math.max(0, dataEnd - dataStart), StandardCharsets.UTF_8))
                        .append('\n');
            }
            start = next;
        }
        try (FileOutputStream file = new FileOutputStream(new File(dir, "fields.txt"))) {
            file.write(fields.toString().getBytes(StandardCharsets.UTF_8));
        }
        Log.i(TAG, "stored feedback in " + dir + ": " + fields.toString().trim().replace('\n', ' '));
        return true;
    }

    private static String param(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        int end = headers.indexOf('"', from);
        return end < 0 ? null : headers.substring(from, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }
}
