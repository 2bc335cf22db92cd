/*
 * Turns the printout of RelativeTimeFormatTest.test into a JUnit pass or fail, then checks two
 * day-name results of SocialRelativeTimeFormat directly. The first test captures standard output
 * around that one call and reads it line by line: a line containing "======" counts as one matched
 * case, and any other non-empty line is taken as a mismatch.
 */
package android.common.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RelativeTimeFormatStylesTest {

    /** Runs every boundary case of RelativeTimeFormatTest; a mismatch prints "!!!" instead of "===". */
    @Test
    public void everyStyleMatchesItsBoundaryCases() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream original = System.out;
        // The captured stream is restored in finally, so an exception from test() does not leave
        // later tests writing into the buffer.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            RelativeTimeFormatTest.test();
        } finally {
            System.setOut(original);
        }
        List<String> mismatches = new ArrayList<>();
        int cases = 0;
        // Blank lines are skipped, and every other line that lacks the marker is kept, so the
        // equality assertion below lists each offending line in its failure message.
        for (String line : printed.toString("UTF-8").split("\n")) {
            if (line.contains("======")) cases++;
            else if (!line.isEmpty()) mismatches.add(line);
        }
        assertEquals(new ArrayList<String>(), mismatches);
        // The count catches a run that stops early or skips cases; it has to change whenever cases
        // are added to or removed from test().
        assertEquals(122, cases);
    }

    @Test
    public void socialEnglishNamesTheDay() throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        IRelativeTimeFormat social = new SocialRelativeTimeFormat(1033);
        // One second before midnight gives the previous day's name plus hour and minute (the
        // seconds are dropped); the second call is ten seconds short of two full days and still
        // names two days back.
        assertEquals("yesterday23:59", social.format(df.parse("2013/10/10 00:00:00"), df.parse("2013/10/09 23:59:59")));
        assertEquals("the day before yesterday13:14",
                social.format(df.parse("2013/10/10 13:14:17"), df.parse("2013/10/08 13:14:27")));
    }
}
