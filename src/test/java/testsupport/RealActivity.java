package testsupport;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host configuration: Robolectric's Activity shadow answers getParent() from a field of its own,
 * and its finish() only marks the activity, so an activity hosted by a LocalActivityManager (tabs,
 * TabActivityGroup) would see no parent, and its parent would not hear of its finish. This shadow
 * answers the parent the platform gave it and, as the platform does, lets that parent finish it.
 */
@Implements(Activity.class)
public class RealActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		return parentOf(realActivity);
	}

	@Implementation
	@Override
	protected void finish() {
		Activity parent = parentOf(realActivity);
		if (parent == null) {
			super.finish();
		} else {
			parent.finishFromChild(realActivity);
		}
	}

	static Activity parentOf(Activity activity) {
		return ReflectionHelpers.getField(activity, "mParent");
	}
}
