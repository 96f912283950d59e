/*
 * Sends screen-by-screen tracking requests to a server, with each request carrying both the
 * current and the previous screen string. start generates a track ID and launches a new request
 * task against the configured server URL, replacing any earlier task. track builds the request
 * path, records the current string as the previous one for the next call, and sends only while the
 * config is enabled. stop cancels the task and clears the ID, so track throws until start is
 * called again, while lastTrack is kept across restarts.
 */
package jp.co.galterix.android.tracking;

import jp.co.galterix.android.StringFormatter;
import jp.co.galterix.android.Trackable;
import jp.co.galterix.android.TrackingTask;

/**
 * サーバーサイドにトラッキングを送信するトラッキングラッパー。
 */
public final class PageTracker implements Trackable {
    // トラッキング実行クラス
    private TrackingTask config;

    // トラッキングを実行するクラス
    private TrackRequestTask task;

    // トラッキング確定用
    private String trackId = null;

    // トラッキング用の前処理情報保持
    private String lastTrack;

    // パラメータID作成用
    private String appId = null;
    private String uniqueId = null;

    /**
     * コンストラクタ。
     * 
     * @param config トラッキング実行クラス
     */
    public PageTracker(TrackingTask config) {
        this.config = config;
        // Starts empty, so the first track call sends an empty previous value.
        this.lastTrack = "";
        // The app ID and unique ID are read once here, and later changes in config are not seen.
        appId = config.getAppId();
        uniqueId = config.getUniqueId();
    }

    /**
     * トラッキングURLを組み立てる。
     *
     * @param _xTrackId トラッキングID
     * @param currentTrack 今回記録したいトラッキング情報文字列
     * @param previousTrack 記録する前に記録してあったトラッキング情報文字列
     * @return トラッキング用URL文字列
     */
    private String buildUrl(String _xTrackId, String currentTrack, String previousTrack) {
        // StringFormatter fills placeholders {0} to {4} from the array in order. Calling
        // track("home") and then track("shop") produces _xtrack=shop and _pre_xtrack=home on the
        // second request.
        final String formatString = "/p/track?_app={0}&_xtid={1}&_xuniq={2}&_xtrack={3}&_pre_xtrack={4}";

        String str_xtid = _xTrackId;
        String str_xuniq = uniqueId;
        String str_xtrack = currentTrack;
        String str_xtrack2 = previousTrack;

        return	StringFormatter.format(formatString, new String[]{appId, str_xtid, str_xuniq, str_xtrack, str_xtrack2});
    }

    /**
     * トラッキング情報を返却する。
     *
     * @return トラッキング用文字列
     */
    private String getTrackId() {
        return trackId;
    }

    /**
     * トラッキングを開始する。
     */
    public final void start() {
        // トラッキング用ユニーク識別子を作成する
        trackId = config.generateTrackId();

        // Cancels the earlier task so that a second start does not leave two tasks running.
        if (task != null) {
            task.cancel();
        }

        // タスク作成（ベースURL指定）
        task = new TrackRequestTask(config.getServerUrl());

        // タスクスタート
        task.execute(new Void[0]);
    }

    /**
     * 画面のトラッキングを実行する。
     *
     * @param currentTrack カレントのトラッキング情報文字列
     */
    public final void track(String currentTrack) {
        // トラッキング用IDの確認をおこなう
        if (trackId == null) {
            // Fires when track is called before start or after stop.
            throw new IllegalStateException("tracking task is not started.");
        }

        // トラッキングURLを組み立てる
        String url = buildUrl(trackId, currentTrack, lastTrack);

        // 記録したトラッキング情報を保持する（last情報として使う）
        lastTrack = currentTrack;

        // lastTrack is updated even while disabled, so the previous screen stays correct once
        // sending resumes.
        if (config.isEnabled()) {
            // トラッカーがアクティブならサーバに送信する
            task.send(url);
        }
    }

    /**
     * トラッキングを終了する。
     */
    public final void stop() {
        if (task != null) {
            task.cancel();
        }
        // Clearing both fields means a later track throws instead of using a cancelled task.
        task = null;
        trackId = null;
    }
}
