/*
 * Lists doctor conversations, each row with a name, a content preview, a relative time and an icon
 * chosen by the bean's type. Type 0 shows the doctor_img_cs drawable with the team name. Type 1
 * shows the team name and its logo loaded through a BitmapManager. Type 2 shows the fixed name
 * 心情小屋 and the house drawable. The add time arrives as a seconds timestamp string, and getTime
 * turns it into friendly text via StringUtils.friendly_time.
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
import com.quavibex.luckymom.model.DoctorChatListBean;
import com.quavibex.luckymom.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DoctorServiceListAdapter extends BaseAdapter{

	private Context context;
	private List<DoctorChatListBean> list;
	private Activity activity;
	BitmapManager bitmapManager;

	
	public DoctorServiceListAdapter(List<DoctorChatListBean> list,
			Context context, Activity activity) {
		super();
		this.context = context;
		this.list = list;
		this.activity = activity;
		bitmapManager=new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_head_in));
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
		Holder holder=null;
		if(convertView==null){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_doctor_chat_list, null);
			holder.iv_img=(ImageView) convertView.findViewById(R.id.chat_list_img);
			holder.tv_name=(TextView) convertView.findViewById(R.id.chat_list_name);
			holder.tv_content=(TextView) convertView.findViewById(R.id.chat_list_content);
			holder.tv_time=(TextView) convertView.findViewById(R.id.chat_list_time);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		DoctorChatListBean bean = list.get(position);
		if(bean.getType()==2){
			holder.tv_name.setText("心情小屋");
		}else{
			holder.tv_name.setText(bean.getTeam_name());
		}
		
		// Any nonzero image file id replaces the preview with the [图片] marker instead of the text
		// content.
		if(bean.getImg_file_id()!=0){
			holder.tv_content.setText("[图片]");
		}else{
			holder.tv_content.setText(bean.getContent());
		}
		// A null add_time clears the time view.
		if(bean.getAdd_time()!=null){
			holder.tv_time.setText(getTime(bean.getAdd_time()));
		}else{
			holder.tv_time.setText("");
		}
		if(bean.getType()==0){
			holder.iv_img.setImageResource(R.drawable.doctor_img_cs);
		}else if(bean.getType()==1){
			// Only type 1 loads a remote image; the team logo value is passed directly as the
			// address, with chat_head_in as the BitmapManager default.
			bitmapManager.loadBitmap(activity, bean.getTeam_logo(), holder.iv_img);
		}else if(bean.getType()==2){
			holder.iv_img.setImageResource(R.drawable.doctor_img_house);
		}
		return convertView;
	}
	
	class Holder{
		private ImageView iv_img;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_time;
	}
	
	/**
     * 将秒级时间戳字符串转为友好的时间显示
     * @param timestamp
     * @return
     */
    private String getTime(String timestamp){
    		String result = null;
    		try{
    			 // Multiplies seconds by 1000 for the Date constructor, so "1500000000" becomes
    			 // 1500000000000 milliseconds, which fits easily in a long.
    			 long getTime = Long.parseLong(timestamp)*1000;  
    			// The intermediate string is formatted in the device's default time zone, and this
    			// exact pattern is what friendly_time receives.
    			SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    			String sdate=sdf.format(new Date(getTime));  
    			result = StringUtils.friendly_time(sdate);
    		}catch(NumberFormatException e){
    			e.printStackTrace();
    			result = "unknown time";
    		}	
    		return result;
    }
}
