package com.kizitonwose.calendarview.model

import java.time.LocalDate

/** Stand-in for CalendarView 1.x's day (the library is not served by the registry). */
data class CalendarDay(val date: LocalDate)
