package testsupport;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host configuration: an empty shadow, so that the real TabActivity runs. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
