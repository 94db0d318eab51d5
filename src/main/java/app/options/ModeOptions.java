/*
 * Builds and holds the camera's flash and timer menus and remembers which entry of each is chosen.
 * init creates both lists once, checks the flash entry named by the stored flashModeStr setting
 * and records its position under key 8 of modeMap. Timer positions are stored under key 16 by
 * setTimer or putMode. getSavedMode and getSavedOption read those positions back by mode id.
 * release empties everything, so init must run again before the lists or the map are used.
 */
package app.options;

import android.content.Context;
import android.util.SparseIntArray;

import app.patch.CameraConfig;
import app.media.MenuEntry;
import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

public class ModeOptions {
    /**
     * Static, so a value set through setSharedState is seen by every instance, and release on any
     * instance resets it to 0.
     */
    private static int sharedState;
    private SparseIntArray modeMap;
    private ArrayList<MenuEntry> flashOptions;
    private ArrayList<MenuEntry> timerOptions;
    private int currentTimer = 0;

    public static void setSharedState(int state) {
        ModeOptions.sharedState = state;
    }

    /**
     * Returns null for an index outside the list, or when init has not run.
     */
    public MenuEntry getFlashOption(int index) {
        if (flashOptions != null) {
            int count = flashOptions.size();
            if (index >= 0 && index < count) {
                return flashOptions.get(index);
            }
        }

        return null;
    }

    /**
     * Before init, or after release, a new empty list is returned on each call, so anything added
     * to it is not kept.
     */
    public ArrayList<MenuEntry> getFlashOptions() {
        return flashOptions == null ? new ArrayList<MenuEntry>() : flashOptions;
    }

    public ArrayList<MenuEntry> getTimerOptions() {
        return timerOptions == null ? new ArrayList<MenuEntry>() : timerOptions;
    }

    public MenuEntry getTimerOption(int index) {
        if (timerOptions != null) {
            int count = timerOptions.size();
            if (index >= 0 && index < count) {
                return timerOptions.get(index);
            }
        }

        return null;
    }

    public void init(Context context) {
        if (modeMap == null) {
            modeMap = new SparseIntArray();
        }

        if (flashOptions == null) {
            flashOptions = new ArrayList<>();
            // Entry order fixes the indexes used below: on is 0, auto is 1, off is 2 and torch is
            // 3.
            int index;
            // light
            MenuEntry entry = new MenuEntry();
            entry.setKind(R.drawable.camera_flash_open);
            entry.setPayload("on");
            entry.setTitle(context.getString(R.string.camera_flash_open));
            flashOptions.add(entry);
            // auto
            entry = new MenuEntry();
            entry.setKind(R.drawable.camera_flash_auto);
            entry.setPayload("auto");
            entry.setTitle(context.getString(R.string.camera_flash_auto));
            flashOptions.add(entry);
            // off
            entry = new MenuEntry();
            entry.setKind(R.drawable.camera_flash_close);
            entry.setPayload("off");
            entry.setTitle(context.getString(R.string.camera_flash_close));
            flashOptions.add(entry);
            // torch
            entry = new MenuEntry();
            entry.setKind(R.drawable.camera_flash_torch);
            entry.setPayload("torch");
            entry.setTitle(context.getString(R.string.camera_flash_light));
            flashOptions.add(entry);
            // configuration
            switch (CameraConfig.getInstance().getString("flashModeStr")) {
                case "on":
                    index = 0;
                    break;
                case "auto":
                    index = 1;
                    break;
                case "torch":
                    index = 3;
                    break;
                default:
                    index = 2;
                    break;
            }
            entry = getFlashOption(index);
            if (entry != null) {
                entry.setChecked(true);
            }
            modeMap.put(8, index);
        }

        if (timerOptions == null) {
            // Payloads 0, 1, 2 and 10 match the seconds in the titles, and positions 0 to 3 are
            // the values setTimer stores.
            timerOptions = new ArrayList<>();
            // manual
            MenuEntry entry = new MenuEntry();
            entry.setKind(R.drawable.camera_back_setting_timer_off);
            entry.setPayload(0);
            entry.setTitle(context.getString(R.string.camerapage_camera_time_take_manual));
            timerOptions.add(entry);
            // 1s
            entry = new MenuEntry();
            entry.setKind(R.drawable.camera_back_setting_timer_1s);
            entry.setPayload(1);
            entry.setTitle(context.getString(R.string.camerapage_camera_time_take_1));
            timerOptions.add(entry);
            // 2s
            entry = new MenuEntry();
            entry.setKind(R.drawable.camera_front_setting_timer_2s);
            entry.setPayload(2);
            entry.setTitle(context.getString(R.string.camerapage_camera_time_take_2));
            timerOptions.add(entry);
            // 10s
            entry = new MenuEntry();
            entry.setKind(R.drawable.camera_front_setting_timer_10s);
            entry.setPayload(10);
            entry.setTitle(context.getString(R.string.camerapage_camera_time_take_10));
            timerOptions.add(entry);
        }
    }

    public void release() {
        // Resets the static sharedState and this instance's timer. The cleared lists are set to
        // null so init rebuilds them.
        sharedState = 0;
        currentTimer = 0;

        if (modeMap != null) {
            modeMap.clear();
            modeMap = null;
        }

        if (flashOptions != null) {
            flashOptions.clear();
            flashOptions = null;
        }

        if (timerOptions != null) {
            timerOptions.clear();
            timerOptions = null;
        }
    }

    public int getCurrentTimer() {
        return currentTimer;
    }

    public int getSharedState() {
        return sharedState;
    }

    // mode 2 is the flash, stored under key 8; mode 4 is the timer, stored under key 16
    public int getSavedMode(int modeId) {
        // Mode ids other than 2 and 4 give -1. SparseIntArray.get returns 0 for an absent key, so
        // the timer reads 0 until setTimer or putMode stores a value.
        int savedMode = -1;

        switch (modeId) {
            case 2:
                savedMode = modeMap.get(8);
                break;
            case 4: {
                savedMode = modeMap.get(16);
                break;
            }
        }

        return savedMode;
    }

    public MenuEntry getSavedOption(int modeId) {
        int savedMode;

        switch (modeId) {
            case 2:
                // Without a map, the first entry is used, but the lists themselves must have been
                // built by init. Mode ids other than 2 and 4 return null.
                savedMode = modeMap != null ? modeMap.get(8) : 0;
                return flashOptions.get(savedMode);
            case 4:
                savedMode = modeMap != null ? modeMap.get(16) : 0;
                return timerOptions.get(savedMode);
        }

        return null;
    }

    public void setTimer(int timer) {
        // currentTimer is kept even before init, but the map and the checked flag are updated only
        // once modeMap exists. Seconds map to positions as follows: 10 to 3, 2 to 2, 1 to 1, and
        // any other value to 0.
        this.currentTimer = timer;
        if (modeMap != null) {
            int modeId = 0;
            switch (timer) {
                case 10:
                    modeId = 3;
                    putMode(4, 3);
                    break;

                case 2:
                    modeId = 2;
                    putMode(4, 2);
                    break;

                case 1:
                    modeId = 1;
                    putMode(4, 1);
                    break;

                default:
                    modeId = 0;
                    putMode(4, 0);
                    break;
            }

            timerOptions.get(modeId).setChecked(true);
        }
    }

    public void putMode(int modeId, int mode) {
        // Mode 2 writes key 8 and mode 4 writes key 16. Other ids are ignored, and modeMap must
        // already exist.
        switch (modeId) {
            case 2:
                modeMap.put(8, mode);
                break;
            case 4:
                modeMap.put(16, mode);
                break;
        }
    }
}
