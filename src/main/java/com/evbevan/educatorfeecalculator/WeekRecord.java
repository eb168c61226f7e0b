/*
 * Plain holder for a week's id, label, date and child count, with no behavior.
 */
package com.evbevan.educatorfeecalculator;

import java.util.Date;

class WeekRecord {
    Integer id;
    String label;
    Date date;
    Integer childCount;
}
