/*
 * Shows a list of choices as check-marked rows and keeps one of them selected. The caller's title,
 * isSelected and setSelected lambdas read and write the selection on the items themselves, while
 * selectedId keeps it as a position. A tap rewrites every item's flag, redraws the rows from those
 * flags and then reports the tapped position.
 */
package com.ce.android.base.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.R

/**
 * Choices of an order, one of them marked: a tap marks that one only, keeps its position in
 * selectedId (at first the marked one's, else 0) and reports it.
 */
open class OrderChoiceAdapter<T>(
    private val items: List<T>,
    private val title: (T) -> String?,
    private val isSelected: (T) -> Boolean,
    private val setSelected: (T, Boolean) -> Unit,
    private val onClick: (position: Int) -> Unit
) : RecyclerView.Adapter<OrderChoiceAdapter.ViewHolder>() {

    /**
     * If no item is selected, indexOfFirst gives -1, which is raised to 0; an empty list also
     * gives 0.
     */
    var selectedId: Int = items.indexOfFirst(isSelected).coerceAtLeast(0)

    class ViewHolder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_order_choice, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = title(items[position])
        holder.textView.isChecked = isSelected(items[position])
        holder.textView.setOnClickListener {
            // The holder's current position is read at tap time rather than the position it was
            // bound at, so a row that has moved since binding still reports where it is now.
            selectedId = holder.adapterPosition
            items.forEachIndexed { index, item -> setSelected(item, index == selectedId) }
            // The flags are written before the redraw so that rebinding reads the new state, and
            // onClick runs last so it sees the updated selectedId.
            notifyDataSetChanged()
            onClick(selectedId)
        }
    }

    override fun getItemCount() = items.size
}
