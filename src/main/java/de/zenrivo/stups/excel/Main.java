/*
 * Converts the first sheet of an .xlsx workbook into an XML list of units and writes it to the
 * output path. main opens the workbook, skips two rows, keeps rows whose first cell and
 * abstract-unit cell hold text, and passes each row to rowToXML. rowToXML reads up to eight
 * four-cell slots per row, keeps the slots SlotCells accepts, groups them by credit points and
 * semester, and emits one unit element per group. Unit ids come from the shared counter, which is
 * seeded from the third argument and advanced once per emitted unit, so ids keep counting across
 * rows in stream order.
 */
package de.zenrivo.stups.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.apache.commons.codec.Charsets;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Main {

    private static final int TITLE = 6;

    /**
     * Zero-based column index of the abstract unit.
     */
    private static final int ABSTRACT_UNIT = 8;
    /**
     * Offsets added to a slot's start column, so each slot spans four adjacent cells: day, time,
     * credit points, then semester.
     */
    private static final int SLOT_DAY_OFFSET = 0;
    private static final int SLOT_TIME_OFFSET = 1;
    private static final int SLOT_CP_OFFSET = 2;
    private static final int SLOT_SEMESTER_OFFSET = 3;
    /**
     * Start columns of the eight slots, four apart, so the last slot covers columns 38 to 41.
     */
    private static final int[] SLOTS = {10, 14, 18, 22, 26, 30, 34, 38};
    /**
     * Next unit id, shared by every row; main overwrites the initial value before any row is read.
     */
    private static final AtomicLong counter = new AtomicLong(1);

    public static void main(String[] args) {
        if (args.length != 3) {
            System.err.println("Usage: java -jar convert.jar EXCELFILE.xlsx OUTPUTFILE.xml UNITCOUNTER (default 1)");
            System.exit(-1);
        }
        String inputFilePath = args[0];
        String outputFilePath = args[1];
        // Long.parseLong throws NumberFormatException on a non-numeric third argument, and the
        // catch below does not handle that exception.
        counter.set(Long.parseLong(args[2]));

        // The package is opened read-only, and try-with-resources closes the workbook after
        // writing, even when conversion or writing fails.
        try (Workbook workbook = new XSSFWorkbook(OPCPackage.open(new File(inputFilePath), PackageAccess.READ))) {
            Sheet sheet = workbook.getSheetAt(0);
            // Adapts the row iterator into a sequential stream, so rows are processed and ids
            // handed out in sheet order.
            Iterable<Row> rowIterable = sheet::rowIterator;
            Stream<Row> stream = StreamSupport.stream(rowIterable.spliterator(), false);
            // skip the two header rows
            String units = stream.skip(2)
                    .filter(Main::nonEmptyRows)
                    .flatMap(Main::rowToXML)
                    .collect(Collectors.joining("\n"));
            // Separates the per-row progress and rejection messages on stderr from what follows.
            System.err.println("----------------");
            System.err.flush();
            try (FileOutputStream fos = new FileOutputStream(outputFilePath);
                 OutputStreamWriter outStream = new OutputStreamWriter(fos, Charsets.UTF_8)) {
                outStream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                outStream.write("<data>\n\t<units>\n");
                outStream.write(units);
                outStream.write("\t</units>\n</data>");
            }
        } catch (IOException | InvalidFormatException e) {
            e.printStackTrace();
        }
        System.out.println("Done");
    }


    /**
     * Keeps a row only when column 0 and the abstract-unit column both exist and hold non-blank
     * text; both cells are read as strings.
     */
    private static boolean nonEmptyRows(Row row) {
        return row.getCell(0) != null
                && !"".equals(row.getCell(0).getStringCellValue().trim())
                && row.getCell(ABSTRACT_UNIT) != null
                && !"".equals(row.getCell(ABSTRACT_UNIT).getStringCellValue().trim());
    }

    private static Stream<String> rowToXML(Row row) {
        String title = row.getCell(TITLE).getStringCellValue();
        String abstractUnit = row.getCell(ABSTRACT_UNIT).getStringCellValue();
        System.err.println(String.format("Processing %s", abstractUnit));
        // getLastCellNum is one past the last cell index, so a slot is kept only if its day column
        // lies inside the row; with a last index of 17 it returns 18, which keeps slots 10 and 14.
        // The grouping key joins cp and semester as text, so 5 and "3" give "53".
        Map<String, List<Slot>> slotsByCpAndSemester = Arrays.stream(SLOTS)
                .filter(slot -> slot < row.getLastCellNum())
                .mapToObj(slot -> toSlotCells(row, slot))
                .filter(SlotCells::isValid)
                .map(SlotCells::toSlot)
                .collect(Collectors.groupingBy(slot -> slot.getCp() + slot.getSemester(), Collectors.toList()));
        return slotsByCpAndSemester.entrySet()
                .stream()
                .map(entry -> {
                    // Every slot in a group shares cp and semester, so the first slot supplies
                    // both.
                    String semester = entry.getValue().get(0).getSemester();
                    Integer cp = entry.getValue().get(0).getCp();
                    String groups = entry.getValue().stream()
                            .map(slot -> String.format("\t\t\t<group>\n\t\t\t\t<session day=\"%s\" time=\"%d\" rhythm=\"0\" duration=\"2\" />\n\t\t\t</group>",
                                    slot.getDay(),
                                    slot.getTime()))
                            .collect(Collectors.joining(System.lineSeparator()));
                    // Each group becomes one unit with one group element per slot; the order of
                    // units within a row follows the map's iteration order, which groupingBy does
                    // not specify.
                    return String.format("\t\t<unit id=\"%d\" title=\"%s\" semester=\"%s\"><!-- CP=\"%d\" -->\n"
                                    + groups
                                    + "\n\t\t\t<abstract-unit id=\"%s\" />\n\t\t</unit>",
                            counter.getAndIncrement(),
                            escapeXml(title),
                            escapeXml(semester),
                            cp,
                            escapeXml(abstractUnit));
                });
    }

    // escapes text for use inside a double-quoted XML attribute
    private static String escapeXml(String value) {
        // & is replaced first so that the ampersands of the entities added afterwards are not
        // escaped again.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * With the default missing-cell policy, absent cells come back as null, and SlotCells reports
     * them.
     */
    private static SlotCells toSlotCells(Row row, int slot) {
        Cell day = row.getCell(slot + SLOT_DAY_OFFSET);
        Cell time = row.getCell(slot + SLOT_TIME_OFFSET);
        Cell cp = row.getCell(slot + SLOT_CP_OFFSET);
        Cell semester = row.getCell(slot + SLOT_SEMESTER_OFFSET);
        return new SlotCells(slot, day, time, cp, semester);
    }
}
