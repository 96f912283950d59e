/*
 * Connects an AdManager to page tracking: the constructor takes the TrackingTask returned by the
 * manager and wraps it in a PageTracker, and the three private methods forward start, page and
 * stop calls to it. startTracking has to come before trackPage, because PageTracker throws if a
 * page is tracked before it has been started.
 */
package jp.co.galterix.android.tracking;

import jp.peldeVan.android.AdManager;
import jp.co.galterix.android.Trackable;
import jp.co.galterix.android.TrackingTask;

/**
 * adforceトラッキング用ユーティリティクラス。
 */
public final class AdForceTracker implements Trackable {
    // コンストラクタ引数のAdManager
    private AdManager adManager = null;

    // AdManagerから取得する、サーバーへのトラッキング送信に使用する情報
    private TrackingTask tracker = null;

    // ID指定でイベントを送信していくためのユーティリティクラス
    private PageTracker pageTracker = null;

    /**
     * コンストラクタ。
     *
     * @param adManager トラッキングツール
     */
    private AdForceTracker(AdManager adManager) {
        this.adManager = adManager;

        // A null adManager fails here with a NullPointerException.
        tracker = this.adManager.a();

        // ID指定でイベントを送信していくためのユーティリティクラス
        pageTracker = new PageTracker(tracker);
    }

    /**
     * トラッキングを開始する。
     */
    private void startTracking() {
        // Calling this again restarts tracking with a new track ID.
        pageTracker.start();
    }

    /**
     * ページ情報のトラッキングを送信する。
     *
     * @param trackId 識別子
     */
    private void trackPage(String trackId) {
        pageTracker.track(trackId);
    }

    /**
     * トラッキングを終了する。
     */
    private void stopTracking() {
        pageTracker.stop();
    }
}
