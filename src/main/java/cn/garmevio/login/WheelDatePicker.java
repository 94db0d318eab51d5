/*
 * Lays out three PickerCtrl wheels side by side for year, month and day and keeps the chosen date
 * in selectedYear, selectedMonth and selectedDay. The wheels get their items only from setDate,
 * which reads today's date, builds the item lists, clamps the requested date into range and passes
 * each list and index to its wheel. When a wheel changes, its handler parses the number back out
 * of the label, rebuilds the lists below it, clamps the lower selections to the new list lengths
 * and reports the date to the DateChangeListener. Dates after today are not offered.
 */
package cn.garmevio.login;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util3.ScreenUtils;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.Calendar;

public class WheelDatePicker extends LinearLayout
{
	protected PickerCtrl yearPicker;
	protected PickerCtrl monthPicker;
	protected PickerCtrl dayPicker;
	
	protected ArrayList<String> yearItems;
	protected ArrayList<String> monthItems;
	protected ArrayList<String> dayItems;
	
	/**
	 * Today's year, month (1–12) and day, refreshed by each setDate call; they cap the year, month
	 * and day lists.
	 */
	protected int currentYear;
	protected int currentMonth;
	protected int currentDay;
	protected int selectedYear;
	protected int selectedMonth;
	protected int selectedDay;
	
	protected DateChangeListener dateListener;
	
	public WheelDatePicker(Context context)
	{
		this(context, null);
	}

	public WheelDatePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPickers();
	}
	
	private void initPickers()
	{
		this.setOrientation(LinearLayout.HORIZONTAL);

		// h is a fifth of the screen width, and the year and day wheels take 2h while the month
		// wheel takes h; a width of 1080 gives 432, 216 and 432.
		int h = ScreenUtils.screenWidth / 5;

		yearPicker = new PickerCtrl(getContext());
		yearPicker.setGrivity(Gravity.RIGHT);
		yearPicker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		yearPicker.setOnSelectListener(new PickerCtrl.OnSelectListener()
		{
			@Override
			public void onSelect(int index, String name)
			{
				// Labels are a number followed by a localized suffix, and the number is the text
				// before the last occurrence of that suffix, e.g. "1995" plus the suffix gives
				// 1995.
				int p = name.lastIndexOf(getContext().getResources().getString(R.string.wheeldata_year));
				selectedYear = Integer.parseInt(name.substring(0, p));
				updateMonthItems(selectedYear);
				
				// The previous month is kept where possible: if it was 12 and the new year is the
				// current one with current month 3, index 11 is clamped to 2, giving month 3.
				int i = selectedMonth - 1;
				if(i >= monthItems.size())
					i = monthItems.size() - 1;
				monthPicker.setItems(monthItems, i);
				selectedMonth = i + 1;
				
				updateDayItems(selectedYear, selectedMonth);
				// The day is clamped the same way, so day 31 becomes 28 when switching to a 28-day
				// February.
				i = selectedDay - 1;
				if(i >= dayItems.size())
					i = dayItems.size() - 1;
				dayPicker.setItems(dayItems, i);
				selectedDay = i + 1;
				
				if(dateListener != null)
					dateListener.onDateChanged(selectedYear, selectedMonth, selectedDay);
			}
		});
		h *= 2;
		LayoutParams params = new LayoutParams(h, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(yearPicker, params);
		
		monthPicker = new PickerCtrl(getContext());
		monthPicker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		monthPicker.setOnSelectListener(new PickerCtrl.OnSelectListener()
		{
			@Override
			public void onSelect(int index, String name)
			{
				int p = name.lastIndexOf(getContext().getResources().getString(R.string.wheeldata_month));
				selectedMonth = Integer.parseInt(name.substring(0, p));
				updateDayItems(selectedYear, selectedMonth);
				int i = selectedDay - 1;
				if(i >= dayItems.size())
					i = dayItems.size() - 1;
				dayPicker.setItems(dayItems, i);
				selectedDay = i + 1;
				
				if(dateListener != null)
					dateListener.onDateChanged(selectedYear, selectedMonth, selectedDay);
			}
		});
		h = h / 2;
		params = new LayoutParams(h, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(monthPicker, params);

		dayPicker = new PickerCtrl(getContext());
		dayPicker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		dayPicker.setGrivity(Gravity.LEFT);
		dayPicker.setOnSelectListener(new PickerCtrl.OnSelectListener()
		{
			@Override
			public void onSelect(int index, String name)
			{
				int p = name.lastIndexOf(getContext().getResources().getString(R.string.wheeldata_day));
				selectedDay = Integer.parseInt(name.substring(0, p));
				if(dateListener != null)
					dateListener.onDateChanged(selectedYear, selectedMonth, selectedDay);
			}
		});
		h = h * 2;
		params = new LayoutParams(h, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(dayPicker, params);
	}
	
	/**
	 * February has 29 days when the year is divisible by 4 but not by 100, or divisible by 400;
	 * 1900 gives 28 and 2000 gives 29. Months outside 1–12 give 0.
	 */
	protected int getDaysInMonth(int year, int month)
	{
		int days = 0;
		switch (month)
		{
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			days = 28;
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0))
				days = 29;
			break;
		}
		return days;
	}
	
	public void setDate(int year, int month, int day)
	{
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
		
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		
		updateYearItems();
		// A requested year below 1890 becomes 1990 and a future year becomes currentYear, so that
		// selectedYear - 1890 below can index yearItems, which starts at 1890.
		if(selectedYear < 1890)
			selectedYear = 1990;
		if(selectedYear > currentYear)
			selectedYear = currentYear;
		
		// updateMonthItems returns the last offered month (12, or currentMonth in the current
		// year), which becomes the upper bound here.
		int last_month = updateMonthItems(selectedYear);
		if(selectedMonth < 1)
			selectedMonth = 1;
		if(selectedMonth > last_month)
			selectedMonth = last_month;
		
		updateDayItems(selectedYear, selectedMonth);
		if(selectedDay < 1)
			selectedDay = 1;
		// The day bound is the list length, which already reflects the month length and the cap at
		// today's date.
		int last_day = dayItems.size();
		if(selectedDay > last_day)
			selectedDay = last_day;
		
		// Wheel indices are zero-based, so year 1890 is index 0 and month 5 is index 4.
		yearPicker.setItems(yearItems, selectedYear - 1890);
		monthPicker.setItems(monthItems, selectedMonth - 1);
		dayPicker.setItems(dayItems, selectedDay - 1);
		
		// The listener also fires for this initial setting, not only for wheel changes.
		if(dateListener != null)
			dateListener.onDateChanged(selectedYear, selectedMonth, selectedDay);
	}
	
	protected void updateDayItems(int year, int month)
	{
		// Length comes from getDaysInMonth for the selected year and month, and in the current
		// year and month the list stops at today's day.
		int last_day = getDaysInMonth(selectedYear, selectedMonth);
		if(year == currentYear && month == currentMonth)
			last_day = currentDay;
		// Each update builds a new list instead of changing the one already given to a wheel.
		dayItems = new ArrayList<String>();
		for(int i = 1; i <= last_day; i++)
		{
			dayItems.add(String.valueOf(i) + getContext().getResources().getString(R.string.wheeldata_day));
		}
	}
	
	protected int updateMonthItems(int year)
	{
		monthItems = new ArrayList<String>();
		int last_month = 12;
		if(year == currentYear)
		{
			last_month = currentMonth;
		}
		for(int i = 1; i <= last_month; i++)
		{
			monthItems.add(String.valueOf(i) + getContext().getResources().getString(R.string.wheeldata_month));
		}
		return last_month;
	}
	
	protected void updateYearItems()
	{
		yearItems = new ArrayList<String>();
		// One label per year from 1890 to currentYear inclusive, so a year's index is year - 1890.
		for(int i = 1890; i <= currentYear; i++)
		{
			yearItems.add(String.valueOf(i) + getContext().getResources().getString(R.string.wheeldata_year));
		}
	}
	
	public void setOnDateChangeListener(DateChangeListener listener)
	{
		dateListener = listener;
	}
	
	public interface DateChangeListener
	{
		public void onDateChanged(int year, int month, int day);
	}
}
