/*
 * Binds the messages of a doctor chat, choosing an out or an in bubble layout by the message's
 * admin id. A message whose image file id is the string "0" shows its text. Any other id hides the
 * text and loads the picture from URLs.SJTDFILE plus the id, through a BitmapManager with a
 * default bitmap. Declaring two view types keeps recycled rows matched to their bubble layout.
 */
package com.quavibex.luckymom.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.model.BitmapManager;
import com.quavibex.luckymom.model.DoctorServiceChatBean;
import com.quavibex.luckymom.model.URLs;

import java.util.List;

public class DoctorChatListAdapter extends BaseAdapter{

	private Activity activity;
	private AppContext appContext;
	private List<DoctorServiceChatBean> list;
	BitmapManager bitmapManager;
	private String url;
	
	public DoctorChatListAdapter(Activity activity, AppContext appContext, List<DoctorServiceChatBean> list) {
		super();
		this.activity = activity;
		this.appContext = appContext;
		this.list = list;
		bitmapManager = new BitmapManager(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.defaultbitmap));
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
	
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	public int getItemViewType(int position) {
		DoctorServiceChatBean entity = list.get(position);
		// An admin id of 0 maps to type 1 and the out layout; any other id, such as 5, maps to
		// type 0 and the in layout, the same split getView makes when inflating.
		return entity.getAdmin_id()==0 ? IMsgViewType.IMVT_TO_MSG : IMsgViewType.IMVT_COM_MSG;
	}
	
	public int getViewTypeCount() {
		// Must match the two constants above; the list view then passes back as convertView only a
		// row of the same type, so the cached holder's text and image fields belong to the layout
		// chosen for this bean.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DoctorServiceChatBean bean = list.get(position);
		
		int status = bean.getAdmin_id();

		ViewHolder holder=null;
	     	if (convertView == null) { 
	     		holder = new ViewHolder(); 
	     		if (status==0) { 
	     		convertView = LayoutInflater.from(appContext).inflate(R.layout.adapter_doctor_chat_out, null);
	     		holder.text= (TextView)convertView.findViewById(R.id.doctor_chat_text_out);
	     		holder.image = (ImageView)convertView.findViewById(R.id.doctor_chat_image_out);
	     		}else{
	     			convertView = LayoutInflater.from(appContext).inflate(R.layout.adapter_doctor_chat_in, null);
	     			holder.text= (TextView)convertView.findViewById(R.id.doctor_chat_text_in);
	     			holder.image = (ImageView)convertView.findViewById(R.id.doctor_chat_image_in);
	     		}
	     	convertView.setTag(holder); 
	     	}else{
	     		holder = (ViewHolder) convertView.getTag(); 
	     	} 
	     	
	     	// Both views' visibility is set on every bind because a recycled row may have shown
	     	// the other kind of message.
	     	if(bean.getImg_file_id().equals("0")){
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(bean.getContent());
				holder.image.setVisibility(View.GONE);
			}else{
				holder.image.setVisibility(View.VISIBLE);
				url = URLs.SJTDFILE+bean.getImg_file_id();
				bitmapManager.loadBitmap(activity, url, holder.image);
				holder.text.setVisibility(View.GONE);
			}
	     	
			return convertView;
		
	}
	
	class ViewHolder{
		private TextView text;
		private ImageView image;
	}

}
