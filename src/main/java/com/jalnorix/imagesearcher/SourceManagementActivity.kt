/*
 * Shows a screen that lists image-search services in a RecyclerView, where each can be switched on
 * or off, user services can be removed, and new ones can be added from a dialog. SourceAdapter
 * decides each row's view type by comparing its position with the number of built-in and user
 * services, creates the matching holder, and binds it from ServicesProvider. Switch and add/remove
 * actions write to the provider first and then update the switch or the list. onCreate sets the
 * content view before it looks up the RecyclerView and attaches the layout manager and adapter.
 */
package com.jalnorix.imagesearcher

import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalnorix.imagesearcher.base.BaseActivity
import com.jalnorix.imagesearcher.data.ServicesProvider
import com.jalnorix.imagesearcher.data.model.Service

class SourceManagementActivity : BaseActivity() {

    companion object

    /**
     * Created on first use, so the activity passed as context already exists; every read and write
     * in the adapter goes through this one instance.
     */
    private val servicesProvider by lazy { ServicesProvider(this) }
    // The built-ins are read once and cached for the row count and the view types; a built-in row
    // binds from the provider. User services are read from the provider on every call, so
    // additions and removals show up in counts.
    private val servicesBuiltin by lazy { servicesProvider.builtinServices }

    /**
     * Holder for built-in rows (view type 0): it has no remove button, so built-ins can only be
     * toggled.
     */
    private class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView = view.findViewById(R.id.imageView) as ImageView
        val titleView = view.findViewById(R.id.title) as TextView
        val subtitleView = view.findViewById(R.id.subtitle) as TextView
        val enableSwitch = view.findViewById(R.id.enableSwitch) as SwitchCompat
    }

    /**
     * Holder for user rows (view type 1); adds the remove button to the fields of the built-in
     * holder.
     */
    private class RemovableServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView = view.findViewById(R.id.imageView) as ImageView
        val titleView = view.findViewById(R.id.title) as TextView
        val subtitleView = view.findViewById(R.id.subtitle) as TextView
        val enableSwitch = view.findViewById(R.id.enableSwitch) as SwitchCompat
        val removeButton = view.findViewById(R.id.removeButton) as View
    }

    /**
     * The add row has no fields; its click handler is attached in onBindViewHolder.
     */
    private class AddServiceViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Rows: built-in services, then user services, then one "add" row
    private inner class SourceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // The +1 is the add row; for example, 3 built-ins and 2 users give 6 rows.
            return servicesBuiltin.size + servicesProvider.users.size + 1
        }

        /**
         * The checks run from the last block back, so each needs only a lower bound: with 3
         * built-ins and 2 users, positions 0-2 give 0, 3-4 give 1 and 5 gives 2.
         */
        override fun getItemViewType(position: Int): Int {
            if (position >= servicesBuiltin.size + servicesProvider.users.size) {
                return 2
            }

            if (position >= servicesBuiltin.size) {
                return 1
            }

            return 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ServiceViewHolder) {
                // Built-ins start at position 0, so the position is used directly as the index.
                val service = servicesProvider.builtinServices[position]
                GlideHelper
                        .with(holder.imageView)
                        .loadString(service.icon)
                        .centerCrop()
                        .into(holder.imageView)

                holder.titleView.text = service.name
                holder.subtitleView.text = Uri.parse(service.url).host
                // Holders are recycled, so the old listener is cleared before the state is set;
                // otherwise setting isChecked would fire the listener from a previous row and
                // write to that row's service.
                holder.enableSwitch.setOnCheckedChangeListener(null)
                holder.enableSwitch.isChecked = service.enable
                // The provider is keyed by service name; if it returns false, the switch is set
                // back to its previous position.
                holder.enableSwitch.setOnCheckedChangeListener { v, isChecked ->
                    if (!servicesProvider.setServiceEnabled(service.name, isChecked)) {
                        // auto check back
                        v.isChecked = !isChecked
                    }
                }
            } else if (holder is AddServiceViewHolder) {
                holder.itemView.setOnClickListener {
                    AddServiceDialog.factory
                            .newInstance()
                            .setCallback {
                                // itemCount already includes the new user: with 3 built-ins and
                                // now 3 users it is 7, so the insert is at 5 and the add row moves
                                // to 6.
                                servicesProvider.addUser(it)
                                // the new user row stands just before the add row
                                notifyItemInserted(itemCount - 2)
                            }
                            .show(supportFragmentManager, "add_service")
                }
            } else if (holder is RemovableServiceViewHolder) {
                // User rows follow the built-ins: with 3 built-ins, position 3 reads user index 0.
                val service = servicesProvider.users[position - servicesBuiltin.size]
                GlideHelper
                        .with(holder.imageView)
                        .loadString(service.icon)
                        .centerCrop()
                        .placeholder(R.drawable.ic_fiber_manual_record_black_24dp)
                        .into(holder.imageView)

                holder.titleView.text = service.name
                holder.subtitleView.text = Uri.parse(service.url).host
                holder.enableSwitch.setOnCheckedChangeListener(null)
                holder.enableSwitch.isChecked = service.enable
                holder.enableSwitch.setOnCheckedChangeListener { v, isChecked ->
                    val suc = servicesProvider.updateUser(Service(service.name, service.icon, service.url, isChecked))
                    if (!suc) {
                        // auto check back
                        v.isChecked = !isChecked
                    }
                }
                holder.removeButton.setOnClickListener {
                    servicesProvider.removeUser(service)
                    // A removal shifts every later user row up by one, so all rows are rebound
                    // rather than a single one.
                    notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // attachToRoot is false because RecyclerView adds the view to the parent itself.
                0 -> ServiceViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_source, parent, false))
                // Only 0 and 1 are matched; any other type, including 2, becomes the add row.
                1 -> RemovableServiceViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_source_removable, parent, false))
                else -> AddServiceViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_source_add, parent, false))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_source_management)

        // The Up arrow shown here is handled in onOptionsItemSelected, which closes the activity.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        (findViewCached(R.id.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (findViewCached(R.id.recyclerView) as RecyclerView).adapter = SourceAdapter()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item may be null; the safe call then yields null, which is not the home id, so handling
        // passes to super.
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
