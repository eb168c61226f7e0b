package com.evbevan.educatorfeecalculator;

import java.util.Date;

class WeekRecord {
    Integer careType;
    String label;
    Date date;
    Integer childCount;
}
