/*
 * Gathers the four cells of one slot in a row, checks that they are usable, and converts them into
 * a Slot. Main calls isValid first and calls toSlot only on slots that passed, because toSlot
 * reads every cell without null or type checks. Each check writes its reason for rejecting a slot
 * to stderr.
 */
package de.zenrivo.stups.excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;

class SlotCells {
    private final Cell day, time,
            cp, semester;
    /**
     * Start column of the slot; (slot / 4) - 1 turns it into a 1-based slot number for messages,
     * so 10 gives 1 and 38 gives 8.
     */
    private final int slot;

    SlotCells(int slot, Cell day, Cell time, Cell cp, Cell semester) {
        this.slot = slot;
        this.day = day;
        this.time = time;
        this.cp = cp;
        this.semester = semester;
    }

    /**
     * The checks run in this order and stop at the first failure, so only one reason is logged per
     * slot.
     */
    boolean isValid() {
        return validateDay()
                && validateTime()
                && validateSemester()
                && validateCP();
    }

    private boolean validateCP() {
        if (cp == null) {
            System.err.println(String.format("de.zenrivo.stups.excel.Slot %d has no cp", (slot / 4) - 1));
            return false;
        }
        // Only numeric cells pass; toSlot truncates the value to an int, so 2.5 becomes 2.
        if (!cp.getCellType().equals(CellType.NUMERIC)) {
            System.err.println(String.format("Cell %s does not contain a number", cp.getAddress().formatAsString()));
            return false;
        }
        return true;
    }

    private boolean validateSemester() {
        if (semester == null) {
            System.err.println(String.format("de.zenrivo.stups.excel.Slot %d has no semester", (slot / 4) - 1));
            return false;
        }
        // Uses the same formatted text that toSlot stores, so a cell whose displayed text is empty
        // is rejected.
        if (extractSemester().isEmpty()) {
            System.err.println(String.format("Cell %s is empty", semester.getAddress().formatAsString()));
            return false;
        }
        return true;
    }

    private boolean validateTime() {
        if (time == null) {
            System.err.println(String.format("de.zenrivo.stups.excel.Slot %d has no time", (slot / 4) - 1));
            return false;
        }
        if (time.getStringCellValue().trim().isEmpty()) {
            System.err.println(String.format("Cell %s is empty", time.getAddress().formatAsString()));
            return false;
        }
        // Spaces are removed the same way as in the Slot constructor, so a time that passes here
        // matches a case in Slot.getTime.
        if (!time.getStringCellValue().replace(" ", "").matches("08[.:]30-10[.:]00|"
                + "10[.:]30-12[.:]00|"
                + "12[.:]30-14[.:]00|"
                + "14[.:]30-16[.:]00|"
                + "16[.:]30-18[.:]00|"
                + "18[.:]30-20[.:]00")) {
            System.err.println(String.format("Cell %s has weird time format (%s)", time.getAddress().formatAsString(), time));
            return false;
        }
        return true;
    }

    private boolean validateDay() {
        if (day == null) {
            System.err.println(String.format("de.zenrivo.stups.excel.Slot %d has no day", (slot / 4) - 1));
            return false;
        }
        // The type check comes before getStringCellValue, so a numeric day cell is reported
        // instead of being read as text.
        if (!day.getCellType().equals(CellType.STRING)) {
            System.err.println(String.format("Day cell %s does not contain a day name", day.getAddress().formatAsString()));
            return false;
        }
        String value = day.getStringCellValue();
        if (value.trim().isEmpty()) {
            System.err.println(String.format("Day cell %s is empty", day.getAddress().formatAsString()));
            return false;
        }
        if (value.contains("Blockveranstaltung")) {
            System.err.println(String.format("Day cell %s is Blockveranstaltung", day.getAddress().formatAsString()));
            return false;
        }
        // matches requires the whole untrimmed value to fit, so "Mo." passes but "Mo " does not;
        // the alternatives are exactly those Slot.getDay maps.
        if (!value.matches("Mo\\.?|Montag|"
                + "Di\\.?|Dienstag|"
                + "Mi\\.?|Mittwoch|"
                + "Do\\.?|Donnerstag|"
                + "Fr\\.?|Freitag")) {
            System.err.println(String.format("Day cell %s is %s", day.getAddress().formatAsString(), value));
            return false;
        }
        return true;
    }

    Slot toSlot() {
        String dayValue = day.getStringCellValue();
        String semesterValue = extractSemester();
        Integer cpValue = (int) cp.getNumericCellValue();
        String timeValue = time.getStringCellValue();
        return new Slot(dayValue, timeValue, cpValue, semesterValue);
    }

    private String extractSemester() {
        DataFormatter formatter = new DataFormatter();
        // DataFormatter gives the text as shown in the sheet, and dots become commas, so "2.3" is
        // stored as "2,3".
        return formatter.formatCellValue(semester).replace(".", ",");
    }
}
