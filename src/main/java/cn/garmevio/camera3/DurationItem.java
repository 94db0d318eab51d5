package cn.garmevio.camera3;

/** One record duration of RecordDurationView: its label and its length in seconds. */
public class DurationItem {
    private String text;
    private int duration;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
