package testsupport;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host configuration: an empty shadow, so that the real TabActivity runs. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
