package cn.garmevio.camera3;

/** What the camera layout tells the page of its views. */
public interface UIObserver
{
    /** 1 while a view of the layout is being touched, 0 once it has settled. */
    void notifyUiState(int state);

    boolean isBusy();
}
