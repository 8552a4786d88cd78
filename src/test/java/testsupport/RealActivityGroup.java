package testsupport;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Host configuration: in place of Robolectric's ActivityGroup shadow, so that the real
 * ActivityGroup runs and its activities answer the parent the platform gave them (RealActivity).
 */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends RealActivity {
}
