package testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host configuration: an empty shadow, so that the real TabHost.TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
