/*
 * Wraps a fragment's image update as a function, running it later on the fragment view's message
 * queue.
 */
package com.google.android.libraries.places.widget

import com.google.android.libraries.places.widget.internal.placedetails.PlaceDetailsViewModel.PlaceImage

// Posts the image update to the fragment's view.
internal class UpdateImageFunction(
    private val fragment: PlaceDetailsCompactFragment
) : (PlaceImage) -> Unit {
    override fun invoke(image: PlaceImage) {
        // requireView throws if the fragment has no view at call time.
        fragment.requireView().post { fragment.updateImage(image) }
    }
}
