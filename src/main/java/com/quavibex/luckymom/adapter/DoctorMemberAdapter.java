/*
 * Shows the members of a doctor team, one row per DoctorTeamMemberBean, with photo, name, job
 * title, department, introduction and specialty. The constructor initialises the global
 * ImageLoader through ImageUtils before any row is bound. Every row then loads its photo with the
 * shared options field, which shows the chat_head_in drawable while loading, for an empty address
 * and on failure. Rows reuse convertView through a tagged ViewHolder, so each text view is set
 * again on every bind.
 */
package com.quavibex.luckymom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.model.BitmapManager;
import com.quavibex.luckymom.model.DoctorTeamMemberBean;
import com.quavibex.luckymom.utils.ImageUtils;

import java.util.List;

public class DoctorMemberAdapter extends BaseAdapter{

	private Context context;
	private List<DoctorTeamMemberBean> list;
	private Activity activity;
	BitmapManager bitmapManager;
	
	public DoctorMemberAdapter(Context context, List<DoctorTeamMemberBean> list, Activity activity) {
		super();
		this.context = context;
		this.list = list;
		this.activity = activity;
		bitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_head_in));
		// Must run before getView, because displayImage below goes through
		// ImageLoader.getInstance() and needs it configured.
		ImageUtils.initImageLoader(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int posotion) {
		return list.get(posotion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_doctor_member, null);
			holder.image = (ImageView) convertView.findViewById(R.id.doctor_member_img);
			holder.name = (TextView) convertView.findViewById(R.id.doctor_member_name);
			holder.department = (TextView) convertView.findViewById(R.id.doctor_member_department);
			holder.jobtitle = (TextView) convertView.findViewById(R.id.doctor_member_jobtitle);
			holder.about = (TextView) convertView.findViewById(R.id.doctor_member_about);
			holder.goodat=(TextView) convertView.findViewById(R.id.doctor_member_goodat);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		DoctorTeamMemberBean bean = list.get(position);
		// When name, department or job title is null, its text view is cleared, so a recycled
		// row does not keep the text it showed before.
		if(list.get(position).getAdmin_name()!=null){
			holder.name.setText(list.get(position).getAdmin_name());
		}else{
			holder.name.setText("");
		}
		if(list.get(position).getDepartment()!=null){
			holder.department.setText("专业："+list.get(position).getDepartment());
		}else{
			holder.department.setText("");
		}
		if(list.get(position).getJobtitle()!=null){
			// The job title is wrapped in parentheses, so a title X displays as (X), while the
			// department above gets its own label in front.
			holder.jobtitle.setText("("+list.get(position).getJobtitle()+")");
		}else{
			holder.jobtitle.setText("");
		}
		// The options make the placeholder show while loading, clear the recycled row's image
		// first, and cache the result in memory and on disk.
		ImageLoader.getInstance().displayImage(bean.getPic(), holder.image,options);
		Log.v("img", bean.getPic());
		holder.about.setText("简介："+bean.getAbout());
		// An empty specialty leaves the line blank instead of showing the label alone.
		if(bean.getGoodat().length()>0){
			holder.goodat.setText("擅长："+bean.getGoodat());
		}else{
			holder.goodat.setText("");
		}
		
		
		return convertView;
	}

	class ViewHolder{
		private ImageView image;
		private TextView name;
		private TextView jobtitle;
		private TextView department;
		private TextView about;
		private TextView goodat;
		private TextView actor;
	}
	
	/**
	 * Field initialisers run before the constructor body, so these options exist by the first
	 * getView. RGB_565 stores two bytes per pixel instead of four, EXACTLY scales the image down
	 * to the target size, EXIF orientation is honoured, and images fade in over 300 milliseconds.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.chat_head_in)
	.showImageForEmptyUri(R.drawable.chat_head_in)
	.showImageOnFail(R.drawable.chat_head_in)
	.cacheInMemory(true)
	.resetViewBeforeLoading(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.displayer(new FadeInBitmapDisplayer(300))
	.build();
}
