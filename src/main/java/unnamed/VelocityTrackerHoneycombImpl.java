package unnamed;

import android.view.VelocityTracker;

final class VelocityTrackerHoneycombImpl implements VelocityTrackerImpl {

    @Override
    public final float getXVelocity(VelocityTracker velocitytracker, int i) {
        // Uses the per-pointer overload with the id i.
        return velocitytracker.getXVelocity(i);
    }
}
