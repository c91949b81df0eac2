// Stand-in for libstreaming's gl.SurfaceView (not served): a plain SurfaceView that the camera
// preview would be drawn on.
package net.majorkernelpanic.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A plain SurfaceView here, while libstreaming's gl.SurfaceView renders the camera preview through
 * OpenGL.
 */
public class SurfaceView extends android.view.SurfaceView {

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
