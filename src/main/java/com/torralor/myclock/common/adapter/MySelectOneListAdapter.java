/*
 * Lists audio files for picking a single ring, marking the row whose path equals currentRingUrl
 * with a check image. At most one row, old_position_click, is expanded to show size and duration
 * and, unless it is already the current ring, a confirm button. The confirm button returns the
 * chosen Audio as a Parcelable "media_select_audio" with RESULT_OK and finishes the screen, so the
 * context must be an Activity. The first expanded row comes from a position stored in
 * MyApplication, less MEDIA_SELECT_TEMP_RING.
 */
package com.torralor.myclock.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralor.myclock.R;
import com.torralor.myclock.common.CommonValue;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.common.domain.Audio;
import com.torralor.myclock.utils.DateUtils;
import com.torralor.myclock.utils.FileUtils;

import java.util.List;

public class MySelectOneListAdapter extends BaseAdapter {
	protected static final String select_ring_result = "";

	/**
	 * These view fields are shared by all rows: each getView overwrites them, so they always point
	 * at the row bound most recently.
	 */
	private LinearLayout media_select_item_button_layout;
	private Button media_select_item_setOK_bt;


	private LinearLayout media_select_item_name_layout;
	private ImageView media_select_item_current_selected_image;
	private View list_item_media_select;
	private RelativeLayout media_select_item_root_layout;
	private TextView media_select_item_ring_name_text;
	private LinearLayout media_select_item_size_layout;
	private TextView media_select_item_size_MB_text;
	private TextView media_select_item_size_time_text;


	/**
	 * -1 is the starting value; it matches no row, so nothing is expanded until it is set.
	 */
	private int old_position_click= -1;

	private Context context;
	private List<Audio> mediaList;
	private String currentRingUrl;
	public MySelectOneListAdapter(Context context,
			List<Audio> mediaList,String currentRingUrl) {
		this.context = context;
		this.mediaList = mediaList;
		this.currentRingUrl = currentRingUrl;

		// The stored value is offset by MEDIA_SELECT_TEMP_RING: a stored value of
		// MEDIA_SELECT_TEMP_RING + 4 expands row 4 on first display.
		old_position_click=MyApplication.getInstance().getMedia_click_item_position_temp()-CommonValue.MEDIA_SELECT_TEMP_RING;
	}

	@Override
	public int getCount() {
		return mediaList.size();
	}

	@Override
	public Audio getItem(int position) {
		return mediaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell audio items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_select_one_ring, null);
		}
		// There is no holder, so each bind looks up every child view again.
		media_select_item_root_layout=(RelativeLayout)convertView.findViewById(R.id.media_select_item_root_layout);

		media_select_item_name_layout=(LinearLayout)convertView.findViewById(R.id.media_select_item_name_layout);

		media_select_item_size_layout=(LinearLayout)convertView.findViewById(R.id.media_select_item_size_layout);

		media_select_item_button_layout=(LinearLayout)convertView.findViewById(R.id.media_select_item_button_layout);


		media_select_item_ring_name_text=(TextView)convertView.findViewById(R.id.media_select_item_ring_name_text);

		media_select_item_size_MB_text=(TextView)convertView.findViewById(R.id.media_select_item_size_MB_text);

		media_select_item_size_time_text=(TextView)convertView.findViewById(R.id.media_select_item_size_time_text);

		media_select_item_setOK_bt=(Button)convertView.findViewById(R.id.media_select_item_setOK_bt);

		media_select_item_current_selected_image=(ImageView)convertView.findViewById(R.id.media_select_item_current_selected_image);

		final Audio audio=getItem(position);


		media_select_item_ring_name_text.setText(audio.getTitle());

		// The size text ends in a full-width comma because the duration follows it on the same
		// line.
		media_select_item_size_MB_text.setText(FileUtils.convertFileSize(audio.getSize())+"，");

		media_select_item_size_time_text.setText(DateUtils.longToTimeString(context, audio.getDuration()));

		// Everything is hidden first, so a recycled row starts collapsed before isShowAllMessage
		// decides what to show.
		media_select_item_size_MB_text.setVisibility(View.GONE);
		media_select_item_size_time_text.setVisibility(View.GONE);
		media_select_item_setOK_bt.setVisibility(View.GONE);

		// The check image must be set before isShowAllMessage runs, because that method reads its
		// visibility to decide whether to show the confirm button.
		if(audio.getPath().equals(currentRingUrl)){
			media_select_item_current_selected_image.setVisibility(View.VISIBLE);
		}else{
			media_select_item_current_selected_image.setVisibility(View.GONE);
		}

		if(position==old_position_click){
			isShowAllMessage(true);
		}else{
			isShowAllMessage(false);
		}

		media_select_item_setOK_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("media_select_audio", audio);
				intent.putExtras(bundle);
				// Clears the stored click position to -1 before returning the chosen Audio to the
				// calling Activity.
				MyApplication.getInstance().setMedia_click_item_position_temp(-1);
  				((Activity)context).setResult(Activity.RESULT_OK, intent);
				((Activity)context).finish();

			}

		});
		return convertView;

	}


	/**
	 * Works on the shared view fields, so it affects only the row bound last; calling it outside
	 * getView changes whichever row that was.
	 */
	public  void  isShowAllMessage(Boolean isShowAllMessageBoolean){
		if(isShowAllMessageBoolean){
			media_select_item_size_MB_text.setVisibility(View.VISIBLE);
			media_select_item_size_time_text.setVisibility(View.VISIBLE);
			// A row that is already the current ring shows its details but no confirm button.
			if(media_select_item_current_selected_image.getVisibility()==View.VISIBLE){
				media_select_item_setOK_bt.setVisibility(View.GONE);
			}else{
				media_select_item_setOK_bt.setVisibility(View.VISIBLE);
			}
		}else{
			media_select_item_size_MB_text.setVisibility(View.GONE);
			media_select_item_size_time_text.setVisibility(View.GONE);
			media_select_item_setOK_bt.setVisibility(View.GONE);
		}
	}
	/**
	 * Only records the position; the caller must call notifyDataSetChanged for the expansion to
	 * appear.
	 */
	public void  setThePositionVisible(int position){
		old_position_click=position;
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
