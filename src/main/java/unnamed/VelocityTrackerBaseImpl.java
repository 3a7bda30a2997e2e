package unnamed;

import android.view.VelocityTracker;

final class VelocityTrackerBaseImpl implements VelocityTrackerImpl {

    @Override
    public final float getXVelocity(VelocityTracker velocitytracker, int i) {
        // The pointer id i is ignored by this overload.
        return velocitytracker.getXVelocity();
    }
}
