/*
 * Rebuilds an AutocompleteUiCustomization from a Parcel for Android's Parcelable machinery.
 */
package com.google.android.libraries.places.widget.model

import android.os.Parcel
import android.os.Parcelable

class AutocompleteUiCustomizationCreator : Parcelable.Creator<AutocompleteUiCustomization> {
    override fun createFromParcel(`in`: Parcel): AutocompleteUiCustomization {
        // The reads must follow the writer's order, where a zero int before each nested object
        // means null. The fifth argument is never read from the parcel.
        return AutocompleteUiCustomization(
            if (`in`.readInt() == 0) null else AutocompleteListDensity.CREATOR.createFromParcel(`in`),
            `in`.readString(),
            if (`in`.readInt() == 0) null else AutocompleteUiIcon.CREATOR.createFromParcel(`in`),
            `in`.readString() ,
            null
        )
    }

    override fun newArray(size: Int): Array<AutocompleteUiCustomization?> {
        return arrayOfNulls(size)
    }
}
