/*
 * A plain holder for five long timing values with public fields and accessors; nothing is derived,
 * so elapsedTime keeps whatever was last set and is not computed from start and end.
 */
package app.evtaren.model;

public class TimeStamps {
    public long startTime;
    public long endTime;
    public long elapsedTime;
    public long pausedTime;
    public long stoppedTime;

    public long getElapsedTime() {
        return elapsedTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStoppedTime(long stoppedTime) {
        this.stoppedTime = stoppedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setPausedTime(long pausedTime) {
        this.pausedTime = pausedTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
