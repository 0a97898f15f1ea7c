package com.garnodex.hfwssj.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.bean.VipListResponse

/** The VIP plans: days and price. */
class VipPriceAdapter : RecyclerView.Adapter<VipPriceAdapter.Holder>() {
    val data = ArrayList<VipListResponse.DataBean>()
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val day: TextView = view.findViewById(R.id.tv_name)
        val price: TextView = view.findViewById(R.id.tv_info)
    }

    fun setList(list: List<VipListResponse.DataBean>) {
        data.clear()
        data.addAll(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_text2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.day.text = "${data[position].day_time}天"
        holder.price.text = "¥" + data[position].money
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition, it) }
    }

    override fun getItemCount() = data.size
}
