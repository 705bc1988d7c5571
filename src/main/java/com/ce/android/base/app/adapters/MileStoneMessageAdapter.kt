package com.ce.android.base.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.R

/**
 * The offers and messages of the milestone screen as cards in a horizontal list; a tap reports the
 * card's position. Offers the user can't use yet are shown dimmed when isDimIneligible is on.
 */
class MileStoneMessageAdapter(
    private val items: ArrayList<MessageArrayAdaptor.AppContentArrayItem>,
    private val isDimIneligible: Boolean,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<MileStoneMessageAdapter.ItemViewHolder>() {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.milestone_item_title)
        val description: TextView = view.findViewById(R.id.milestone_item_description)
    }

    fun getItem(position: Int): MessageArrayAdaptor.AppContentArrayItem? = items.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.milestone_message_item, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.description.text = item.shortDescription
        holder.itemView.alpha =
            if (isDimIneligible && item.itemType == MessageArrayAdaptor.AppContentItemType.OFFER && !item.eligible) 0.5f else 1f
        holder.itemView.setOnClickListener { onItemClick(holder.adapterPosition) }
    }
}
