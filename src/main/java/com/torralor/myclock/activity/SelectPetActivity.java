/*
 * Pet picker shown as a pager of three grids, with a large preview of the chosen pet and a dot
 * indicator under the pager. Each pet has a numeric id of page * 1000 + grid position, and the
 * starting page comes from dividing the incoming id by 1000. The pager holds five views; the first
 * and last are extra edge pages, and landing on one snaps back to the nearest real page. Each page
 * selection rebuilds that page's grid and wires its taps to update currentPetID and the shared
 * pet_position_temp in MyApplication. OK either starts NewClockActivity or returns the id as a
 * result, depending on the request code it was opened with.
 */
package com.torralor.myclock.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.torralor.myclock.R;
import com.torralor.myclock.common.BaseSingleActivity;
import com.torralor.myclock.common.CommonValue;
import com.torralor.myclock.common.CustomShapeImageView.CircleImageView;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.common.adapter.MyPetAdapter;
import com.torralor.myclock.common.adapter.MyPetItemAdapter;
import com.torralor.myclock.utils.MM;
import com.torralor.myclock.utils.ToastUtil;
import com.torralor.myclock.utils.WanPuUtil;

public class SelectPetActivity extends BaseSingleActivity {
    //控件
    private RelativeLayout select_pet_big_layout, select_pet_mores_layout, select_pet_option_layout;
    private ImageView select_pet_big_image;
    private ImageView select_pet_mores_left_imageBt, select_pet_mores_right_imageBt;
    private ViewPager select_pet_mores_viewPager;
    private LinearLayout dian_viewGroup;
    private LinearLayout select_pet_gg_layout;
    private Button select_pet_cancle_button, select_pet_ok_button;


    /**
     * Five layouts with the same edge layout first and last; only indices 1 to 3 are real pages.
     */
    private int[] viewIdArray;//存储item的View的id数组

    /**
     * One inflated view per entry of viewIdArray, at the same index; onPageSelected may replace an
     * entry.
     */
    private View[] views;//pagerView的数组

    /**
     * The real page being shown, from 1 to 3. The arrow buttons use it to decide whether they can
     * move.
     */
    private int initCurrentItem = 1;//初始时选中第几页

    /**
     * Encoded as page * 1000 + grid position; this is the value sent on as "pet_id".
     */
    private int currentPetID;//宠物编号

    /**
     * From the "select_pet" extra, or -1 if it is absent. It chooses how OK leaves the screen;
     * with any other value OK does nothing.
     */
    private int petType;

    /**
     * Read only on the new-alarm path and forwarded unchanged to NewClockActivity.
     */
    private String new_clock_type_key;

    /** 下面的点 **/
    private ImageView[] tips;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_selectpet);
    }

    @Override
    protected void findViewById() {

        select_pet_big_layout = (RelativeLayout) findViewById(R.id.select_pet_big_layout);
        select_pet_mores_layout = (RelativeLayout) findViewById(R.id.select_pet_mores_layout);
        select_pet_option_layout = (RelativeLayout) findViewById(R.id.select_pet_option_layout);

        select_pet_big_image = (ImageView) findViewById(R.id.select_pet_big_image);

        select_pet_mores_left_imageBt = (ImageView) findViewById(R.id.select_pet_mores_left_imageBt);
        select_pet_mores_right_imageBt = (ImageView) findViewById(R.id.select_pet_mores_right_imageBt);
        select_pet_mores_viewPager = (ViewPager) findViewById(R.id.select_pet_mores_viewPager);

        dian_viewGroup = (LinearLayout) findViewById(R.id.dian_viewGroup);

        select_pet_gg_layout = (LinearLayout) findViewById(R.id.select_pet_gg_layout);

        select_pet_cancle_button = (Button) findViewById(R.id.select_pet_cancle_button);
        select_pet_ok_button = (Button) findViewById(R.id.select_pet_ok_button);

        initData();

    }

    /**
     * A new alarm starts from the default pet id; a set request starts from the "pet_id" extra. If
     * petType matches neither, currentPetID stays 0 and the start page stays at 1.
     */
    private void initData() {
        Intent intent = getIntent();
        petType = intent.getIntExtra("select_pet", -1);

        if (petType == CommonValue.requestCode_select_pet) {
            new_clock_type_key = intent.getStringExtra("clock_type");
            currentPetID = CommonValue.new_clock_default_pet_id;
            // Integer division gives the page; for example, an id of 2005 opens on page 2.
            initCurrentItem = currentPetID / 1000;
        } else if (petType == CommonValue.requestCode_set_pet) {
            currentPetID = intent.getIntExtra("pet_id", 0);
            initCurrentItem = currentPetID / 1000;
        }

        // Records the starting pet as the current choice in shared state. The grid tap handler
        // below compares taps against it.
        MyApplication.getInstance().setPet_position_temp(currentPetID);

        select_pet_big_image.setImageResource(MyApplication.getInstance().getPagePetItemImageIDByCode(currentPetID));

        /** 给ViewPager添加View **/
        viewIdArray = new int[]{R.layout.list_item_pet_mores04, R.layout.list_item_pet_mores1, R.layout.list_item_pet_mores2, R.layout.list_item_pet_mores3, R.layout.list_item_pet_mores04};
        // One dot per real page, so 5 - 2 = 3 dots.
        tips = new ImageView[viewIdArray.length - 2];
        // 初始化想显示的图片标题选中点，将点组成的视图添加到上面的布局中
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 20 by 20 pixels with a 20-pixel gap on its left.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20,20);
            layoutParams.setMargins(20, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }

            dian_viewGroup.addView(imageView);
        }

        views = new View[viewIdArray.length];

        for (int i = 0; i < views.length; i++) {
            View view = View.inflate(context, viewIdArray[i], null);
            views[i] = view;
        }

        final MyPetAdapter myPetAdapter = new MyPetAdapter(views, this);

        select_pet_mores_viewPager.setAdapter(myPetAdapter);

        select_pet_mores_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int pageIndex_old) {

                int pageIndex = pageIndex_old;

                // Swiping left from page 1 lands on index 0 and jumps back to 1 without animation.
                // Swiping right from page 3 reaches index 4 and returns to 3. The user can never
                // stay on an edge page.
                if (pageIndex == 0) {
                    pageIndex = 1;
                    select_pet_mores_viewPager.setCurrentItem(1, false);
                } else if (pageIndex == viewIdArray.length - 1) {
                    pageIndex = viewIdArray.length - 2;
                    select_pet_mores_viewPager.setCurrentItem(viewIdArray.length - 2, false);
                }

                // Dot index is page minus one, so this call always gets a value from 1 to 3.
                setImageBackground(pageIndex);

                // With pageIndex already between 1 and 3, taking it modulo 5 leaves it unchanged.
                initCurrentItem = pageIndex % views.length;
                // 重新创建当前页的View
                try {
                    // The view at the page index reported by the pager is destroyed and recreated.
                    // If either step throws, a message is printed and the old view is kept.
                    myPetAdapter.destroyItem((View) select_pet_mores_viewPager, pageIndex_old, null);
                    views[pageIndex_old] = myPetAdapter.instantiateItem((View) select_pet_mores_viewPager, pageIndex_old);
                } catch (Exception e) {
                    MM.sysout("Exception in MessageQueue callback: handleReceiveCallback");
                }
                GridView list_item_pet_mores1_GridView = (GridView) views[pageIndex_old].findViewById(R.id.list_item_pet_mores1_GridView);
                // The grid adapter gets the reported page index, so it shows that page's pets.
                // Tapped positions are encoded with the same index.
                final MyPetItemAdapter myPetItemAdapter = new MyPetItemAdapter(SelectPetActivity.this, pageIndex_old);
                list_item_pet_mores1_GridView.setAdapter(myPetItemAdapter);
                list_item_pet_mores1_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        View view_one = myPetItemAdapter.getView(position, view, parent);
                        CircleImageView circleImageView = (CircleImageView) view_one.findViewById(R.id.imageView_circle);
                        ImageView blackImageView = (ImageView) view_one.findViewById(R.id.imageView_black);
                        // For example, position 5 on page 2 gives 2005, the inverse of the
                        // division in initData.
                        int currentPosition = pageIndex_old * 1000 + position;
                        // The special "more" cell picks no pet. It resets the choice to the
                        // default id, shows animal_1 in the preview and explains with a dialog
                        // whose OK redraws the grid.
                        if (currentPosition == CommonValue.pet_item_more_value) {
                            //传空值
                            currentPetID = CommonValue.new_clock_default_pet_id;
                            MyApplication.getInstance().setPet_position_temp(currentPetID);
                            select_pet_big_image.setImageResource(R.drawable.animal_1);

                            AlertDialog.Builder moreBuilder = getMySingleDialogBuilder();
                            moreBuilder.setTitle(R.string.builder_title);
                            moreBuilder.setMessage(R.string.more_pet_ts);
                            moreBuilder.setPositiveButton(R.string.builder_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    myPetItemAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                            moreBuilder.show();

                        } else {

                            // Tapping a cell other than the current choice hides its dark overlay
                            // and adopts it. Tapping the current choice again shows the overlay
                            // and leaves currentPetID as it was.
                            if (currentPosition != MyApplication.getInstance().getPet_position_temp()) {
                                blackImageView.setVisibility(View.GONE);

                                currentPetID = currentPosition;
                            } else {
                                blackImageView.setVisibility(View.VISIBLE);
                            }

                            // The tap is recorded as the new choice and the grid is redrawn. The
                            // preview then copies the drawable from the tapped cell's round image.
                            MyApplication.getInstance().setPet_position_temp(currentPosition);
                            myPetItemAdapter.notifyDataSetChanged();
                            Drawable background = circleImageView.getDrawable();
                            select_pet_big_image.setImageDrawable(background);
                        }


                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Any scroll state change drops focus from whichever view holds it.
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            }

            // For selectItems from 1 to 3, dot selectItems-1 is focused and all others unfocused.
            // For example, page 2 lights dot 1.
            private void setImageBackground(int selectItems) {
                for (int i = 0; i < tips.length; i++) {
                    tips[selectItems - 1].setBackgroundResource(R.drawable.page_indicator_focused);
                    if (selectItems - 1 != i) {
                        tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                    }
                }
            }

        });

        // Jumping to the start page without animation fires onPageSelected when that page differs
        // from the pager's current one. That call fills the page's grid.
        myPetAdapter.notifyDataSetChanged();

        //跳转到指定页面
        select_pet_mores_viewPager.setCurrentItem(initCurrentItem, false);

        /** 展示广告条 **/
        WanPuUtil.showBanner(SelectPetActivity.this, select_pet_gg_layout);

    }


    @Override
    protected void setListener() {

        select_pet_ok_button.setOnClickListener(this);
        select_pet_cancle_button.setOnClickListener(this);


        select_pet_mores_left_imageBt.setOnClickListener(this);
        select_pet_mores_right_imageBt.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {
            // At page 1 a toast says this is the first page. Otherwise the pager moves back one
            // page with animation, and onPageSelected updates initCurrentItem.
            case R.id.select_pet_mores_left_imageBt:
                //更多往左滑
                if (initCurrentItem == 1) {
                    ToastUtil.disPlayToast(getApplicationContext(), "已到最前页", false);
                } else {
                    select_pet_mores_viewPager.setCurrentItem(initCurrentItem - 1);
                }
                break;
            case R.id.select_pet_mores_right_imageBt:
                //更多往右滑
                if (initCurrentItem == views.length - 2) {
                    ToastUtil.disPlayToast(getApplicationContext(), "已到最后页", false);
                } else {
                    select_pet_mores_viewPager.setCurrentItem(initCurrentItem + 1);
                }
                break;

            case R.id.select_pet_cancle_button:
                finish();
                break;
            // The new-alarm path hands the chosen id and clock_type to NewClockActivity and
            // closes. The set path returns the id to the caller with RESULT_OK before finishing.
            case R.id.select_pet_ok_button:
                /** 创建 **/
                intent.setClass(SelectPetActivity.this, NewClockActivity.class);
                intent.putExtra("pet_id", currentPetID);
                if (petType == CommonValue.requestCode_select_pet) {
                    intent.putExtra("clock_type", new_clock_type_key);
                    SelectPetActivity.this.startActivity(intent);
                    finish();

                } else if (petType == CommonValue.requestCode_set_pet) {
                    SelectPetActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    @Override
    protected Boolean isLoadTopTab() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Finishing on every pause means leaving this screen for any reason closes it, so it is
        // never kept in the back stack.
        finish();
    }
}
