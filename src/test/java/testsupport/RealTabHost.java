package testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host configuration: an empty shadow, so that the real TabHost starts each tab's Intent content. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
