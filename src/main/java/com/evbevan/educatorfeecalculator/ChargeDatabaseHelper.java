/*
 * Stores weekly educator charges and the per-child charges under them in a SQLite database,
 * keeping each object's fields as JSON text beside a few plain columns used for lookup and
 * ordering. WeeklyCharge holds one row per educator and week-end date, and ChildCharge rows point
 * at their week through WeeklyCharge_Id. The constructor opens a write handle and a read handle,
 * and every method reuses them. Deleting a week leaves its child rows in place, so they are
 * removed separately through deleteChildChargesByWeek. copyChildCharges duplicates one week's
 * children under another week id.
 */
package com.evbevan.educatorfeecalculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

class ChargeDatabaseHelper extends SQLiteOpenHelper
{

    /**
     * Both handles are opened in the constructor and kept for the helper's lifetime; queries go
     * through readDb and changes through writeDb.
     */
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    ChargeDatabaseHelper(Context context) {
        // Opens "Library.db" at schema version 1 with the default cursor factory; onCreate runs
        // only when the database does not exist yet.
        super(context, "Library.db", null, 1);
        // Opening the writable database first runs onCreate on a fresh install, so the tables
        // exist before any other method runs.
        writeDb = this.getWritableDatabase();
        readDb = this.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        writeDb = db;
        db.execSQL( "create table if not exists WeeklyCharge(Id integer primary key, EducatorName text, WeekEndDate datetime, " +
                "EducatorFeeDetails text, LastUpdated datetime  ) ");

        // Because of this unique index, a second insertWeeklyCharge for the same educator and
        // week-end text fails, and insert then returns -1 instead of a row id.
        db.execSQL( "CREATE UNIQUE INDEX IF NOT EXISTS IX_UC_WC ON WeeklyCharge (EducatorName, WeekEndDate) ");

        db.execSQL( "create table if not exists ChildCharge(Id integer primary key, WeeklyCharge_Id integer, ChildName text, " +
                "FeeCalcData text, LastUpdated datetime  ) ");

        // This index is not unique, so the same child name can appear more than once under one
        // week.
        db.execSQL( "CREATE INDEX IF NOT EXISTS IX_UC_CC ON ChildCharge (WeeklyCharge_Id, ChildName) ");
    }

    long insertWeeklyCharge(String educatorName, Date weekEndDate, EducatorFeeDetails educatorFeeDetails) {
        ContentValues values = new ContentValues();
        values.put("EducatorName", educatorName);
        // The week-end date is stored as fixed-width, year-first text, so sorting WeeklyCharge by
        // this column orders rows by time.
        values.put("WeekEndDate", DateUtils.formatDate(weekEndDate, "yyyy-MM-dd HH:mm:ss"));
        values.put("EducatorFeeDetails", educatorFeeDetails.toString());
        values.put("LastUpdated", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));

        return writeDb.insert("WeeklyCharge", null, values);
    }

    int saveChildCharge(FeeRequest feeRequest) {
        long id = 0;
        ContentValues values = new ContentValues();
        values.put("WeeklyCharge_Id", feeRequest.weeklyChargeId);
        values.put("ChildName", feeRequest.label);
        // When there is no model, FeeCalcData is left out of values, so an update keeps the stored
        // data and an insert leaves the column null.
        if (feeRequest != null && feeRequest.model != null)
            values.put("FeeCalcData", feeRequest.model.toString());
        values.put("LastUpdated", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));


        // A positive childChargeId is used as the Id of an existing row, and is returned when that
        // row is updated. When no row has that Id, an insert follows and returns the new row id.
        if (feeRequest.childChargeId > 0 && writeDb.update("ChildCharge", values, "Id = ? ", new String[] {DateUtils.formatInt(feeRequest.childChargeId)}) > 0)
            id = feeRequest.childChargeId;
        // id is still 0 when childChargeId is zero or negative or when the update matched no row,
        // and each of those cases inserts a new row.
        if (id <= 0)
            id = writeDb.insert("ChildCharge", null, values);
        // A failed insert returns -1, which is passed back to the caller through this cast.
        return (int)id;
    }

    boolean deleteChildCharge (int id) {
        // Returns true when a row with this Id was removed, and false when none matched.
        return writeDb.delete("ChildCharge", "Id = ?", new String[] {DateUtils.formatInt(id)}) > 0;
    }

    boolean deleteWeeklyCharge (int id) {
        return writeDb.delete("WeeklyCharge", "Id = ?", new String[] {DateUtils.formatInt(id)}) > 0;

    }

    boolean deleteChildChargesByWeek (int weeklyChargeId) {
        // Removes every child row of the week in one statement; it returns false both for a week
        // with no children and for an unknown id.
        return writeDb.delete("ChildCharge", "WeeklyCharge_Id = ?", new String[] {DateUtils.formatInt(weeklyChargeId)}) > 0;
    }

    void copyChildCharges (int oldWeeklyChargeId, int newWeeklyChargeId) {
        // Each copied row gets a fresh Id from the integer primary key, the new week id and a
        // current LastUpdated, while ChildName and FeeCalcData are copied unchanged; the old
        // week's rows stay in place.
        writeDb.execSQL("insert into ChildCharge (WeeklyCharge_Id, ChildName, FeeCalcData, LastUpdated) " +
                        "select " + DateUtils.formatInt(newWeeklyChargeId) + ", ChildName, FeeCalcData, '" +
                            DateUtils.formatIsoDate(new Date()) + "' " +
                        "from ChildCharge where WeeklyCharge_Id = " + DateUtils.formatInt(oldWeeklyChargeId));
    }

    /**
     * Returns the nearest later week for the same educator, or null when there is none: among
     * weeks ending A < B < C, asking with B yields C.
     */
    EducatorFeeDetails findNextCharge (String educatorName, Date weekEndDate) {
        EducatorFeeDetails educatorFeeDetails = null;
        Cursor cursor = readDb.query("WeeklyCharge", new String[] {"EducatorFeeDetails", "Id", "WeekEndDate"}, "EducatorName = ? And WeekEndDate > ? ", new String[] {educatorName, DateUtils.formatIsoDate(weekEndDate)}, null, null, "WeekEndDate Asc");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String educatorDetails = cursor.getString(cursor.getColumnIndex("EducatorFeeDetails"));
                educatorFeeDetails = EducatorFeeDetails.fromJson(educatorDetails);
                // The row Id, and the week-end column when the JSON has no date, fill fields the
                // JSON alone may not carry.
                educatorFeeDetails.id = cursor.getInt(cursor.getColumnIndex("Id"));
                if (educatorFeeDetails.weekEndDate == null)
                    educatorFeeDetails.weekEndDate = DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("WeekEndDate")), "yyyy-MM-dd HH:mm:ss");

                // for now just 1 record is returned - the first one

                cursor.moveToLast();
                // Together with moveToLast, this moves the cursor past the end, so isAfterLast
                // stops the loop after the first row.
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return educatorFeeDetails;
    }

    /**
     * Mirrors findNextCharge with < and a descending order, so among weeks ending A < B < C,
     * asking with B yields A.
     */
    EducatorFeeDetails findPreviousCharge (String educatorName, Date weekEndDate) {
        EducatorFeeDetails educatorFeeDetails = null;
        Cursor cursor = readDb.query("WeeklyCharge", new String[] {"EducatorFeeDetails", "Id", "WeekEndDate"}, "EducatorName = ? And WeekEndDate < ? ", new String[] {educatorName, DateUtils.formatIsoDate(weekEndDate)}, null, null, "WeekEndDate Desc");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String educatorDetails = cursor.getString(cursor.getColumnIndex("EducatorFeeDetails"));
                educatorFeeDetails = EducatorFeeDetails.fromJson(educatorDetails);

                educatorFeeDetails.id = cursor.getInt(cursor.getColumnIndex("Id"));
                if (educatorFeeDetails.weekEndDate == null)
                    educatorFeeDetails.weekEndDate = DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("WeekEndDate")), "yyyy-MM-dd HH:mm:ss");

                // for now just 1 record is returned - the first one
                cursor.moveToLast();
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return educatorFeeDetails;
    }

    /**
     * Rebuilds one FeeCalculator per child row of the week, in Id order; an unknown week or a week
     * with no children gives an empty list.
     */
    ArrayList<FeeCalculator> getChildCharges(int weeklyChargeId, Date weekEndDate) {
        ArrayList<FeeCalculator> childRecords = new ArrayList<FeeCalculator>();
        Cursor cursor = readDb.query("ChildCharge", new String[] {"Id", "ChildName", "FeeCalcData"}, "WeeklyCharge_Id = ?", new String[] {DateUtils.formatInt(weeklyChargeId)}, null, null, "Id");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String childCharge = cursor.getString(cursor.getColumnIndex("FeeCalcData"));
                FeeCalculator feeCalculator = FeeCalculator.fromJson(childCharge);
                // Each calculator is given the caller's week-end date.
                feeCalculator.setDate(weekEndDate);
                // Rows saved without careType or withholdingRate get 1 and 5.0.
                if (feeCalculator.careType == null)
                    feeCalculator.careType = 1;
                if (feeCalculator.withholdingRate == null)
                    feeCalculator.withholdingRate = 5.0;
                // The row Id is carried in count, and the ChildName column replaces any label read
                // from the JSON.
                feeCalculator.count = cursor.getInt(cursor.getColumnIndex("Id"));
                feeCalculator.label  = cursor.getString(cursor.getColumnIndex("ChildName"));

                childRecords.add(feeCalculator);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return childRecords;

    }

    /**
     * Returns an empty WeekRecord, not null, when no row has this Id.
     */
    WeekRecord getWeeklyCharge (int weeklyChargeId) {
        WeekRecord weeklyRecord = new WeekRecord();
        // A null column list selects every column, and at most one row can match because Id is the
        // primary key.
        Cursor cursor = readDb.query("WeeklyCharge", null, "Id = ?", new String[] {DateUtils.formatInt(weeklyChargeId)}, null, null, null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                weeklyRecord.id = cursor.getInt(cursor.getColumnIndex("Id"));
                weeklyRecord.label  = cursor.getString(cursor.getColumnIndex("EducatorName"));
                weeklyRecord.date = DateUtils.parseIsoDate(cursor.getString(cursor.getColumnIndex("WeekEndDate")));
                cursor.moveToLast();
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return weeklyRecord;
    }

    ArrayList<WeekRecord> getEducatorSummaries() {
        ArrayList<WeekRecord> educatorRecords = new ArrayList<>();
        // The left outer join keeps weeks that have no child rows, and Count(c.Id) skips their
        // null ids, so those weeks report 0. Grouping by educator and week folds the joined child
        // rows back into one row per week, with Max(w.Id) giving its id. Results come newest week
        // first, then by name.
        Cursor cursor = readDb.rawQuery("select Max(w.Id) As Id, EducatorName, WeekEndDate, Count(c.Id) AS ChildChargeCount from WeeklyCharge w left outer join ChildCharge c  on w.Id = c.WeeklyCharge_Id group by w.EducatorName, w.WeekEndDate order by WeekEndDate Desc, EducatorName", null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                WeekRecord record = new WeekRecord();

                record.id = cursor.getInt(cursor.getColumnIndex("Id"));
                record.label  = cursor.getString(cursor.getColumnIndex("EducatorName"));
                record.date = DateUtils.parseIsoDate(cursor.getString(cursor.getColumnIndex("WeekEndDate")));
                record.childCount = cursor.getInt(cursor.getColumnIndex("ChildChargeCount"));
                educatorRecords.add(record);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return educatorRecords;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the handle is replaced; no table is changed on a version change.
        writeDb = db;
    }
}
