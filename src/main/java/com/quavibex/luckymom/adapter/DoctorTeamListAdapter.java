/*
 * Lists doctor teams with the leader's logo, team name, leader description and a bought marker.
 * The logo side is fixed in the constructor at a fifth of the smaller of the given width and
 * height. Logos are loaded through a BitmapManager constructed with a bitmap of the default head
 * image, and that same image is set directly when a team has no logo.
 */
package com.quavibex.luckymom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.model.BitmapManager;
import com.quavibex.luckymom.model.DoctorTeamBean;

import java.util.ArrayList;

/**
 * 医生团队列表：团队负责人头像（边长为屏幕宽度的1/5）、团队名称、简介和是否已购买
 */
public class DoctorTeamListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DoctorTeamBean> list;
	private Activity activity;
	private int logoSize;
	private BitmapManager bitmapManager;

	public DoctorTeamListAdapter(Context context, ArrayList<DoctorTeamBean> list, Activity activity, int width, int height) {
		this.context = context;
		this.list = list;
		this.activity = activity;
		// With 1080 and 1920 passed in, each logo is 216 pixels square.
		this.logoSize = Math.min(width, height) / 5;
		bitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_head_in));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_doctor_team, null);
		}
		DoctorTeamBean bean = list.get(position);
		ImageView logo = (ImageView) convertView.findViewById(R.id.team_logo);
		// Written on every bind so each row, new or recycled, gets the same square size.
		logo.getLayoutParams().width = logoSize;
		logo.getLayoutParams().height = logoSize;
		// A null logo shows the default head at once rather than leaving a recycled row's earlier
		// image.
		if (bean.getTeam_leader_logo() != null) {
			bitmapManager.loadBitmap(activity, bean.getTeam_leader_logo(), logo);
		} else {
			logo.setImageResource(R.drawable.chat_head_in);
		}
		((TextView) convertView.findViewById(R.id.team_name)).setText(bean.getTeam_name());
		((TextView) convertView.findViewById(R.id.team_desc)).setText(bean.getTeam_leader_desc());
		((TextView) convertView.findViewById(R.id.team_service)).setText(bean.getTeam_service() > 0 ? "已购买" : "");
		return convertView;
	}
}
