/*
 * Static helpers for an Android client, with no mutable state of their own. They build
 * authorization header strings from values held by StorageService, convert between dp and pixels,
 * and format numbers, dates and month names. createExcelSheet writes an .xlsx report into the app
 * cache with Apache POI and returns the File, or null on failure; sendMail accepts either,
 * attaches a readable file through a FileProvider URI, and otherwise shows an alert. Network
 * exceptions map to string resources, and the date and time picker dialogs report the picked value
 * as a Calendar through the two small listener interfaces.
 */
package com.dalroza.enterprise.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Maps three-letter English abbreviations to full month names. Keys are case-sensitive, so
     * "jan" is not found.
     */
    private static final Map<String, String> fullMonthsMap = new HashMap<String, String>() {{
        put("Jan", "January");
        put("Feb", "February");
        put("Mar", "March");
        put("Apr", "April");
        put("May", "May");
        put("Jun", "June");
        put("Jul", "July");
        put("Aug", "August");
        put("Sep", "September");
        put("Oct", "October");
        put("Nov", "November");
        put("Dec", "December");
    }};

    /**
     * One-based month index to abbreviation; getFullMonthNameFromIndex chains it into
     * fullMonthsMap, so 3 gives "Mar" and then "March".
     */
    private static final Map<Integer, String> monthsMap = new HashMap<Integer, String>() {{
        put(1, "Jan");
        put(2, "Feb");
        put(3, "Mar");
        put(4, "Apr");
        put(5, "May");
        put(6, "Jun");
        put(7, "Jul");
        put(8, "Aug");
        put(9, "Sep");
        put(10, "Oct");
        put(11, "Nov");
        put(12, "Dec");
    }};

    /**
     * Returns color int value for given color resource
     *
     * @param context Context
     * @param resId   Color resource id
     * @return Color of int value
     */
    public static final int getColor(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * API 22 and above goes through ContextCompat; older releases call Resources.getDrawable
     * directly.
     */
    public static final Drawable getDrawable(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return ContextCompat.getDrawable(context, resId);
        } else {
            return context.getResources().getDrawable(resId);
        }

    }

    public static int convertDpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5 px. Negative dp values are not rounded symmetrically.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);

    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale relative to a 160 dpi baseline, e.g. 90 px on a 480 dpi
        // screen gives 90 / 3 = 30 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static String getAppVersion(Context context) {
        String version;
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to "1.0" when the package lookup fails, so callers such as getHeader
            // always get a non-null version string.
            version = "1.0";
        }
        return version;
    }

    public static String getHeader(Context context) {
        // Joins a fixed credential prefix, the stored "UUID" value and the app version with
        // colons. The result is plain text after "Basic ", with no Base64 step, unlike
        // getUserHeader.
        return "Basic " + "CLIENT_CREDENTIALS_PLACEHOLDER:" +
                StorageService.getInstance().getString("UUID")
                + ":" + getAppVersion(context);
    }

    public static String getUserHeader() {
        String userAuth = "";
        try {
            // USERNAME and PASSWORD are joined with a colon and the whole string is trimmed before
            // encoding, so leading or trailing spaces are dropped.
            byte[] data = (StorageService.getInstance().getString("USERNAME")
                    + ":" + StorageService.getInstance().getString("PASSWORD"))
                    .trim().getBytes("UTF-8");
            // NO_WRAP keeps the Base64 output on one line, with no trailing newline in the header
            // value. If encoding throws, the method returns an empty string.
            userAuth = "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return userAuth;
    }

    public static String formatDateTime(Date date, String format) {
        // Each call builds its own formatter with the default locale, so no SimpleDateFormat
        // instance is shared between calls.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * Returns a currency formatter for USD values
     */
    public static NumberFormat getUSDFormatter() {
        // Keeps the default locale's symbol placement and separators but forces the currency to
        // USD.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance("USD"));
        return format;
    }

    public static String getFormattedValue(float value) {
        // The pattern has no fraction digits, so values are rounded half-even. For example,
        // 1234567.5 gives "1,234,568" and 2.5 gives "2". Grouping separators follow the default
        // locale.
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
        return decimalFormat.format(value);
    }

    public static Calendar get15DaysBeforeDateFromCurrent() {
        Calendar _15DaysBeforeCalendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day below 1 rolls back into the previous month. For
        // example, 5 March gives day -10, which becomes 18 February in a non-leap year. The
        // current time of day is kept.
        _15DaysBeforeCalendar.set(Calendar.DAY_OF_MONTH, _15DaysBeforeCalendar.get(Calendar.DAY_OF_MONTH) - 15);
        return _15DaysBeforeCalendar;
    }

    public static Calendar get15DaysAfterDateFromCurrent() {
        Calendar _15DaysAfterCalendar = Calendar.getInstance();
        // An overflowing day rolls into the next month, e.g. 20 January plus 15 gives day 35,
        // which becomes 4 February. The time of day is kept.
        _15DaysAfterCalendar.set(Calendar.DAY_OF_MONTH, _15DaysAfterCalendar.get(Calendar.DAY_OF_MONTH) + 15);
        return _15DaysAfterCalendar;
    }

    public static String yAxisFormattedValue(float value) {
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###.0");
        String formattedValue;
        // 0 to 100 and all negatives keep one decimal; 1500 gives "1.5K", 150000 gives "150.0K",
        // 2500000 gives "2.5M"; values above 100 and below 1000 fall to the last branch, e.g. 250
        // gives "250.0". Decimal separators follow the default locale.
        if (value == 0 || value <= 100) {
            formattedValue = String.format("%.1f", value);
        } else if (value >= 1000 && value < 1000000) {
            formattedValue = String.format("%.1fK", value / 1000.0);
        } else if (value >= 1000000) {
            formattedValue = String.format("%.1fM", value / 1000000.0);
        } else {
            formattedValue = decimalFormat.format(value);
        }
        return formattedValue;
    }

    public static Date getDateFromString(String dateTime, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        try {
            // On a parse failure the stack trace is printed and null is returned, so callers must
            // check for null.
            date = formatter.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getFullMonthName(String monthName) {
        // Returns an empty string for null, empty or unknown abbreviations instead of null.
        if (TextUtils.isEmpty(monthName) || !fullMonthsMap.containsKey(monthName)) {
            return "";
        }
        return fullMonthsMap.get(monthName);
    }

    public static String getFullMonthNameFromIndex(int position) {
        // Only 1 to 12 are valid; 0 or 13 give an empty string.
        if (!monthsMap.containsKey(position)) {
            return "";
        }
        return fullMonthsMap.get(monthsMap.get(position));
    }

    public static String getMonthNameFromIndex(int position) {
        if (!monthsMap.containsKey(position)) {
            return "";
        }
        return monthsMap.get(position);
    }

    /**
     * Matches only exact, case-sensitive full English names. An empty or null name gives 0, and
     * anything else unrecognized, such as "Jan", gives -1.
     */
    public static int getMonthIndexFromString(String monthName) {
        if (TextUtils.isEmpty(monthName)) {
            return 0;
        } else if (monthName.equals("January")) {
            return 1;
        } else if (monthName.equals("February")) {
            return 2;
        } else if (monthName.equals("March")) {
            return 3;
        } else if (monthName.equals("April")) {
            return 4;
        } else if (monthName.equals("May")) {
            return 5;
        } else if (monthName.equals("June")) {
            return 6;
        } else if (monthName.equals("July")) {
            return 7;
        } else if (monthName.equals("August")) {
            return 8;
        } else if (monthName.equals("September")) {
            return 9;
        } else if (monthName.equals("October")) {
            return 10;
        } else if (monthName.equals("November")) {
            return 11;
        } else if (monthName.equals("December")) {
            return 12;
        } else {
            return -1;
        }
    }

    public static File createExcelSheet(Context context, String fileName, List<String> headers, List<Map<Integer, String>> rows, boolean isAutoFilterShowAtHeaders) {
        // Passing null title rows and row -1 places the header row at index 0 and writes no merged
        // title rows.
        return createExcelSheet(context, fileName, headers, rows, isAutoFilterShowAtHeaders, null, -1);
    }

    public static File createExcelSheet(Context context, String fileName, List<String> headers, List<Map<Integer, String>> rows, boolean isAutoFilterShowAtHeaders, List<String> col1Data, int row) {

        // Files go into an "RPS" subfolder of the cache directory, created on first use, and an
        // existing file of the same name is overwritten.
        String filePath = context.getCacheDir() + File.separator + "RPS";
        File cacheDir = new File(filePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File file = new File(filePath, fileName);
        try {

            XSSFWorkbook workbook = new XSSFWorkbook();
            Font headerFont = workbook.createFont();
            headerFont.setFontName("Calibri");
            headerFont.setFontHeightInPoints((short) 16);
            headerFont.setBold(true);

            Font dataFont = workbook.createFont();
            dataFont.setFontName("Calibri");
            dataFont.setFontHeightInPoints((short) 11);

            XSSFCellStyle firstHeaderCellStyle = workbook.createCellStyle();
            firstHeaderCellStyle.setFont(headerFont);
            firstHeaderCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
            firstHeaderCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            setCellBorder(firstHeaderCellStyle);

            XSSFCellStyle secondHeaderCellStyle = workbook.createCellStyle();
            secondHeaderCellStyle.setFont(headerFont);
            secondHeaderCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
            secondHeaderCellStyle.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());

            setCellBorder(secondHeaderCellStyle);

            XSSFCellStyle firstDataCellStyle = workbook.createCellStyle();
            firstDataCellStyle.setFont(dataFont);
            firstDataCellStyle.setWrapText(true);
            firstDataCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
            firstDataCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            firstDataCellStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);

            setCellBorder(firstDataCellStyle);

            XSSFCellStyle secondDataCellStyle = workbook.createCellStyle();
            secondDataCellStyle.setFont(dataFont);
            secondDataCellStyle.setWrapText(true);
            secondDataCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
            secondDataCellStyle.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
            secondDataCellStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);

            setCellBorder(secondDataCellStyle);

            // The sheet is named after the file name without its extension. A name with no "."
            // makes substring throw, which the outer catch turns into a null return.
            Sheet sheet = workbook.createSheet(fileName.substring(0, fileName.lastIndexOf(".")));

            // The header row sits below the title rows. For example, row 0 with two entries in
            // col1Data puts the titles at indices 0 and 1 and the headers at index 2. With row -1
            // the headers start at 0.
            int rowIndex = row == -1 ? 0 : row + (col1Data != null ? col1Data.size() : 0);

            Row firstRow = sheet.createRow(rowIndex);
            for (int cellIndex = 0; cellIndex < headers.size(); cellIndex++) {
                Cell cell = firstRow.createCell(cellIndex);
                cell.setCellValue(headers.get(cellIndex));
                // Empty header cells are left unstyled. Others alternate fill by column parity:
                // even columns get the 25% grey style, odd columns the 40% grey style.
                if (!TextUtils.isEmpty(headers.get(cellIndex))) {
                    if (cellIndex % 2 == 0) {
                        cell.setCellStyle(firstHeaderCellStyle);
                    } else {
                        cell.setCellStyle(secondHeaderCellStyle);
                    }
                }
            }

            // Each map is one data row placed directly under the previous one. Its keys are
            // zero-based column indices, so missing keys leave blank cells, and entry order does
            // not affect placement.
            for (Map<Integer, String> map : rows) {
                rowIndex++;
                Row dataRow = sheet.createRow(rowIndex);
                for (Map.Entry<Integer, String> entry : map.entrySet()) {
                    Cell cell = dataRow.createCell(entry.getKey());
                    cell.setCellValue(entry.getValue());
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        if (entry.getKey() % 2 == 0) {
                            cell.setCellStyle(firstDataCellStyle);
                        } else {
                            cell.setCellStyle(secondDataCellStyle);
                        }
                    }
                }
            }

            // Widths are set in units of 1/256 of a character.
            int cellCount = headers.size();
            for (int k = 0; k < cellCount; k++) {
                if (TextUtils.isEmpty(headers.get(k))) {
                    // An empty header leaves column k at the sheet's default width.
                    sheet.setDefaultColumnWidth(sheet.getDefaultColumnWidth());
                } else if (headers.get(k).equalsIgnoreCase("Name")) {
                    // 80 * 100 = 8000 units, about 31 characters wide; "Results" gets 14400 units,
                    // about 56 characters.
                    sheet.setColumnWidth(k, 80 * 100);
                } else if (headers.get(k).equalsIgnoreCase("Results")) {
                    sheet.setColumnWidth(k, 144 * 100);
                } else if (headers.get(k).equalsIgnoreCase("State")) {
                    // Header length plus 16 characters, e.g. "State" gives 5 + 16 = 21 characters,
                    // or 5376 units. The next three branches use the same rule.
                    int width = headers.get(k).length() + 8 + 8;
                    sheet.setColumnWidth(k, width * 256);
                } else if (headers.get(k).equalsIgnoreCase("Month")) {
                    int width = headers.get(k).length() + 8 + 8;
                    sheet.setColumnWidth(k, width * 256);
                } else if (headers.get(k).equalsIgnoreCase("Coded Type")) {
                    int width = headers.get(k).length() + 8 + 8;
                    sheet.setColumnWidth(k, width * 256);
                } else if (headers.get(k).equalsIgnoreCase("Crm Visits")) {
                    int width = headers.get(k).length() + 8 + 8;
                    sheet.setColumnWidth(k, width * 256);
                } else if (headers.get(k).length() > 11) {
                    // Headers longer than 11 characters get 10 characters of padding, e.g. a
                    // 15-character header gives 25 * 256 = 6400 units.
                    int width = headers.get(k).length() + 10;
                    sheet.setColumnWidth(k, width * 256);
                } else {
                    // Shorter headers get 8 characters of padding, e.g. "Date" gives 12 * 256 =
                    // 3072 units.
                    int width = headers.get(k).length() + 8;
                    sheet.setColumnWidth(k, width * 256);
                }
            }

            if (isAutoFilterShowAtHeaders) {
                // The file name is compared with the topProducer resource plus the extension
                // resource. That report gets a fixed filter on spreadsheet row 3, which is header
                // index 2, matching two title rows above the headers.
                if(fileName.equals(context.getString(R.string.topProducer) + context.getString(R.string.excelFileExtension))){
                    sheet.setAutoFilter(CellRangeAddress.valueOf("A3:I3"));
                }else{
                    // The filter spans every header column on the first row, e.g. five headers
                    // give "A1:E1".
                    sheet.setAutoFilter(CellRangeAddress.valueOf("A1:" + getColumnLetters(cellCount - 1) + "1"));
                }
            }

            // Title rows are written after the data, into the indices left free above the header
            // row. Each title is bold 16 pt text merged across all header columns and centred.
            if (col1Data != null && col1Data.size() > 0) {
                CellStyle style = workbook.createCellStyle();
                style.setFont(headerFont);

                for (String text : col1Data) {
                    Row newRow = sheet.createRow(row);
                    Cell cell = newRow.createCell(0);
                    cell.setCellValue(text);
                    cell.setCellStyle(style);
                    // Incrementing the parameter moves each following title one row down, so
                    // titles keep their list order.
                    row++;
                    sheet.addMergedRegion(new CellRangeAddress(newRow.getRowNum(), newRow.getRowNum(), 0, headers.size() - 1));
                    CellUtil.setAlignment(cell, workbook, CellStyle.ALIGN_CENTER);
                }
            }

            // Try-with-resources closes the stream even if write fails. Any exception in this
            // block reaches the outer catch, and the method then returns null instead of the file.
            try (OutputStream outputStream = new FileOutputStream(file.getAbsolutePath())) {
                workbook.write(outputStream);
                outputStream.flush();
            }

            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void setCellBorder(CellStyle style) {
        // Gives every side of the style a thin border, so adjacent cells show a full grid.
        style.setBorderBottom(CellStyle.BORDER_THIN);
        style.setBorderTop(CellStyle.BORDER_THIN);
        style.setBorderRight(CellStyle.BORDER_THIN);
        style.setBorderLeft(CellStyle.BORDER_THIN);
    }

    /**
     * Converts a zero-based column index to its spreadsheet column letters (0 -> A, 26 -> AA).
     */
    static String getColumnLetters(int columnIndex) {
        String converted = "";
        char[] AZ = new char[]{
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
        };
        // Bijective base 26: each step takes the last letter, then divides and subtracts 1 because
        // there is no zero digit. For example, 27 gives 1, which is "B", then 27 / 26 - 1 = 0,
        // which is "A", so the result is "AB". 701 gives "ZZ". A negative index gives an empty
        // string.
        while (columnIndex >= 0) {
            int numericValue = columnIndex % 26;
            converted = AZ[numericValue] + converted;
            columnIndex = (columnIndex / 26) - 1;
        }
        return converted;
    }

    public static void sendMail(Context context, String subject, String body, File file) {
        // A null, missing or unreadable file skips sending and shows an alert instead.
        if (file != null && file.exists() && file.canRead()) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/html");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, body);

            // The authority passed is the package name, so a FileProvider must be declared with
            // exactly that authority and must cover the cache "RPS" folder.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Read permission on the URI is granted to every app that can handle the send intent,
            // so whichever app the user picks can open the attachment.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // If a handler resolves, the intent starts directly; otherwise a chooser titled "Send
            // email..." is started.
            if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(sendIntent);
            } else {
                context.startActivity(Intent.createChooser(sendIntent, "Send email..."));
            }
        } else {
            ((BaseActivity) context).showAlertMessage(context.getString(R.string.attachmentErrorMsg));
        }
    }

    public static String getErrorMessage(Context context, Throwable t) {
        String errorMsg = "";
        // ConnectException is a subclass of SocketException, so this check must stay before the
        // SocketException branch; otherwise connection failures would get the timeout message.
        // Null and any other throwable fall through to the common message.
        if (t instanceof ConnectException || t instanceof UnknownHostException) {
            errorMsg = context.getString(R.string.networkErrorMsg);
        } else if (t instanceof SocketException || t instanceof SocketTimeoutException) {
            errorMsg = context.getString(R.string.timeoutErrorMsg);
        } else {
            errorMsg = context.getString(R.string.commonErrorMsg);
        }
        return errorMsg;
    }

    public static void openDatePicker(FragmentActivity mActivity, Calendar selectedCalendar, Calendar maxDate, Calendar minDate, final onDateSelectedListener onDateSelectListener) {
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                view.dismiss();
                Calendar calendar = Calendar.getInstance();
                // monthOfYear is zero-based, like Calendar.MONTH, so it is passed straight
                // through. The hour, minute and second come from the moment of selection, not from
                // selectedCalendar.
                calendar.set(year, monthOfYear, dayOfMonth);
                onDateSelectListener.onDateSelected(calendar);
            }
        }, selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH), selectedCalendar.get(Calendar.DAY_OF_MONTH));

        dpd.setAccentColor(getColor(mActivity.getBaseContext(), R.color.colorPrimaryDark));
        dpd.setVersion(DatePickerDialog.Version.VERSION_2);
        // A null maxDate or minDate leaves that side of the range open.
        if (maxDate != null) {
            dpd.setMaxDate(maxDate);
        }
        if (minDate != null) {
            dpd.setMinDate(minDate);
        }
        dpd.show(mActivity.getSupportFragmentManager(), "DatePickerDialog");

    }

    /**
     * Receives the Calendar built from the picked date after the dialog has been dismissed.
     */
    public interface onDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    public static void openTimePickerDialog(FragmentActivity mActivity, Calendar timeToSet,
                                            final onTimeSelectedListener listener) {

        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                view.dismiss();
                Calendar calendar = Calendar.getInstance();
                // The date comes from timeToSet and the time from the dialog. Milliseconds are
                // left at the current instant's value.
                calendar.set(timeToSet.get(Calendar.YEAR), timeToSet.get(Calendar.MONTH), timeToSet.get(Calendar.DAY_OF_MONTH)
                        , hourOfDay, minute, second);
                listener.onTimeSelected(calendar);
            }
        }, timeToSet.get(Calendar.HOUR_OF_DAY), timeToSet.get(Calendar.MINUTE), timeToSet.get(Calendar.SECOND),
                false);

        tpd.setAccentColor(getColor(mActivity.getBaseContext(), R.color.colorPrimaryDark));
        tpd.setVersion(TimePickerDialog.Version.VERSION_2);
        tpd.show(mActivity.getSupportFragmentManager(), "TimePickerDialog");
    }

    /**
     * Receives timeToSet's date combined with the picked hour, minute and second, after the dialog
     * has been dismissed.
     */
    public interface onTimeSelectedListener {
        void onTimeSelected(Calendar calendar);
    }


}
