/*
 * Plays audio through a PlayerBusService that play looks up and subscribes to on first use. A
 * source is played from a local file named by the NameEncoder form of the source string. If that
 * file is missing or empty, a DownloadTask fetches it first and plays it only if the source is
 * still current. Service state callbacks go to PlaybackListeners and into playState, which gates
 * pause, resume and replay. notifyStatus reports 0 on loading, 1 once playback is requested and -1
 * when a download fails or is dropped.
 */
package com.cyvorio.word.student.base.playback;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.hyena.framework.audio.bean.Song;
import com.hyena.framework.codec.NameEncoder;
import com.hyena.framework.service.audio.PlayerBusService;
import com.hyena.framework.service.audio.listener.PlayStatusChangeListener;
import com.hyena.framework.service.audio.listener.ProgressChangeListener;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.DownloadUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.base.html.StoragePaths;

import java.io.File;

public class AudioPlayerImpl implements AudioPlayer {
    private PlayerBusService playerService;
    private PlaybackListeners listeners = new PlaybackListeners();
    /**
     * Last state the service reported. It is -1 until the first callback, so pause, resume and
     * replay do nothing before then.
     */
    private int playState = -1;
    private DownloadTask downloadTask;
    private String currentPath;
    /**
     * Progress poll: each message asks the service to push progress, then queues the next one a
     * second later while isPlaying holds. The loop therefore ends on its own once the state leaves
     * 2 to 4.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                playerService.updateProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isPlaying()) {
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    public void play(String urlOrPath) {
        // The service and its two listeners are set up once; later calls skip this because
        // playerService is no longer null.
        if (playerService == null) {
            playerService = (PlayerBusService) BaseApp.getAppContext()
                    .getSystemService("player_bus");
            playerService.getObserver().addListener(playerListener);
            playerService.getObserver().addListener(progressListener);
        }
        // The same source string always maps to the same cached file name. currentPath is set
        // before any download so a finished download can tell whether it is still wanted.
        String fileName = NameEncoder.encode(urlOrPath);
        currentPath = urlOrPath;
        File fil = new File(getLocalPath(fileName));
        // A zero-length file is treated as a failed earlier download and removed, so the next
        // check falls through to a fresh download.
        if(fil.exists() && fil.length() == 0) {
            fil.delete();
        }
        if (new File(getLocalPath(fileName)).exists()) {
            listeners.notifyStatus(0);
            playItem(new Song(false, urlOrPath, getLocalPath(fileName)));
            listeners.notifyStatus(1);
        } else {
            startDownload(urlOrPath);
        }
    }

    private void startDownload(String url) {
        // cancel(false) does not stop a running download. AsyncTask then calls onCancelled instead
        // of onPostExecute, so the superseded task never starts playback.
        if (downloadTask != null) downloadTask.cancel(false);
        downloadTask = new DownloadTask(url);
        downloadTask.execute();
    }

    public String getLocalPath(String fileName) {
        return StoragePaths.getAudioDir() + "/" + fileName;
    }

    private void playItem(Song item) {
        try {
            playerService.play(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PlaybackListeners getListeners() {
        return listeners;
    }

    @Override
    public void resume() {
        try {
            if (playerService != null && isPlaying()) {
                playerService.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            if (playerService != null && isPlaying()) {
                playerService.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放器处于活动状态(状态值 4、3、2)
     */
    public boolean isPlaying() {
        return playState == 4
                || playState == 3
                || playState == 2;
    }

    @Override
    public void replay() {
        try {
            // Acts only when the last reported state was 5.
            if(playerService != null && playState == 5)
                playerService.replay();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public void releaseAll() {
        if (playerService != null) {
            playerService.getObserver().removeListener(playerListener);
            playerService.getObserver().removeListener(progressListener);
        }
    }

    private class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        private String url;

        public DownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Posted through UiThreadHandler, so status 0 reaches listeners after onPreExecute
            // returns.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    listeners.notifyStatus(0);
                }

            });
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return DownloadUtils.download(url, getLocalPath(NameEncoder.encode(url)),
                    new DownloadUtils.DownloadListener() {

                        @Override
                        public void onStart(long len) {

                        }

                        @Override
                        public void onFinish(boolean isok) {

                        }

                        @Override
                        public void onProgress(long len, long total) {

                        }
                    });
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Plays only on success when the source is still current. Example: play(A)
                    // starts a download, then play(B) finds B cached and plays it. A's task still
                    // finishes, sees currentPath B, deletes A's file and reports -1. A failed
                    // download's file is deleted too, so it is not later taken as cached.
                    if(result && currentPath.equals(url)) {
                        playItem(new Song(false, url, getLocalPath(NameEncoder.encode(url))));
                        listeners.notifyStatus(1);
                    } else {
                        String fileName = NameEncoder.encode(url);
                        File f = new File(getLocalPath(fileName));
                        if(f.exists()) f.delete();
                        listeners.notifyStatus(-1);
                    }
                }
            });
        }
    }

    PlayStatusChangeListener playerListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(Song info, int state) {
            listeners.notifyStateChanged(info, state);
            // Every state is forwarded first. States 2 to 4 then start a progress poll. State 7
            // clears currentPath, so a download ending after it is discarded, and triggers one
            // more poll. playState is updated last.
            if(state == 4
                    || state == 3
                    || state == 2) {
                progressHandler.sendEmptyMessage(1);
            }
            if(state == 7) {
                currentPath = "";
                progressHandler.sendEmptyMessage(1);
            }
            playState = state;
        }
    };

    ProgressChangeListener progressListener = new ProgressChangeListener() {

        @Override
        public void onProgressChange(long elapsedTime, long duration) {
            listeners.notifyProgress(elapsedTime, duration);
        }
    };
}
