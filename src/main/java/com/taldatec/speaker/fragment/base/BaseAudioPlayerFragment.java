/*
 * Empty LazyFragment base for the audio player pages: it reports layout id 0 and loads no data.
 */
package com.taldatec.speaker.fragment.base;

public class BaseAudioPlayerFragment extends LazyFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void loadData() {

    }
}
