/*
 * Checks how Slot turns day and time strings into codes: three spellings for each weekday map to
 * mon to fri, and each of seven 90-minute blocks from 08:30 to 22:00 maps to 1 to 7.
 */
package de.zenrivo.stups.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SlotTest {

    @Test
    void mapsDaysAndTimesAndThrowsOnUnknownValues() {
        String[] days = {"mon", "tue", "wed", "thu", "fri"};
        String[][] spellings = {{"Mo", "Mo.", "Montag"}, {"Di", "Di.", "Dienstag"}, {"Mi", "Mi.", "Mittwoch"},
                {"Do", "Do.", "Donnerstag"}, {"Fr", "Fr.", "Freitag"}};
        for (int i = 0; i < days.length; i++) {
            for (String spelling : spellings[i]) {
                assertEquals(days[i], new Slot(spelling, "08:30-10:00", 5, "1").getDay());
            }
        }
        String[] times = {"08:30-10:00", "10:30-12:00", "12:30-14:00", "14:30-16:00", "16:30-18:00", "18:30-20:00",
                "20:30-22:00"};
        for (int i = 0; i < times.length; i++) {
            assertEquals(i + 1, new Slot("Mo", times[i], 5, "1").getTime());
            // Each time must also match with dots instead of colons and spaces around the dash, so
            // "08.30 - 10.00" also gives 1.
            assertEquals(i + 1, new Slot("Mo", times[i].replace(':', '.').replace("-", " - "), 5, "1").getTime());
        }
        // A Saturday or an off-grid start such as 09:00 must raise IllegalStateException instead
        // of mapping to some default value.
        assertThrows(IllegalStateException.class, () -> new Slot("Sa", "08:30-10:00", 5, "1").getDay());
        assertThrows(IllegalStateException.class, () -> new Slot("Mo", "09:00-10:30", 5, "1").getTime());
    }
}
