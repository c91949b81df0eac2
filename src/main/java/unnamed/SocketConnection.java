/*
 * Opens a client socket to the receiver as soon as it is constructed, reading the address and port
 * from the "Connection_details" shared preferences. Callers wrap its output stream in an
 * ObjectOutputStream and call close when they are done.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection {
    private Socket socket;
    private SharedPreferences settings;
    /**
     * When offline is true, connect opens nothing and socket stays null.
     */
    private final boolean offline;
    private final String label;
    private int port;
    private String address;
    private Context context;

    /**
     * Constructor
     *
     * @param offline
     * @param clientLabel
     * @param context
     * @throws IOException
     */
    public SocketConnection(boolean offline, String clientLabel, Context context) throws IOException {

        this.offline = offline;
        this.label = clientLabel;
        this.context = context;
        //establish connection on constructor
        connect();

    }

    /**
     * Establish Socket connetion to Server
     *
     * @throws IOException
     */
    private void connect() throws IOException {
        if (!offline) {
            settings = context.getSharedPreferences("Connection_details", Context.MODE_PRIVATE);
            //get address xml data
            address = settings.getString("address", "");
            // get port xml data
            port = settings.getInt("port", 0);
            // The Socket constructor connects at once and throws IOException when it cannot, so a
            // failed connection aborts construction and reaches the caller's catch.
            socket = new Socket(address, port);
        }
    }

    /**
     * Stream for sending data to server
     *
     * @return OutputStream of connection
     * @throws IOException, if the stream can't be opened
     */
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /**
     * Close connection
     *
     * @throws IOException,if error closing connection
     */
    public void close() throws IOException {
        // Closing the socket also closes any stream taken from getOutputStream; after this the
        // instance holds no socket.
        socket.close(); //close socket connection
        socket = null;   //remove socket connection.
    }


}
