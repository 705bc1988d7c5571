/*
 * Shows a layout with three choices. Each tap closes the dialog and then calls the matching method
 * of the listener set through setEasyOrderingOptionListener. Each click calls the listener
 * directly, so it must be set before the dialog can be tapped.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

/** Lets the user choose how to order: a regular order, catering or the office program. */
public class EasyOrderingOptionFragment extends DialogFragment {

    /**
     * One method per button. The dialog is already dismissed when any of them runs.
     */
    public interface EasyOrderingOptionListener {
        void onRegularOrderClick();

        void onCateringOrderClick();

        void onOfficeProgramClick();
    }

    private EasyOrderingOptionListener easyOrderingOptionListener;

    public void setEasyOrderingOptionListener(EasyOrderingOptionListener easyOrderingOptionListener) {
        this.easyOrderingOptionListener = easyOrderingOptionListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_easy_ordering_option, container, false);
        // In all three handlers, dismiss comes before the listener call.
        view.findViewById(R.id.easy_ordering_option_regular).setOnClickListener(v -> {
            dismiss();
            easyOrderingOptionListener.onRegularOrderClick();
        });
        view.findViewById(R.id.easy_ordering_option_catering).setOnClickListener(v -> {
            dismiss();
            easyOrderingOptionListener.onCateringOrderClick();
        });
        view.findViewById(R.id.easy_ordering_option_office_program).setOnClickListener(v -> {
            dismiss();
            easyOrderingOptionListener.onOfficeProgramClick();
        });
        return view;
    }
}
