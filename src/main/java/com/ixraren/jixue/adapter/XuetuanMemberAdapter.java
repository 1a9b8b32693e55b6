/*
 * Lists the members of a group in two sections, leaders first and then members, each under a title
 * row whose text carries a count. rebuildRows fills the rows from the member list and runs only
 * inside notifyDataSetChanged, so the adapter shows nothing until that is first called. getView
 * inflates a title or item layout by view type. For item rows it binds the name, role label,
 * gender icon, grade or school, and level through XuetuanViewHolder.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.cache.DictionaryCache;
import com.ixraren.jixue.dict.GradeDict;
import com.ixraren.jixue.model.XuetuanMember;
import com.ixraren.jixue.model.XuetuanViewHolder;

import java.util.ArrayList;

public class XuetuanMemberAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor; rows is derived from it on each rebuild.
     */
    private ArrayList<XuetuanMember> members;
    private ArrayList<MemberListItem> rows;

    /**
     * The two title rows are kept as fields and reused on every rebuild, with their text rewritten
     * to the new counts.
     */
    private MemberListItem leaderTitle;
    private MemberListItem memberTitle;

    private int leaderCount;
    private int memberCount;

    public static class MemberListItem {
        public static final int TYPE_TITLE = 0;
        public static final int TYPE_ITEM = 1;

        public int viewType;
        public Object data;

        public MemberListItem(int type, Object data) {
            this.viewType = type;
            this.data = data;
        }
    }

    public XuetuanMemberAdapter(ArrayList<XuetuanMember> items) {
        this.members = items;
        this.rows = new ArrayList<XuetuanMemberAdapter.MemberListItem>();
        leaderTitle = new MemberListItem(MemberListItem.TYPE_TITLE, "团长");
        memberTitle = new MemberListItem(MemberListItem.TYPE_TITLE, "团员");
    }

    @Override
    public void notifyDataSetChanged() {
        rebuildRows();
        super.notifyDataSetChanged();
    }

    private void rebuildRows() {
        rows.clear();
        leaderCount = 0;
        memberCount = 0;
        // Each title is added at most once, just before the first member of its section, so a
        // section with no members gets no title row.
        boolean leaderTitleHasAdded = false;
        boolean memberTitleHasAdded = false;

        for (int i = 0; i < members.size(); i++) {
            XuetuanMember member = members.get(i);
            // Role 4 forms the leader section. The member section follows in role order 7, 8, 6,
            // 5, and each role is a full scan of the list, so members keep their source order
            // within a role. Members with any other role get no row.
            if (member.role == 4) {
                if (leaderTitleHasAdded == false) {
                    rows.add(leaderTitle);
                    leaderTitleHasAdded = true;
                }

                rows.add(new MemberListItem(MemberListItem.TYPE_ITEM, member));
                leaderCount++;
            }
        }
        // The count is written after the scan; for example, 2 leaders give "团长 (2)". With no
        // leaders the text is still set, but the title row is not shown.
        leaderTitle.data = "团长 (" + leaderCount + ")";

        for (int i = 0; i < members.size(); i++) {
            XuetuanMember member = members.get(i);
            if (member.role == 7) {
                if (memberTitleHasAdded == false) {
                    rows.add(memberTitle);
                    memberTitleHasAdded = true;
                }
                rows.add(new MemberListItem(MemberListItem.TYPE_ITEM, member));
                memberCount++;
            }
        }

        for (int i = 0; i < members.size(); i++) {
            XuetuanMember member = members.get(i);
            if (member.role == 8) {
                if (memberTitleHasAdded == false) {
                    rows.add(memberTitle);
                    memberTitleHasAdded = true;
                }
                rows.add(new MemberListItem(MemberListItem.TYPE_ITEM, member));
                memberCount++;
            }
        }

        for (int i = 0; i < members.size(); i++) {
            XuetuanMember member = members.get(i);
            if (member.role == 6) {
                if (memberTitleHasAdded == false) {
                    rows.add(memberTitle);
                    memberTitleHasAdded = true;
                }
                rows.add(new MemberListItem(MemberListItem.TYPE_ITEM, member));
                memberCount++;
            }
        }

        for (int i = 0; i < members.size(); i++) {
            XuetuanMember member = members.get(i);
            if (member.role == 5) {
                if (memberTitleHasAdded == false) {
                    rows.add(memberTitle);
                    memberTitleHasAdded = true;
                }
                rows.add(new MemberListItem(MemberListItem.TYPE_ITEM, member));
                memberCount++;
            }
        }

        // memberCount totals roles 7, 8, 6 and 5; for example, 1 member of role 7 and 3 of role 5
        // give "团员 (4)".
        memberTitle.data = "团员 (" + memberCount + ")";
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public int getViewTypeCount() {
        // Title and item rows use separate layouts, matching the two type values 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).viewType;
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
        MemberListItem item = rows.get(position);
        XuetuanViewHolder holder = null;
        // The holder is created with a new view or read back from a recycled view's tag; the
        // binding switch below relies on it.
        switch (item.viewType) {
            case MemberListItem.TYPE_TITLE:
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
            case MemberListItem.TYPE_ITEM:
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

        switch (item.viewType) {
            case MemberListItem.TYPE_TITLE:
                holder.getTop().setText((String) item.data);
                break;
            case MemberListItem.TYPE_ITEM:
                XuetuanMember member = (XuetuanMember) item.data;
                ImageLoader.getInstance().displayImage(member.photoUrl, holder.getPhoto());
                // 根据角色来设置团长、助教等信息
                if (member.role == 4) {
                    holder.getTopLeft().setVisibility(View.VISIBLE);
                    holder.getTopLeft().setText(
                            TupoApplication.instance.getResources().getString(
                                    R.string.tuanzhang));
                } else if (member.role == 6
                        || member.role == 7
                        || member.role == 8) {
                    holder.getTopLeft().setVisibility(View.VISIBLE);
                    holder.getTopLeft().setText(member.roleTitle);
                } else {
                    holder.getTopLeft().setVisibility(View.GONE);
                }
                // Gender 0 picks the male icon and 1 the female icon; other values set no icon.
                if (member.gender == 0) {
                    holder.getCenterIcon().setImageResource(
                            R.drawable.xuetuan_icon_man);
                } else if (member.gender == 1) {
                    holder.getCenterIcon().setImageResource(
                            R.drawable.xuetuan_icon_female);
                }
                // identityType 1 shows a grade name from the "grade" entry of DictionaryCache,
                // keyed by the userId as a string. If the entry or the name is missing, the center
                // text is cleared. Other types show schoolName.
                if (member.identityType == 1) {
                    holder.getCenter().setText("");
                    // A present cache entry is cast to GradeDict, so it must hold that type.
                    Object grade = DictionaryCache.getInstance().get("grade");
                    if (grade != null) {
                        String name = ((GradeDict) grade).getGradeName(String.valueOf(member.userId));
                        if (name != null) {
                            holder.getCenter().setText(name);
                        }
                    }
                } else {
                    holder.getCenter().setText(member.schoolName);
                }
                holder.getTop().setText(member.name);
                holder.getTopRight().setVisibility(View.VISIBLE);
                // The level gets a "Lv." prefix; for example, level 3 shows as Lv.3.
                holder.getTopRight().setText("Lv." + member.level);
                holder.getBottom().setText(member.subtitle);
                break;
        }

        return convertView;
    }

}
