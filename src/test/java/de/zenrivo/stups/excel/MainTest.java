/*
 * Writes a small workbook to a temporary folder, runs Main.main on it with an output path and a
 * starting id, then parses the XML it writes and checks which unit elements appear. Each unit is
 * reduced to a key of title, semester, abstract-unit id and its sessions, mapped to its id.
 * Because the checks compare key sets, they do not depend on the order of elements in the output.
 */
package de.zenrivo.stups.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class MainTest {

    @TempDir
    Path dir;

    @Test
    void convertsUnitRowsToXml() throws Exception {
        Path in = dir.resolve("in.xlsx");
        Path out = dir.resolve("out.xml");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream fos = new FileOutputStream(in.toFile())) {
            Sheet sheet = workbook.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("Header");
            sheet.createRow(1).createCell(0).setCellValue("Header");
            // Slots follow in groups of four cells from column 10: day, time, credit points,
            // semester. The first two slots share semester 1.5 and the third has semester "3", so
            // this one row is expected to become two units. The title holds &, <, > and quotes to
            // check that they survive the XML round trip unchanged.
            row(sheet, 2, "M1", "A & <B> \"C\"", "AU-1",
                    "Mo.", "08:30 - 10:00", 5, 1.5, "Di", "10.30-12.00", 5, 1.5, "Mi", "12:30-14:00", 3, "3");
            // A row whose column 0 (here) or column 8 (row 5) holds only a space is expected to
            // yield no unit.
            row(sheet, 3, " ", "Blank column 0", "AU-X", "Fr", "08:30-10:00", 5, "1");
            row(sheet, 4, "M2", "Second", "AU-2", "Fr", "14:30-16:00", 6, "2");
            row(sheet, 5, "M3", "Blank column 8", " ", "Fr", "08:30-10:00", 5, "1");
            workbook.write(fos);
        }

        // The third argument is the first id; three units are expected, so the ids should be 7, 8
        // and 9.
        Main.main(new String[]{in.toString(), out.toString(), "7"});

        NodeList units = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out.toFile())
                .getElementsByTagName("unit");
        Map<String, String> byGroup = new HashMap<>();
        for (int i = 0; i < units.getLength(); i++) {
            Element unit = (Element) units.item(i);
            Element abstractUnit = (Element) unit.getElementsByTagName("abstract-unit").item(0);
            StringBuilder sessions = new StringBuilder();
            NodeList list = unit.getElementsByTagName("session");
            for (int j = 0; j < list.getLength(); j++) {
                Element session = (Element) list.item(j);
                sessions.append(session.getAttribute("day")).append(session.getAttribute("time")).append(' ');
            }
            // For example, the unit holding sessions mon/1 and tue/2 of row 2 gives the key "A &
            // <B> \"C\"|1,5|AU-1|mon1 tue2", since the numeric semester 1.5 is expected as "1,5".
            byGroup.put(String.join("|", unit.getAttribute("title"), unit.getAttribute("semester"),
                    abstractUnit.getAttribute("id"), sessions.toString().trim()), unit.getAttribute("id"));
        }
        assertEquals(Set.of("A & <B> \"C\"|1,5|AU-1|mon1 tue2", "A & <B> \"C\"|3|AU-1|wed3", "Second|2|AU-2|fri4"),
                byGroup.keySet());
        // The two units split from row 2 may take ids 7 and 8 in either order, so only the set of
        // their ids is compared; the unit from row 4 must get 9.
        assertEquals(Set.of("7", "8"), Set.of(byGroup.get("A & <B> \"C\"|1,5|AU-1|mon1 tue2"),
                byGroup.get("A & <B> \"C\"|3|AU-1|wed3")));
        assertEquals("9", byGroup.get("Second|2|AU-2|fri4"));
    }

    /**
     * Puts first in column 0, the title in 6, the abstract unit in 8 and the slots from column 10
     * on. A String becomes a text cell and any other value is cast to Number for a numeric cell,
     * so another type fails with ClassCastException.
     */
    private static void row(Sheet sheet, int index, String first, String title, String abstractUnit, Object... slots) {
        Row row = sheet.createRow(index);
        row.createCell(0).setCellValue(first);
        row.createCell(6).setCellValue(title);
        row.createCell(8).setCellValue(abstractUnit);
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] instanceof String) {
                row.createCell(10 + i).setCellValue((String) slots[i]);
            } else {
                row.createCell(10 + i).setCellValue(((Number) slots[i]).doubleValue());
            }
        }
    }
}
