package tmpplayers;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlayersSmokeTmpTest {
    private void tryLaunch(Class<? extends Activity> c) {
        try {
            Activity a = Robolectric.buildActivity(c).setup().get();
            String bar = (a instanceof android.support.v7.app.AppCompatActivity)
                    ? String.valueOf(((android.support.v7.app.AppCompatActivity) a).getSupportActionBar()) : "-";
            System.out.println("SMOKE OK " + c.getSimpleName() + " bar=" + bar);
        } catch (Throwable t) {
            Throwable r = t; while (r.getCause() != null) r = r.getCause();
            System.out.println("SMOKE FAIL " + c.getSimpleName() + " " + t + " root=" + r);
            StackTraceElement[] st = r.getStackTrace();
            for (int i = 0; i < Math.min(6, st.length); i++) System.out.println("   at " + st[i]);
        }
    }

    @Test
    public void launch() {
        tryLaunch(com.valbebex.youtubetvandremotecontrol.SplashActivity.class);
        tryLaunch(com.valbebex.youtubetvandremotecontrol.LandingActivity.class);
        tryLaunch(com.valbebex.youtubetvandremotecontrol.HomeActivity.class);
        tryLaunch(com.valbebex.youtubetvandremotecontrol.userguide.UserIntroActivity.class);
        tryLaunch(com.valbebex.youtubetvandremotecontrol.YouTubeTvActivity.class);
        tryLaunch(com.valbebex.youtubetvandremotecontrol.livestream.LiveStreamActivity.class);
        tryLaunch(com.valbebex.youtubetvandremotecontrol.local.gallery.ImageViewActivity.class);
        tryLaunch(com.valbebex.youtubetvandremotecontrol.RemoteControlActivity.class);
    }
}
