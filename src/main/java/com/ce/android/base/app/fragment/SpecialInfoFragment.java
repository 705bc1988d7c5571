/*
 * Builds its view in code as one ImageView that keeps the image's aspect ratio, loads the URL set
 * beforehand, and closes the dialog on a tap. The URL is read only when the view is created.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

/**
 * A dialog with an item's special information, which the brand gives as an image.
 */
public class SpecialInfoFragment extends DialogFragment {

    private String selectedInfoImageUrl;

    public void setSelectedInfoImageUrl(String selectedInfoImageUrl) {
        this.selectedInfoImageUrl = selectedInfoImageUrl;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(requireContext());
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(clickedView -> dismiss());
        // Glide ties the load to this fragment's lifecycle, so the load stops when the dialog goes
        // away.
        Glide.with(this).load(selectedInfoImageUrl).into(imageView);
        return imageView;
    }
}
