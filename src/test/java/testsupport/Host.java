package testsupport;

import java.lang.reflect.Field;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

/** Host configuration shared by the tests. */
public final class Host {

	private Host() {
	}

	/**
	 * Turns off the SDK-sandbox activity context check, which otherwise stops
	 * LocalActivityManager (the tabs' child activities) under Robolectric. Call before the first
	 * activity starts.
	 */
	public static void prepare() {
		try {
			FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
			flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			field.set(null, flags);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
