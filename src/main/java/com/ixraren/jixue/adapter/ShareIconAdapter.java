/*
 * Backs a list of share entries, each a drawable icon and string label taken by index from two
 * parallel static arrays, optionally hiding the first entry. With showAllItems false, every
 * position is shifted up by one, so the count drops by one, and callers get the drawable id
 * through getIcon or getItem. shareTargets lets a caller turn that drawable id into a social
 * platform. List rows reuse inflated views through a tag holder that finds its child views lazily.
 */
package com.ixraren.jixue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.xuetuan.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class ShareIconAdapter extends BaseAdapter {

	private static int [] shareIconIds = new int[] {
		R.drawable.share_icon_xuetuan,
		R.drawable.share_icon_kongjian,
		R.drawable.share_icon_qq,
		R.drawable.share_icon_pengyouquan,
		R.drawable.share_icon_weixin,
		R.drawable.share_icon_weibo
	};
	
	/**
	 * Parallel to shareIconIds: index i here labels icon i, and getView relies on that.
	 */
	private static int [] shareLabelIds = new int [] {
		R.string.share_icon_xuetuan,
		R.string.share_icon_kongjian,
		R.string.share_icon_qq,
		R.string.share_icon_pengyouquan,
		R.string.share_icon_weixin,
		R.string.share_icon_weibo
	};
	
	// Maps a share icon to its social platform; the first icon has no platform entry
	public static HashMap<Integer,SHARE_MEDIA> shareTargets = new HashMap<Integer,SHARE_MEDIA>();
	static {
		shareTargets.put(R.drawable.share_icon_weixin, SHARE_MEDIA.WEIXIN);
		shareTargets.put(R.drawable.share_icon_pengyouquan, SHARE_MEDIA.WEIXIN_CIRCLE);
		shareTargets.put(R.drawable.share_icon_qq, SHARE_MEDIA.QQ);
		shareTargets.put(R.drawable.share_icon_kongjian, SHARE_MEDIA.QZONE);
		shareTargets.put(R.drawable.share_icon_weibo, SHARE_MEDIA.SINA);
	}
	
	private boolean showAllItems;
	
	public ShareIconAdapter(boolean showAllItems) {
		this.showAllItems = showAllItems;;
	}
	
	@Override
	public int getCount() {
		// For example, with showAllItems false this gives 6 - 1 = 5 rows.
		return showAllItems ? shareIconIds.length : shareIconIds.length - 1;
	}

	@Override
	public Object getItem(int position) {
		return getIcon(position) ;
	}

	// When not showing all items, the first icon is skipped
	public Integer getIcon(int position) {
		// With showAllItems false, position 0 reads index 1, share_icon_kongjian, and the last
		// position 4 reads index 5.
		return showAllItems ? shareIconIds[position] : shareIconIds[position + 1];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.list_share_item, null);
			holder = new ShareItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShareItemHolder) convertView.getTag();
		}
		// Same offset as getIcon, applied to both arrays so icon and label stay matched.
		holder.getIcon().setImageResource(showAllItems ? shareIconIds[position] : shareIconIds[position + 1]);
		holder.getLabel().setText(showAllItems ? shareLabelIds[position] : shareLabelIds[position + 1]);
		return convertView;
	}

	private class ShareItemHolder {
		private View rootView;
		private TextView labelView;
		private ImageView iconView;
		
		public ShareItemHolder (View rootView) {
			this.rootView = rootView;
		}
		
		public TextView getLabel() {
			// Looked up once per holder and cached, so recycled rows skip findViewById.
			if (labelView == null) {
				labelView = (TextView) rootView.findViewById(R.id.text);
			}
			return labelView;
		}

		public ImageView getIcon() {
			if (iconView == null) {
				iconView = (ImageView) rootView.findViewById(R.id.image);
			}
			return iconView;
		}
	}
}
