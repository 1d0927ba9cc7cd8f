/*
 * Shows a list of MessageAlert items in a RecyclerView, with each row inflated from
 * item_message_alert and filled with the alert's title and body. A null list counts as empty:
 * getItemCount returns 0, so no rows are created or bound.
 */
package daltara.max.appollution.modules.alerts_forecasts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import daltara.max.apiadapter.models.MessageAlert
import daltara.max.appollution.R

class MessagesAlertsRecyclerViewAdapter(var messagesAlertsList: List<MessageAlert>?)
    : RecyclerView.Adapter<MessagesAlertsRecyclerViewAdapter.MessageAlertViewHolder>() {

    /**
     * The context argument is ignored; this only forwards the list to the primary constructor.
     */
    constructor(context: Context, messagesAlertsList: List<MessageAlert>) : this(messagesAlertsList)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageAlertViewHolder
            = MessageAlertViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_alert, parent, false))

    override fun onBindViewHolder(holder: MessageAlertViewHolder, position: Int) {
        // RecyclerView asks only for positions below getItemCount, so get runs only when the list
        // is non-null and the index is in range.
        holder.bindData(messagesAlertsList?.get(position))
    }

    override fun getItemCount(): Int = messagesAlertsList?.size ?: 0


    inner class MessageAlertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These fields are looked up once per holder, but bindData finds the same views again by
         * id.
         */
        var tvMessageTitle: TextView = itemView.findViewById<View>(daltara.max.appollution.R.id.tvMessageTitle) as TextView
        var tvMessageBody: TextView = itemView.findViewById<View>(daltara.max.appollution.R.id.tvMessageBody) as TextView

        fun bindData(messageAlert: MessageAlert?) {
            // A null alert or null title sets null text, which the TextView shows as empty.
            itemView.findViewById<TextView>(R.id.tvMessageTitle).text = messageAlert?.title
            itemView.findViewById<TextView>(R.id.tvMessageBody).text = messageAlert?.body
        }
    }
}
