package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.audiosetting.FeatureItemBinding
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The paywall's features (icon and name), repeated without end so that the list can scroll on. */
class IapPrivilegeAdapter(private val items: List<Pair<Int, Int>>) : RecyclerView.Adapter<IapPrivilegeAdapter.Holder>() {
    class Holder(val binding: FeatureItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.feature_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (icon, name) = items[position % items.size]
        holder.binding.ivFeature.setImageResource(icon)
        holder.binding.tvFeature.setText(name)
    }

    override fun getItemCount() = Int.MAX_VALUE
}
