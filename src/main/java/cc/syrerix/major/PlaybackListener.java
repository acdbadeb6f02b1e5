/*
 * Lets a single party hear that the player's status or current item changed.
 */
package cc.syrerix.major;

public interface PlaybackListener {
    void onPlaybackChanged();
}
