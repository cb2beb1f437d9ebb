package com.cyvorio.word.student;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's test application (it picks "Test" + the application's name): its MediaPlayers answer a call
 * made in the wrong state as a device does, by going to the error state, instead of failing in the shadow.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        super.onCreate();
    }
}
