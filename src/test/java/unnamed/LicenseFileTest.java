package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The carrier file that sets the MIDlet's carrier flags. */
public class LicenseFileTest {

    @Test
    public void aPlainBuildHasNoCarrierFlagsAndLinesDropCarriageReturns() throws Exception {
        assertFalse(LicenseFile.isLicensed(0));
        assertFalse(LicenseFile.isLicensed(1));
        // Each CR LF ends one line, so the empty middle line is read as "". The last line has no
        // line ending and is still returned, then null marks the end.
        ByteArrayInputStream in = new ByteArrayInputStream("TRUE\r\n\r\nx".getBytes("UTF-8"));
        assertEquals("TRUE", LicenseFile.readLine(in));
        assertEquals("", LicenseFile.readLine(in));
        assertEquals("x", LicenseFile.readLine(in));
        assertNull(LicenseFile.readLine(in));
    }
}
