package unnamed;

import android.view.VelocityTracker;

final class VelocityTrackerHoneycombImpl implements VelocityTrackerImpl {

    @Override
    public final float getXVelocity(VelocityTracker tracker, int pointerId) {
        // Uses the per-pointer overload with the pointer id.
        return tracker.getXVelocity(pointerId);
    }
}
