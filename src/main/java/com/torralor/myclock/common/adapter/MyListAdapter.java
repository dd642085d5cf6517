/*
 * Binds each Alarm in a caller-supplied list to one row of the main clock list, reusing row views
 * through a ViewHolder kept in the view's tag. Time text follows two boolean preferences, "is24"
 * and "isAPM", which are read again on every bind. Enabled and disabled alarms differ in text
 * colour, dark overlay and drawables. Tapping a row's hou layout flips the alarm through
 * CommonAlarmValue by id, toasts the next ring time when the alarm is being switched on, sends
 * change_clock_enabile to the handler and rebinds the list.
 */
package com.torralor.myclock.common.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralor.myclock.R;
import com.torralor.myclock.common.CommonValue;
import com.torralor.myclock.common.CustomShapeImageView.CircleImageView;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.utils.DateUtils;
import com.torralor.myclock.utils.MM;
import com.torralor.myclock.utils.SPUtil;
import com.torralor.myclock.utils.ToastUtil;

import java.util.List;

public class MyListAdapter extends BaseAdapter {
	Context context;
	/**
	 * Receives a change_clock_enabile message after each enable toggle, so its owner can react to
	 * the change.
	 */
	Handler handler;
	/**
	 * Kept by reference, not copied: getCount and getItem read it live, so changes to the caller's
	 * list show up at the next rebind.
	 */
	List<Alarm> mainShowList;

	public MyListAdapter(Context context,List<Alarm> mainShowList,
			Handler handler) {
		this.context = context;
		this.handler = handler;
		this.mainShowList=mainShowList;
	}

	@Override
	public int getCount() {
		return mainShowList.size();
	}

	@Override
	public Alarm getItem(int position) {
		return mainShowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell alarms apart; the click handler uses
		// itemAlarm._id instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is offered; the holder saved with setTag
		// lets recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_main_clock, null);

			holder = new ViewHolder();

			holder.main_item_root_layout=(LinearLayout)convertView.findViewById(R.id.main_item_root_layout);
			holder.main_item_qian_layout= (LinearLayout)convertView.findViewById(R.id.main_item_qian_layout);
			holder.main_item_time_layout= (LinearLayout)convertView.findViewById(R.id.main_item_time_layout);
			holder.main_item_apm_text= (TextView)convertView.findViewById(R.id.main_item_apm_text);
			holder.main_item_time_text= (TextView)convertView.findViewById(R.id.main_item_time_text);
			holder.main_item_repeat_layout= (LinearLayout)convertView.findViewById(R.id.main_item_repeat_layout);
			holder.main_item_repeat_text= (TextView)convertView.findViewById(R.id.main_item_repeat_text);
			holder.main_item_zhong_layout= (LinearLayout)convertView.findViewById(R.id.main_item_zhong_layout);
			holder.main_item_sleep_text= (TextView)convertView.findViewById(R.id.main_item_sleep_text);
			holder.main_item_set_layout= (LinearLayout)convertView.findViewById(R.id.main_item_set_layout);
			holder.main_item_vibrat_image= (ImageView)convertView.findViewById(R.id.main_item_vibrat_image);
			holder.main_item_volum_image= (ImageView)convertView.findViewById(R.id.main_item_volum_image);
			holder.main_item_message_layout= (LinearLayout)convertView.findViewById(R.id.main_item_message_layout);
			holder.main_item_message_text= (TextView)convertView.findViewById(R.id.main_item_message_text);
			holder.main_item_hou_layout= (FrameLayout)convertView.findViewById(R.id.main_item_hou_layout);
			holder.imageView_write= (ImageView)convertView.findViewById(R.id.imageView_write);
			holder.imageView_circle= (CircleImageView)convertView.findViewById(R.id.imageView_circle);
			holder.imageView_black= (ImageView)convertView.findViewById(R.id.imageView_black);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture the alarm of this exact row.
		final Alarm itemAlarm=getItem(position);


		// Minutes are zero-padded to two digits: 5 becomes "05", 30 stays "30".
		String tempMinite;
		if(itemAlarm.minute<10){
			tempMinite="0"+itemAlarm.minute;
		}else{
			tempMinite=""+itemAlarm.minute;
		}

		// Read on every bind, so a changed clock-format setting takes effect the next time rows
		// are rebound.
		SharedPreferences sp=SPUtil.getMyClockSetSP(context);
		// 24-hour branch: the hour is not padded (7 and 5 give "7:05"), and the AM/PM text view is
		// not touched here.
		if(sp.getBoolean("is24", false)){
			holder.main_item_time_text.setText(itemAlarm.hour+":"+tempMinite);
		}else{
			String tempAPMA;
			String tempAPMP;
			// "isAPM" selects English AM/PM labels, otherwise Chinese morning/afternoon labels;
			// the leading spaces keep the label apart from the time.
			if(sp.getBoolean("isAPM", false)){
				tempAPMA="   AM";
				tempAPMP="   PM";
			}else{
				tempAPMA="   上午";
				tempAPMP="   下午";
			}


			// Hours 12-23 get the PM label. The hour shows on a 12-hour clock: 0 and 12 show as
			// "12", the others modulo 12 (15 -> "3:MM PM", 0 -> "12:MM AM").
			int hour12=itemAlarm.hour%12==0?12:itemAlarm.hour%12;
			if(itemAlarm.hour>=12){
				holder.main_item_apm_text.setVisibility(View.VISIBLE);
				holder.main_item_apm_text.setText(tempAPMP);
				holder.main_item_time_text.setText(hour12+":"+tempMinite);
			}else{
				holder.main_item_apm_text.setVisibility(View.VISIBLE);
				holder.main_item_apm_text.setText(tempAPMA);
				holder.main_item_time_text.setText(hour12+":"+tempMinite);
			}
		}
		// Reset on every bind because a recycled holder may still carry another row's state.
		holder.imageView_black.setImageResource(R.drawable.main_show_item_pet_black);
		holder.imageView_write.setImageResource(R.drawable.main_show_item_pet);

		holder.main_item_repeat_text.setText(itemAlarm.daysOfWeek.toString(context, true));
		holder.main_item_message_text.setText(itemAlarm.message);
		if(itemAlarm.vibrate){
			holder.main_item_vibrat_image.setVisibility(View.VISIBLE);
		}else{
			holder.main_item_vibrat_image.setVisibility(View.GONE);
		}

		// Concatenating with "" makes this call the CharSequence overload; setText(int) would
		// treat the number as a resource id.
		holder.main_item_sleep_text.setText(""+itemAlarm.sooner_time);

		// Both branches set the same properties (overlay, colours, sleep background, vibrate
		// icon), so a recycled row never keeps the other state's styling.
		if(itemAlarm.enabled){
			holder.imageView_black.setVisibility(View.GONE);

			holder.main_item_apm_text.setTextColor(context.getResources().getColor(R.color.text_color));
			holder.main_item_time_text.setTextColor(context.getResources().getColor(R.color.text_color));
			holder.main_item_repeat_text.setTextColor(context.getResources().getColor(R.color.text_color));
			holder.main_item_message_text.setTextColor(context.getResources().getColor(R.color.text_color));

			holder.main_item_sleep_text.setBackgroundResource(R.drawable.main_item_sleep_bg);
			holder.main_item_vibrat_image.setImageResource(R.drawable.main_item_vibrat);
		}else{
			holder.imageView_black.setVisibility(View.VISIBLE);

			holder.main_item_apm_text.setTextColor(context.getResources().getColor(R.color.enable_main_item_text_color));
			holder.main_item_time_text.setTextColor(context.getResources().getColor(R.color.enable_main_item_text_color));
			holder.main_item_repeat_text.setTextColor(context.getResources().getColor(R.color.enable_main_item_text_color));
			holder.main_item_message_text.setTextColor(context.getResources().getColor(R.color.enable_main_item_text_color));

			holder.main_item_sleep_text.setBackgroundResource(R.drawable.main_item_sleep_un_bg);
			holder.main_item_vibrat_image.setImageResource(R.drawable.main_item_un_vibrat);
		}
		holder.imageView_circle.setImageResource(MyApplication.getInstance().getPagePetItemImageIDByCode(itemAlarm.petID));


		// The listener is replaced on every bind, so it always refers to the alarm currently shown
		// in this row.
		holder.main_item_hou_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the id and the inverted flag are passed; the new state is the opposite of
				// what this row's Alarm object holds.
				CommonAlarmValue.enableAlarm(context, itemAlarm._id,!(itemAlarm.enabled));


				// Tests the row's Alarm object rather than the value just passed; when it reads
				// disabled, the tap is switching the alarm on, so the next ring time is computed
				// and shown in a toast.
				if(!(itemAlarm.enabled)){
					long timeInMillis = CommonAlarmValue.calculateAlarmSFMTime(itemAlarm).getTimeInMillis();
					String setTimeToRingString=DateUtils.setTimeToRingString(context,timeInMillis);
					ToastUtil.disPlayToast(context, context.getString(R.string.new_clock_save_toast_new,setTimeToRingString),false);
					MM.sysout("setTimeToRingString : "+setTimeToRingString);
				}

				// Message.obtain takes a message from the shared pool instead of allocating a new
				// one.
				Message msg = Message.obtain();
				msg.what = CommonValue.change_clock_enabile;
				handler.sendMessage(msg);

				// Asks the attached list view to rebind its visible rows from mainShowList.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}


	/**
	 * Caches the row's child views per inflated row so getView can restyle them without new
	 * lookups.
	 */
	class ViewHolder {
		LinearLayout main_item_root_layout;
		LinearLayout main_item_qian_layout;
		LinearLayout main_item_time_layout;
		TextView main_item_apm_text;
		TextView main_item_time_text;
		LinearLayout main_item_repeat_layout;
		TextView main_item_repeat_text;
		LinearLayout main_item_zhong_layout;
		TextView main_item_sleep_text;
		LinearLayout main_item_set_layout;
		ImageView main_item_vibrat_image;
		ImageView main_item_volum_image;
		LinearLayout main_item_message_layout;
		TextView main_item_message_text;
		FrameLayout main_item_hou_layout;
		ImageView imageView_write;
		CircleImageView imageView_circle;
		ImageView imageView_black;
	}

}
