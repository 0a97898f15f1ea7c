/*
 * Shows a list of EngineerDean records in a RecyclerView, one item_engineer row each, and reports
 * row taps to a single registered listener. setList replaces the whole backing list and redraws
 * every row. onBindViewHolder fills a row from the list entry at that position and sets the row's
 * click handler.
 */
package com.dahui.sjhfz.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.bean.EngineerBean.DataDean.SwitchDean.EngineerDean

/** The engineer list: avatar, name, position, major and score. */
class EngineersAdapter : RecyclerView.Adapter<EngineersAdapter.Holder>() {
    /**
     * The adapter's own list: setList clears it and copies the given items in, so later changes to
     * the caller's list are not seen here.
     */
    private val list = ArrayList<EngineerDean>()
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: EngineerDean)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_icon)
        val name: TextView = view.findViewById(R.id.tv_name)
        val position: TextView = view.findViewById(R.id.tv_position)
        val major: TextView = view.findViewById(R.id.tv_info)
        val score: TextView = view.findViewById(R.id.tv_score)
    }

    fun setList(data: List<EngineerDean>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_engineer, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // Glide shows the default avatar until the image loads, and ties the request to the row
        // view.
        Glide.with(holder.itemView).load(item.avatar).placeholder(R.drawable.hd_default_avatar).into(holder.avatar)
        holder.name.text = item.name
        holder.position.text = item.position
        holder.major.text = "擅长：${item.major}"
        holder.score.text = "满意度：${item.score}"
        // adapterPosition is read at tap time, not at bind time, so a row that has moved reports
        // where it is now; it can be RecyclerView.NO_POSITION (-1) while the row is being removed.
        // With no listener set, taps do nothing.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition, item) }
    }

    override fun getItemCount() = list.size
}
