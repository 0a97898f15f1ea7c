package com.garnodex.hfwssj.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.bean.FileInfo
import com.garnodex.hfwssj.utils.DateUtil
import android.text.format.Formatter

/** Files with a tick; getList() gives the ticked ones. */
class HomeAdapter : RecyclerView.Adapter<HomeAdapter.Holder>() {
    private val list = ArrayList<FileInfo>()
    private val checked = LinkedHashSet<FileInfo>()
    private var listener: OnItemClickListener? = null
    private var longListener: LongItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: FileInfo, data: Boolean)
    }

    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: FileInfo)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.cb_check)
        val name: TextView = view.findViewById(R.id.tv_name)
        val info: TextView = view.findViewById(R.id.tv_info)
    }

    fun setList(data: List<FileInfo>) {
        list.clear()
        list.addAll(data)
        checked.clear()
        notifyDataSetChanged()
    }

    fun getList(): List<FileInfo> = list.filter { it in checked }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setLongItemClickListener(listener: LongItemClickListener) {
        longListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.name.text = item.fileName
        holder.info.text = Formatter.formatFileSize(holder.itemView.context, item.fileSize) + "  " +
            DateUtil.TimeYMDHM(item.time.toString())
        holder.check.isChecked = item in checked
        holder.itemView.setOnClickListener {
            val now = checked.add(item) || !checked.remove(item)
            holder.check.isChecked = now
            listener?.onItemClick(holder.adapterPosition, item, now)
        }
        holder.itemView.setOnLongClickListener {
            longListener?.onItemLongClick(holder.adapterPosition, item)
            true
        }
    }

    override fun getItemCount() = list.size
}
