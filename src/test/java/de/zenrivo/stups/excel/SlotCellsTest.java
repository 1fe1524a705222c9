/*
 * Checks which combinations of day, time, credit-point and semester cells SlotCells accepts as a
 * valid slot. Each case writes its values into columns 10 to 13 of one row and passes those cells
 * along with the start column 10.
 */
package de.zenrivo.stups.excel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class SlotCellsTest {

    private final Row row = new XSSFWorkbook().createSheet().createRow(2);

    @Test
    void admitsValidSlotsAndRejectsEachFault() {
        assertTrue(slot("Mo.", "08:30 - 10:00", 5, "1").isValid());
        assertTrue(slot("Dienstag", "10.30-12.00", 5, 1.5).isValid());
        // The rejected cases cover a missing time cell, a numeric day, a blank day, an unknown day
        // word, Saturday, an off-grid time, credit points given as text and an empty semester.
        assertFalse(slot("Mo", null, 5, "1").isValid());
        assertFalse(slot(1, "08:30-10:00", 5, "1").isValid());
        assertFalse(slot(" ", "08:30-10:00", 5, "1").isValid());
        assertFalse(slot("Blockveranstaltung", "08:30-10:00", 5, "1").isValid());
        assertFalse(slot("Sa", "08:30-10:00", 5, "1").isValid());
        assertFalse(slot("Mo", "09:00-10:30", 5, "1").isValid());
        assertFalse(slot("Mo", "08:30-10:00", "5", "1").isValid());
        assertFalse(slot("Mo", "08:30-10:00", 5, "").isValid());
    }

    private SlotCells slot(Object day, Object time, Object cp, Object semester) {
        return new SlotCells(10, cell(10, day), cell(11, time), cell(12, cp), cell(13, semester));
    }

    /**
     * A null value returns no cell rather than an empty one, so SlotCells gets a missing cell.
     * Each call reuses the same columns of one row, replacing the cells from the previous case.
     */
    private Cell cell(int column, Object value) {
        if (value == null) {
            return null;
        }
        Cell cell = row.createCell(column);
        if (value instanceof String) {
            cell.setCellValue((String) value);
        } else {
            cell.setCellValue(((Number) value).doubleValue());
        }
        return cell;
    }
}
