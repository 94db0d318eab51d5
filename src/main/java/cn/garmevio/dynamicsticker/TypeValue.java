package cn.garmevio.dynamicsticker;

/**
 * The kinds a sticker sound has: what it is (SoundType), how far its player is (SoundStatus) and
 * which face action starts it (TriggerType).
 */
public class TypeValue {
    public enum SoundType {
        NONE, BGM, EFFECT_ACTION, EFFECT_DELAY;

        public boolean isEffectAction() {
            return this == EFFECT_ACTION;
        }
    }

    public enum SoundStatus {
        IDLE, PLAYING, STOP;

        public boolean isPlaying() {
            return this == PLAYING;
        }

        public boolean isStop() {
            return this == STOP;
        }
    }

    public enum TriggerType {
        NONE(0), OPEN_MOUTH(1), BLINK(2), NOD(3), SHAKE_HEAD(4), RAISE_EYEBROW(5);

        private final int value;

        TriggerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public boolean isFaceAction() {
            return value > 0;
        }

        /**
         * The trigger whose value is given, or null for none.
         */
        public static TriggerType HasType(int value) {
            for (TriggerType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
