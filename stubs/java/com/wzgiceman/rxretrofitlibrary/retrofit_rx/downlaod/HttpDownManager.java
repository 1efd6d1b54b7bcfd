// Stand-in for RxRetrofitLibrary's HttpDownManager (not served by any registry): streams a
// DownInfo's URL to its save path on a worker thread and reports start, progress, the finished
// DownInfo, completion or the error to its listener on the main thread.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod;

import android.os.Handler;
import android.os.Looper;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each call fetches the whole URL with a plain OkHttp request on a new thread and writes the save
 * file from its first byte. There is no ranged request and no pause or stop, so, unlike the
 * library's manager, a broken download cannot be resumed and a running one cannot be halted.
 */
public class HttpDownManager {

    private static HttpDownManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpDownManager getInstance() {
        if (instance == null) {
            instance = new HttpDownManager();
        }
        return instance;
    }

    public void startDown(final DownInfo info) {
        final HttpDownOnNextListener<DownInfo> listener = info.getListener();
        info.setState(DownState.START);
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(info, listener);
                    info.setState(DownState.FINISH);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onNext(info);
                            listener.onComplete();
                        }
                    });
                } catch (final IOException e) {
                    info.setState(DownState.ERROR);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "HttpDownManager").start();
    }

    private void download(DownInfo info, final HttpDownOnNextListener<DownInfo> listener) throws IOException {
        Response response = client.newCall(new Request.Builder().url(info.getUrl()).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + info.getUrl());
            }
            final long total = response.body().contentLength();
            File file = new File(info.getSavePath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            info.setState(DownState.DOWN);
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long read = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    read += n;
                    final long readLength = read;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.updateProgress(readLength, total == -1 ? readLength : total);
                        }
                    });
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }
}
