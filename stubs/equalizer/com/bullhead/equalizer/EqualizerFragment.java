/*
 * Replacement for the equalizer library's fragment (not served by any registry): a panel with one
 * slider per band of android.media.audiofx.Equalizer on the given audio session, in the accent
 * colour; moving a slider sets that band's level.
 */
package com.bullhead.equalizer;

import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Builds one label and slider per band of a new Equalizer on the session, with progress offset by
 * the minimum level: a range of -1500 to 1500 gives progress 0 to 3000, flat at 1500. Unlike the
 * library's fragment, it offers no presets, bass boost or virtualizer controls.
 */
public class EqualizerFragment extends Fragment {

    private int mAccentColor;
    private int mAudioSessionId;
    private Equalizer mEqualizer;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFF202020);
        mEqualizer = new Equalizer(0, mAudioSessionId);
        mEqualizer.setEnabled(true);
        final short minLevel = mEqualizer.getBandLevelRange()[0];
        short maxLevel = mEqualizer.getBandLevelRange()[1];
        for (short band = 0; band < mEqualizer.getNumberOfBands(); band++) {
            TextView label = new TextView(getContext());
            label.setTextColor(0xFFFFFFFF);
            label.setText(mEqualizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar slider = new SeekBar(getContext());
            slider.setMax(maxLevel - minLevel);
            // A new equalizer on the session starts flat, at level 0.
            slider.setProgress(-minLevel);
            slider.setProgressTintList(ColorStateList.valueOf(mAccentColor));
            slider.setThumbTintList(ColorStateList.valueOf(mAccentColor));
            final short bandIndex = band;
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mEqualizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            panel.addView(label);
            panel.addView(slider);
        }
        return panel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEqualizer.release();
    }

    public static class Builder {
        private final EqualizerFragment mFragment = new EqualizerFragment();

        public Builder setAccentColor(int accentColor) {
            mFragment.mAccentColor = accentColor;
            return this;
        }

        public Builder setAudioSessionId(int audioSessionId) {
            mFragment.mAudioSessionId = audioSessionId;
            return this;
        }

        public EqualizerFragment build() {
            return mFragment;
        }
    }
}
