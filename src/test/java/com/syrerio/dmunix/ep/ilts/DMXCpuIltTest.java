/*
 * Checks the DMXCpuIlt provider against the running host: its idle, user and system CPU shares,
 * its load averages and its handling of unknown property names. Every property is read back as a
 * string through getProperty and parsed to a float by value. The shares are only checked after at
 * least one enumerateInstances call, because a provider that has just been built reports -1. Load
 * averages are compared with /proc/loadavg, so the tests need a Linux host even when they set
 * system properties that claim AIX.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class DMXCpuIltTest {
    private static final String NAMESPACE = "dmunix";
    /**
     * Every enumerateInstances call in these tests passes this class name and namespace.
     */
    private static final M12ClassPath CLASS_PATH = new M12ClassPath("DMXCpu", NAMESPACE);

    @Before
    public void setLinuxArch() {
        // This runs before each test, so the ARCH value that the AIX test sets is undone before
        // the next test builds its provider.
        System.setProperty("ARCH", "linux-ix86");
    }

    @Test
    public void cpuSharesCoverTheIntervalBetweenTwoEnumerations() throws Exception {
        DMXCpuIlt ilt = new DMXCpuIlt();
        // No interval has been measured yet, so the idle share reads -1 rather than a value
        // between 0 and 1.
        assertEquals(-1.0f, value(ilt, "idleTime"), 0.0f);

        Thread.sleep(300);
        Enumeration instances = ilt.enumerateInstances(CLASS_PATH, NAMESPACE, null);
        M12ObjectIdentity instance = (M12ObjectIdentity) instances.nextElement();
        assertFalse(instances.hasMoreElements());
        // The one instance returned must carry the key spare=total in its identity text.
        assertTrue(instance.toString(), instance.toString().contains("spare=total"));
        assertSharesAddUpToOne(ilt);
    }

    @Test
    public void loadAveragesAreThoseOfProcLoadavg() throws Exception {
        DMXCpuIlt ilt = new DMXCpuIlt();
        String[] proc = readLoadavg();
        // The 0.5 tolerance lets the load average drift between the provider's read and this
        // test's read.
        assertEquals(Float.parseFloat(proc[0]), value(ilt, "loadAvg1"), 0.5f);
        assertEquals(Float.parseFloat(proc[1]), value(ilt, "loadAvg5"), 0.5f);
        assertEquals(Float.parseFloat(proc[2]), value(ilt, "loadAvg15"), 0.5f);
    }

    @Test
    public void unknownPropertyFailsTheWholeCall() throws Exception {
        DMXCpuIlt ilt = new DMXCpuIlt();
        Vector<String> names = new Vector<>(Arrays.asList(
            "idleTime", "userTime", "sysTime", "loadAvg1", "loadAvg5", "loadAvg15"));
        // The provider is asked with a null object identity and must return exactly one entry for
        // each name asked.
        M12PropertySet all = ilt.getMultipleProperties(null, names, NAMESPACE, null);
        assertEquals(names.size(), all.size());
        assertTrue(all.keySet().containsAll(names));

        // The unknown name goes in the middle, at index 3, so that valid names on both sides of it
        // still do not give a partial result.
        names.add(3, "bogusName");
        try {
            ilt.getMultipleProperties(null, names, NAMESPACE, null);
            fail("an unknown name must fail getMultipleProperties");
        } catch (M12Exception e) {
            assertEquals("bogusName: unknown property", e.getMessage());
        }
        try {
            ilt.getProperty(null, "bogusName", NAMESPACE, null);
            fail("an unknown name must fail getProperty");
        } catch (M12Exception e) {
            assertEquals("bogusName: unknown property", e.getMessage());
        }
    }

    @Test
    public void aixPathMeasuresThroughTheNativeLibrary() throws Exception {
        String osName = System.getProperty("os.name");
        // Both properties are set before the provider is built, so it sees them when it is
        // constructed; os.name is restored in the finally block.
        System.setProperty("os.name", "AIX");
        System.setProperty("ARCH", "aix4-r1");
        try {
            DMXCpuIlt ilt = new DMXCpuIlt();
            ilt.enumerateInstances(CLASS_PATH, NAMESPACE, null);
            Thread.sleep(300);
            ilt.enumerateInstances(CLASS_PATH, NAMESPACE, null);
            assertSharesAddUpToOne(ilt);
            // The load average still comes from /proc/loadavg, so this test runs on Linux with
            // only the properties claiming AIX.
            assertEquals(Float.parseFloat(readLoadavg()[0]), value(ilt, "loadAvg1"), 0.5f);
        } finally {
            System.setProperty("os.name", osName);
        }
    }

    static float value(DMXCpuIlt ilt, String name) throws M12Exception {
        // A property that comes back as a non-numeric string makes parseFloat throw
        // NumberFormatException, which fails the test.
        return Float.parseFloat(ilt.getProperty(null, name, NAMESPACE, null));
    }

    static void assertSharesAddUpToOne(DMXCpuIlt ilt) throws M12Exception {
        float sum = 0;
        for (String name : new String[] {"idleTime", "userTime", "sysTime"}) {
            float share = value(ilt, name);
            assertTrue(name + " = " + share, share >= 0 && share <= 1);
            sum += share;
        }
        // The three shares must total 1 within 0.001, for example 0.90 + 0.07 + 0.03.
        assertEquals(1.0f, sum, 0.001f);
    }

    static String[] readLoadavg() throws Exception {
        // The first line of /proc/loadavg reads like "0.52 0.48 0.40 1/123 4567", so fields 0 to 2
        // are the 1-, 5- and 15-minute averages.
        return Files.readAllLines(Paths.get("/proc/loadavg")).get(0).split(" ");
    }
}
