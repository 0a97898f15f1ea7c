package com.garnodex.hfwssj.ui.adapter

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfwssj.R
import com.garnodex.hfwssj.bean.FileInfo

/** The exported files: name and size; tap and long press report the file. */
class ZipShowAdapter : RecyclerView.Adapter<ZipShowAdapter.Holder>() {
    private val list = ArrayList<FileInfo>()
    private var listener: OnLayoutListener? = null
    private var longListener: LongItemClickListener? = null

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: FileInfo)
    }

    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: FileInfo)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val info: TextView = view.findViewById(R.id.tv_info)
    }

    fun setList(data: List<FileInfo>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnLayoutListener(listener: OnLayoutListener) {
        this.listener = listener
    }

    fun setLongItemClickListener(listener: LongItemClickListener) {
        longListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_text2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.name.text = item.fileName
        holder.info.text = Formatter.formatFileSize(holder.itemView.context, item.fileSize)
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition, it, item) }
        holder.itemView.setOnLongClickListener {
            longListener?.onItemLongClick(holder.adapterPosition, item)
            true
        }
    }

    override fun getItemCount() = list.size
}
