package com.garnodex.hfwssj.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.R

/** An engineer's evaluation labels. */
class EvaluateAdapter : RecyclerView.Adapter<EvaluateAdapter.Holder>() {
    private val list = ArrayList<String>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.tv_label)
    }

    fun setList(data: List<String>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_evaluate, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.label.text = list[position]
    }

    override fun getItemCount() = list.size
}
