// Stand-in for the Chivox speech evaluation SDK's Rank: written from the app's calls.
package com.chivox.cube.pattern;

/**
 * The score scale: rank100 scores from 0 to 100.
 */
public enum Rank {
    rank100(100);

    private final int maxScore;

    Rank(int maxScore) {
        this.maxScore = maxScore;
    }

    public int getMaxScore() {
        return maxScore;
    }
}
