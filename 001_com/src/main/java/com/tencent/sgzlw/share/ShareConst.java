/*
 * Holds three enums that each pair a constant with an int id returned by getValue(): ShareTarget
 * for the share screen's buttons, ShareSource for what a request shares, and SharePlatform for the
 * app the share goes to.
 */
package com.tencent.sgzlw.share;

public class ShareConst {

    public enum ShareTarget {
        ShareTargetFriend(1), ShareTargetSNS(2);

        private final int id;
        private ShareTarget(int id) {
            this.id = id;
        }

        public int getValue() {
            return this.id;
        }
    }

    public enum ShareSource {

        ShareSourceInvalid(0),
        ShareSourceScenarioPass(1),
        ShareSourceEvolveLevelMax(2),
        ShareSourceEvolveRankMax(3),
        ShareSourceShowDrafts(4),
        ShareSourceGachaSingle(5),

        /**
         * ShareHandler selects a source by its position in values(), not by this id, so this
         * constant is reached with share_source 6, while 67 fails the range check.
         */
        ShareSourceGacha11(67),

        ;

        private final int id;
        private ShareSource(int id) {
            this.id = id;
        }

        public int getValue() {
            return this.id;
        }
    }

    public enum SharePlatform {
        SharePlatformInvalid   (0),
        SharePlatformQQ        (1),
        SharePlatformWX        (2),
        ;

        private final int id;
        private SharePlatform(int id) {
            this.id = id;
        }

        public int getValue() {
            return this.id;
        }
    }
}
