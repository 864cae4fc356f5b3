/*
 * Stand-in for the collapsible calendar widget, which no registry here serves. It shows one month
 * as a grid of day numbers under a "<" month ">" header, starting on the current month with today
 * selected; a tapped day is highlighted and reported through onDaySelect and onItemClick, and a
 * month change through onMonthChange. It never collapses to a week, so onWeekChange is not called.
 */
package com.shrikanthravi.collapsiblecalendarview.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shrikanthravi.collapsiblecalendarview.data.Day;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class CollapsibleCalendar extends LinearLayout {

    public interface CalendarListener {
        void onDaySelect();

        void onItemClick(View v, Day day);

        void onDataUpdate();

        void onMonthChange();

        void onWeekChange(int position);
    }

    private static final int SELECTED_COLOR = Color.rgb(0xbb, 0xde, 0xfb);

    private final Calendar shownMonth = Calendar.getInstance();
    private final TextView textViewMonth;
    private final LinearLayout weeks;
    private Day selectedDay;
    private View selectedView;
    private CalendarListener calendarListener;

    public CollapsibleCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selectedDay = new Day(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH), shownMonth.get(Calendar.DAY_OF_MONTH));
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.addView(newCell("<", v -> changeMonth(-1)));
        textViewMonth = newCell("", null);
        header.addView(textViewMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(newCell(">", v -> changeMonth(1)));
        addView(header);

        LinearLayout weekDays = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            weekDays.addView(newCell(names[(shownMonth.getFirstDayOfWeek() - 1 + i) % 7 + 1], null));
        }
        addView(weekDays);

        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        showMonth();
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    private void changeMonth(int by) {
        shownMonth.add(Calendar.MONTH, by);
        showMonth();
        if (calendarListener != null) {
            calendarListener.onMonthChange();
        }
    }

    private void showMonth() {
        textViewMonth.setText(DateFormat.format("MMMM yyyy", shownMonth));
        weeks.removeAllViews();
        selectedView = null;
        int year = shownMonth.get(Calendar.YEAR);
        int month = shownMonth.get(Calendar.MONTH);
        int blanks = (shownMonth.get(Calendar.DAY_OF_WEEK) - shownMonth.getFirstDayOfWeek() + 7) % 7;
        int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int cell = 0; cell < blanks + days; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                week.setWeightSum(7);
                weeks.addView(week);
            }
            if (cell < blanks) {
                week.addView(newCell("", null));
                continue;
            }
            final Day day = new Day(year, month, cell - blanks + 1);
            TextView dayView = newCell(String.valueOf(day.getDay()), v -> selectDay(v, day));
            if (year == selectedDay.getYear() && month == selectedDay.getMonth() && day.getDay() == selectedDay.getDay()) {
                markSelected(dayView);
            }
            week.addView(dayView);
        }
    }

    private void selectDay(View dayView, Day day) {
        selectedDay = day;
        markSelected(dayView);
        if (calendarListener != null) {
            calendarListener.onDaySelect();
            calendarListener.onItemClick(dayView, day);
        }
    }

    private void markSelected(View dayView) {
        if (selectedView != null) {
            selectedView.setBackgroundColor(Color.TRANSPARENT);
        }
        dayView.setBackgroundColor(SELECTED_COLOR);
        selectedView = dayView;
    }

    private TextView newCell(String text, OnClickListener onClickListener) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (onClickListener != null) {
            cell.setOnClickListener(onClickListener);
        }
        return cell;
    }
}
