/*
 * Loads a sticker's sounds into wrapper players grouped by sound type, plays and pauses them, and
 * keeps their volume in step with the system music stream. loadSounds builds a BgmPlayer for each
 * BGM entry and an EffectPlayer for every other type. Each player wraps a
 * cn.garmevio.dynamicsticker.SoundPlayer delegate whose callbacks come back to this manager, which
 * forwards them to a SoundEventAdapter. When a delay-enabled effect plays, the first BGM is paused
 * and a single resume request is queued. A DelayTimer then acts on that request once the effect's
 * length has passed. attachContext supplies the AudioManager that volume tracking needs, and
 * release unregisters the receiver and drops all state.
 */
package cn.garmevio.dynamicsticker;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.sticker.sound.StickerSound;
import app.sticker.sound.StickerSoundGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Receives player, headset and volume callbacks as well as audio focus changes; the synchronized
 * methods all lock this instance, so nested calls such as restartDelay into queueRequest re-enter
 * the same lock.
 */
public class StickerSoundManager implements AudioManager.OnAudioFocusChangeListener,
                                            cn.garmevio.dynamicsticker.SoundPlayer.PlayerListener,
                                            HeadSetPlugReceiver.CameraSetupCallback,
                                            VolumeChangeReceiver.CameraSetupCallback
{
    /**
     * Holds the last system music volume that onVolumeChange saw above volumeThreshold; lower
     * readings leave it unchanged, so listeners are told the last audible level together with
     * muted set to true.
     */
    private int currentVolume;
    private AudioManager audioManager;
    /**
     * Adapter that receives volume changes and the forwarded player callbacks; it may be null, and
     * every use checks it first.
     */
    private SoundEventAdapter listener;
    private VolumeChangeReceiver volumeReceiver;
    /**
     * The single pending delay timer, or null; startDelayTimer replaces it and cancelDelayTimer
     * clears it.
     */
    private DelayTimer delayTimer;
    private int volumeThreshold = 0; //音量值小于等于这个值，则属于静音状态
    /**
     * Cached mute state, set from the system volume in attachContext and onVolumeChange or
     * directly by setMuted; refreshMute and onPrepared2 read it without querying the system again.
     */
    private boolean muted;
    private boolean headsetPlugged;
    /**
     * Holds at most one pending BGM resume request, written by restartDelay and consumed by
     * stopCurrentBgm.
     */
    private PlaybackQueue pendingQueue;
    /**
     * LinkedHashMap keeps types in the order they were first added, which is the order pauseAll,
     * resumeAll and setVolume walk them; lists can become empty, but their keys stay until
     * release.
     */
    private LinkedHashMap<TypeValue.SoundType, ArrayList<SoundPlayer>> playersByType;
    private SparseArray<cn.garmevio.dynamicsticker.SoundPlayer.PlayerListener> soundsById;

    /**
     * The fields have no initializers, so on a new instance each is null here and the first branch
     * of each check runs, creating an empty map, sparse array and queue; cancelDelayTimer then
     * only sets delayTimer to null.
     */
    public StickerSoundManager() {
        if (playersByType == null)
            playersByType = new LinkedHashMap<>();
        else {
            stopAllPlayers();
            playersByType.clear();
        }

        if (soundsById == null)
            soundsById = new SparseArray<>();
        else {
            soundsById.clear();
        }

        if (pendingQueue == null)
            pendingQueue = new PlaybackQueue();
        else {
            pendingQueue.clearRequests();
        }

        cancelDelayTimer();
    }

    @Override
    public void onAudioFocusChange(int i) {

    }

    /**
     * Wraps the arguments in a request and makes it the only entry in the queue, dropping any
     * earlier one; returns false only when release has removed the queue.
     */
    private synchronized boolean queueRequest(SoundPlayer player, boolean keepPlaying, boolean resumeAllowed) {
        if (pendingQueue != null) {
            PlaybackQueue.QueuedRequest request = new PlaybackQueue.QueuedRequest(player, keepPlaying, resumeAllowed);
            return pendingQueue.replaceRequest(request);
        }
        return false;
    }

    /**
     * Returns the delegate duration of the first non-null BGM player, or 0 when no BGM was loaded;
     * any later BGM players are ignored.
     */
    public long getBgmDuration() {
        long duration = 0;

        ArrayList<SoundPlayer> bgms = getPlayers(TypeValue.SoundType.BGM);
        if (bgms != null) {
            for (SoundPlayer player : bgms) {
                if (player != null) {
                    duration = player.getDelegate().getDuration();
                    break;
                }
            }
        }

        return duration;
    }

    /**
     * Switching contexts first drops the old AudioManager. The mute flag is then taken from the
     * current music volume, so a volume of 0 against threshold 0 starts muted, and a volume of 5
     * starts unmuted.
     */
    public void attachContext(@NonNull Context context) {

        if (audioManager != null) {
            releaseAudioFocus();
            audioManager = null;
        }

        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

         //获取STREAM_MUSIC通道的最大音量
        int maxVolume = audioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC);

        //获取STREAM_MUSIC通道的当前音量
        currentVolume = audioManager.getStreamVolume(
                AudioManager.STREAM_MUSIC);

        //判断是否静音
        muted = currentVolume <= volumeThreshold ? true:false;

        //注册广播监听系统音量变化
        registerVolumeReceiver(context);

        resetState();

    }

    /**
     * Registers at most once, because the receiver is kept in volumeReceiver. Repeated calls from
     * attachContext and resumeAll are ignored until unregisterVolumeReceiver clears it. A null
     * context registers nothing.
     */
    private void registerVolumeReceiver(Context context) {
        if (context != null && volumeReceiver == null) {
            volumeReceiver = new VolumeChangeReceiver(this);
            IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            //注册广播
            if (Build.VERSION.SDK_INT >= 26) {
                context.registerReceiver(volumeReceiver,filter,Context.RECEIVER_NOT_EXPORTED);

            }
            else {
                context.registerReceiver(volumeReceiver, filter);
            }


        }
    }

    /** Whether the sticker brought any sound. */
    public synchronized boolean hasSound() {
        // True as soon as the map holds any type key, even one whose list stopAllPlayers has
        // emptied; it turns false only after release sets the map to null.
        return playersByType != null && !playersByType.isEmpty();
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    /**
     * Pausing also unregisters the volume receiver, so volume changes made while paused are not
     * seen until resumeAll registers it again; each delegate is paused, not released.
     */
    public synchronized void pauseAll(Context context) {
        releaseAudioFocus();

        unregisterVolumeReceiver(context);

        if (playersByType != null) {
            for (Map.Entry<TypeValue.SoundType, ArrayList<SoundPlayer>> entry : playersByType.entrySet()) {
                if (entry != null) {
                    ArrayList<SoundPlayer> players = entry.getValue();
                    if (players != null) {
                        for (SoundPlayer item : players) {
                            if (item != null) {
                                item.pausePlayer();

                            }
                        }
                    }
                }
            }

        }
    }

    private void resetState() {

    }

    /**
     * Re-registers the volume receiver and reports the cached mute state, then gives every player
     * 0 or full volume. BGM players get pauseDelegate, which calls the delegate's play() and so
     * resumes the music. Effect players get startPlayer, which calls the delegate's stop(), so
     * one-shot effects are not resumed.
     */
    public synchronized void resumeAll(Context context) {
        resetState();

        //注册音量变化广播
        registerVolumeReceiver(context);

        //刷新音量
        boolean mute = refreshMute();

        if (playersByType != null) {
            for (Map.Entry<TypeValue.SoundType, ArrayList<SoundPlayer>> entry : playersByType.entrySet()) {
                if (entry != null) {
                    ArrayList<SoundPlayer> players = entry.getValue();
                    if (players != null) {
                        for (SoundPlayer item : players) {
                            if (item != null) {
                                if (item instanceof BgmPlayer) {
                                    //静音处理
                                    item.setVolume(mute ? 0 : 1.0f);
                                    //恢复bgm音乐
                                    item.pauseDelegate();
                                }
                                else if (item instanceof EffectPlayer) {
                                    //静音处理
                                    item.setVolume(mute ? 0 : 1.0f);
                                    item.startPlayer();
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Pauses the first non-null BGM player and returns it, or returns null when there is none;
     * restartDelay uses this so the music stops while an effect plays and can be resumed later.
     */
    public synchronized SoundPlayer getFirstBgm() {
        SoundPlayer player = null;

        ArrayList<SoundPlayer> bgms = getPlayers(TypeValue.SoundType.BGM);
        if (bgms != null) {
            for (SoundPlayer item : bgms) {
                if (item != null) {
                    item.pausePlayer();
                    player = item;
                    break;
                }
            }
        }

        return player;
    }

    /**
     * Does not read the system volume: it reports the cached muted flag and currentVolume to the
     * listener and returns the flag. Without an AudioManager, before attachContext or after
     * release, it returns false and notifies nobody.
     */
    private boolean refreshMute() {
        boolean mute = false;

        if (audioManager != null) {
            mute = muted;
            if (listener != null) {
                listener.onVolumeChanged(AudioManager.STREAM_MUSIC, currentVolume, mute);
            }
        }

        return mute;
    }

    /**
     * Detaches this manager from the receiver before unregistering it; nulling the field lets
     * registerVolumeReceiver register a fresh one later.
     */
    private void unregisterVolumeReceiver(Context context) {
        //注销广播监听系统音量变化
        if (context != null && volumeReceiver != null) {
            volumeReceiver.setCallback(null);

            context.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    /**
     * Releases every player and removes it from its list through the iterator, which avoids a
     * ConcurrentModificationException; null entries are removed too. The type keys and their now
     * empty lists stay in the map.
     */
    private void stopAllPlayers() {
        if (playersByType != null) {
            for (TypeValue.SoundType type: playersByType.keySet()) {
                ArrayList<SoundPlayer> list = playersByType.get(type);
                if (list != null) {
                    Iterator<SoundPlayer> itr = list.iterator();
                    SoundPlayer player;
                    while (itr.hasNext()) {
                        player = itr.next();
                        if (player != null) {
                            player.stopAndRelease();
                            player.releasePlayer();
                        }
                        itr.remove();
                    }
                }
            }
        }
    }

    /**
     * Appends to the list for the type, creating the list on first use; the same type may collect
     * many players. Does nothing once release has nulled the map.
     */
    private void addPlayer(SoundPlayer player, TypeValue.SoundType type) {
        if (playersByType != null) {
            ArrayList<SoundPlayer> list  = null;

            if (playersByType.containsKey(type)) {
                list = playersByType.get(type);
            }

            if (list == null) {
                list = new ArrayList<>();
                playersByType.put(type, list);
            }
            list.add(player);
        }
    }


    /**
     * Releases all players, cancels any pending delay timer and drops the queued resume request,
     * so no BGM is restarted afterwards.
     */
    public synchronized void stopAll() {
        stopAllPlayers();
        cancelDelayTimer();
        clearQueue();

    }

    /**
     * Cancelling first means only the latest effect's delay counts. A duration of -1 starts no
     * timer, and the queued request stays until stopDelayEffects takes it or a later request
     * replaces it. Otherwise the timer runs 200 ms past the effect: a 1500 ms effect gives a 1700
     * ms timer with 1000 ms ticks.
     */
    private synchronized void startDelayTimer(long duration) {
        cancelDelayTimer();
        if (duration == -1) {
            return;
        }

        delayTimer = new DelayTimer(duration + 200, 1000);
        delayTimer.start();
    }

    /**
     * Calls pauseDelegate, and so the delegate's play(), on every BGM player, not only the first.
     */
    public synchronized void pauseBgmPlayers() {
        ArrayList<SoundPlayer> players = getPlayers(TypeValue.SoundType.BGM);
        if (players != null) {
            for (SoundPlayer player : players) {
                if (player != null) {
                    player.pauseDelegate();
                }
            }
        }
    }

    /**
     * Removes and returns the single queued request, or returns null when there is none or the
     * queue is gone.
     */
    private synchronized PlaybackQueue.QueuedRequest pollRequest() {
        if (pendingQueue != null) {
            return pendingQueue.takeRequest();
        }
        return null;
    }

    /**
     * Seeks the first non-null BGM delegate with seekAndPlay and returns that player, or returns
     * null when no BGM exists.
     */
    public synchronized SoundPlayer seekBgm(int time) {
        SoundPlayer bgmPlayer = null;

        ArrayList<SoundPlayer> players = getPlayers(TypeValue.SoundType.BGM);
        if (players != null) {
            for (SoundPlayer player : players) {
                if (player != null) {
                    player.seekTo(time);
                    bgmPlayer = player;
                    break;
                }
            }
        }

        return bgmPlayer;
    }

    /**
     * Stores the range in the first BgmPlayer's config: channel holds the start and loopCount the
     * length. For example, start 2000 and end 5000 give channel 2000, loopCount 3000 and a scope
     * of 2000 to 5000. Because prepareBgmPlayer reads the same fields, a later load of the same
     * config rebuilds that scope. Players without a config are skipped.
     */
    public synchronized SoundPlayer setBgmRange(int start, int end) {
        SoundPlayer bgmPlayer = null;

        ArrayList<SoundPlayer> players = getPlayers(TypeValue.SoundType.BGM);
        if (players != null) {
            for (SoundPlayer player : players) {
                if (player instanceof BgmPlayer) {
                    StickerSound config = player.getConfig();
                    if (config != null) {
                        config.channel = start;
                        config.loopCount = end - start;
                        ((BgmPlayer) player).setRange(config.channel, config.channel + config.loopCount);
                        bgmPlayer = player;
                        break;
                    }
                }
            }
        }

        return bgmPlayer;
    }


    /**
     * Moves the first BGM that still has a delegate to timeOffset through the delegate's seekTo
     * with the loop flag; players released by stopAllPlayers are skipped because their delegate is
     * null.
     */
    public synchronized SoundPlayer setBgmPosition(int timeOffset, boolean loop) {
        SoundPlayer bgmPlayer = null;

        ArrayList<SoundPlayer> players = getPlayers(TypeValue.SoundType.BGM);
        if (players != null) {
            for (SoundPlayer player : players) {
                if (player != null && player.getDelegate() != null) {
                    player.setPositionLoop(timeOffset, loop);
                    bgmPlayer = player;
                    break;
                }
            }
        }

        return bgmPlayer;
    }

    private synchronized void clearSoundsById() {
        if (soundsById != null)
            soundsById.clear();
    }

    public void setListener(SoundEventAdapter listener) {
        this.listener = listener;
    }

    /**
     * Always returns true. The flag is stored in every case, but player volumes change only when
     * islocal is set. Unmuting restores 1.0 rather than any level passed to setVolume.
     */
    public synchronized boolean setMuted(boolean mute, boolean islocal) {

        muted = mute;

        if (playersByType != null) {
            if (islocal) {
                for (TypeValue.SoundType type: playersByType.keySet()) {
                    ArrayList<SoundPlayer> list = playersByType.get(type);
                    if (list != null) {
                        Iterator<SoundPlayer> itr = list.iterator();
                        SoundPlayer player;
                        while (itr.hasNext()) {
                            player = itr.next();
                            if (player != null) {
                                player.setVolume(mute ? 0 : 1.0f);
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Releases the current players and cancels the timer before building new ones; the queued
     * request is kept. Each non-null config yields one player, stored under its sound type and
     * then prepared from its URI path. Null groups, null lists and null entries are skipped, and
     * the result is always true.
     */
    public synchronized boolean loadSounds(@NonNull Context context, StickerSoundGroup group) {
        stopAllPlayers();
        cancelDelayTimer();

        if (group != null) {
            ArrayList<StickerSound> sounds = group.sounds;
            if (sounds != null) {
                for (StickerSound config : sounds) {
                    SoundPlayer player = createPlayer(context, config);
                    if (player != null) {
                        addPlayer(player, config.getSoundType());
                        player.prepare();
                    }
                }
            }
        }

        return true;
    }

    /**
     * Reads the music volume after a change notice. A volume above volumeThreshold unmutes the
     * players and is stored. A volume at or below it mutes them, and currentVolume keeps the last
     * audible value. With threshold 0, going from 6 to 0 reports volume 6 with muted true and sets
     * every player to 0.
     */
    @Override
    public void onVolumeChange() {
        if (audioManager != null) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume > volumeThreshold) {
                currentVolume = volume;
            }
            setMuted(volume > volumeThreshold ? false : true, true);

            if (listener != null) {
                listener.onVolumeChanged(AudioManager.STREAM_MUSIC, currentVolume, muted);
            }
        }
    }

    /**
     * BGM configs get a looping, auto-playing BgmPlayer. Every other type gets a non-looping
     * EffectPlayer whose delay flag comes from config.repeat, keep-others flag from
     * config.autoPlay, trigger from config.trigger and face flag from config.paused. Listener,
     * loop and config are set before prepare*Player, which copies them into the new delegate.
     */
    private SoundPlayer createPlayer(Context context, StickerSound config) {
        SoundPlayer player = null;

        if (config != null) {
            if (config.soundType == TypeValue.SoundType.BGM) {
                player = new BgmPlayer(context, config.getUri());
                player.setListener(this);
                player.setAutoPlay(true);
                player.setLoop(true);
                player.setConfig(config);
                player.setSoundType(config.getSoundType());
                ((BgmPlayer)player).prepareBgmPlayer();
            }
            else {
                player = new EffectPlayer(context, config.getUri());
                player.setListener(this);
                player.setAutoPlay(false);
                player.setLoop(false);
                player.setConfig(config);
                player.setSoundType(config.getSoundType());
                player.setDelayEnabled(config.repeat);
                player.setKeepOthers(config.autoPlay);
                ((EffectPlayer) player).setTriggerType(config.trigger);
                ((EffectPlayer) player).setFaceEnabled(config.paused);
                ((EffectPlayer)player).prepareEffectPlayer();
            }
        }

        return player;
    }

    /**
     * Returns the stored list itself, so callers see and change the live players; returns null for
     * a null or unknown type.
     */
    private synchronized ArrayList<SoundPlayer> getPlayers(TypeValue.SoundType key) {
        if (playersByType != null && key != null && playersByType.containsKey(key)) {
            return playersByType.get(key);
        } else {
            return null;
        }
    }

    /**
     * Status of the first player of the type that still has a delegate; null when the type is null
     * or unknown, or when all its players were released.
     */
    public synchronized TypeValue.SoundStatus getSoundStatus(TypeValue.SoundType forType) {

        TypeValue.SoundStatus status = null;

        if (forType != null) {
            ArrayList<SoundPlayer> players = getPlayers(forType);
            if (players != null) {
                for (SoundPlayer player : players) {
                    if (player != null && player.getDelegate() != null) {
                        status = player.getDelegate().getStatus();
                        break;
                    }
                }
            }
        }

        return status;
    }

    /**
     * Cancelling stops the timer before onFinish, so no BGM is resumed by it; the field is cleared
     * in all cases.
     */
    private void cancelDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayTimer = null;
    }

    private void clearQueue() {
        if (pendingQueue != null) {
            pendingQueue.clearRequests();
        }
    }

    /**
     * Keeps at most one QueuedRequest, because replaceRequest clears the list before adding, so
     * the newest request wins.
     */
    protected static class PlaybackQueue {
        /**
         * Pairs the BGM player to resume with the two flags that must both be true for
         * stopCurrentBgm to resume it.
         */
        public static class QueuedRequest {
            private SoundPlayer player;
            private boolean keepPlaying;
            private boolean resumeAllowed;

            public QueuedRequest(SoundPlayer player, boolean keepPlaying, boolean resumeAllowed) {
                this.player = player;
                this.keepPlaying = keepPlaying;
                this.resumeAllowed = resumeAllowed;
            }

            static SoundPlayer getPlayer(QueuedRequest request) {
                return request.player;
            }

            static boolean isResumeAllowed(QueuedRequest request) {
                return request.resumeAllowed;
            }

            static boolean isKeepPlaying(QueuedRequest request) {
                return request.keepPlaying;
            }
        }

        private LinkedList<QueuedRequest> requests;

        public PlaybackQueue() {
            requests = new LinkedList<>();
        }

        /**
         * Always returns true, since LinkedList.add does; afterwards the list holds exactly this
         * request.
         */
        public boolean replaceRequest(QueuedRequest request) {
            if (requests.size() > 0) {
                requests.clear();
            }

            return requests.add(request);
        }

        /**
         * Returns null on an empty list; otherwise it removes the head, which is the only entry.
         */
        public QueuedRequest takeRequest() {
            if (requests.size() == 0) {
                return null;
            }

            return requests.poll();
        }

        public void clearRequests() {
            requests.clear();
        }
    }

    /**
     * Only effects with delayEnabled act here. The first BGM is paused and a request to resume it
     * is queued, with keepPlaying true and resumeAllowed taken from the effect's keepOthers flag.
     * A timer for the effect's duration is then started. With no BGM the queued player is null, so
     * the timer still runs but resumes nothing.
     */
    private void restartDelay(SoundPlayer player) {
        if (player == null) {
            return;
        }

        boolean delayOn = player.delayEnabled;
        boolean keepPlaying = player.keepOthers;

        if (delayOn) {
            if (queueRequest(
                    getFirstBgm(), true, keepPlaying)
            ) {
                startDelayTimer(player.getDelegate().getDuration());
            }
        }

    }

    /**
     * Consumes the queued request even when it does nothing. The BGM is started again only if the
     * stored player is a BgmPlayer and both flags are true. Runs when the delay timer finishes and
     * from stopDelayEffects.
     */
    private void stopCurrentBgm() {
        PlaybackQueue.QueuedRequest request = pollRequest();
        if (request != null && PlaybackQueue.QueuedRequest.getPlayer(request) != null) {
            if (PlaybackQueue.QueuedRequest.getPlayer(request) instanceof BgmPlayer) {
                boolean keepPlaying = PlaybackQueue.QueuedRequest.isKeepPlaying(request);
                boolean allowed = PlaybackQueue.QueuedRequest.isResumeAllowed(request);
                if (keepPlaying && allowed) {
                    PlaybackQueue.QueuedRequest.getPlayer(request).startPlaying();
                }
            }
        }
    }

    /**
     * restartDelay runs before each effect starts, so the BGM is paused first; effects whose
     * delegate is missing or not yet prepared are skipped.
     */
    public synchronized void playDelayedEffects() {
        ArrayList<SoundPlayer> players = getPlayers(TypeValue.SoundType.EFFECT_DELAY);
        if (players != null) {
            for (SoundPlayer player : players) {
                if (player instanceof EffectPlayer) {
                    if (player.getDelegate() != null && player.getDelegate().isPrepared() ) {
                        restartDelay(player);
                        player.startPlaying();
                    }
                }
            }
        }
    }

    /**
     * Starts only the first non-null BGM player; any later BGM entries stay silent.
     */
    public synchronized void playBgm() {
        ArrayList<SoundPlayer> players = getPlayers(TypeValue.SoundType.BGM);
        if (players != null) {
            for (SoundPlayer player : players) {
                if (player != null) {
                    player.startPlaying();
                    break;
                }
            }
        }
    }

    /**
     * Values of zero or below are ignored. A player sounds only when faceEnabled is set, its own
     * trigger matches the detected face action, and its delegate is prepared.
     */
    public synchronized void playFaceActions(int hasFaceAction) {
        if (hasFaceAction > 0) {
            // The int is mapped through TypeValue.TriggerType.HasType; a null result, or a trigger
            // that is not a face action, ends the call without playing anything.
            TypeValue.TriggerType triggerType = TypeValue.TriggerType.HasType(hasFaceAction);
            if (triggerType != null && triggerType.isFaceAction()) {
                ArrayList<SoundPlayer> players = getPlayers(TypeValue.SoundType.EFFECT_ACTION);
                if (players != null) {
                    for (SoundPlayer player : players) {
                        if (player instanceof EffectPlayer) {
                            boolean faced = ((EffectPlayer) player).faceEnabled;
                            TypeValue.TriggerType trigger = ((EffectPlayer) player).triggerType;
                            if (faced && triggerType.equals(trigger) && player.getDelegate() != null && player.getDelegate().isPrepared()) {
                                // As with delayed effects, a delay-enabled action effect pauses
                                // the BGM and queues its resume before it starts.
                                restartDelay(player);
                                player.startPlaying();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * startPlayer stops the delegate of each prepared delayed effect. The queued request is then
     * taken at once, so the BGM resumes, if allowed, without waiting for the timer. A running
     * timer is left alone, and when it finishes it finds the queue empty. Nothing happens when no
     * EFFECT_DELAY players were loaded.
     */
    public synchronized void stopDelayEffects() {
        ArrayList<SoundPlayer> players = getPlayers(TypeValue.SoundType.EFFECT_DELAY);
        if (players != null) {
            for (SoundPlayer player : players) {
                if (player instanceof EffectPlayer) {
                    if (player.getDelegate() != null && player.getDelegate().isPrepared()) {
                        player.startPlayer();
                    }
                }
            }

            stopCurrentBgm();
        }
    }

    /**
     * Owns one delegate of the top-level cn.garmevio.dynamicsticker.SoundPlayer class plus the
     * settings copied into it; the method names here do not always match the delegate call each
     * one makes.
     */
    public abstract static class SoundPlayer {
        /**
         * Created by the subclasses' prepare*Player methods and set to null on release; each
         * method that calls the delegate checks it for null first, so calls after release do
         * nothing.
         */
        protected cn.garmevio.dynamicsticker.SoundPlayer delegate;
        protected boolean loop;
        protected boolean autoPlay;
        protected cn.garmevio.dynamicsticker.SoundPlayer.PlayerListener listener;
        protected Context context;
        protected boolean keepOthers;
        protected boolean delayEnabled;
        protected TypeValue.SoundType soundType;
        protected StickerSound config;
        protected Uri uri;

        public SoundPlayer(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        /**
         * Both subclasses point the delegate at the URI's path and prepare it; without a delegate
         * or a URI nothing happens, so prepare*Player must run first.
         */
        abstract void prepare();

        public void releasePlayer() {
            if (delegate != null) {
                delegate.dispose();
            }
            delegate = null;
        }

        public cn.garmevio.dynamicsticker.SoundPlayer getDelegate() {
            return delegate;
        }

        public StickerSound getConfig() {
            return config;
        }

        public void pausePlayer() {
            if (delegate != null) {
                delegate.pause();
            }
        }

        /**
         * Releases the delegate and detaches its listener, then drops both references, so later
         * calls through this wrapper reach no delegate.
         */
        public void stopAndRelease() {
            if (delegate != null) {
                delegate.releasePlayer();
                delegate.setListener(null);
            }
            delegate = null;
            listener = null;
        }

        /**
         * Calls the delegate's stop(); resumeAll and stopDelayEffects use it to halt effects.
         */
        public void startPlayer() {
            if (delegate != null) {
                delegate.stop();
            }
        }

        /**
         * Calls the delegate's play(); resumeAll and pauseBgmPlayers use it on BGM players.
         */
        public void pauseDelegate() {
            if (delegate != null) {
                delegate.play();
            }
        }

        public void seekTo(int time) {
            if (delegate != null) {
                delegate.seekAndPlay(time);
            }
        }

        public void setPositionLoop(int time, boolean loop) {
            if (delegate != null) {
                delegate.seekTo(time, loop);
            }
        }

        public void setKeepOthers(boolean keep) {
            keepOthers = keep;
        }

        public void setAutoPlay(boolean auto) {
            this.autoPlay = auto;
        }

        public void setListener(cn.garmevio.dynamicsticker.SoundPlayer.PlayerListener listener) {
            this.listener = listener;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        public void setDelayEnabled(boolean enabled) {
            this.delayEnabled = enabled;
        }

        public void setSoundType(TypeValue.SoundType soundType) {
            this.soundType = soundType;
        }

        public void setConfig(StickerSound config) {
            this.config = config;
        }

        public void setVolume(float volume) {
            if (delegate != null) {
                delegate.setVolume(volume);
            }
        }

        /**
         * Returns the result of the delegate's play(), or false once the delegate has been
         * released.
         */
        public boolean startPlaying() {
            if (delegate != null) {
                return delegate.play();
            }
            return false;
        }
    }

    /**
     * playFaceActions reads faceEnabled and triggerType directly to decide which action effects
     * fire.
     */
    protected static class EffectPlayer extends SoundPlayer {
        public TypeValue.TriggerType triggerType;
        public boolean faceEnabled;

        public EffectPlayer(Context context, Uri uri) {
            super(context, uri);
        }

        @Override
        void prepare() {
            if (delegate != null) {
                if (uri != null) {
                    delegate.setSource(uri.getPath());
                    delegate.prepareSource();
                }
            }
        }

        /**
         * Builds the delegate from the fields already set, which is why createPlayer calls
         * setConfig, setListener and setLoop before it.
         */
        void prepareEffectPlayer() {
            delegate = new cn.garmevio.dynamicsticker.SoundPlayer(context);
            delegate.setBindData(this.config);
            delegate.setListener(listener);
            delegate.setLooping(loop);
        }

        public void setFaceEnabled(boolean faceEnabled) {
            this.faceEnabled = faceEnabled;
        }

        public void setTriggerType(TypeValue.TriggerType triggerType) {
            this.triggerType = triggerType;
        }
    }

    protected static class BgmPlayer extends SoundPlayer {

        /**
         * BGM defaults to auto-play and looping even before createPlayer sets them again.
         */
        BgmPlayer(Context context, Uri uri) {
            super(context, uri);
            autoPlay = true;
            loop = true;
        }

        @Override
        void prepare() {
            if (delegate != null) {
                if (uri != null) {
                    delegate.setSource(uri.getPath());
                    delegate.prepareSource();
                }
            }
        }

        /**
         * Reads config without a null check, so setConfig has to come first; the initial scope
         * runs from config.channel to channel plus loopCount.
         */
        void prepareBgmPlayer() {
            delegate = new cn.garmevio.dynamicsticker.SoundPlayer(context);
            delegate.setBindData(this.config);
            delegate.setListener(listener);
            delegate.setLooping(loop);
            delegate.setScope(config.channel, config.channel + config.loopCount, true);
        }

        /**
         * Replaces the scope and seeks to its start with seekAndPlay, so the BGM jumps into the
         * new range at once.
         */
        void setRange(int start, int end) {
            if (delegate != null) {
                delegate.setScope(start, end, true);
                delegate.seekAndPlay(start);
            }
        }


    }

    /**
     * Listener given to setListener; the manager forwards every delegate callback here after its
     * own handling, and only onPrepared2 has default logic.
     */
    public abstract static class SoundEventAdapter implements cn.garmevio.dynamicsticker.SoundPlayer.PlayerListener {
        public abstract void onVolumeChanged(int streamType, int volume, boolean muted);

        public abstract void onPlayerReady(cn.garmevio.dynamicsticker.SoundPlayer player);

        @Override
        public void onPrepared2(cn.garmevio.dynamicsticker.SoundPlayer player) {

            // onPlayerReady fires only for prepared delegates whose bound StickerSound reports
            // isBgm(), so effects that finish preparing are not reported.
            if (player != null && player.isPrepared() && player.getBindData() != null && player.getBindData().isBgm()) {
                onPlayerReady(player);
            }
        }

        @Override
        public void onSeekComplete2(cn.garmevio.dynamicsticker.SoundPlayer player) {

        }

        @Override
        public void onError2(cn.garmevio.dynamicsticker.SoundPlayer player, int error) {

        }

        @Override
        public void onCompletion2(cn.garmevio.dynamicsticker.SoundPlayer player) {

        }
    }

    /**
     * Reports the cached mute state first, then sets every player to level, or to 0 while muted;
     * level is passed to the delegates as given, with no range check.
     */
    public synchronized void setVolume(float level) {

        boolean mute = refreshMute();

        if (playersByType != null) {
            for (Map.Entry<TypeValue.SoundType, ArrayList<SoundPlayer>> entry : playersByType.entrySet()) {
                if (entry != null) {
                    ArrayList<SoundPlayer> players = entry.getValue();
                    if (players != null) {
                        for (SoundPlayer item : players) {
                            if (item != null) {
                                item.setVolume(mute ? 0 : level);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An inner class, so onFinish can reach the manager's queue and timer field.
     */
    protected class DelayTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public DelayTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Resumes the paused BGM if its request allows, then clears delayTimer so no finished
            // timer is kept.
            stopCurrentBgm();
            cancelDelayTimer();
        }
    }

    @Override
    public void onHeadsetPlug(boolean insertion) {
        headsetPlugged = insertion;
    }

    /**
     * Each delegate reports here when prepared. Its volume is set from the cached mute flag before
     * the adapter hears of it, so a sound loaded while muted starts silent.
     */
    @Override
    public void onPrepared2(cn.garmevio.dynamicsticker.SoundPlayer player) {
        if (player != null) {
            player.setVolume(muted ? 0 : 1.0f);
        }
        if (listener != null) {
            listener.onPrepared2(player);
        }
    }

    @Override
    public void onSeekComplete2(cn.garmevio.dynamicsticker.SoundPlayer player) {
        if (listener != null) {
            listener.onSeekComplete2(player);
        }
    }

    @Override
    public void onCompletion2(cn.garmevio.dynamicsticker.SoundPlayer player) {
        if (listener != null) {
            listener.onCompletion2(player);
        }
    }

    private void releaseAudioFocus() {
    }

    @Override
    public void onError2(cn.garmevio.dynamicsticker.SoundPlayer player, int error) {
        if (listener != null) {
            listener.onError2(player, error);
        }
    }

    /**
     * Stops players, cancels the timer and unregisters the volume receiver, then nulls the map,
     * sparse array, queue and AudioManager. Afterwards hasSound is false, the getters return null
     * or 0, and queueRequest returns false, so no delay timer starts.
     */
    public void release(Context context) {
        stopAll();
        releaseAudioFocus();

        clearSoundsById();
        unregisterVolumeReceiver(context);

        if (playersByType != null) {
            playersByType.clear();
        }

        if (pendingQueue != null) {
            pendingQueue.clearRequests();
        }

        pendingQueue = null;
        soundsById  = null;
        playersByType = null;
        audioManager = null;
    }
}
