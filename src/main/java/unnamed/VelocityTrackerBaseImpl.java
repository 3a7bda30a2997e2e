package unnamed;

import android.view.VelocityTracker;

final class VelocityTrackerBaseImpl implements VelocityTrackerImpl {

    @Override
    public final float getXVelocity(VelocityTracker tracker, int pointerId) {
        // The pointer id is ignored by this overload.
        return tracker.getXVelocity();
    }
}
