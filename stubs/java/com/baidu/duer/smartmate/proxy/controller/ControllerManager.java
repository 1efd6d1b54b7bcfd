// Stand-in for the speaker SDK's ControllerManager (not served by any registry): the speaker's own
// side of a DuerDevice, in memory. It answers the observers the app registers, on the main thread:
// - authentication: passportPair / DuerDevice.verifyUser answer "PassportPairReturn" / "VerifyUserReturn",
//   successful (status 0, verifySucc) when the signed-in user owns the speaker;
// - device info: DeviceInfoPayLoad (id, Wi-Fi SSID, MAC, firmware version);
// - player: a playlist read from the class path resource duer/playlist.json, or from the file named by
//   the system property duer.playlist ([{"id","title","singer","cover","lyric","length","lrc"}], cover and
//   lyric relative to the speaker.server.url setting); play/pause, stop, next, previous, favourite,
//   repeat mode, playing a listed link; the offset is computed from the clock while playing, and at the
//   end of a song the next one starts by the repeat mode;
// - third-party data: requests {"dataType":<code>,"data":"<json>"} (0 update info, 1 device info,
//   2 start update, 3 data {"dataType":"lg_id","dataInfo":..}, 4 {"dataType":"changeStatus","dataInfo":"open"|"close"})
//   answered as {"dataType":"deviceInfo"|"updateInfo"|"downloadInfo"|"lg_id","data":"<json>"|"bindDevice"}.
//   An update downloads (downloadCode 310 with progress), installs (320), then the speaker reboots:
//   it drops off the network and comes back with the new firmware.
// Commands need the device connected and verified (setVerifySucc(true)); otherwise they are dropped.
package com.baidu.duer.smartmate.proxy.controller;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayerActivityEnum;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.bean.PlaybackCommand;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;

public class ControllerManager {
    private static final String TAG = "ControllerManager";
    private static final long DELAY = 200;
    private static final long UPDATE_STEP = 500;
    private static final long REBOOT_TIME = 5000;
    // 平台上该型号最新的固件
    private static final String LATEST_VERSION = "v1.3.0";
    private static final String LATEST_NOTES = "1.新增睡前故事技能\n2.优化远场唤醒\n3.修复部分歌曲无法续播的问题";

    private final DuerDevice device;
    private final List<AuthenticationObserver> authObservers = new ArrayList<>();
    private final List<DCSRenderPlayerObserver> playerObservers = new ArrayList<>();
    private final List<DCSDataObserver<RenderPlayListMessage>> playListObservers = new ArrayList<>();
    private final List<DCSDataObserver<DeviceInfoPayLoad>> deviceInfoObservers = new ArrayList<>();
    private final List<DCSDataObserver> thirdPartyObservers = new ArrayList<>();
    private boolean verifySucc;

    // 音箱本身
    private final String mac;
    private final String btMac;
    private final String sn;
    private String version = "v1.2.0";
    private boolean debug;
    private boolean updating;

    // 播放器
    private JSONArray songs;
    private int index;
    private PlayerActivityEnum activity = PlayerActivityEnum.STOPPED;
    private long offset;        // 暂停时的位置; 播放时为 startedAt 时刻的位置
    private long startedAt;
    private final Set<String> favourites = new HashSet<>();
    private RadioButtonClicked.PlayMode mode = RadioButtonClicked.PlayMode.REPEAT_ALL;
    private final Random random = new Random();
    private final Runnable songEnd = new Runnable() {
        @Override
        public void run() {
            play(nextIndex(true));
        }
    };

    public ControllerManager(DuerDevice device) {
        this.device = device;
        String hex = String.format("%08X", String.valueOf(device.getDeviceId()).hashCode());
        String tail = hex.substring(0, 2) + ":" + hex.substring(2, 4) + ":" + hex.substring(4, 6) + ":" + hex.substring(6);
        mac = "02:D0:" + tail;
        btMac = "02:D1:" + tail;
        sn = "XQ" + hex;
    }

    private boolean ready() {
        return device.isConnected() && verifySucc;
    }

    private static <T> void add(List<T> list, T observer) {
        if (observer != null && !list.contains(observer)) {
            list.add(observer);
        }
    }

    // ---------------- authentication ----------------

    public void registerAuthenticationObserver(AuthenticationObserver observer) {
        add(authObservers, observer);
    }

    public void unregisterAuthenticationObserver(AuthenticationObserver observer) {
        authObservers.remove(observer);
    }

    public void setVerifySucc(boolean verifySucc) {
        this.verifySucc = verifySucc;
    }

    public void passportPair() {
        if (device.isConnected()) {
            authReturn("PassportPairReturn", device.boundToCurrentUser());
        }
    }

    /** Stand-in internal (used by DuerDevice.verifyUser): the speaker's answer to an authentication request. */
    public void authReturn(final String name, boolean succ) {
        final AuthenticationMessage message = new AuthenticationMessage(succ ? 0 : 1, succ);
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                for (AuthenticationObserver o : new ArrayList<>(authObservers)) {
                    o.onDataChanaged(name, message);
                }
            }
        }, DELAY);
    }

    // ---------------- device info ----------------

    public void registerDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> observer) {
        add(deviceInfoObservers, observer);
    }

    public void unregisterDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> observer) {
        deviceInfoObservers.remove(observer);
    }

    public void getDeviceInfoStatus() {
        if (!ready()) {
            return;
        }
        final DeviceInfoPayLoad payLoad = new DeviceInfoPayLoad(device.getDeviceId(), device.wifiSsid(), mac, version);
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                for (DCSDataObserver<DeviceInfoPayLoad> o : new ArrayList<>(deviceInfoObservers)) {
                    o.onDataChanaged("DeviceInfo", payLoad);
                }
            }
        }, DELAY);
    }

    // ---------------- player ----------------

    public void registerAudioPlayerObserver(DCSRenderPlayerObserver observer) {
        add(playerObservers, observer);
    }

    public void unregisterAudioPlayerObserver(DCSRenderPlayerObserver observer) {
        playerObservers.remove(observer);
    }

    public void registerPlayListObserver(DCSDataObserver<RenderPlayListMessage> observer) {
        add(playListObservers, observer);
    }

    public void unregisterPlayListObserver(DCSDataObserver<RenderPlayListMessage> observer) {
        playListObservers.remove(observer);
    }

    public void getAudioPlayerStatus() {
        if (ready()) {
            sendStatus();
        }
    }

    public void getRenderPlayerInfoStatus() {
        if (ready()) {
            sendRender();
            sendPlayback();
        }
    }

    public void btnClickedCommand(ButtonClicked button, String token) {
        if (!ready()) {
            return;
        }
        switch (button) {
            case PLAY_PAUSE:
                if (activity == PlayerActivityEnum.PLAYING) {
                    halt(PlayerActivityEnum.PAUSED);
                } else {
                    start();
                }
                break;
            case NEXT:
                play(nextIndex(false));
                break;
            case PREVIOUS:
                play(previousIndex());
                break;
            case FAVORITE:
                String id = song(index).optString("id");
                if (!favourites.remove(id)) {
                    favourites.add(id);
                }
                sendRender();
                break;
            case SHOW_PLAYLIST:
                sendPlayList();
                break;
        }
    }

    /** The link of a playlist item (RenderPlayListMessage.ListItem.getUrl) plays that song. */
    public void linkClicked(String url, String token) {
        if (!ready()) {
            return;
        }
        for (int i = 0; i < songs().length(); i++) {
            if (link(i).equals(url)) {
                play(i);
            }
        }
    }

    public void playbackControllerCommand(PlaybackCommand command) {
        if (ready() && command == PlaybackCommand.STOP && activity == PlayerActivityEnum.PLAYING) {
            halt(PlayerActivityEnum.STOPPED);
        }
    }

    /** REPEAT takes a RadioButtonClicked.PlayMode name as its value. */
    public void radioBtnClickCommand(RadioButtonClicked radioButtonClicked, String token, String value) {
        if (ready() && radioButtonClicked == RadioButtonClicked.REPEAT) {
            mode = RadioButtonClicked.PlayMode.valueOf(value);
        }
    }

    private JSONArray songs() {
        if (songs == null) {
            String path = System.getProperty("duer.playlist");
            try {
                InputStream in = path != null ? new FileInputStream(path)
                        : ControllerManager.class.getClassLoader().getResourceAsStream("duer/playlist.json");
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                songs = new JSONArray(scanner.next());
                scanner.close();
            } catch (Exception e) {
                throw new IllegalStateException("playlist " + (path != null ? path : "duer/playlist.json"), e);
            }
        }
        return songs;
    }

    private JSONObject song(int i) {
        return songs().optJSONObject(i);
    }

    private static String serverUrl(String path) {
        return System.getProperty("speaker.server.url", "http://127.0.0.1:8800/") + path;
    }

    private String link(int i) {
        return "dueros://audio/" + song(i).optString("id");
    }

    private long position() {
        long length = song(index).optLong("length");
        long p = activity == PlayerActivityEnum.PLAYING ? offset + SystemClock.uptimeMillis() - startedAt : offset;
        return Math.min(p, length);
    }

    private int randomOther() {
        int i;
        do {
            i = random.nextInt(songs().length());
        } while (i == index);
        return i;
    }

    private int nextIndex(boolean songEnded) {
        int n = songs().length();
        if (mode == RadioButtonClicked.PlayMode.SHUFFLE && n > 1) {
            return randomOther();
        }
        if (songEnded && mode == RadioButtonClicked.PlayMode.REPEAT_ONE) {
            return index;
        }
        return (index + 1) % n;
    }

    private int previousIndex() {
        int n = songs().length();
        if (mode == RadioButtonClicked.PlayMode.SHUFFLE && n > 1) {
            return randomOther();
        }
        return (index + n - 1) % n;
    }

    private void play(int i) {
        index = i;
        offset = 0;
        sendRender();
        start();
    }

    private void start() {
        DuerSDK.cancel(songEnd);
        activity = PlayerActivityEnum.PLAYING;
        startedAt = SystemClock.uptimeMillis();
        DuerSDK.post(songEnd, song(index).optLong("length") - offset);
        sendStatus();
        sendPlayback();
    }

    private void halt(PlayerActivityEnum state) {
        offset = position();
        activity = state;
        DuerSDK.cancel(songEnd);
        sendStatus();
        sendPlayback();
    }

    private void sendStatus() {
        final AudioplayerStatusPayload payload = new AudioplayerStatusPayload(activity);
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                for (DCSRenderPlayerObserver o : new ArrayList<>(playerObservers)) {
                    o.onDataChanaged("PlaybackState", payload);
                }
            }
        }, DELAY);
    }

    private void sendPlayback() {
        final PlaybackInfoPayload payload = new PlaybackInfoPayload(song(index).optString("id"), position());
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                for (DCSRenderPlayerObserver o : new ArrayList<>(playerObservers)) {
                    o.onPlaybackInfoDataChanged("PlaybackInfo", payload);
                }
            }
        }, DELAY);
    }

    private void sendRender() {
        JSONObject s = song(index);
        List<RenderPlayerMessage.Control> controls = new ArrayList<>();
        controls.add(new RenderPlayerMessage.Control("FAVORITE", favourites.contains(s.optString("id"))));
        final RenderPlayerMessage message = new RenderPlayerMessage(s.optString("id"),
                new RenderPlayerMessage.Content(s.optString("title"), s.optString("singer"),
                        serverUrl(s.optString("cover")), serverUrl(s.optString("lyric")), s.optInt("length")),
                controls);
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                for (DCSRenderPlayerObserver o : new ArrayList<>(playerObservers)) {
                    o.onRenderPlayInfoDataChanged("RenderPlayerInfo", message);
                }
            }
        }, DELAY);
    }

    private void sendPlayList() {
        List<RenderPlayListMessage.ListItem> items = new ArrayList<>();
        for (int i = 0; i < songs().length(); i++) {
            items.add(new RenderPlayListMessage.ListItem(song(i).optString("title"), song(i).optString("singer"), link(i)));
        }
        final RenderPlayListMessage message = new RenderPlayListMessage(items);
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                for (DCSDataObserver<RenderPlayListMessage> o : new ArrayList<>(playListObservers)) {
                    o.onDataChanaged("RenderPlayList", message);
                }
            }
        }, DELAY);
    }

    // ---------------- third-party data ----------------

    public void registerThirdPartyObserver(DCSDataObserver observer) {
        add(thirdPartyObservers, observer);
    }

    public void unregisterThirdPartyObserver(DCSDataObserver observer) {
        thirdPartyObservers.remove(observer);
    }

    public void sendDataByThirdParty(String payloadData) {
        sendDataByThirdParty(payloadData, null);
    }

    public void sendDataByThirdParty(final String payloadData, final ISendMessageHandler handler) {
        final boolean delivered = ready();
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                if (!delivered) {
                    if (handler != null) {
                        handler.onFail(1, "device not connected");
                    }
                    return;
                }
                if (handler != null) {
                    handler.onSuccess();
                }
                receive(payloadData);
            }
        }, DELAY);
    }

    private void receive(String payloadData) {
        Log.d(TAG, "third-party message " + payloadData);
        try {
            JSONObject message = new JSONObject(payloadData);
            String data = message.optString("data");
            JSONObject info = TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
            switch (message.getInt("dataType")) {
                case 0:
                    answerUpdateInfo();
                    break;
                case 1:
                    answerDeviceInfo();
                    break;
                case 2:
                    if (!updating && version.compareTo(LATEST_VERSION) < 0) {
                        startUpdate();
                    } else {
                        answerUpdateInfo();
                    }
                    break;
                case 3:
                    if ("lg_id".equals(info.optString("dataType")) && !TextUtils.isEmpty(info.optString("dataInfo"))) {
                        answer("lg_id", "bindDevice");
                    }
                    break;
                case 4:
                    if ("changeStatus".equals(info.optString("dataType"))) {
                        debug = "open".equals(info.optString("dataInfo"));
                        answerDeviceInfo();
                    }
                    break;
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad third-party message " + payloadData, e);
        }
    }

    private void answer(String dataType, String data) {
        try {
            final String value = new JSONObject().put("dataType", dataType).put("data", data).toString();
            DuerSDK.post(new Runnable() {
                @Override
                public void run() {
                    for (DCSDataObserver o : new ArrayList<>(thirdPartyObservers)) {
                        o.onDataChanaged("ThirdPartyData", value);
                    }
                }
            }, DELAY);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answerDeviceInfo() throws JSONException {
        answer("deviceInfo", new JSONObject().put("firewareVer", version).put("ssid", device.wifiSsid())
                .put("btStatus", "0").put("sn", sn).put("wifiMac", mac).put("btMac", btMac)
                .put("debug", debug ? "open" : "close").toString());
    }

    private void answerUpdateInfo() throws JSONException {
        boolean available = version.compareTo(LATEST_VERSION) < 0;
        answer("updateInfo", new JSONObject().put("currentVer", version).put("newVer", LATEST_VERSION)
                .put("verDesc", LATEST_NOTES).put("resultCode", available ? "201" : "401")
                .put("updateType", available ? "102" : "101").toString());
    }

    private void startUpdate() {
        updating = true;
        for (int step = 0; step <= 5; step++) {
            final int progress = step * 20;
            DuerSDK.post(new Runnable() {
                @Override
                public void run() {
                    answer("downloadInfo", "{\"downloadCode\":\"310\",\"progress\":" + progress + "}");
                }
            }, step * UPDATE_STEP);
        }
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                answer("downloadInfo", "{\"downloadCode\":\"320\"}");
            }
        }, 6 * UPDATE_STEP);
        // 安装完成后音箱重启: 掉线, 过一会儿带着新固件重新上线
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                version = LATEST_VERSION;
                updating = false;
                DuerSDK.cancel(songEnd);
                offset = 0;
                activity = PlayerActivityEnum.STOPPED;
                device.setOnline(false);
                DuerSDK.post(new Runnable() {
                    @Override
                    public void run() {
                        device.setOnline(true);
                    }
                }, REBOOT_TIME);
            }
        }, 10 * UPDATE_STEP);
    }
}
