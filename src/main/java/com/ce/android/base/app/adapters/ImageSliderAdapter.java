/*
 * Builds a new centre-cropped ImageView for each page the pager requests and lets Glide load that
 * page's URL into it. The view itself serves as the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The pages of an item's image slider: one image a page, loaded from its URL.
 */
public class ImageSliderAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> imageUrls;

    public ImageSliderAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // Read live from the list given at construction; the pager picks up changes only after
        // notifyDataSetChanged.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The load runs asynchronously, so the page may show empty until the image arrives.
        Glide.with(context).load(imageUrls.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
