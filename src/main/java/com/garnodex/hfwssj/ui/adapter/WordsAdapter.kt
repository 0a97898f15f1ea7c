package com.garnodex.hfwssj.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.bean.EngineerBean.DataDean.SwitchDean.EvaluateUser

/** Users' reviews of an engineer: name and words. */
class WordsAdapter : RecyclerView.Adapter<WordsAdapter.Holder>() {
    private val list = ArrayList<EvaluateUser>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val content: TextView = view.findViewById(R.id.tv_info)
    }

    fun setList(data: List<EvaluateUser>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_text2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = list[position].name
        holder.content.text = list[position].content
    }

    override fun getItemCount() = list.size
}
