/*
 * Builds one list row per month-group of a pregnancy diary. Each PregnantDiaryMonthBean becomes a
 * row showing its day number, an optional year-month header, and one inflated sub-view per
 * PregnantDiaryDayBean added to the row's LinearLayout. Each day entry's log type picks its dot
 * drawable and decides which of the picture grid, sport-feel text and mood or data image are
 * shown. Picture grids show at most three thumbnails through ImageShowAdapter, and a tap opens
 * ImagePagerActivity with all image ids. Sport-feel labels come from a string array read once in
 * the constructor.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.ImagePagerActivity;
import com.norsaza.luckmom.pregnant.bean.PictureIdBean;
import com.norsaza.luckmom.pregnant.bean.PregnantDiaryDayBean;
import com.norsaza.luckmom.pregnant.bean.PregnantDiaryDetailBean;
import com.norsaza.luckmom.pregnant.bean.PregnantDiaryMonthBean;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PregnantDiaryAdapter extends BaseAdapter{
    private static final String TAG = "PregnantDiaryAdapter";
    private Context mContext;
    private List<PregnantDiaryMonthBean> mListDiaryMonthBean;
    /**
     * Codes compared with getLow_height() in the fallback branch of getView, where 0 leaves the
     * icon untouched and 1 to 3 each choose a drawable.
     */
    private final int DATA_NORMAL = 0;
    private final int DATA_LOW = 1;
    private final int DATA_UP = 2;
    private final int DATA_NO_NORMAL = 3;
    /**
     * Labels for sport entries (log type 5), indexed through CommonUtils.calTextId. They are
     * loaded once here so getView does not read resources for every row.
     */
    private String[] mArrStrSportFeel ;
    public PregnantDiaryAdapter(Context mContext, List<PregnantDiaryMonthBean> listDiaryBean) {
        this.mListDiaryMonthBean = listDiaryBean;
        this.mContext = mContext;
        mArrStrSportFeel = mContext.getResources().getStringArray(R.array.ly_sport_feel);
    }

    @Override
    public int getCount() {
        // One row per month-group bean. The adapter keeps a reference to the caller's list, so
        // changes to it appear after notifyDataSetChanged.
        return mListDiaryMonthBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mListDiaryMonthBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the day sub-views
        // added below always go into an empty container instead of piling onto a reused one.
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(mContext);  
        View viewdiary = inflater.inflate(R.layout.adapter_pregnant_diary, null);
        holder.mTxtPregnantDay = (TextView) viewdiary.findViewById(R.id.tv_pregnant_day);
        holder.mLayView = (LinearLayout) viewdiary.findViewById(R.id.linear_view);
        holder.mLayMonth = (RelativeLayout) viewdiary.findViewById(R.id.relative_month);
        holder.mTxtMonth = (TextView) viewdiary.findViewById(R.id.tv_month);
        viewdiary.setTag(holder);
        if(mListDiaryMonthBean.size() > position){
            PregnantDiaryMonthBean recordExamBean = (PregnantDiaryMonthBean) mListDiaryMonthBean.get(position);
            if(recordExamBean != null){
                String currentDay = recordExamBean.getDate();
                // Keeps only the last two characters as the day number. A date ending in "07"
                // shows "07", and a date shorter than two characters would throw
                // StringIndexOutOfBoundsException.
                currentDay = currentDay.substring(currentDay.length()-2,currentDay.length());
                holder.mTxtPregnantDay.setText(currentDay);
                // The header appears on the first row and on any row whose month differs from the
                // previous row's, so consecutive rows of one month share one header. For a
                // same-month row, the header's visibility is left as the layout inflates it.
                if(position > 0 && position< mListDiaryMonthBean.size()){
                    String preMonth = mListDiaryMonthBean.get(position-1).getMonth();
                    if(!(recordExamBean.getMonth()).equals(preMonth)){
                          holder.mLayMonth.setVisibility(View.VISIBLE);
                          // The header joins the first four characters, a fixed separator
                          // character, the last two characters and a month suffix. A six-character
                          // month value therefore contributes characters 0-3 and 4-5.
                          holder.mTxtMonth.setText(recordExamBean.getMonth().substring(0,4)+"年"+ recordExamBean.getMonth().substring(recordExamBean.getMonth().length()-2)+mContext.getString(R.string.ly_month));
                      }
                    
                  }else{
                      holder.mLayMonth.setVisibility(View.VISIBLE);
                      holder.mTxtMonth.setText(recordExamBean.getMonth().substring(0,4)+"年"+ recordExamBean.getMonth().substring(recordExamBean.getMonth().length()-2)+"月");
                  }
                
                List<PregnantDiaryDayBean> list = recordExamBean.getDate_data_list();
                // Each day entry gets its own wrap-content sub-view, added to mLayView in list
                // order. A null list throws here.
                for(int m = 0; m < list.size();m++){
                    final PregnantDiaryDayBean record = (PregnantDiaryDayBean)list.get(m);
                    LayoutInflater dietinfo = LayoutInflater.from(mContext); 
                    View dietview = dietinfo.inflate(R.layout.layout_pregant_diet, null);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
                   
                    dietview.setLayoutParams(p);
                    ImageView imgViewDietDot = (ImageView) dietview.findViewById(R.id.diary_diet_dot);
                    GridView gridViewPic = (GridView) dietview.findViewById(R.id.record_picture_gridv);
                    TextView txtDietContent = (TextView) dietview.findViewById(R.id.tv_diet_content);
                    TextView txtMood = (TextView) dietview.findViewById(R.id.diary_face);
                    ImageView imgMood = (ImageView) dietview.findViewById(R.id.diary_face_pic);
                    // Types 4, 7 and 8 share the text-and-pictures layout and differ only in their
                    // dot drawable.
                    if(record.getLog_type() == 4||record.getLog_type() == 7 || record.getLog_type() == 8){
                        if(record.getLog_type() == 4){
                        	imgViewDietDot.setBackgroundResource(R.drawable.diary_diet_dot);
                        }else if(record.getLog_type() == 7){
                            imgViewDietDot.setBackgroundResource(R.drawable.diary_chanjian_dot);
                        }else{
                        	imgViewDietDot.setBackgroundResource(R.drawable.diary_gonggao_dot);
                        }
                        txtMood.setVisibility(View.GONE);
                        imgMood.setVisibility(View.GONE);
                        // StringUtils.ToDBC is applied to the content here and in the fallback
                        // branch, but not for types 5 and 6.
                        String strContent = StringUtils.ToDBC(record.getContent());
                        txtDietContent.setText(strContent);
                        // The cast requires object_data to hold a PregnantDiaryDetailBean for
                        // these types; any other class would throw ClassCastException.
                        final PregnantDiaryDetailBean detailBean = (PregnantDiaryDetailBean)record.getObject_data();
                        if(detailBean.getImg_list() !=null && detailBean.getImg_list().size() >0){
                        	ArrayList<Integer> mListPictureId = new ArrayList<Integer>();
                        	// Collects at most the first three image ids, so for five images only
                        	// ids 0, 1 and 2 reach the grid.
                        	for(int ai = 0;ai < detailBean.getImg_list().size()&& ai < 3;ai++){
                        	    mListPictureId.add(Integer.valueOf(((PictureIdBean) detailBean.getImg_list().get(ai)).getImg_file_id()));
                        	}
                            ImageShowAdapter mImgAdapter = new ImageShowAdapter(mContext,mListPictureId);
    						gridViewPic.setAdapter(mImgAdapter);
    						gridViewPic.setVisibility(View.VISIBLE);
                        }else{
                        	gridViewPic.setVisibility(View.GONE);
                        }
                        // The listener is set even when the grid is hidden. A tap sends every
                        // image id, not only the three shown, and the pager opens at the index of
                        // the tapped cell.
                        gridViewPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@SuppressWarnings("unchecked")
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
								// The list is read at tap time from the captured detailBean, and a
								// null list makes the tap do nothing.
								List<PictureIdBean> listPicBean = detailBean.getImg_list();
								if(listPicBean != null){
	                                   Intent lIntent = new Intent(mContext, ImagePagerActivity.class);
	                                   Bundle lBundle = new Bundle();
									   List dd = new ArrayList<Integer>();
									   for(int j = 0;j< listPicBean.size();j++){
										  dd.add(Integer.valueOf(listPicBean.get(j).getImg_file_id())); 
									   }
	                                   // ArrayList is Serializable, so the cast holds.
	                                   // ImagePagerActivity receives all ids under "images" and
	                                   // the tapped grid index under "image_position".
	                                   lBundle.putSerializable("images", (Serializable)dd);
	                                   lBundle.putInt("image_position", pos);
	                                   lIntent.putExtras(lBundle);
	                                   mContext.startActivity(lIntent);
								   }
							}
						});
                       holder.mLayView.addView(dietview);
                    }else if(record.getLog_type() == 5){
                    	// Sport entries (type 5) hide the pictures and the mood image and show a
                    	// feel label instead.
                    	gridViewPic.setVisibility(View.GONE);
                    	imgViewDietDot.setBackgroundResource(R.drawable.diary_sport_dot);
                    	txtDietContent.setText(record.getContent() +"  ");
                    	final PregnantDiaryDetailBean detailBean = (PregnantDiaryDetailBean)record.getObject_data();
                    	imgMood.setVisibility(View.GONE);
                        txtMood.setVisibility(View.VISIBLE);
                    	// calTextId turns self_feel into an index into mArrStrSportFeel; an index
                    	// outside the array would throw ArrayIndexOutOfBoundsException.
                    	int intTxtId = CommonUtils.calTextId(detailBean.getSelf_feel());
                        txtMood.setText(mArrStrSportFeel[intTxtId]);
                        holder.mLayView.addView(dietview);
                    }else if(record.getLog_type() == 6){
                    	gridViewPic.setVisibility(View.GONE);
                        txtMood.setVisibility(View.GONE);
                        imgMood.setVisibility(View.VISIBLE);
                        imgViewDietDot.setBackgroundResource(R.drawable.diary_mood_dot);
                        txtDietContent.setText(record.getContent() +"  ");
                        final PregnantDiaryDetailBean detailBean = (PregnantDiaryDetailBean)record.getObject_data();
                        LYLog.i(TAG, detailBean.getMood_evalue()+"");
                        // Only mood values "5", "3" and "1" choose a face drawable. Any other
                        // value leaves the visible image with its layout background.
                        if("5".equals(detailBean.getMood_evalue())){
                            imgMood.setBackgroundResource(R.drawable.face_hard_32);
                        }
                        if("3".equals(detailBean.getMood_evalue())){
                          imgMood.setBackgroundResource(R.drawable.face_easy_32);
                        }
                        if("1".equals(detailBean.getMood_evalue())){
                            imgMood.setBackgroundResource(R.drawable.face_happy_32);
                      }
                        holder.mLayView.addView(dietview);
                    }else{
                    	// Every log type not handled above lands here, and the mood image is
                    	// reused to show the low_height marker.
                    	txtMood.setVisibility(View.GONE);
                        imgMood.setVisibility(View.VISIBLE);
                    	gridViewPic.setVisibility(View.GONE);
                    	String lContent = StringUtils.ToDBC(record.getContent());
                    	txtDietContent.setText(lContent +"");
                    	// A value of 0 matches DATA_NORMAL and sets nothing. Values 1, 2 and 3
                    	// pick data_low, data_up or data_no_normal, and any other value also sets
                    	// nothing.
                    	if(record.getLow_height() != 0){
                    		if(record.getLow_height() == DATA_LOW){
                    			imgMood.setBackgroundResource(R.drawable.data_low); 
                    		}else if(record.getLow_height() == DATA_UP){
                    			imgMood.setBackgroundResource(R.drawable.data_up);
                    		}else if(record.getLow_height() == DATA_NO_NORMAL){
                    			imgMood.setBackgroundResource(R.drawable.data_no_normal);
                    		}
                    	}
                    	final PregnantDiaryDetailBean detailBean = (PregnantDiaryDetailBean)record.getObject_data();
                    	// Types 3, 2 and 1 get their own dots; every remaining type, including
                    	// unknown ones, falls through to diary_yongyao_dot.
                    	if(record.getLog_type() == 3){
                    		imgViewDietDot.setBackgroundResource(R.drawable.diary_press_dot);
                    	}else if(record.getLog_type() == 2){
                    		imgViewDietDot.setBackgroundResource(R.drawable.diary_sugar_dot);
                    	}else if(record.getLog_type() == 1){
                    		imgViewDietDot.setBackgroundResource(R.drawable.diary_weight_dot);
                    	}else {
                    		imgViewDietDot.setBackgroundResource(R.drawable.diary_yongyao_dot);
                    	}
                    	holder.mLayView.addView(dietview);
                    }
                    
                }
            }
        }
        return viewdiary; 
    }
    /**
     * Filled in getView and attached as the row's tag.
     */
    private class ViewHolder{
        private TextView mTxtPregnantDay;
        private TextView mTxtMonth;
        private LinearLayout mLayView;
        private RelativeLayout mLayMonth;
    }
    
}
