/*
 * Binds a list of LottoUrl items to RecyclerView rows, each showing one thumbnail that Glide loads
 * from the item's url. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder, and
 * a row click goes to the supplied OnFeedClickListener with that row's item. The list reference is
 * held, not copied, so later changes to it are seen at the next bind or click.
 */
package com.melbeza.LottoDream.feed

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melbeza.LottoDream.R
import com.melbeza.LottoDream.model.LottoUrl

class FeedAdapter(
        private val mContext: Context,
        private val feedItemList: ArrayList<LottoUrl>,
        private val listener: OnFeedClickListener
) : RecyclerView.Adapter<FeedAdapter.FeedViewHolder>() {

    /**
     * The count sets the range of positions, from 0 to size minus 1, that onBindViewHolder is
     * asked to bind.
     */
    override fun getItemCount(): Int {
        return feedItemList.size
    }

    override fun onBindViewHolder(customViewHolder: FeedViewHolder, position: Int) {

        val innerUrl = feedItemList[position]

        Log.d("999999", "URL :" + innerUrl.url)

        // TextUtils.isEmpty is true for both null and empty strings, so such items issue no Glide
        // request; a recycled row drops the earlier item's request and image instead.
        if (!TextUtils.isEmpty(innerUrl.url)) {
            Glide.with(mContext).load(innerUrl.url)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .apply(RequestOptions().override(180, 180))
                    .into(customViewHolder.thumbnail)
        } else {
            Glide.with(mContext).clear(customViewHolder.thumbnail)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FeedViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_lotto_main, viewGroup, false)
        return FeedViewHolder(view)
    }

    interface OnFeedClickListener {
        fun onItemClick(innerUrl: LottoUrl)
    }

    inner class FeedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The view is looked up once per holder and then reused each time the holder is rebound to
         * another position.
         */
        val thumbnail: ImageView = view.findViewById(R.id.thumbnail)

        init {
            // The position is read at click time rather than bind time, so after items move the
            // click reports the item now at that row.
            view.setOnClickListener { listener.onItemClick(feedItemList[adapterPosition]) }
        }
    }
}
