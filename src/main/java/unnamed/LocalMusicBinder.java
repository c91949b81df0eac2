/*
 * Carries a LocalMusicService instance to in-process clients; both fragments cast their IBinder to
 * this type and call getService.
 */
package unnamed;

import android.os.Binder;

import com.valbebex.youtubetvandremotecontrol.local.music.LocalMusicService;

public class LocalMusicBinder extends Binder {
    final LocalMusicService service;

    public LocalMusicBinder(final LocalMusicService service) {
        super();
        this.service = service;
    }

    public LocalMusicService getService() {
        return service;
    }
}
