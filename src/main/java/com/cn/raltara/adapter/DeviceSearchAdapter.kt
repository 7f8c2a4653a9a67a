/*
 * RecyclerView adapter that lists LocalDevice entries by id, with a single checkmark and a click
 * callback. It edits the caller's mutable list in place through clear and addAll, so the caller
 * and the adapter share that list. Each change calls notifyDataSetChanged, which rebinds every row
 * and so refreshes both the text and the checked state.
 */
package com.cn.raltara.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.cn.raltara.R
import com.jwkj.device.entity.LocalDevice

class DeviceSearchAdapter(private val mContext: Context, private val list: MutableList<LocalDevice>?) : RecyclerView.Adapter<DeviceSearchAdapter.ViewHolder>() {
    /**
     * -1 means no row is checked; the value is not range-checked, so any position outside the list
     * also leaves every row unchecked.
     */
    private var selectPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_device_search, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val localDevice = getItem(position)
        if (localDevice != null) {
            holder.itemView.findViewById<CheckedTextView>(R.id.checkedTv).let {
                it.text = localDevice.id
            }
            holder.itemView.setOnClickListener {
                if (onItemClickListener != null) {
                    // The position is captured at bind time; it stays correct because every data
                    // change rebinds all rows.
                    onItemClickListener!!.onClick(holder.itemView, position, localDevice)
                }
            }
            // Set on every bind because views are recycled, and a reused view would otherwise keep
            // the old row's check state.
            holder.itemView.findViewById<CheckedTextView>(R.id.checkedTv).isChecked = selectPosition == position
        }
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return list?.size?: 0
    }

    fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        notifyDataSetChanged()
    }

    fun getItem(position: Int): LocalDevice {
        list?.let {
            return list[position]
        }
        // Reached only when the list is null; an index out of range fails inside list[position]
        // instead.
        throw NullPointerException()
    }

    fun addAll(collection: Collection<LocalDevice>?) {
        // A null or empty collection adds nothing, but the view is still refreshed.
        if (collection != null && !collection.isEmpty()) {
            list?.addAll(collection)

        }
        notifyDataSetChanged()
    }

    fun addAll(collection: Collection<LocalDevice>?, isClear: Boolean) {
        if (isClear) {
            // With isClear true and a null or empty collection, the list is left empty.
            list?.clear()
        }
        addAll(collection)
    }

    interface OnItemClickListener {
        fun onClick(itemView: View, position: Int, localDevice: LocalDevice)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * While this is null, row taps are ignored.
     */
    private var onItemClickListener: OnItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
