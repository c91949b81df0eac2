// Stand-in for libstreaming's rtsp.RtspServer (not served): a service that listens on the port in
// the default preference "rtsp_port" and answers RTSP OPTIONS and DESCRIBE (an SDP naming the
// tracks SessionBuilder was set up with); it sends no media, so other requests get 501.
package net.majorkernelpanic.streaming.rtsp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.majorkernelpanic.streaming.SessionBuilder;

public class RtspServer extends Service implements Runnable {
    public static final String KEY_PORT = "rtsp_port";
    /**
     * The default is 1234 here, while libstreaming's RtspServer defaults to port 8086.
     */
    public static final int DEFAULT_RTSP_PORT = 1234;
    private static final String TAG = "RtspServer";

    private ServerSocket serverSocket;
    private int port;

    @Override
    public void onCreate() {
        port = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(KEY_PORT, String.valueOf(DEFAULT_RTSP_PORT)));
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
            new Thread(this, TAG).start();
            Log.i(TAG, "listening on port " + port);
        } catch (IOException e) {
            Log.e(TAG, "port " + port + " unavailable", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            // Clients are served one at a time on this thread here, while libstreaming's server
            // hands each connection to its own worker thread.
            try (Socket client = serverSocket.accept()) {
                answer(client);
            } catch (IOException e) {
                Log.i(TAG, "connection ended: " + e.getMessage());
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
        OutputStream out = client.getOutputStream();
        String requestLine;
        while ((requestLine = in.readLine()) != null) {
            String cseq = "0";
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("cseq:")) {
                    cseq = line.substring(5).trim();
                }
            }
            String method = requestLine.split(" ")[0];
            String reply;
            if (method.equals("OPTIONS")) {
                reply = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\nPublic: OPTIONS, DESCRIBE\r\n\r\n";
            } else if (method.equals("DESCRIBE")) {
                String sdp = describe(client);
                reply = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\nContent-Type: application/sdp\r\nContent-Length: "
                        + sdp.length() + "\r\n\r\n" + sdp;
            } else {
                // SETUP, PLAY, PAUSE and TEARDOWN all get 501 here, while libstreaming's server
                // handles them and then streams the tracks over RTP.
                reply = "RTSP/1.0 501 Not Implemented\r\nCSeq: " + cseq + "\r\n\r\n";
            }
            out.write(reply.getBytes("US-ASCII"));
            out.flush();
        }
    }

    private String describe(Socket client) {
        SessionBuilder config = SessionBuilder.getInstance();
        String sdp = "v=0\r\no=- 0 0 IN IP4 " + client.getLocalAddress().getHostAddress()
                + "\r\ns=Unnamed\r\nt=0 0\r\n";
        if (config.getVideoEncoder() != 0) {
            sdp += "m=video 0 RTP/AVP 96\r\na=control:trackID=1\r\n";
        }
        if (config.getAudioEncoder() != 0) {
            sdp += "m=audio 0 RTP/AVP 96\r\na=control:trackID=0\r\n";
        }
        return sdp;
    }

    @Override
    public void onDestroy() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
