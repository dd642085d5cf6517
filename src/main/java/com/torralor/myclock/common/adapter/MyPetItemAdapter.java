/*
 * Fills one picker page with pet images; the page's item count and image ids come from the
 * MyApplication instance. Each cell gets a code of page*1000+position, which is compared with two
 * values. The cell equal to pet_item_more_value shows neither the white nor the black overlay. The
 * cell equal to the application's pet_position_temp shows only the white overlay, and every other
 * cell is also dimmed by the black one.
 */
package com.torralor.myclock.common.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torralor.myclock.R;
import com.torralor.myclock.common.CommonValue;
import com.torralor.myclock.common.CustomShapeImageView.CircleImageView;
import com.torralor.myclock.common.MyApplication;

/**
 * Adapter for the pet images of one picker page. The page size comes from the
 * application instance.
 */
public class MyPetItemAdapter extends BaseAdapter {
	private Context context;
	private int page;
	public MyPetItemAdapter(Context context,int page) {
		this.context=context;
		this.page=page;
	}

	@Override
	public int getCount(){
		return MyApplication.getInstance().getPagePetCount(page);
	}

	@Override
	public Object getItem(int position ){
		// The item is simply its position, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position ){
		return position;
	}

	@Override
	public View getView(int position ,View convertView,ViewGroup parent ){
		View view;
		if(convertView==null){
			view=View.inflate(context,R.layout.list_item_pet_mores_item,null);
			// Layout params are set by hand because the view is inflated with no parent to supply
			// them.
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));
		}else{
			view=convertView;
		}
		CircleImageView imageView_circle=(CircleImageView)view.findViewById(R.id.imageView_circle);
		imageView_circle.setImageResource(MyApplication.getInstance().getPagePetItemImageID(page,position));

		// Example: page 2, position 7 gives 2007. Codes stay distinct between pages only while a
		// page holds fewer than 1000 items.
		int currentPosition=page*1000+position;

		ImageView imageView_black=(ImageView)view.findViewById(R.id.imageView_black);
		ImageView imageView_write=(ImageView)view.findViewById(R.id.imageView_write);
		/*编号 3005 的项不显示遮罩*/
		if(currentPosition==CommonValue.pet_item_more_value){
			imageView_black.setVisibility(View.GONE);
			imageView_write.setVisibility(View.GONE);
		}else{
			imageView_write.setVisibility(View.VISIBLE);
			// Only the cell whose code matches the stored temporary pet selection stays undimmed.
			if(currentPosition==MyApplication.getInstance().getPet_position_temp()){
				imageView_black.setVisibility(View.GONE);
			}else{
				imageView_black.setVisibility(View.VISIBLE);
			}
		}


		return view;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are skipped, because the base observable throws IllegalArgumentException
		// for null.
		if(observer!=null){
			super.unregisterDataSetObserver(observer);
		}
	}
}
