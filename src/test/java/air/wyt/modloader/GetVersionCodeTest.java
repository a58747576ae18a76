/*
 * Captures stdout while GetVersionCode.main runs and checks that only the version 0.0.10 is
 * printed.
 */
package air.wyt.modloader;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

public class GetVersionCodeTest {
    @Test
    public void printsTheVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            GetVersionCode.main(new String[] {"ignored"});
        } finally {
            // The stream is restored in finally, so a failing main doesn't leave later tests
            // writing into the buffer.
            System.setOut(out);
        }
        // trim drops the trailing newline that println adds.
        assertEquals("0.0.10", printed.toString().trim());
    }
}
