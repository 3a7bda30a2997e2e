/*
 * Interface that each API-range variant implements to read one pointer's x velocity.
 */
package unnamed;

import android.view.VelocityTracker;

/**
 * Reads a tracker's horizontal velocity in the way one API range offers it.
 */
interface VelocityTrackerImpl {
    float getXVelocity(VelocityTracker tracker, int pointerId);
}
