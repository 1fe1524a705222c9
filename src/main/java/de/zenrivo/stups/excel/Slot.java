/*
 * Holds one validated slot and translates its day and time text into the codes that Main writes to
 * the XML.
 */
package de.zenrivo.stups.excel;

class Slot {
    private final String day;
    private final String time;
    /**
     * Whole credit points, truncated from the numeric cell by SlotCells.toSlot.
     */
    private final Integer cp;
    private final String semester;

    public Slot(String day, String time, Integer cp, String semester) {
        this.day = day;
        // Spaces are stripped, so "08:30 - 10:00" becomes "08:30-10:00" and matches a case in
        // getTime.
        this.time = time.replace(" ", "");
        this.cp = cp;
        this.semester = semester;
    }

    /**
     * Maps each accepted weekday spelling to a three-letter lowercase code; the cases mirror the
     * pattern in SlotCells.validateDay, so validated slots do not reach the exception.
     */
    public String getDay() {
        switch (day) {
            case "Mo":
            case "Mo.":
            case "Montag":
                return "mon";
            case "Di":
            case "Di.":
            case "Dienstag":
                return "tue";
            case "Mi":
            case "Mi.":
            case "Mittwoch":
                return "wed";
            case "Do":
            case "Do.":
            case "Donnerstag":
                return "thu";
            case "Fr":
            case "Fr.":
            case "Freitag":
                return "fri";
            default:
                throw new IllegalStateException(String.format("Unknown day %s", day));
        }
    }

    /**
     * Returns the period number, from 1 for 08:30-10:00 up to 7 for 20:30-22:00, accepting either
     * colon or dot separators; any other text throws.
     */
    public Integer getTime() {
        switch (time) {
            case "08:30-10:00":
            case "08.30-10.00":
                return 1;
            case "10:30-12:00":
            case "10.30-12.00":
                return 2;
            case "12:30-14:00":
            case "12.30-14.00":
                return 3;
            case "14:30-16:00":
            case "14.30-16.00":
                return 4;
            case "16:30-18:00":
            case "16.30-18.00":
                return 5;
            case "18:30-20:00":
            case "18.30-20.00":
                return 6;
            case "20:30-22:00":
            case "20.30-22.00":
                return 7;
            default:
                throw new IllegalStateException(String.format("Unknown time %s", time));
        }
    }

    public Integer getCp() {
        return cp;
    }

    public String getSemester() {
        return semester;
    }

}
