/*
 * Checks that Guid.parse treats a hyphenated uppercase form and a braced lowercase form as equal,
 * and that toStringD prints lowercase with hyphens. It also checks that getBytes round-trips
 * through the constructor, that the all-zero value counts as empty, and that too few hex digits
 * are rejected.
 */
package android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GuidTest {

    @Test
    public void parsesEitherCaseAndFormatsBack() {
        Guid upper = Guid.parse("0A1B2C3D-4E5F-6071-8293-A4B5C6D7E8F9");
        Guid lower = Guid.parse("{0a1b2c3d4e5f60718293a4b5c6d7e8f9}");
        assertEquals(upper, lower);
        assertEquals("0a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9", upper.toStringD());
        assertEquals(upper, new Guid(upper.getBytes()));
        assertFalse(Guid.isNullOrEmpty(upper));
        assertTrue(Guid.isNullOrEmpty(Guid.parse("00000000-0000-0000-0000-000000000000")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsFewerThan32HexDigits() {
        // The last group has 10 hex digits instead of 12, which leaves 30 in total.
        Guid.parse("0A1B2C3D-4E5F-6071-8293-A4B5C6D7E8");
    }
}
