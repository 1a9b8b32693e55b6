/*
 * Shows a list of Xuetuan groups in a PinnedSectionListView. The source list is flattened into
 * XuetuanListItem rows, and each row is drawn through the shared XuetuanViewHolder accessors. Rows
 * are rebuilt from the source in the constructor and on every notifyDataSetChanged, so callers
 * edit the list they passed in and then notify. Title rows are the pinned type, though rebuildRows
 * adds only item rows.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.model.XuetuanViewHolder;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.widget.self.PinnedSectionListView;

import java.util.ArrayList;

public class XuetuanListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Derived from sourceItems by rebuildRows and not edited anywhere else.
     */
    private ArrayList<XuetuanListItem> rows;
    /**
     * Kept by reference; edits to this list appear only after notifyDataSetChanged.
     */
    private ArrayList<Xuetuan> sourceItems;

    public static class XuetuanListItem {
        public static final int TYPE_TITLE = 0;
        public static final int TYPE_ITEM = 1;

        public int viewType;
        public Object data;

        public XuetuanListItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }
    }

    public XuetuanListAdapter(ArrayList<Xuetuan> sourceItems) {
        this.sourceItems = sourceItems;
        this.rows = new ArrayList<XuetuanListAdapter.XuetuanListItem>();
        rebuildRows();
    }

    @Override
    public void notifyDataSetChanged() {
        rebuildRows();
        super.notifyDataSetChanged();
    }

    private void rebuildRows() {
        rows.clear();
        // Each group becomes one TYPE_ITEM row in source order; an empty source gives an empty
        // list.
        for (int i = 0; i < sourceItems.size(); i++) {
            Xuetuan info = sourceItems.get(i);
            rows.add(new XuetuanListItem(XuetuanListItem.TYPE_ITEM, info));
        }

    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).viewType;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        if (viewType == XuetuanListItem.TYPE_TITLE) {
            return true;
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position).data;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XuetuanListItem item = rows.get(position);
        XuetuanViewHolder holder = null;
        switch (item.viewType) {
            case XuetuanListItem.TYPE_TITLE:
                // Title and item rows inflate different layouts. The two declared view types keep
                // a recycled view paired with rows of its own type.
                if (convertView == null) {
                    convertView = LayoutInflater.from(TupoApplication.instance).inflate(
                            R.layout.list_xuetuan_title_item, null);
                    holder = new XuetuanViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                } else {
                    holder = (XuetuanViewHolder) convertView.getTag();
                }
                break;
            case XuetuanListItem.TYPE_ITEM:
                if (convertView == null) {
                    convertView = LayoutInflater.from(TupoApplication.instance).inflate(
                            R.layout.list_xuetuan_item, null);
                    holder = new XuetuanViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                } else {
                    holder = (XuetuanViewHolder) convertView.getTag();
                }
                break;
            default:
                holder = null;
                break;
        }

        // The first switch created or read back the holder; this one binds the row's data.
        switch (item.viewType) {
            case XuetuanListItem.TYPE_TITLE:
                holder.getTop().setText((String) item.data);
                break;
            case XuetuanListItem.TYPE_ITEM:
                Xuetuan tuan = (Xuetuan) item.data;
                ImageLoader.getInstance().displayImage(tuan.photoUrl,
                        holder.getPhoto());
                holder.getTuanzhangPhoto().setVisibility(View.VISIBLE);
                holder.getTop().setText(tuan.channelName);
                holder.getTopLeft2().setVisibility(View.VISIBLE);
                // A group at or over capacity, say 30 of 30, gets the full background; 29 of 30
                // gets the not-full one.
                if (tuan.memberCount >= tuan.maxMemberCount) {
                    holder.getTopLeft2().setBackgroundResource(
                            R.drawable.back_tuan_list_full_corner);
                } else {
                    holder.getTopLeft2().setBackgroundResource(
                            R.drawable.back_tuan_list_not_full_corner);
                }
                // The right view is hidden and the badge is shown on every bind, so a recycled row
                // never keeps the state of another row.
                holder.getRight().setVisibility(View.GONE);
                holder.getTopLeft2().setText(tuan.memberCount + "/" + tuan.maxMemberCount);
                holder.getBottom().setText(tuan.description);
                holder.getTuanzhangPhoto().setVisibility(View.VISIBLE);
                // The first top member supplies the leader photo and the center text, shown as
                // name/school.
                if (tuan.members.size() > 0) {
                    ImageLoader.getInstance().displayImage(tuan.members.get(0).photoUrl,
                            holder.getTuanzhangPhoto());
                    ImageLoader.getInstance().displayImage(tuan.members.get(0).photoUrl,
                            holder.getTuanzhangPhoto());
                    holder.getCenter().setText(
                            tuan.members.get(0).name + "/" + tuan.members.get(0).school);
                } else {
                    holder.getTuanzhangPhoto().setVisibility(View.INVISIBLE);
                    holder.getCenter().setText("");
                }
                break;
            default:
                break;
        }

        return convertView;
    }
}
