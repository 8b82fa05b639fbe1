/*
 * Binds a SeekBar to the shared preference g_force_preferballtsize. onCreate restores the bar's
 * position, using 1 when nothing is saved. Every change is written back at once, including the
 * first one, which onCreate triggers itself to fill in the label.
 */
package net.welronex.g_force;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * Settings screen: a SeekBar chooses the ball size offset (0 to 15) that BallSurFaceView reads
 * when its surface is created.
 */
public class SetupScreen extends Activity implements OnSeekBarChangeListener {

	private SharedPreferences prefs;
	private TextView valueText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_dialog_seekbar);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		valueText = findViewById(R.id.seekbar_value_text);
		SeekBar seekBar = findViewById(R.id.seekbar);
		seekBar.setProgress(prefs.getInt("g_force_preferballtsize", 1));
		seekBar.setOnSeekBarChangeListener(this);
		// This is called by hand because setProgress ran before the listener was attached. Without
		// it, the label would stay empty until the user moves the bar.
		onProgressChanged(seekBar, seekBar.getProgress(), false);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		valueText.setText(progress + getString(R.string.text_unit));
		// The value is saved on every step, not only when dragging stops, so leaving the screen at
		// any moment keeps the last value. apply writes in the background.
		prefs.edit().putInt("g_force_preferballtsize", progress).apply();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
