/*
 * Plays one-shot sounds and message music loaded through AssetsService. It registers itself with
 * the event bus on construction so it can receive Notification events.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.badlogic.gdx.audio.Music;
import com.daltevex.frutiverse.graphics.event.Notification;
import com.daltevex.frutiverse.service.SoundService;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.EventBusService;

import org.greenrobot.eventbus.Subscribe;

public class DefaultSoundService implements SoundService {

    private final AssetsService assetsService;
    private final EventBusService busService;
    private Music message;

    public DefaultSoundService(
            AssetsService assetsService,
            EventBusService busService) {
        this.assetsService = assetsService;
        this.busService = busService;
        busService.register(this);
    }

    @Override
    public void playSound(String soundPath) {
        // The sound is fetched from the asset service on every call and played immediately.
        assetsService.getSound(soundPath).play();
    }

    @Override
    public void playMessage(String musicPath) {
        // A message that is still playing blocks new ones: the request is dropped rather than
        // queued, and message keeps pointing at the last Music fetched.
        if (message != null && message.isPlaying()) {
            return;
        }
        // Reassigned only once the previous message has stopped, so isPlaying above always checks
        // the most recent message.
        message = assetsService.getMusic(musicPath);
        message.play();
    }

    @Subscribe
    public void onNotification(Notification notification) {
        if (notification.getType() == Notification.Type.ASTEROID_IMPACT) {
        }
    }
}
