/*
 * Binds Places autocomplete predictions to TextView rows. updateData swaps in a whole new list and
 * redraws every row. Each bind sets the click listener again, so a recycled row reports the
 * prediction now at its position.
 */
package com.ce.android.base.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.R
import com.google.android.libraries.places.api.model.AutocompletePrediction

/** The addresses found for a search, one a row; a tap hands on the row's place id. */
class AddressListAdapter(
    private var predictions: List<AutocompletePrediction>,
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<AddressListAdapter.ViewHolder>() {

    class ViewHolder(val addressTextView: TextView) : RecyclerView.ViewHolder(addressTextView)

    /**
     * The row layout's root must itself be a TextView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.address_list_item, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val prediction = predictions[position]
        /**
         * Passing null as the style gives the full prediction text with no spans marking the
         * matched parts.
         */
        holder.addressTextView.text = prediction.getFullText(null)
        holder.addressTextView.setOnClickListener { onItemClick(prediction.placeId) }
    }

    override fun getItemCount() = predictions.size

    fun updateData(predictions: List<AutocompletePrediction>) {
        this.predictions = predictions
        notifyDataSetChanged()
    }
}
