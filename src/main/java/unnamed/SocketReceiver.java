/*
 * Runs the receiving side as a background loop on a given ServerSocket, reading one object from
 * each accepted connection and acting on its type. A MediaItem2 carrying a file is saved under the
 * app cache directory and its path sent on; other MediaItem2 items forward only the file name. A
 * MatrixState is forwarded as a serializable bundle entry, a byte array starts a video download
 * into a temp file, and a String is a command. Results reach the client through the Messenger as
 * Bundles keyed "MyObject" and "MimeType". running starts false, so setRunning(true) must come
 * before execution or receive returns at once.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

public class SocketReceiver extends AsyncTask<String, String, String> {

    //the classes of what the phone sends: its messages, their fields' types and the video chunks
    private static final List<String> MESSAGE_CLASSES = Arrays.asList(MediaItem2.class.getName(),
            MatrixState.class.getName(), Long.class.getName(), Number.class.getName(),
            byte[].class.getName(), float[].class.getName());

    //holds context of the application
    private Context context;

    //holds socket connections
    private boolean  running;
    private Socket socket;
    private ServerSocket ss;
    private String videoPath;
    private Messenger messenger;

    //holds flags/indicators
    private int bytesReceived;
    /**
     * Set when a byte-array chunk arrives and cleared in each catch of the chunk loop; it is that
     * loop's only exit condition.
     */
    private boolean receivingVideo;


    /**
     * initilase connection data
     *
     * @param context
     * @param m
     * @param ss
     */
    public SocketReceiver(Context context, Messenger m, ServerSocket ss) {
        this.context = context;
        this.messenger = m;
        this.ss = ss;
    }

    /**
     * Socket receiver, listens for new connections
     *
     * @param params
     * @return result of the receiving operation
     */
    protected String receive(String... params) {
        try {
            // Each pass blocks in accept until a sender connects, handles that one connection, and
            // then accepts the next.
            while (running) {
                try {
                    socket = ss.accept();
                    Log.i("SocketService", "Connection Accepted");
                    receivingVideo = false;
                    // new connection received start processing

                    //inform clients a connected device is sending something
                    Bundle data = new Bundle();
                    // Before anything is read, the client gets a "sp" message with no MimeType,
                    // announcing that a sender connected.
                    data.putString("MyObject", "sp");
                    Message message = Message.obtain();
                    message.setData(data);
                    try {
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    //initilse receiving stream
                    ObjectInputStream ois;
                    // Creating the ObjectInputStream reads the stream header, so it waits until
                    // the sender has created its ObjectOutputStream.
                    ois = new ObjectInputStream(socket.getInputStream()) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!MESSAGE_CLASSES.contains(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "not a message from the phone");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    //get the object
                    Object obj = ois.readObject();

                    if (obj instanceof MediaItem2) {
                        Log.i("SockectService", "Socket Bundle Music/Image Received....");
                        //get the received Media item object

                        MediaItem2 fileObject = (MediaItem2) obj;
                        if (fileObject.getSourceType().equalsIgnoreCase("file")) {
                            //save received file to directory for later receive
                            String savedFilePath = fileObject.saveToDir(context.getCacheDir().getAbsolutePath());
                            //save received thumbnail if available ?
                            String savedThumPath = fileObject.saveThumbnail(context.getCacheDir().getAbsolutePath());
                            //send the file path to the activity
                            sendFileToClient(savedFilePath, fileObject.getMimeType(), savedThumPath);
                        } else {
                            //file stored on device send its name to activity
                            sendToClient(fileObject.getFileName(), "");
                        }

                    } else if (obj instanceof MatrixState) {

                        MatrixState imageObject = (MatrixState) obj;
                        //got a render-view object, send it to activity
                        sendTouchBundle(imageObject);

                    } else if (obj instanceof byte[]) {

                        // A byte array means a video connection: BufferTask sends the video on its
                        // own connection, so everything after this on the stream is chunks and
                        // occasional command strings.
                        receivingVideo = true;
                        Log.i("SocketService", "VIDEO RECEIVING");
                        /*
                        video files are massive this means we cant save to a Memory
                        Byte array, instead save to temp file then play back file
                        for better memory management
                         */

                        //initilse temp file to save video
                        File tempFile = File.createTempFile("mediaplayertmp", ".dat");
                        if (!tempFile.exists()) {
                            tempFile.createNewFile();
                        }
                        //remove on exit
                        tempFile.deleteOnExit();
                        //get the file's path
                        videoPath = tempFile.getAbsolutePath();

                        Log.i("SocketService", "Video Stream receiving..." + videoPath);

                        FileOutputStream videoOut = new FileOutputStream(tempFile);
                        byte[] inBuffer = (byte[]) obj;
                        // bytesReceived is only logged; it is reset for each video.
                        bytesReceived = 0;
                        try {
                            //buffer full video media file to dir
                            while (receivingVideo) {

                                videoOut.write(inBuffer);
                                obj = ois.readObject();

                                // A String between chunks is a playback command sent during
                                // streaming. It is forwarded with an empty MimeType, and the
                                // object after it is taken as the next chunk.
                                if (obj instanceof String) {
                                    sendToClient((String) obj, "");
                                    obj = ois.readObject();
                                }
                                Log.i("SocketService", "Received bytes " + bytesReceived);
                                inBuffer = (byte[]) obj;
                                bytesReceived += inBuffer.length;

                            }
                        } catch (SocketTimeoutException e) {

                            Log.e("SocketService", "SocketTimeoutException: " + e.getMessage(), e);
                            try {
                                videoOut.flush();
                                videoOut.close();
                                ois.close();
                                receivingVideo = false;
                            } catch (IOException e1) {
                                Log.e("SocketService", "SocketTimeoutException - IOException: " + e1.getMessage(), e1);
                            }
                        } catch (EOFException e) {
                            // The sender closing its connection after the last chunk arrives here
                            // as EOFException, which is how a complete transfer normally ends.
                            Log.e("SocketService", "EOFException: " + e.getMessage(), e);
                            try {
                                videoOut.flush();
                                videoOut.close();
                                receivingVideo = false;
                            } catch (IOException e1) {
                                Log.e("SocketService", "EOFException - IOException: " + e1.getMessage(), e1);
                            }
                        } catch (StreamCorruptedException e) {
                            Log.e("SocketService", "StreamCorruptedException: " + e.getMessage(), e);
                            try {
                                videoOut.flush();
                                videoOut.close();
                                ois.close();
                                receivingVideo = false;
                            } catch (IOException e1) {
                                Log.e("SocketService", "StreamCorruptedException - IOException: " + e1.getMessage(), e1);
                            }
                        } catch (Exception e) {
                            Log.e("SocketService", "Exception :" + e.toString());
                            try {
                                videoOut.flush();
                                videoOut.close();
                                ois.close();
                                receivingVideo = false;
                            } catch (IOException e1) {
                                Log.e("SocketService", "SocketService - IOException: " + e1.getMessage(), e1);
                            }
                        }

                        // Reached after whichever catch ended the chunk loop, so the client gets
                        // the temp file path with MimeType "video" even when the transfer stopped
                        // early.
                        sendToClient(videoPath, "video");
                        Log.i("SocketService", "Sent Signal that video buffering complete");

                        Log.i("SocketService", "Video Buffering Complete");

                    } else {
                        // Objects of any other type are treated as text commands.
                        videoPath = (String) obj;
                        // "close" closes both sockets and returns, ending the task; the finally
                        // block then clears the fields.
                        if (videoPath.equalsIgnoreCase("close")) {
                            //close connections

                            socket.close();
                            ss.close();
                            socket = null;
                            ss = null;
                            return null;
                        } else if (videoPath.equals("bufferDuration")) {
                            // The duration follows the marker as a second String on the same
                            // stream, as BufferTask writes it. It goes to the client with MimeType
                            // "buffer", for example "90000".
                            videoPath = (String) ois.readObject();
                            sendToClient(videoPath, "buffer");
                        } else
                        {
                            //not video, audio or image file object text message
                            //send message to activity
                            sendToClient(videoPath, null);
                        }
                    }
                } catch (BindException be) {

                    Log.e("SocketService", "Outer Try BindException " + be);
                    be.printStackTrace();
                    socket.close();
                    ss.close();
                    socket = null;
                    ss = null;

                } catch (EOFException e) {

                    // EOF and I/O errors close only the client socket; the server socket stays
                    // open and the loop accepts the next connection.
                    Log.e("SocketService", "Outer Try EOF Exception: " + e.getMessage(), e);
                    socket.close();
                    socket = null;
                } catch (IOException e) {


                    Log.e("SocketService", "Outer Try IOException " + e);
                    socket.close();
                    socket = null;

                } catch (Exception e) {

                    Log.e("SocketService", "Outer Try Exception " + e);
                    socket.close();
                    socket = null;

                }
            }
            // Reached when running was cleared while a connection was being handled.
            return null;
        } catch (Exception e) {
            //error cant accept connection or initilse streams

            socket = null;
            ss = null;

        } finally {
            //close connections
            socket = null;
            // The finally block runs after every return, including the "close" one, so both fields
            // are null whenever receive ends. The sockets themselves are closed only on the paths
            // that call close.
            ss = null;
        }
        return null;
    }

    /**
     * send a message/notification to client application for further processing
     *
     * @param object   command, video id or file path for the client application
     * @param mimeType kind of the object
     */

    public void sendToClient(String object, String mimeType) {
        // The client tells plain commands, video paths ("video") and durations ("buffer") apart by
        // MimeType, which may be null or empty.
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putString("MyObject", object);
        data.putString("MimeType", mimeType);
        message.setData(data);

        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * send message to client application with file mimetype
     * and icon if available
     *
     * @param filePath
     * @param mimeType
     * @param iconPath
     */
    public void sendFileToClient(String filePath, String mimeType, String iconPath) {
        Message message = Message.obtain();
        Bundle data = new Bundle();

        data.putString("MyObject", filePath);
        data.putString("MimeType", mimeType);
        // iconPath is whatever saveThumbnail returned, passed on unchanged.
        data.putString("ImageIcon", iconPath);
        message.setData(data);

        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * send message to client application which is
     * Render-view touched bundle
     *
     * @param im
     */
    private void sendTouchBundle(MatrixState im) {
        Message message = Message.obtain();
        Bundle data = new Bundle();

        // Both keys carry the fixed "kk" value, and the MatrixState itself travels as a
        // Serializable under "imageBundle".
        data.putString("MyObject", "kk");
        data.putString("MimeType", "kk");
        data.putSerializable("imageBundle", im);

        message.setData(data);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return receive(params);
    }

    /**
     * set socket receiver service state to running
     * @param running
     */
    public void setRunning(boolean running) {
        // Clearing the flag stops the loop only after the current accept returns and that
        // connection has been handled.
        this.running = running;
    }
}
