/*
 * The caller sets every input through the setters before showing the dialog. onCreateView builds
 * the list once, reports it to the target fragment, and hands it to the adapter. The target can
 * pass the list back through setTimePickerHeaderItems on a later opening. Items are grouped by
 * date in a TreeMap, so days come out in calendar order while each day keeps the order its items
 * were added. Taps in the adapter only update selectedTimePickerItem; the target hears of a choice
 * only when Apply is pressed.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.TimePickerAdaptor;
import com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerHeaderItem;
import com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerItem;
import com.ce.android.base.app.util.CommonUtils;
import com.dravivia.sdk.data.jackson.order.TimeSlot;
import com.dravivia.sdk.data.jackson.stores.OrderHours;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lets the user choose when a pickup or delivery order is ready: ASAP when supported, then each
 * day's times. The times are the server's slots when given; otherwise they are generated from the
 * first available time, the store's hours, its slot interval and processing time, skipping off
 * days. The choice goes to the target fragment when applied.
 */
public class TimePickerFragment extends DialogFragment {

    /**
     * Implemented by the target fragment. It is told of a newly built list and of the time chosen
     * on Apply.
     */
    public interface TimePickerFragmentListener {
        void onTimePickerListItemCreated(List<TimePickerHeaderItem> timePickerHeaderItems);

        void appliedSelectedTime(TimePickerItem selectedTimePickerItem);
    }

    /** Days generated from the store's hours, from the first available one. */
    private static final int GENERATED_DAYS = 7;
    /**
     * Minutes between generated times when the store gives no positive interval.
     */
    private static final int DEFAULT_INTERVAL = 15;
    /**
     * Matches the pattern getDate parses, so generated times take the same path to a Calendar as
     * server slots.
     */
    private static final DateTimeFormatter SLOT_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private OrdersBaseFragment.OrderType orderType;
    private boolean easyOrder;
    private boolean isAsapSupported;
    private String delayedMessage;
    /**
     * True by default, so times are listed unless the caller turns them off.
     */
    private boolean isShowTimeSlots = true;
    /**
     * An ISO local date-time read by LocalDateTime.parse. Generated times earlier than it are
     * dropped.
     */
    private String firstAvailableTime;
    /**
     * Dates are compared with LocalDate.toString, so they must be written like yyyy-MM-dd.
     */
    private List<String> offDays;
    private List<OrderHours> orderHours;
    private int availabilityInterval;
    /**
     * Minutes added to each opening's start before its first generated time.
     */
    private int processTime;
    /**
     * Server slots keyed by date text. Each slot's time is joined to its key after a T to make a
     * full time.
     */
    private Map<String, TimeSlot[]> orderAvailableTimes;
    /**
     * Null until built. After that it is reused, so a later change to the inputs does not rebuild
     * it.
     */
    private List<TimePickerHeaderItem> timePickerHeaderItems;
    private TimePickerItem selectedTimePickerItem;
    private TimePickerAdaptor timePickerAdaptor;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_picker, container, false);
        TextView titleTextView = view.findViewById(R.id.time_picker_title);
        titleTextView.setText(orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                ? R.string.time_picker_title_delivery : R.string.time_picker_title_pickup);
        TextView delayedMessageTextView = view.findViewById(R.id.time_picker_delayed_message);
        if (delayedMessage != null && !delayedMessage.isEmpty()) {
            delayedMessageTextView.setText(delayedMessage);
            delayedMessageTextView.setVisibility(View.VISIBLE);
        }
        // This cast fails if the target does not implement the interface. With no target at all,
        // the listener is null and the picker still works, reporting nothing.
        TimePickerFragmentListener listener = (TimePickerFragmentListener) getTargetFragment();
        // A list handed in through the setter is shown as it is and is not reported again.
        if (timePickerHeaderItems == null) {
            timePickerHeaderItems = createHeaderItems();
            if (listener != null) {
                listener.onTimePickerListItemCreated(timePickerHeaderItems);
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.time_picker_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts from any item set beforehand. Each tap replaces the field, so the
        // last tap is the one Apply sends.
        timePickerAdaptor = new TimePickerAdaptor(timePickerHeaderItems, selectedTimePickerItem,
                item -> selectedTimePickerItem = item);
        recyclerView.setAdapter(timePickerAdaptor);
        Button applyButton = view.findViewById(R.id.time_picker_apply_button);
        applyButton.setOnClickListener(v -> {
            // With nothing chosen, Apply only closes the dialog.
            if (selectedTimePickerItem != null && listener != null) {
                listener.appliedSelectedTime(selectedTimePickerItem);
            }
            dismiss();
        });
        return view;
    }

    private List<TimePickerHeaderItem> createHeaderItems() {
        TreeMap<LocalDate, List<TimePickerItem>> days = new TreeMap<>();
        // Server slots take priority over generated ones. An empty map falls through to
        // generation.
        if (isShowTimeSlots && orderAvailableTimes != null && !orderAvailableTimes.isEmpty()) {
            for (Map.Entry<String, TimeSlot[]> entry : orderAvailableTimes.entrySet()) {
                for (TimeSlot timeSlot : entry.getValue()) {
                    // A slot time such as 12:30:00 becomes the key's date, a T, then 12:30:00.
                    // Invalid server slots are still listed, marked not valid.
                    addItem(days, getDate(entry.getKey() + "T" + timeSlot.getTime()), timeSlot.getValid());
                }
            }
        } else if (isShowTimeSlots && firstAvailableTime != null && orderHours != null) {
            // Throws when firstAvailableTime is not an ISO local date-time.
            LocalDateTime first = LocalDateTime.parse(firstAvailableTime);
            int interval = availabilityInterval > 0 ? availabilityInterval : DEFAULT_INTERVAL;
            // Counts seven calendar days from the first available date, off days included, so a
            // skipped day shortens the list instead of adding a later one.
            for (int day = 0; day < GENERATED_DAYS; day++) {
                LocalDate date = first.toLocalDate().plusDays(day);
                if (offDays != null && offDays.contains(date.toString())) {
                    continue;
                }
                for (OrderHours hours : orderHours) {
                    // java.time day names such as MONDAY are matched against the store's day text,
                    // ignoring case.
                    if (!date.getDayOfWeek().name().equalsIgnoreCase(hours.getDayOfWeek()) || hours.getTimeSlots() == null) {
                        continue;
                    }
                    for (com.dravivia.sdk.data.jackson.stores.TimeSlot opening : hours.getTimeSlots()) {
                        // Start and end go through LocalTime.parse, so they must be written like
                        // 09:00 or 09:00:00.
                        LocalDateTime end = date.atTime(LocalTime.parse(opening.getEndTime()));
                        // With opening 09:00 to 11:00, processTime 30 and interval 15, this gives
                        // 09:30, 09:45 and so on up to 11:00, since the end is included. An
                        // opening whose end is earlier than its start gives no times.
                        for (LocalDateTime time = date.atTime(LocalTime.parse(opening.getStartTime())).plusMinutes(processTime);
                             !time.isAfter(end); time = time.plusMinutes(interval)) {
                            // Keeps only times at or after the first available one, so the first
                            // day starts there.
                            if (!time.isBefore(first)) {
                                // Formatting, then parsing again, turns the time into a Calendar
                                // in the device's zone, the same as server slots.
                                addItem(days, getDate(time.format(SLOT_FORMAT)), true);
                            }
                        }
                    }
                }
            }
        }
        // ASAP has no item date. It is put at index 0 after that day's times are added, so it
        // still leads them.
        if (isAsapSupported) {
            TimePickerItem asapItem = new TimePickerItem();
            asapItem.setItemTitle(getString(R.string.time_picker_item_as_soon_as_possible_text)
                    + CommonUtils.getFormattedAsapDuration(getContext(), false));
            asapItem.setDisplayTitle(asapItem.getItemTitle());
            asapItem.setValid(true);
            // ASAP leads the list, on the first day offered (today when none is).
            days.computeIfAbsent(days.isEmpty() ? LocalDate.now() : days.firstKey(), date -> new ArrayList<>()).add(0, asapItem);
        }
        List<TimePickerHeaderItem> headerItems = new ArrayList<>();
        for (Map.Entry<LocalDate, List<TimePickerItem>> day : days.entrySet()) {
            // Only the date fields are set; the time of day stays as now, which is enough for the
            // day title. Calendar months start at 0, hence the minus one.
            Calendar calendar = Calendar.getInstance();
            calendar.set(day.getKey().getYear(), day.getKey().getMonthValue() - 1, day.getKey().getDayOfMonth());
            headerItems.add(new TimePickerHeaderItem(getDayTitle(calendar, getActivity()), day.getValue()));
        }
        return headerItems;
    }

    private void addItem(TreeMap<LocalDate, List<TimePickerItem>> days, Calendar itemDate, boolean valid) {
        TimePickerItem item = new TimePickerItem();
        item.setItemDate(itemDate);
        item.setItemTitle(getItemTitle(itemDate));
        item.setDisplayTitle(getItemDisplayTitle(itemDate, getActivity()));
        item.setValid(valid);
        // The item's own date picks its day group, with Calendar's 0-based month turned into
        // LocalDate's 1-based one.
        LocalDate date = LocalDate.of(itemDate.get(Calendar.YEAR), itemDate.get(Calendar.MONTH) + 1, itemDate.get(Calendar.DAY_OF_MONTH));
        days.computeIfAbsent(date, key -> new ArrayList<>()).add(item);
    }

    public void setOrderType(OrdersBaseFragment.OrderType orderType) {
        this.orderType = orderType;
    }

    public void setEasyOrder(boolean easyOrder) {
        this.easyOrder = easyOrder;
    }

    public void setIsAsapSupported(boolean isAsapSupported) {
        this.isAsapSupported = isAsapSupported;
    }

    public void setDelayedMessage(String delayedMessage) {
        this.delayedMessage = delayedMessage;
    }

    /** Without time slots only ASAP is offered. */
    public void setIsShowTimeSlots(boolean isShowTimeSlots) {
        this.isShowTimeSlots = isShowTimeSlots;
    }

    public void setFirstAvailableTime(String firstAvailableTime) {
        this.firstAvailableTime = firstAvailableTime;
    }

    public void setOffDays(List<String> offDays) {
        this.offDays = offDays;
    }

    public void setOrderHours(List<OrderHours> orderHours) {
        this.orderHours = orderHours;
    }

    public void setAvailabilityInterval(int availabilityInterval) {
        this.availabilityInterval = availabilityInterval;
    }

    public void setProcessTime(int processTime) {
        this.processTime = processTime;
    }

    public void setOrderAvailableTimes(Map<String, TimeSlot[]> orderAvailableTimes) {
        this.orderAvailableTimes = orderAvailableTimes;
    }

    /** The list made by an earlier opening, shown again instead of a new one. */
    public void setTimePickerHeaderItems(List<TimePickerHeaderItem> timePickerHeaderItems) {
        this.timePickerHeaderItems = timePickerHeaderItems;
    }

    public void setSelectedTimePickerItem(TimePickerItem selectedTimePickerItem) {
        this.selectedTimePickerItem = selectedTimePickerItem;
    }

    /** Shows a time chosen outside the picker as the selected one. */
    public void updateSelectedTimeSlot(TimePickerItem selectedTimePickerItem) {
        // The adapter exists only once the view is made. Before that, the field alone carries the
        // choice into the next onCreateView.
        this.selectedTimePickerItem = selectedTimePickerItem;
        if (timePickerAdaptor != null) {
            timePickerAdaptor.setSelectedItem(selectedTimePickerItem);
        }
    }

    /** A "yyyy-MM-dd'T'HH:mm:ss" time in the device's time zone; now when it does not parse. */
    public Calendar getDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // The text is read in the device's default time zone, the same way whether it came
            // from the server or was generated.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /** The time of day, such as "12:30 PM". */
    public String getItemTitle(Calendar calendar) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(calendar.getTime());
    }

    /** The day and time, such as "Today 12:30 PM" or "Fri, Jan 8 12:30 PM". */
    public static String getItemDisplayTitle(Calendar calendar, Activity activity) {
        return getDayTitle(calendar, activity) + " " + new SimpleDateFormat("h:mm a", Locale.getDefault()).format(calendar.getTime());
    }

    static String getDayTitle(Calendar calendar, Activity activity) {
        Calendar day = Calendar.getInstance();
        // Checks against today first, then tomorrow: a calendar one day ahead matches on the
        // second pass and gives the tomorrow text. Comparing both year and day of year keeps this
        // right across a year's end. With no activity to read strings from, it goes straight to
        // the date format.
        for (int daysAhead = 0; daysAhead < 2 && activity != null; daysAhead++) {
            if (day.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                return activity.getString(daysAhead == 0 ? R.string.time_picker_today : R.string.time_picker_tomorrow);
            }
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(calendar.getTime());
    }
}
