/*
 * Shows scrolling lyrics for the current track. On attach it gives its Handler to the AudioPlayer
 * activity. Message 201 carries a lyric URL under "lyricurl", which is fetched on a background
 * thread, read as JSON and parsed into LrcRow entries. Message 202 carries a playback offset under
 * "offlength" that moves the LrcView. The parsed rows are handed to the view through
 * runOnUiThread, and a static field keeps one shared instance until onDestroy.
 */
package com.taldatec.speaker.fragment.audioplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.speaker.AudioPlayer;
import com.taldatec.speaker.R;
import com.taldatec.speaker.fragment.base.BaseAudioPlayerFragment;
import com.taldatec.speaker.view.lrc.DefaultLrcParser;
import com.taldatec.speaker.view.lrc.LrcRow;
import com.taldatec.speaker.view.lrc.LrcView;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AudioPlayerLyricFragment extends BaseAudioPlayerFragment {

    private static final String TAG = "AudioPlayerLyricFragment";
    private LrcView mLrcView;
    private static AudioPlayerLyricFragment audioPlayerLyricFragment = null;

    @Override
    public void onAttach(Context context) {
        // The host must be the AudioPlayer activity, or the cast throws ClassCastException.
        super.onAttach(context);
        ((AudioPlayer) context).setAudioPlayerLyricHandler(handler);
    }

    public static AudioPlayerLyricFragment newInstance() {
        if (audioPlayerLyricFragment == null) {
            audioPlayerLyricFragment = new AudioPlayerLyricFragment();
        }
        return audioPlayerLyricFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared field is cleared only if it still points at this fragment, so a newer
        // instance is not dropped.
        if (audioPlayerLyricFragment == this) {
            audioPlayerLyricFragment = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audioplayer_lyric;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mLrcView = (LrcView) rootView.findViewById(R.id.lrcview);

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 201:
                    // Skips this load while a newer 201 message is queued, so only the latest
                    // lyric URL is loaded.
                    if (handler.hasMessages(201)) {
                        break;
                    }
                    String lyricUrl = msg.getData().getString("lyricurl");
                    setLyric(lyricUrl);
                    break;
                case 202:
                    // The offset is stored as a long in the bundle and narrowed to int for
                    // LrcView.seekTo.
                    long offlength = msg.getData().getLong("offlength");
                    updateLyric((int) offlength);
                    break;
            }

        }
    };

    public void setLyric(final String urlStr) {
        // Each call gets its own thread and OkHttpClient, so the blocking execute() never runs on
        // the Handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(urlStr)
                        .build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    // On a non-success status the body is not read and the lyrics stay as they
                    // were.
                    if (response.isSuccessful()) {
                        String lrc = response.body().string();
                        // The body must be a JSON object whose "data" object holds a "lycContent"
                        // string. If "data" is missing, the exception is caught below; for example
                        // {"data":{"lycContent":""}} reaches the empty check and changes nothing.
                        String lrcStr = (String) ((JSONObject) (JSONObject.parseObject(lrc).get("data"))).get("lycContent");
                        final Activity activity = getActivity();
                        // Null or empty lyric text, or a page already left, leaves the view
                        // unchanged.
                        if (lrcStr != null&&!lrcStr.isEmpty()&&activity != null) {
                            Log.d(TAG,"lrcStr: "+lrcStr);
                            final List<LrcRow> rows = DefaultLrcParser.getIstance().getLrcRows(lrcStr);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG,"+++++++++++++++++");
                                    //这里进行UI操作，将结果显示到界面上
                                    mLrcView.setLrcRows(rows);
                                }
                            });
                        }
                    }
                    // Closes the response for both success and failure status codes once the body
                    // has been handled.
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG,"audio error: "+e.toString());
                }
            }
        }).start();

    }

    /**
     * Called for message 202; mLrcView must already have been set by initView.
     */
    public void updateLyric(int tmp_offlength) {

        mLrcView.seekTo(tmp_offlength, true, true);
    }

}
