/*
 * Browses the local network over DNS-SD for _http._tcp services and resolves any whose name
 * contains "youtv". It saves the resolved host address and port to the "Connection_details"
 * preferences. Building an instance does all of this at once: it makes both listeners, shows a
 * "Finding Tv..." dialog and starts discovery. The dialog closes on the first successful resolve.
 * Each match found gets a fresh resolve listener, and each later success overwrites the saved
 * address and port. stopDiscovery ends the browse and does nothing once the start has failed.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;
import android.widget.Toast;

import java.net.InetAddress;

public class TvDiscoverer {

    NsdManager nsdManager;
    NsdManager.ResolveListener resolveListener;
    private NsdManager.DiscoveryListener discoveryListener;
    NsdServiceInfo serviceInfo;
    /**
     * A resolved service with exactly this name is skipped in onServiceResolved, so nothing is
     * saved for it.
     */
    String serviceName = "NsdChat";
    InetAddress host;
    int port;
    boolean connected;
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    final ProgressDialog progressDialog;
    /**
     * Both listeners are built before startDiscovery, because discoverServices is given
     * discoveryListener. They read progressDialog only inside callbacks, which come after
     * discovery starts at the end of the constructor.
     */
    public TvDiscoverer(Context context) {
        this.context = context;
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        initResolveListener();
        initDiscoveryListener();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Finding Tv...");
        progressDialog.show();
        startDiscovery();
    }

    public void initResolveListener() {
        resolveListener = new NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                // Called when the resolve fails. Use the error code to debug.
                Log.e("DiscoverDevice", "Resolve failed" + errorCode);
                connected=false;
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.i("DiscoverDevice", "Resolve Succeeded. " + serviceInfo);
                // The match is on the exact name, so a service named "youtv" passes this check and
                // gets saved.
                if (serviceInfo.getServiceName().equals(serviceName)) {
                    Log.d("DiscoverDevice", "Same IP.");
                    return;
                }
                TvDiscoverer.this.serviceInfo = serviceInfo;
                port = TvDiscoverer.this.serviceInfo.getPort();
                host = TvDiscoverer.this.serviceInfo.getHost();
                // The saved address is the host's text form from getHostAddress. commit writes
                // synchronously, so both values are stored before the dialog closes. For a service
                // resolved on port 8080, "port" becomes 8080 and replaces any earlier value.
                prefs = context.getSharedPreferences("Connection_details", Context.MODE_PRIVATE);
                prefsEditor =prefs.edit();
                prefsEditor.putString("address",host.getHostAddress());
                prefsEditor.putInt("port",port);
                prefsEditor.commit();
                connected=true;
                progressDialog.dismiss();
            }
        };
    }

    public void initDiscoveryListener() {

        discoveryListener = new NsdManager.DiscoveryListener() {

            @Override
            public void onDiscoveryStarted(String regType) {
                Log.d("DiscoverDevice", "Service discovery started");
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                Log.d("DiscoverDevice", "Service discovery success" + service);
                // A different type is only logged; the name check below still runs.
                if (!service.getServiceType().equals("_http._tcp")) {
                    Log.d("DiscoverDevice", "Unknown Service Type: " + service.getServiceType());
                }
                // contains, not equals, also matches names that have text added to "youtv".
                if (service.getServiceName().contains("youtv")) {
                    // Each resolve takes a listener of its own: one still resolving can't be reused.
                    initResolveListener();
                    nsdManager.resolveService(service, resolveListener);

                    // The toast shows as soon as the resolve is requested, before
                    // onServiceResolved reports the host.
                    Toast.makeText(context,"TV is connected",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                Log.e("DiscoverDevice", "service lost" + service);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.i("DiscoverDevice", "Discovery stopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.e("DiscoverDevice", "Discovery failed: Error code:" + errorCode);
                // A failed start leaves no discovery to stop, here or in stopDiscovery.
                discoveryListener = null;
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.e("DiscoverDevice", "Discovery failed: Error code:" + errorCode);
                // Asks again to stop the same discovery, using this same listener.
                nsdManager.stopServiceDiscovery(this);
            }
        };
    }

    public void startDiscovery() {
        // stopDiscovery must pass this same listener object to end this browse.
        nsdManager.discoverServices("_http._tcp", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    public void stopDiscovery() {
        if (discoveryListener != null) nsdManager.stopServiceDiscovery(discoveryListener);
    }
}
