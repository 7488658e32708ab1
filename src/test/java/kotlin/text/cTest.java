/*
 * Asserts that c.a returns true for 'k' and 'k' and false for 'k' and 'K'.
 */
package kotlin.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class cTest {

    @Test
    public void matchesOnlyEqualChars() {
        assertTrue(c.a('k', 'k'));
        assertFalse(c.a('k', 'K'));
    }
}
