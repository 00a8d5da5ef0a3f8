package com.dalroza.enterprise.client.cvcreport;

import static com.dalroza.enterprise.TestSupport.awaitAlert;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.DropDownActivity;

import com.dalroza.enterprise.client.cvcreport.common.FilterActivity;
import com.dalroza.enterprise.client.cvcreport.common.FilterFragment;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import de.codecrafters.tableview.SortableTableView;

/**
 * Opens the report screens and works their tables as a user would.
 */
public final class ReportScreens {

    private static Intent pickerIntent;

    private ReportScreens() {
    }

    /** Opens the intent's activity, started with the given extras of an earlier screen. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The activity that the given one started last, with its extras, or null; it is consumed. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Sets the shared filter range to the last given number of days, ending today. */
    public static void lastDays(int days) {
        FilterFragment.resetCalendarDates();
        FilterFragment.fromCal.add(Calendar.DATE, 30 - days);
        FilterFragment.tmpFromDate.add(Calendar.DATE, 30 - days);
    }

    @SuppressWarnings("unchecked")
    public static List<List<String>> rows(SortableTableView table) {
        return table.getDataAdapter() == null ? new ArrayList<>() : table.getDataAdapter().getData();
    }

    /** The first column of each row. */
    public static List<String> firstColumn(SortableTableView table) {
        List<String> cells = new ArrayList<>();
        for (List<String> row : rows(table)) {
            cells.add(row.get(0));
        }
        return cells;
    }

    private static ViewGroup part(SortableTableView table, int index) {
        return (ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(index);
    }

    public static void tapRow(SortableTableView table, int row) {
        ((ViewGroup) part(table, 1).getChildAt(0)).getChildAt(row).performClick();
    }

    public static void tapHeader(SortableTableView table, int column) {
        part(table, 0).getChildAt(column).performClick();
    }

    public static void longPressHeader(SortableTableView table, int column) {
        part(table, 0).getChildAt(column).performLongClick();
    }

    /** The report table of the detail screen, once loaded. */
    public static SortableTableView loadedTable(Activity activity, int id) {
        SortableTableView table = activity.findViewById(id);
        waitFor(() -> table.getDataAdapter() != null);
        return table;
    }

    /** Picks a range of the last given number of days in the filter drawer, and Done. */
    public static void filter(FilterActivity activity, int days) {
        FilterFragment.tmpFromDate = Calendar.getInstance();
        FilterFragment.tmpFromDate.add(Calendar.DATE, -days);
        FilterFragment.tmpToDate = Calendar.getInstance();
        activity.findViewById(R.id.btnDone).performClick();
    }

    /** Opens the picker that the caller started last. */
    public static DropDownActivity picker(Activity caller) {
        pickerIntent = null;
        waitFor(() -> (pickerIntent = started(caller)) != null);
        return open(DropDownActivity.class, new Intent(pickerIntent));
    }

    /** The items the picker lists. */
    public static List<String> items(DropDownActivity picker) {
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            items.add(((TextView) list.getChildAt(i).findViewById(R.id.valueText)).getText().toString());
        }
        return items;
    }

    /** Taps the item (none for null), Done, and hands the result back to the caller. */
    public static void choose(Activity caller, DropDownActivity picker, String item) {
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        if (item != null) {
            list.getChildAt(items(picker).indexOf(item)).performClick();
        }
        picker.findViewById(R.id.doneBtn).performClick();
        shadowOf(caller).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Opens the caller's picker, taps the item, Done, and hands the result back. */
    public static void pick(Activity caller, String item) {
        choose(caller, picker(caller), item);
    }

    /** The message of the alert shown last. */
    public static String alert() {
        return shadowOf(awaitAlert()).getMessage().toString();
    }

    /** Lets the app write to storage, as on a device with a memory card. */
    public static void storage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // each test has its own cache directory, while FileProvider keeps the first one it saw
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The mail the activity handed on (no mail app here: the chooser's e-mail intent). */
    public static Intent mail(Activity activity) {
        Intent[] mail = new Intent[1];
        waitFor(() -> (mail[0] = started(activity)) != null);
        return mail[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The rows of the first sheet of the .xlsx file that the app wrote. */
    public static List<List<String>> sheet(String fileName) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "RPS/" + fileName);
        List<List<String>> rows = new ArrayList<>();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = workbook.getSheetAt(0);
            for (Row row : sheet) {
                List<String> cells = new ArrayList<>();
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    cells.add(row.getCell(i) == null ? "" : row.getCell(i).getStringCellValue());
                }
                rows.add(cells);
            }
        }
        return rows;
    }
}
