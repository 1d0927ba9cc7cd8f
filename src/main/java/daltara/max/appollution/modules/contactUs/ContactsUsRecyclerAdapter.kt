/*
 * Binds a list of contact entries into RecyclerView rows, showing each contact's job, name,
 * description, phone, fax, address and email. The adapter reads the ContactsUs list for both the
 * row count and the item at each position. It hands each item to ContactUsHolder.bindTo, which
 * picks localized text for the device locale when available. bindTo then shows or hides the
 * optional fields depending on whether they are empty.
 */
package daltara.max.appollution.modules.contactUs

import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import daltara.max.apiadapter.models.ContactUs
import daltara.max.apiadapter.models.ContactUsLocalInfo
import daltara.max.apiadapter.models.ContactsUs
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil

import java.util.Locale

/**
 * The contactsUs list inside the wrapped object is the single source for both getItemCount and
 * onBindViewHolder, so the two stay consistent as long as that list is not changed between calls.
 */
class ContactsUsRecyclerAdapter(var contactsUs:ContactsUs): RecyclerView.Adapter<ContactsUsRecyclerAdapter.ContactUsHolder>() {



    /**
     * An empty contactsUs list yields zero rows, and no holders are bound.
     */
    override fun getItemCount(): Int {
        return this.contactsUs.contactsUs.size
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent is still
     * passed so the layout's root parameters are applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactUsHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_contact_us, parent, false
        )
        return ContactUsHolder(view)
    }

    /**
     * position is always below getItemCount, so the get cannot go out of range while the list is
     * unchanged.
     */
    override fun onBindViewHolder(holder: ContactUsHolder, position: Int) {
        val contactUs : ContactUs = this.contactsUs.contactsUs.get(position)
        holder.bindTo(contactUs)
    }

    /**
     * Each holder caches its seven TextViews once and is reused for many contacts, so every bind
     * must overwrite or re-toggle whatever the previous contact left behind.
     */
    class ContactUsHolder(
        cellView: View
    ) : RecyclerView.ViewHolder(cellView), View.OnClickListener{

        lateinit var tvJobTitle : TextView
        lateinit var tvName : TextView
        lateinit var tvDescription : TextView
        lateinit var tvPhone : TextView
        lateinit var tvEmail: TextView
        lateinit var tvAddress: TextView
        lateinit var tvFax: TextView


        /**
         * The lookups run once per holder rather than once per bind; the lateinit fields must be
         * set here before bindTo touches them.
         */
        init {
            cellView.setOnClickListener(this)
            this.tvJobTitle = cellView.findViewById(R.id.tvJobPosition)
            this.tvName = cellView.findViewById(R.id.tvName)
            this.tvDescription = cellView.findViewById(R.id.tvDescription)
            this.tvPhone = cellView.findViewById(R.id.tvPhone)
            this.tvEmail = cellView.findViewById(R.id.tvEmail)
            this.tvAddress = cellView.findViewById(R.id.tvAddress)
            this.tvFax = cellView.findViewById(R.id.tvFax)
        }

        fun bindTo(contactUs: ContactUs){
            //Set data to view

            val localeTag: String
            // From Lollipop on, the tag uses the hyphen form, for example "en-US"; older versions
            // produce the underscore form "en_US". getLocalInfoByLocale therefore receives a
            // different string for the same locale depending on the OS version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            localeTag = Locale.getDefault().toLanguageTag().toString()
            else
                localeTag = Locale.getDefault().toString()

            val localInfo : ContactUsLocalInfo? = contactUs.getLocalInfoByLocale(localeTag)
            Log.e("Tagsss", "this is the Tag:" + localeTag)
            if (localInfo != null) {
                Log.e("Walla", "this is the value:" + localInfo.job)
            }

            // Localized text is used only when a match exists and its name is non-empty. A match
            // with an empty name falls back to the default job and name. Both branches take the
            // description from contactUs.
            if((localInfo != null) && (localInfo.name != "")){ //Localized job and name for the current locale
                this.tvJobTitle.setText(localInfo.job)
                this.tvName.setText(localInfo.name)

                if(contactUs.description != ""){
                    this.tvDescription.visibility = View.VISIBLE
                    this.tvDescription.setText(contactUs.description)
                }else{
                    this.tvDescription.visibility = View.GONE
                }

            }else { //No localized info, use the default fields
                this.tvName.setText(contactUs.name)

                if (contactUs.description != "") {
                    this.tvDescription.visibility = View.VISIBLE
                    this.tvDescription.setText(contactUs.description)
                } else {
                    this.tvDescription.visibility = View.GONE
                }
                this.tvJobTitle.setText(contactUs.job)
            }
            // Phone, fax and address are each set either VISIBLE or GONE on every bind. A row
            // hidden for one contact is shown again when the holder is recycled for a contact that
            // has the value.
            if(contactUs.phone != ""){
                this.tvPhone.visibility = View.VISIBLE
                this.tvPhone.setText(contactUs.phone)
            }else{
                this.tvPhone.visibility = View.GONE
            }

            if(contactUs.fax != ""){
                this.tvFax.visibility = View.VISIBLE
                this.tvFax.setText(contactUs.fax)

            }else{
                this.tvFax.visibility = View.GONE
            }

            if(contactUs.address != ""){
                this.tvAddress.visibility = View.VISIBLE
                this.tvAddress.setText(contactUs.address)
            }else{
                this.tvAddress.visibility = View.GONE
            }

            // Email is always written, even when empty, and its visibility is never changed.
            this.tvEmail.setText(contactUs.email)

        }

        /**
         * Fax, address, job and phone are always hidden. Name, email and description are each
         * hidden only when their value is empty.
         */
        private fun setContactsESCIL(contactUs: ContactUs, localInfo: ContactUsLocalInfo?, localeTag:String){ // Shows only name, email and description
            this.tvFax.visibility = View.GONE
            this.tvAddress.visibility = View.GONE
            this.tvJobTitle.visibility = View.GONE
            this.tvPhone.visibility = View.GONE


                if(contactUs.name != ""){
                    this.tvName.setText(contactUs.name)
                }else{
                    this.tvName.visibility = View.GONE
                }

                if(contactUs.email !=""){
                    this.tvEmail.setText(contactUs.email)
                }else{
                    this.tvEmail.visibility = View.GONE
                }

                    if(contactUs.description != ""){
                        this.tvDescription.setText(contactUs.description)
                }else{
                        this.tvDescription.visibility = View.GONE
                    }


        }

        /**
         * Every field except description comes from localInfo, and each is hidden when empty. When
         * localInfo is null, only the description is hidden and the other views keep their
         * previous text.
         */
        private fun setAlternativeContactUs(contactUs: ContactUs, localInfo: ContactUsLocalInfo?, localeTag:String){
            this.tvDescription.visibility = View.GONE
            if(localInfo != null) {

                if(localInfo.job != ""){
                    this.tvJobTitle.setText(localInfo.job)
                }else{
                    this.tvJobTitle.visibility = View.GONE
                }

                if(localInfo.name != ""){
                    this.tvName.setText(localInfo.name)
                }else{
                    this.tvName.visibility = View.GONE
                }

                if(localInfo.fax != ""){
                    this.tvFax.setText(localInfo.fax)
                }else{
                    this.tvFax.visibility = View.GONE
                }

                if(localInfo.address != ""){
                    this.tvAddress.setText(localInfo.address)
                }else{
                    this.tvAddress.visibility = View.GONE
                }

                if(localInfo.phone != ""){
                    this.tvPhone.setText(localInfo.phone)
                }else{
                    this.tvPhone.visibility = View.GONE
                }

                if(localInfo.email != ""){
                    this.tvEmail.setText(localInfo.email)
                }else{
                    this.tvEmail.visibility = View.GONE
                }

            }
        }

        /**
         * Tapping a row only writes a log line; nothing is opened or changed.
         */
        override fun onClick(v: View?) {
            LogUtil.e("RecyclerView CLICK!")


        }
    }
}
