/*
 * Advertises this device on the local network as a "youtv" _http._tcp service. Once registration
 * succeeds, it starts a SocketReceiver on the advertised socket. Callers construct it, which shows
 * the "Waiting for TV..." dialog. They then call initRegistrationListener before openServerSocket,
 * because registerService hands registrationListener to NsdManager. The dialog closes on either
 * registration result, and unregisterService undoes the start.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Messenger;
import android.widget.Toast;

import java.io.IOException;
import java.net.ServerSocket;

public class TvRegistrar {

    private NsdManager nsdManager;
    private NsdManager.RegistrationListener registrationListener;
    ServerSocket serverSocket;
    SocketReceiver serverTask;
    Messenger messenger;
    String serviceName;
    Context context;
    final ProgressDialog progressDialog;
    public TvRegistrar(Context context,Messenger messenger) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        this.messenger = messenger;
        progressDialog.setMessage("Waiting for TV...");
        progressDialog.show();
    }

    public void registerService(int port) {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName("youtv");
        serviceInfo.setServiceType("_http._tcp");
        serviceInfo.setPort(port);

        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
    }

    public void openServerSocket() throws IOException {
        // Port 0 lets the system pick any free port. getLocalPort reads the number it picked, for
        // example 41234, and that is the port advertised.
        serverSocket = new ServerSocket(0);
        registerService(serverSocket.getLocalPort());

    }

    public void initRegistrationListener() {
        registrationListener = new NsdManager.RegistrationListener() {

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                // Keeps the name NsdManager reports as registered, which can differ from the
                // requested "youtv".
                serviceName = serviceInfo.getServiceName();
                Toast.makeText(context,"TV is ready"
                        ,Toast.LENGTH_SHORT).show();

                // The receiver is created only after registration succeeds. It is given messenger
                // and the same socket whose port was advertised.
                serverTask = new SocketReceiver(context,messenger,serverSocket);
                // The running flag is set before execute so the task starts in the running state;
                // unregisterService clears it.
                serverTask.setRunning(true);
                serverTask.execute(new String[0]);
                progressDialog.dismiss();
            }
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Toast.makeText(context,"TV could not be registered",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // The failed listener is no longer registered, so unregisterService skips it.
                registrationListener = null;
            }
            @Override
            public void onServiceUnregistered(NsdServiceInfo arg0) {
            }
            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }
        };
    }



    /**
     * Clears the receiver's running flag and closes the socket, which ends the receiver's wait, so
     * the next start's receiver can run. registerService must already have run so that nsdManager
     * is set.
     */
    public void unregisterService() {
        if(serverTask !=null){
            serverTask.setRunning(false);
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (registrationListener != null) nsdManager.unregisterService(registrationListener);
    }
}
