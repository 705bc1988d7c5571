/*
 * newInstance stores the pickup flag, the preloaded ScheduleTimeSlotData, the address and the
 * store id as arguments. onCreateView builds the date strip from the data's selected date plus its
 * valid date keys, shows the times, and asks the availability view model for the store's slots.
 * selectedDate and selectedIndex are shared by both ChoiceAdapter callbacks, showTimeSlots and the
 * apply button, and choosing a date clears the time choice. When availability arrives, the pickup
 * or delivery slot map becomes availableTimeSlots and the times list is rebuilt.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.model.ScheduleTimeSlotData;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse;
import com.dravivia.sdk.data.jackson.order.TimeSlot;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * Scheduling an order days ahead: today's times (ASAP first when available) and the later dates
 * the store takes orders for. A later date's times come from the store's availability, asked for
 * when the sheet opens. Applying reports the chosen date and time (now for ASAP) and the time's
 * position in its day.
 */
public class ScheduleOrderBottomSheet extends BottomSheetDialogFragment {

    public interface TimeSlotSelectListener {
        void onFinishScheduleTimeSelection(Calendar selectedCalenderDate, int itemIndex);
    }

    private static final String IS_PICKUP_KEY = "is_pickup";
    private static final String DATA_KEY = "schedule_time_slot_data";
    private static final String ADDRESS_KEY = "address";
    private static final String STORE_ID_KEY = "store_id";

    private TimeSlotSelectListener timeSlotSelectListener;
    private ScheduleTimeSlotData data;
    /**
     * Keyed by the same date strings as dates; null until the availability answer arrives, so
     * other dates show no times before then.
     */
    private Map<String, TimeSlot[]> availableTimeSlots;
    private final List<String> dates = new ArrayList<>();
    private final List<TimeSlot> timeSlots = new ArrayList<>();
    private String selectedDate;
    /**
     * -1 means no time is chosen; applying then reports nothing and only closes the sheet.
     */
    private int selectedIndex = -1;
    private RecyclerView timesRecyclerView;

    public static ScheduleOrderBottomSheet newInstance(boolean isPickup, ScheduleTimeSlotData data, Address address, String storeId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_PICKUP_KEY, isPickup);
        // putSerializable requires both ScheduleTimeSlotData and Address to be Serializable, and
        // the reads below cast them back.
        arguments.putSerializable(DATA_KEY, data);
        arguments.putSerializable(ADDRESS_KEY, address);
        arguments.putString(STORE_ID_KEY, storeId);
        ScheduleOrderBottomSheet sheet = new ScheduleOrderBottomSheet();
        sheet.setArguments(arguments);
        return sheet;
    }

    public void setTimeSlotSelectListener(TimeSlotSelectListener timeSlotSelectListener) {
        this.timeSlotSelectListener = timeSlotSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_schedule_order, container, false);
        // requireArguments throws when the sheet was created without newInstance, since no
        // arguments were set.
        Bundle arguments = requireArguments();
        data = (ScheduleTimeSlotData) arguments.getSerializable(DATA_KEY);
        if (data.getDelayMessage() != null) {
            TextView delayMessageTextView = view.findViewById(R.id.schedule_order_delay_message);
            delayMessageTextView.setText(data.getDelayMessage());
            delayMessageTextView.setVisibility(View.VISIBLE);
        }
        if (data.getSelectedDate() != null) {
            // The preloaded date goes first in the strip, ahead of the valid date keys.
            dates.add(data.getSelectedDate());
        }
        dates.addAll(data.getValidDateKeys());
        // Example: dates [d1, d2, d3] with default d2 selects d2; a default not in the list
        // selects d1; no dates at all leaves it null.
        selectedDate = dates.contains(data.getDefaultSelectedDate()) ? data.getDefaultSelectedDate()
                : dates.isEmpty() ? null : dates.get(0);

        List<String> dateTitles = new ArrayList<>();
        for (String date : dates) {
            // Each date is parsed at midnight for its title; a date that does not parse falls back
            // to the current time through toCalendar.
            dateTitles.add(TimePickerFragment.getDayTitle(toCalendar(date, "00:00:00"), getActivity()));
        }
        RecyclerView datesRecyclerView = view.findViewById(R.id.schedule_order_dates);
        datesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // indexOf gives -1 for a null selectedDate, so no date is marked then.
        datesRecyclerView.setAdapter(new ChoiceAdapter(dateTitles, dates.indexOf(selectedDate), position -> {
            selectedDate = dates.get(position);
            selectedIndex = -1;
            showTimeSlots();
        }));
        timesRecyclerView = view.findViewById(R.id.schedule_order_times);
        timesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (selectedDate != null && selectedDate.equals(data.getSelectedDate())) {
            // Only the preloaded date reuses the data's default position; any other starting date
            // begins with no time chosen.
            selectedIndex = data.getDefaultSelectedPosition();
        }
        // Called before the availability request, so the preloaded date's times show at once.
        showTimeSlots();

        OrderTypeSelectionViewModel viewModel = new ViewModelProvider(this).get(OrderTypeSelectionViewModel.class);
        viewModel.getOrderAvailabilityLiveData().observe(getViewLifecycleOwner(), event -> {
            // getContentIfNotHandled hands each event's content over once, so a redelivered event
            // is skipped. A failed answer is ignored and the current times stay.
            Either<OrderAvailabilityResponse, ?> result = event.getContentIfNotHandled();
            if (result instanceof Either.Left) {
                OrderAvailabilityResponse response = ((Either.Left<OrderAvailabilityResponse, ?>) result).getValue();
                // The pickup flag chosen in newInstance picks which of the two slot maps is used.
                availableTimeSlots = arguments.getBoolean(IS_PICKUP_KEY) ? response.getPickupTimeSlots() : response.getDeliveryTimeSlots();
                showTimeSlots();
            }
        });
        // The request goes out on every creation of the view, with the store id and address passed
        // to newInstance.
        viewModel.checkOrderAvailability(arguments.getString(STORE_ID_KEY), (Address) arguments.getSerializable(ADDRESS_KEY));

        Button applyButton = view.findViewById(R.id.schedule_order_apply_button);
        applyButton.setOnClickListener(v -> {
            if (selectedIndex >= 0 && timeSlotSelectListener != null) {
                timeSlotSelectListener.onFinishScheduleTimeSelection(
                        toCalendar(selectedDate, timeSlots.get(selectedIndex).getTime()), selectedIndex);
            }
            dismiss();
        });
        return view;
    }

    /** Today's times come with the sheet; other dates' from the availability, once it is here. */
    private void showTimeSlots() {
        // Rebuilt from scratch on each call. The preloaded date always uses the data's own slots,
        // even after availability arrives, and only other dates use the map.
        timeSlots.clear();
        if (selectedDate != null && selectedDate.equals(data.getSelectedDate()) && data.getTimeSlots() != null) {
            timeSlots.addAll(data.getTimeSlots());
        } else if (selectedDate != null && availableTimeSlots != null && availableTimeSlots.get(selectedDate) != null) {
            timeSlots.addAll(Arrays.asList(availableTimeSlots.get(selectedDate)));
        }
        List<String> titles = new ArrayList<>();
        for (TimeSlot timeSlot : timeSlots) {
            // A slot whose time fits "HH:mm:ss" shows as, for example, "14:30:00" becoming "2:30
            // PM" in an English locale; any other text, such as ASAP, is shown raw.
            Calendar time = parse(selectedDate, timeSlot.getTime());
            titles.add(time == null ? timeSlot.getTime()
                    : new SimpleDateFormat("h:mm a", Locale.getDefault()).format(time.getTime()));
        }
        // A new adapter marks selectedIndex, and a tap writes the chosen position back to it.
        timesRecyclerView.setAdapter(new ChoiceAdapter(titles, selectedIndex, position -> selectedIndex = position));
    }

    /** The date at the slot's time; now for a slot that is not a time, such as ASAP. */
    private static Calendar toCalendar(String date, String time) {
        Calendar calendar = parse(date, time);
        // A failed parse falls back to now, which is how an ASAP slot becomes an immediate time.
        return calendar == null ? Calendar.getInstance() : calendar;
    }

    private static Calendar parse(String date, String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Date and time are joined into one string such as a "yyyy-MM-dd" date, "T" and an
            // "HH:mm:ss" time; a null part becomes the text "null", fails to parse and returns
            // null.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(date + "T" + time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Texts of which one can be chosen; a tap marks it and reports its position. */
    private static class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> titles;
        private final IntConsumer onChoice;
        /**
         * The marked row's position; -1 marks none.
         */
        private int selected;

        ChoiceAdapter(List<String> titles, int selected, IntConsumer onChoice) {
            this.titles = titles;
            this.selected = selected;
            this.onChoice = onChoice;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_choice, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CheckedTextView textView = (CheckedTextView) holder.itemView;
            textView.setText(titles.get(position));
            textView.setChecked(position == selected);
            textView.setOnClickListener(view -> {
                // getAdapterPosition reads the row's current position at tap time, and
                // notifyDataSetChanged redraws every row so the old mark clears.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                // The owner hears the choice only after the marks are redrawn.
                onChoice.accept(selected);
            });
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }
}
