/*
 * Mirrors seek bar movement. User drags seek the shared local music service. Every progress
 * change, including the programmatic ones from updateProgress, rewrites the fragment's position
 * text with the mm:ss format it was given.
 */
package unnamed;

import android.util.Log;
import android.widget.SeekBar;

import java.text.DateFormat;
import java.util.Date;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final LocalAudioFragment owner;
    final DateFormat dateFormat;
    SeekBarListener(LocalAudioFragment owner, DateFormat dateFormat) {
        this.owner = owner;
        this.dateFormat = dateFormat;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            LocalAudioFragment.localService.seekTo(progress);
            Log.i("MainActivity", "i : " + progress + " b:" + fromUser);
        }
        // Progress is in milliseconds, so a progress of 75000 shows as "01:15" under the UTC
        // formatter.
        Date d = new Date(progress);
        String dateString = dateFormat.format(d);
        owner.positionText.setText(dateString);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
