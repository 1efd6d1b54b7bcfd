/*
 * Shows the rotating cover image of the current track on the audio player screen. On attach it
 * gives its Handler to the AudioPlayer activity, and messages sent to that Handler control the
 * view. Message 101 starts the rotation, 102 cancels it, and 103 loads a cover from the "iconurl"
 * bundle entry. initView must have run before those messages arrive, because they use the views
 * and animation it sets up. A static field keeps one shared instance until onDestroy.
 */
package com.taldatec.speaker.fragment.audioplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.taldatec.speaker.AudioPlayer;
import com.taldatec.speaker.R;
import com.taldatec.speaker.fragment.base.BaseAudioPlayerFragment;
import com.taldatec.speaker.transformer.GlideCircleTransform;

public class AudioPlayerHomeFragment extends BaseAudioPlayerFragment {

    private static final String TAG = "AudioPlayerHomeFragment";

    private RelativeLayout audio_player_rl_cover;
    private ImageView audio_player_iv_cover;
    private Animation operatingAnim;

    private static AudioPlayerHomeFragment audioPlayerHomeFragment = null;

    /**
     * The linear interpolator keeps the rotation speed constant instead of easing in and out at
     * the ends of each cycle.
     */
    private void initAnim() {
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

    }

    /**
     * Returns one shared static instance, so every later call gets the same fragment object until
     * it is destroyed.
     */
    public static AudioPlayerHomeFragment newInstance() {
        if (audioPlayerHomeFragment == null) {
            audioPlayerHomeFragment = new AudioPlayerHomeFragment();
        }
        return audioPlayerHomeFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared field is cleared only if it still points at this fragment, so a newer
        // instance is not dropped.
        if (audioPlayerHomeFragment == this) {
            audioPlayerHomeFragment = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be the AudioPlayer activity, or the cast throws ClassCastException.
        super.onAttach(context);
        ((AudioPlayer) context).setAudioPlayerHomeHandler(handler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audioplayerhome;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        audio_player_rl_cover = ((RelativeLayout) rootView.findViewById(R.id.audio_player_rl_cover));
        audio_player_iv_cover = ((ImageView) rootView.findViewById(R.id.audio_player_iv_cover));
        initAnim();

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * messages are handled on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes other than 101, 102 and 103 are ignored.
            switch (msg.what) {
                case 101:
                    startAnimation();
                    break;
                case 102:
                    cancleAnimation();
                    break;
                case 103:
                    String iconUrl = msg.getData().getString("iconurl");
                    setMusicIcon(iconUrl);
                    break;
            }

        }
    };

    public void startAnimation() {

        audio_player_rl_cover.startAnimation(operatingAnim);
    }


    public void cancleAnimation() {

        // Cancels the shared animation object, which stops the rotation on the view it was started
        // on.
        operatingAnim.cancel();
    }

    public void setMusicIcon(String url) {
        // If getActivity() returns null, for example after the fragment has left its activity, the
        // exception is caught here, so a late 103 message only prints a stack trace.
        try {
            Glide.with(getActivity()).load(url).
                    transform(new GlideCircleTransform(getActivity().getApplicationContext())).into(audio_player_iv_cover);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
