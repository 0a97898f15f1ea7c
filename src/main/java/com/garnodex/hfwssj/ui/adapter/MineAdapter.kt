package com.garnodex.hfwssj.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.bean.PublicBean

/** The mine tab's menu rows: icon and label. */
class MineAdapter : RecyclerView.Adapter<MineAdapter.Holder>() {
    private val list = ArrayList<PublicBean>()
    private var listener: ((MineAdapter, View, Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val name: TextView = view.findViewById(R.id.tv_name)
    }

    fun setList(data: List<PublicBean>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (MineAdapter, View, Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.icon.setImageResource(list[position].drawable)
        holder.name.text = list[position].content
        holder.itemView.setOnClickListener { listener?.invoke(this, it, holder.adapterPosition) }
    }

    override fun getItemCount() = list.size
}
