package mvp;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.exercise.ExerciseDetail;

/**
 * The campaign page as its presenter sees it.
 */
public interface ExerciseContract extends LoadView {
    /** The loaded campaign, or null when the request failed. */
    void showExerciseLayout(ExerciseDetail data);
}
