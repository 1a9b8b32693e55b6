package com.ixraren.jixue.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.model.Profile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One installed sticker pack as a grid. The pack is a folder under CacheUtils.emotionDir named by
 * its id, holding one picture per sticker named by its title. A sticker is a Profile: avatar = its
 * title (the picture's name without extension), name = its blob id (the picture's path under
 * emotionDir, "<pack id>/<title>.png", as the pack's zip names it), bio = its picture's url.
 */
public class ProfileAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Profile> stickers = new ArrayList<Profile>();

	public ProfileAdapter(Context context, File packDir) {
		this.context = context;
		File[] files = packDir.listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File f : files) {
				Profile p = new Profile();
				String name = f.getName();
				p.name = packDir.getName() + "/" + name;
				p.avatar = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
				p.bio = Uri.fromFile(f).toString();
				stickers.add(p);
			}
		}
	}

	/** The packs whose ids are in the preference "emotion_package_ids" (comma-separated). */
	public static List<ProfileAdapter> installedPacks(Context context) {
		ArrayList<ProfileAdapter> packs = new ArrayList<ProfileAdapter>();
		for (String id : PrefsStore.getInstance().getString("emotion_package_ids", "").split(",")) {
			File dir = new File(CacheUtils.emotionDir, id.trim());
			if (id.trim().length() > 0 && dir.isDirectory()) {
				packs.add(new ProfileAdapter(context, dir));
			}
		}
		return packs;
	}

	public Profile getProfile(int position) {
		return stickers.get(position);
	}

	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public Object getItem(int position) {
		return stickers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(stickers.get(position).bio).getPath()));
		return view;
	}
}
