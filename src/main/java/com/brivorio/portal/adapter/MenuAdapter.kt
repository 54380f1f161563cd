/*
 * Feeds a list of PortalMenu entries to a RecyclerView laid out by a StaggeredGridLayoutManager.
 * Each entry's menuType.type serves as the view type. onCreateViewHolder uses it to pick a title
 * binding or the small-menu binding, and onBindViewHolder uses the same values to size and fill
 * the row. Title rows span the full grid width. Small and big tiles are half the screen width,
 * 76dp or 152dp tall, and report taps to the registered MenuItemClickListener. setData replaces
 * the whole list and redraws every row.
 */
package com.brivorio.portal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util3.AppHolder
import com.bumptech.glide.Glide
import com.brivorio.portal.bean.MenuTypeEnum
import com.brivorio.portal.bean.PortalMenu
import com.brivorio.portal.databinding.SmallMenuItemLayoutBinding
import com.brivorio.portal.databinding.TitleMenuItemLayoutBinding

class MenuAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the adapter position of a tapped small or big tile; title rows register no click
     * handler.
     */
    interface MenuItemClickListener {
        fun onClick(position: Int)
    }

    private var mContext: Context? = context
    /**
     * getDatas hands out this same list, so a caller's changes only show after a notify call such
     * as the one in setData.
     */
    private var mDatas: ArrayList<PortalMenu> = ArrayList()
    /**
     * Stays null until setMenuItemClickListener is called; taps before that are dropped by the
     * safe call.
     */
    private var mListner: MenuItemClickListener? = null

    fun getDatas(): ArrayList<PortalMenu> {
        return mDatas
    }
    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null menuType or type throws here, so every entry must carry a type.
        return mDatas[position].menuType?.type!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: PortalMenu = mDatas[position];
        val type: Int? = item.menuType?.type
        // Branches on the same values as onCreateViewHolder, so each cast below matches the holder
        // class built for that type.
        if (type == MenuTypeEnum.MENUTITLE.type) {
            val viewHolder: TitleViewHolder = holder as TitleViewHolder
            // Titles span the whole width of the grid
            val layoutParams: StaggeredGridLayoutManager.LayoutParams =
                viewHolder.binding?.layout2!!.layoutParams as StaggeredGridLayoutManager.LayoutParams
            // Makes the title occupy every column instead of a single span.
            layoutParams.isFullSpan = true
            viewHolder.binding?.tvTitle?.text = item.menuName
        } else if (type == MenuTypeEnum.MENUSMALL.type) {
            // This cast needs the row to be laid out by a StaggeredGridLayoutManager; any other
            // layout manager makes it throw ClassCastException.
            val viewHolder = holder as MenuViewHolder
            val layoutParams: ViewGroup.MarginLayoutParams =
                viewHolder.binding?.layout2!!.layoutParams as StaggeredGridLayoutManager.LayoutParams;
            // Half of the screen width, less 24dp of spacing
            layoutParams.width = ((AppHolder.screenWidth() - AppHolder.dpToPx(24f)) / 2).toInt();
            // Example: if 24dp converts to 72px, a 1080px-wide screen gives a width of (1080 - 72)
            // / 2 = 504px, with a height of 76dp.
            layoutParams.height = AppHolder.dpToPx(76f).toInt()
            // Setting the params again makes the view request a layout at the new size.
            viewHolder.binding?.layout2?.layoutParams = layoutParams

            viewHolder.binding?.tvTitle?.text = item.menuName
            if (mContext != null) {
                Glide.with(mContext!!)
                    .load(item.menuIcon)
                    .into(viewHolder.binding?.iv!!);
            }
            viewHolder.binding?.layout2?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reports the position that was passed when this row was bound.
                    mListner?.onClick(position)
                }
            })
        } else if (type == MenuTypeEnum.MENUBIG.type) {
            val viewHolder: MenuViewHolder = holder as MenuViewHolder
            val layoutParams: ViewGroup.MarginLayoutParams =
                viewHolder.binding?.layout2!!.layoutParams as StaggeredGridLayoutManager.LayoutParams;

            layoutParams.width = ((AppHolder.screenWidth() - AppHolder.dpToPx(24f)) / 2).toInt();

            layoutParams.height = AppHolder.dpToPx(152f).toInt();

            viewHolder.binding?.layout2?.layoutParams = layoutParams;

            viewHolder.binding?.tvTitle?.text = item.menuName



            if (mContext != null) {
                Glide.with(mContext!!)
                    .load(item.menuIcon)
                    .into(viewHolder.binding?.iv!!);
            }
            viewHolder.binding?.layout2?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mListner?.onClick(position)
                }
            })
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Must stay in step with the type checks in onBindViewHolder.
        if (viewType == MenuTypeEnum.MENUTITLE.type) {
            val binding =
                TitleMenuItemLayoutBinding.inflate(LayoutInflater.from(mContext), parent, false);
            return TitleViewHolder(binding)
        } else if (viewType == MenuTypeEnum.MENUSMALL.type) {
            val binding =
                SmallMenuItemLayoutBinding.inflate(LayoutInflater.from(mContext), parent, false);
            return MenuViewHolder(binding)
        } else if (viewType == MenuTypeEnum.MENUBIG.type) {
            val binding =
                SmallMenuItemLayoutBinding.inflate(LayoutInflater.from(mContext), parent, false);
            return MenuViewHolder(binding)
        }
        // Any other view type still gets a MenuViewHolder, but onBindViewHolder has no branch for
        // it, so such rows are left unfilled.
        val binding =
            SmallMenuItemLayoutBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return MenuViewHolder(binding)
    }

    fun setData(datas: ArrayList<PortalMenu>) {
        // Stores the caller's list itself and redraws every row.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Keeps the binding so onBindViewHolder can reach the title row's views.
     */
    class TitleViewHolder(binding: TitleMenuItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var binding: TitleMenuItemLayoutBinding? = binding;
    }

    /**
     * Shared by small and big tiles, which both inflate SmallMenuItemLayoutBinding.
     */
    class MenuViewHolder(binding: SmallMenuItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var binding: SmallMenuItemLayoutBinding? = binding;
    }

    /**
     * A later call replaces any earlier listener.
     */
    fun setMenuItemClickListener(listener: MenuItemClickListener) {
        this.mListner = listener
    }
}
