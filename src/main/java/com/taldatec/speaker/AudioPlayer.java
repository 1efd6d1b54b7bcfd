/*
 * Shows the now-playing screen for the connected speaker and sends its play controls back to it
 * through DuerApiManager. On create and on every resume it asks for player status and render info,
 * and the replies arrive in the observer callbacks. onRenderPlayInfoDataChanged fills in the
 * title, singer, duration, favorite state and a blurred background, and passes the cover URL and
 * lyric URL to the two external handlers. Playback-info and status callbacks restart a one-second
 * Timer whose ticks move the seek bar forward locally and send the offset to the lyric handler.
 * Both handler setters must be called before any callback or click arrives, because the code sends
 * to those handlers without checking them.
 */
package com.taldatec.speaker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayerActivityEnum;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.taldatec.speaker.adapter.CommonFragmentAdapter;
import com.taldatec.speaker.adapter.MusicListAdapter;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.entity.MusicItemInfo;
import com.taldatec.speaker.fragment.factory.FragmentFactory;
import com.taldatec.speaker.manager.DuerApiManager;
import com.taldatec.speaker.util.DemoUtils;
import com.taldatec.speaker.util.TimeUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.NoScrollViewPager;
import com.taldatec.speaker.view.PlayerSeekBar;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.shaohui.bottomdialog.BottomDialog;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 播放器
 */
public class AudioPlayer extends AppCompatActivity implements View.OnClickListener, DCSRenderPlayerObserver {

    /**
     * Set to this activity in onCreate. onDestroy clears it only if it still points to the same
     * instance, so a newer instance's reference is not wiped out.
     */
    public static Context context;


    /**
     * 播放列表模式
     * 0,单曲循环 1,列表依次播放 2. 随机播放
     */
    private int cycle_mode = 1;

    /**
     * Indexed by cycle_mode (0 to 2). The dark set at the next line is used only inside the
     * song-list dialog.
     */
    private int[] cycleModes = {R.mipmap.audio_player_one_song_recycle, R.mipmap.audio_player_cycle_play, R.mipmap.audio_player_random};
    private int[] cycleModesDarks = {R.mipmap.audio_player_one_song_recycle_dark, R.mipmap.audio_player_cycle_play_dark, R.mipmap.audio_player_random_dark};

    /**
     * 播放控制图片
     */
    private ImageView playing_mode, playing_pre, playing_play, playing_next, playing_playlist, audio_player_collection; //是否收藏
    private TextView audio_player_song_name, audio_player_singer_name;
    private ImageView audio_iv_close;    //关闭当前页面
    private TextView music_duration_played;  //歌曲已播放时长
    private TextView music_duration;      //歌曲总时长
    private PlayerSeekBar play_seek;//滑动条
    private NoScrollViewPager viewpager;
    private ImageView audioplayerhome_item;


    private ImageView audioplayerlyric_item;

    /**
     * Flipped locally on each play/pause tap and overwritten by every PAUSED, STOPPED or PLAYING
     * status from the device.
     */
    private boolean isPaused = false; //暂停状态
    private ImageView rl_background;
    /**
     * Track length in milliseconds from the render info. It stays 0 until the first render info
     * arrives, and both timer start points check it first.
     */
    private int music_durtion;//歌曲总时长
    private BottomDialog bottomDialog;
    /**
     * Replaced with a new list each time the playlist observer delivers a non-null message.
     */
    private List<RenderPlayListMessage.ListItem> listItems = new ArrayList<>();
    private MusicListAdapter musicListAdapter;
    private List<RenderPlayerMessage.Control> controls;

    /**
     * Token of the current item, updated by both render and playback callbacks and passed to every
     * control request.
     */
    private String mToken;

    /**
     * Offset in milliseconds from the last playback info. It is also the start point when a
     * PLAYING status restarts the timer.
     */
    private long offLength;
    /**
     * Both handlers are supplied from outside through the setters below. This class only sends
     * them messages and never handles them itself.
     */
    private Handler audioPlayerHomeHandler;
    private Handler audioPlayerLyricHandler;

    public void setAudioPlayerHomeHandler(Handler handler) {
        this.audioPlayerHomeHandler = handler;
    }

    public void setAudioPlayerLyricHandler(Handler handler) {
        this.audioPlayerLyricHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Lets the layout draw beneath a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_audio_player);

        // Views are looked up before bindDuerOS registers the observers, so a callback that
        // arrives early finds them already set.
        initView();

        bindDuerOS();
    }

    private void bindDuerOS() {
        // With no current device, no observer is registered and nothing is requested, so the
        // screen keeps its layout defaults. onDestroy still unregisters.
        if (MateApp.getInstance().getCurreDuerDevice() != null) {
            Logger.d(" onCreate 请求歌曲信息");
            /**
             * 获取音箱的当前状态
             */
            DuerApiManager.registerAudioPlayerObserver(this);
            DuerApiManager.registerPlayListObserver(playerListObserver);
            // The two requests are answered through onDataChanaged and
            // onRenderPlayInfoDataChanged.
            DuerApiManager.getAudioPlayerStatus();
            DuerApiManager.getRenderPlayerInfoStatus();
        }
    }

    private void initView() {

        audioplayerhome_item = (ImageView) findViewById(R.id.img_home_item);
        audioplayerlyric_item = (ImageView) findViewById(R.id.img_lyric_item);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        playing_mode = (ImageView) findViewById(R.id.playing_mode);
        playing_mode.setOnClickListener(this);
        playing_pre = (ImageView) findViewById(R.id.playing_pre);
        playing_pre.setOnClickListener(this);
        playing_play = (ImageView) findViewById(R.id.playing_play);
        playing_play.setOnClickListener(this);
        playing_next = (ImageView) findViewById(R.id.playing_next);
        playing_next.setOnClickListener(this);
        playing_playlist = (ImageView) findViewById(R.id.playing_playlist);
        audio_player_song_name = (TextView) findViewById(R.id.audio_player_song_name);
        audio_player_singer_name = (TextView) findViewById(R.id.audio_player_singer_name);

        audio_iv_close = (ImageView) findViewById(R.id.audio_iv_close);
        audio_iv_close.setOnClickListener(this);
        //当前播放时间
        music_duration_played = (TextView) findViewById(R.id.music_duration_played);
        //总时间
        music_duration = (TextView) findViewById(R.id.music_duration);
        play_seek = (PlayerSeekBar) findViewById(R.id.play_seek);
        play_seek.setIndeterminate(false);
        play_seek.setProgress(1);
        // A maximum of 1000 makes progress a per-mille of the track length; the tick handler
        // scales the offset to match.
        play_seek.setMax(1000);
        rl_background = (ImageView) findViewById(R.id.rl_background);
        audio_player_collection = (ImageView) findViewById(R.id.audio_player_collection);
        audio_player_collection.setOnClickListener(this);
        // The tag holds the favorite Boolean that onClick casts and flips, so it must exist before
        // the first tap.
        audio_player_collection.setTag(false);
        audio_player_collection.setImageResource(R.mipmap.audio_player_collection);
        //防抖动点击
        RxView.clicks(playing_playlist)
                .throttleFirst(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        Logger.d("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("onError");
                    }

                    @Override
                    public void onNext(Object o) {
                        DuerApiManager.getSongLists(mToken);
                    }
                });

        viewpager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), FragmentFactory.getAudioPlayerViews()));
        // A limit of size minus one keeps every page alive, so pages are not destroyed as the user
        // swipes between them.
        viewpager.setOffscreenPageLimit(FragmentFactory.getAudioPlayerViews().size() - 1);
        viewpager.setNoScroll(false);
        viewpager.setCurrentItem(0);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 update the dot indicators; any other position leaves them
                // as they are.
                if (position == 0) {
                    audioplayerhome_item.setImageResource(R.drawable.dot_selected);
                    audioplayerlyric_item.setImageResource(R.drawable.dot_normal);
                } else if (position == 1) {
                    audioplayerlyric_item.setImageResource(R.drawable.dot_selected);
                    audioplayerhome_item.setImageResource(R.drawable.dot_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(" onResume 请求歌曲信息");

        // Asking again here matters because onPause stops the timer. The status reply restarts it
        // when the device is playing.
        DuerApiManager.getAudioPlayerStatus();
        DuerApiManager.getRenderPlayerInfoStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_iv_close:
                finish();
                break;
            case R.id.audio_player_collection:
                // The icon and tag change at once, before the request is sent. The next render
                // info overwrites both from the device's FAVORITE control.
                boolean isCollection = (boolean) audio_player_collection.getTag();
                if (!isCollection) {
                    isCollection = true;
                } else {
                    isCollection = false;
                }

                if (isCollection) {
                    audio_player_collection.setImageResource(R.mipmap.audio_player_collectioned);
                } else {
                    audio_player_collection.setImageResource(R.mipmap.audio_player_collection);
                }
                audio_player_collection.setTag(isCollection);
                //  用户触发收藏或取消收藏请求
                DuerApiManager.collectionSong(mToken);
                break;

            case R.id.playing_mode: //播放模式
                // Cycles 0→1→2→0. For example, from 2, 3 % 3 gives 0, so the single-repeat icon is
                // shown and REPEAT_ONE is sent.
                cycle_mode++;
                cycle_mode = cycle_mode % 3;
                playing_mode.setImageResource(cycleModes[cycle_mode]);
                switch (cycle_mode) {
                    case 0:
                        Logger.d("单曲循环");
                        DuerApiManager.setRecycleMode(RadioButtonClicked.REPEAT, mToken, RadioButtonClicked.PlayMode.REPEAT_ONE.name());

                        break;
                    case 1:
                        Logger.d("列表循环");
                        DuerApiManager.setRecycleMode(RadioButtonClicked.REPEAT, mToken, RadioButtonClicked.PlayMode.REPEAT_ALL.name());
                        break;
                    case 2:
                        Logger.d("随机播放");
                        DuerApiManager.setRecycleMode(RadioButtonClicked.REPEAT, mToken, RadioButtonClicked.PlayMode.SHUFFLE.name());
                        break;
                }
                break;
            case R.id.playing_pre:
                DuerApiManager.previousSong(mToken);
                break;
            case R.id.playing_play:
                // The icon and the home handler message (102 when paused, 101 when playing) are
                // updated before the request. The next device status confirms or corrects them.
                isPaused = !isPaused;

                if (isPaused) {
                    playing_play.setImageResource(R.mipmap.play_rdi_btn_play);
                    audioPlayerHomeHandler.sendEmptyMessage(102);

                } else {
                    playing_play.setImageResource(R.mipmap.audio_player_btn_pause);
                    audioPlayerHomeHandler.sendEmptyMessage(101);

                }
                //点击触发“播放”或者“暂停”请求
                DuerApiManager.playMusic(mToken);
                break;
            case R.id.playing_next:

                // The next button calls backSong, while the previous button calls previousSong.
                DuerApiManager.backSong(mToken);
                break;
        }
    }

    /**
     * DCS RenderPlayer 返回的当前状态
     */

    @Override
    public void onRenderPlayInfoDataChanged(String s, RenderPlayerMessage message) {

        // The token is stored before the rest of the message is read.
        mToken = message.getToken();

        try {
            String json = DemoUtils.toFormatJson(message);
            Logger.d("onRenderPlayInfoDataChanged json：" + json + "s:" + s);

            if (message != null) {
                MusicItemInfo musicItemInfo = new MusicItemInfo();
                //歌曲封面
                String url = message.getContent().getArt().getSrc();

                // The lyric lookup has its own try block, so a missing lyric does not stop the
                // cover, titles and duration from updating.
                try {
                    String urlStr = message.getContent().getLyric().getUrl();
                    Message message1 = Message.obtain();
                    message1.what = 201;
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("lyricurl", urlStr);
                    message1.setData(bundle1);
                    audioPlayerLyricHandler.sendMessage(message1);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("speaker", "getlyric: " + e.toString());
                }

                if (url != null) {

                    Message msg = Message.obtain();
                    msg.what = 103;
                    Bundle bundle = new Bundle();
                    bundle.putString("iconurl", url);
                    msg.setData(bundle);
                    // The cover URL reaches the home handler as message 103 one second later,
                    // while the background blur loads immediately.
                    audioPlayerHomeHandler.sendMessageDelayed(msg, 1000);//延时1秒发送Message
                    musicItemInfo.setSongUrl(url);
                    //加载高斯模糊图片
                    Glide.with(getApplicationContext())
                            .load(url)
                            .crossFade(1000)
                            .bitmapTransform(new BlurTransformation(getApplicationContext(), 23, 4))
                            .into(rl_background);


                }

                if (message.getContent().getTitleSubtext1() != null) {
                    audio_player_singer_name.setText(message.getContent().getTitleSubtext1());
                    musicItemInfo.setSingerName(message.getContent().getTitleSubtext1());
                }
                if (message.getContent().getTitle() != null) {
                    audio_player_song_name.setText(message.getContent().getTitle());
                    musicItemInfo.setSongName(message.getContent().getTitle());
                }

                // Milliseconds. The display divides by 1000 to get seconds; for example, 215000 ms
                // is shown from 215 seconds.
                music_durtion = message.getContent().getMediaLengthInMilliseconds();

                musicItemInfo.setMusicDurtion(music_durtion);

                music_duration.setText(TimeUtils.makeShortTimeString(getApplication(), music_durtion / 1000));//总时间
                controls = message.getControls();
                if (controls != null) {
                    for (int i = 0; i < controls.size(); i++) {
                        RenderPlayerMessage.Control control = controls.get(i);
                        // Only a control named FAVORITE changes the favorite state. If the device
                        // sends none, the tag keeps its previous value.
                        if ("FAVORITE".equals(control.getName())) {
                            if (control.isSelected()) {
                                Logger.d("被收藏");
                                audio_player_collection.setTag(true);
                                audio_player_collection.setImageResource(R.mipmap.audio_player_collectioned);
                                musicItemInfo.setCollection(true);

                            } else {
                                audio_player_collection.setTag(false);
                                audio_player_collection.setImageResource(R.mipmap.audio_player_collection);

                                musicItemInfo.setCollection(false);
                            }
                        }
                    }
                }
                // A snapshot of the current song is saved under this key on every render update.
                MateApplication.getSaveObjectUtils().setObject("AUDIO_PLAYER_SONG_INFO", musicItemInfo);
            }

        } catch (Exception e) {
            // Any exception in this block skips every step after it, so the screen can end up only
            // partly updated.
            e.printStackTrace();
        }

    }

    /**
     * Running position in milliseconds. The timer handler shows it and then adds 1000 on each
     * tick.
     */
    long tmp_offlength;


    @Override
    public void onPlaybackInfoDataChanged(String s, PlaybackInfoPayload message) {

        mToken = message.getToken();

        String json = DemoUtils.toFormatJson(message);
        Logger.d("onPlaybackInfoDataChanged json：" + json + "s:" + s);

        //会频繁调用 onDataChanaged
        DuerApiManager.getAudioPlayerStatus();

        offLength = message.getOffsetInMilliseconds();

        //刷新进度条
        if (music_durtion != 0) {
            // Stopping first makes sure only one timer ticks at a time.
            stopTimer();
            startProcessTimer(offLength);

        }
    }


    @Override
    public void onDataChanaged(String s, AudioplayerStatusPayload message) {

        String json = DemoUtils.toFormatJson(message);
        Logger.d("onDataChanaged  json：" + json + "s:" + s);

        //暂停状态
        if (PlayerActivityEnum.PAUSED == message.getPlayerActivity() || PlayerActivityEnum.STOPPED == message.getPlayerActivity()) {

            Logger.d("AudioPlayer 歌曲暂停");
            isPaused = true;
            playing_play.setImageResource(R.mipmap.play_rdi_btn_play);
            audioPlayerHomeHandler.sendEmptyMessage(102);
            //歌曲暂停
            stopTimer();

        } else if (PlayerActivityEnum.PLAYING == message.getPlayerActivity()) {
            Logger.d("AudioPlayer 正在播放");

            isPaused = false;
            playing_play.setImageResource(R.mipmap.audio_player_btn_pause);
            audioPlayerHomeHandler.sendEmptyMessage(101);
            if (music_durtion > 0) {
                stopTimer();
                // Restarts from offLength, the last reported offset, not from the count the
                // previous timer had reached.
                startProcessTimer(offLength);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Observers are removed before teardown, so no callback touches this activity's views
        // after it is destroyed.
        DuerApiManager.unregisterAudioPlayerObserver(this);
        DuerApiManager.unregisterPlayListObserver(playerListObserver);
        super.onDestroy();
        stopTimer();
        if (context == this) {
            context = null;
        }
    }

    /**
     * Null whenever no timer is running. stopTimer relies on this to make repeated stops harmless.
     */
    Timer timer = null;

    /**
     * 播放列表回调
     */
    DCSDataObserver<RenderPlayListMessage> playerListObserver = new DCSDataObserver<RenderPlayListMessage>() {

        @Override
        public void onDataChanaged(String s, RenderPlayListMessage message) {
            // The dialog is shown even for a null message; it then displays the previous
            // listItems.
            Logger.d(message != null ? DemoUtils.toFormatJson(message) : "数据为空");
            if (message != null) {
                listItems = message.getAudioItems();

            }
            showMusicLists();
        }

    };

    /**
     * 开始计时器
     */
    private void startProcessTimer(long mOffLength) {


        // A new Timer is created on every start, with the first tick immediate (delay 0) and then
        // one every 1000 ms. The task runs on the timer thread, so it only posts to handler, which
        // runs on the main thread and updates the views.
        timer = new Timer();
        tmp_offlength = mOffLength;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Example of one tick: with tmp_offlength 90000 and music_durtion 180000, progress is
     * 90000*1000/180000 = 500, which is half the bar. The played label is built from 90 seconds,
     * message 202 carries 90000 to the lyric handler, and the next tick starts from 91000.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (music_durtion > 0) {
                play_seek.setProgress((int) ((tmp_offlength * 1000) /
                        music_durtion));
            }
            music_duration_played.setText(TimeUtils.makeShortTimeString(AudioPlayer.this, tmp_offlength / 1000));
            Message message1 = Message.obtain();
            message1.what=202;
            Bundle bundle1 = new Bundle();
            bundle1.putLong("offlength",tmp_offlength);

            message1.setData(bundle1);

            audioPlayerLyricHandler.sendMessage(message1);
            tmp_offlength += 1000;
        }
    };

    public void showMusicLists() {
        try {
            // The dialog is built only once, and bindView creates the adapter when the view is
            // bound. Later calls just refresh the adapter and show the dialog again.
            if (bottomDialog == null) {
                bottomDialog = BottomDialog.create(getSupportFragmentManager())
                        .setViewListener(new BottomDialog.ViewListener() {
                            private ListView listView;

                            @Override
                            public void bindView(View v) {
                                listView = (ListView) v.findViewById(R.id.lv_song_lists);
                                musicListAdapter = new MusicListAdapter(listItems, AudioPlayer.this);
                                listView.setAdapter(musicListAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        bottomDialog.dismiss();
                                        // The tapped row's URL and the current token are sent to
                                        // play that item, and the dialog closes first.
                                        DuerApiManager.playSong(listItems.get(i).getUrl(), mToken);
                                    }
                                });
                                Button btSongListClose = (Button) v.findViewById(R.id.bt_close_song_lists);
                                btSongListClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        bottomDialog.dismiss();

                                    }
                                });

                                ImageView ivCycleMode = (ImageView) v.findViewById(R.id.iv_cycle_mode);
                                TextView tv_cycleInfo = (TextView) v.findViewById(R.id.bottom_dialog_tv_info);
                                // The dialog shows the current mode with its dark icon. In list or
                                // random mode it also shows the song count; for example, mode 1
                                // with 12 items shows "列表循环(12)".
                                ivCycleMode.setImageResource(cycleModesDarks[cycle_mode]);
                                int songNumbers = listItems.size();
                                switch (cycle_mode) {
                                    case 0:
                                        tv_cycleInfo.setText("单曲循环");
                                        break;
                                    case 1:
                                        tv_cycleInfo.setText("列表循环(" + songNumbers + ")");
                                        break;
                                    case 2:
                                        tv_cycleInfo.setText("随机播放(" + songNumbers + ")");
                                        break;
                                }

                            }
                        })
                        .setLayoutRes(R.layout.dialog_song_list_choose)
                        .setDimAmount(0.1f)
                        .setCancelOutside(true)
                        .setTag("BottomDialogmusiclists");
                bottomDialog.show();
            } else {
                musicListAdapter.notifyDataSetChanged();
                bottomDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("onPause+++++");
        // The timer is stopped whenever the screen leaves the foreground. The status request in
        // onResume brings it back.
        stopTimer();
    }


    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to exit() and not passed to super, so a single press never closes the
        // screen by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // The first press shows a toast and records the time. A second press within 2000 ms calls
        // finish. If more than 2000 ms pass, the next press shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToast(MateApplication.getAppContext(), "再按一次退出此页面");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
