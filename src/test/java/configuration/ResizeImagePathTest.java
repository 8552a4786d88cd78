/*
 * Checks two image-path resizers. SPNresizeImagePath inserts "-200_200" before the extension for
 * the image path but leaves the files path unchanged. TATresizeImagePath adds the size after a
 * single hyphen, replaces an existing size when there are two hyphens, and leaves a hyphen-free
 * name alone.
 */
package configuration;

import static org.junit.Assert.assertEquals;

import Utilities.SPNresizeImagePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResizeImagePathTest {

	@Test
	public void imagePathsGetTheSizeBeforeTheExtension() {
		assertEquals("http://cdn.example/image/place/wat-200_200.jpg",
				SPNresizeImagePath.resize("http://cdn.example/image/place/wat.jpg", "200"));
		assertEquals("http://cdn.example/files/place/wat.jpg",
				SPNresizeImagePath.resize("http://cdn.example/files/place/wat.jpg", "200"));
	}

	@Test
	public void oneHyphenAddsTheSizeAndTwoReplaceIt() {
		assertEquals("a/p-1-200_200.jpg", TATresizeImagePath.resize("a/p-1.jpg", "200"));
		assertEquals("a/p-1-200_200.jpg", TATresizeImagePath.resize("a/p-1-100_100.jpg", "200"));
		assertEquals("a/p.jpg", TATresizeImagePath.resize("a/p.jpg", "200"));
	}
}
