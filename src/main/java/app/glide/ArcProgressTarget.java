/*
 * Shows the download progress of a wrapped Glide target on an ArcProgressBar by turning
 * ProgressTarget's byte counts into a fraction on the bar. The bar is shown at zero when the total
 * size is unknown, and hidden when tracking stops.
 */
package app.glide;

import android.view.View;

import com.bumptech.glide.request.target.Target;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.glideprogress.ProgressTarget;

public class ArcProgressTarget<Z> extends ProgressTarget<String, Z> {

    private final ArcProgressBar progressBar;

    public ArcProgressTarget(Target<Z> target, ArcProgressBar progressBar) {
        super(target);
        this.progressBar = progressBar;
    }

    @Override
    protected void onDownloadProgress(long bytesRead, long totalBytes) {
        // The float cast avoids integer division, so 512 of 2048 bytes gives 0.25 rather than 0.
        float percent = (float) bytesRead / totalBytes;
        progressBar.setProgress(percent);
    }

    @Override
    protected void onDownloadFinished() {
    }

    @Override
    protected void onIndeterminateProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0f);
    }

    @Override
    protected void onTrackingStopped() {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
