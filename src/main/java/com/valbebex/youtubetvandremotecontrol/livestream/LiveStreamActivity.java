/*
 * Streams live audio and video from this device to the TV over RTSP. onCreate writes the RTSP port
 * to the default preferences, sets up the shared SessionBuilder with the surface view, quality,
 * context and encoders, and prepares an intent for the RtspServer service. Each onResume starts
 * that service and tells the TV, through StreamSender, to open the stream at this device's
 * address. onStop stops the service, and leaving with Back also tells the TV to close the stream.
 * Start and close events are reported to the analytics tracker.
 */
package com.valbebex.youtubetvandremotecontrol.livestream;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.majorkernelpanic.streaming.SessionBuilder;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.rtsp.RtspServer;

import unnamed.NetworkInfo;
import unnamed.StreamSender;
import unnamed.AnalyticsTrackerId;

public class LiveStreamActivity extends Activity {

	private SurfaceView surfaceView;
	private Intent serviceIntent;
	private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream);
        
        tracker = ((YouTvApp) getApplication()).getTracker(AnalyticsTrackerId.APP_TRACKER);
        
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Written before the server is started in onResume, so port 1234 is already stored under
        // rtsp_port when the server reads its settings. commit writes synchronously.
        editor.putString("rtsp_port","1234");
        editor.commit();
        
        // Stream settings go into the shared session builder before the service is started.
        SessionBuilder instance = SessionBuilder.getInstance();
        instance.setSurfaceView(surfaceView)
        .setVideoQuality(90).setContext(getApplicationContext())
        .setAudioEncoder(5)
        .setVideoEncoder(1);
        
        serviceIntent = new Intent(this, RtspServer.class);
    }
     
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back after onStop starts the server again and sends a
        // fresh open message.
        this.startService(serviceIntent);
        String ipAddress = NetworkInfo.getAddress(true);
        Toast.makeText(this, "Streaming started...", Toast.LENGTH_SHORT).show();
        StreamSender streamSender = new StreamSender(this);
		// The TV receives openlivestream: followed by the address that NetworkInfo.getAddress
		// returned.
		streamSender.sendAction("openlivestream:"+ipAddress);
        trackEvent("Live Streaming Remote","Started");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.stopService(serviceIntent);
        trackEvent("Live Streaming Remote","Closed");
    }

	@Override
	public void onBackPressed() {
		// Only Back sends the close message. Leaving any other way stops the server in onStop but
		// tells the TV nothing.
		super.onBackPressed();
		StreamSender streamSender = new StreamSender(this);
		streamSender.sendAction("closelivestream");
	}
	
	/**
	 * Uses the tracker set in onCreate, so it must not run before onCreate.
	 */
	public void trackEvent(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
