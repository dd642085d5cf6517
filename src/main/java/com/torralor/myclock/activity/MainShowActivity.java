/*
 * Main screen of the clock app: it lists the stored alarms and starts every other flow from here.
 * initData loads the alarms table into a MyListAdapter. It runs again on each onResume and
 * whenever mainShowHandler gets a toggle or delete message, so the list follows changes made here
 * or in NewClockActivity. Adding goes through SelectPetActivity with clock_type "1". Editing opens
 * NewClockActivity with clock_type "2" and the chosen Alarm. The welcome and rating dialogs read
 * sp, so loadViewLayout must set it before findViewById runs. Back asks for confirmation and then
 * ends the whole process.
 */
package com.torralor.myclock.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torralor.myclock.R;
import com.torralor.myclock.common.BaseSingleActivity;
import com.torralor.myclock.common.CommonValue;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.common.adapter.MyListAdapter;
import com.torralor.myclock.common.database.DatabaseConnection;
import com.torralor.myclock.common.database.DatabaseValue;
import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.utils.NetStateUtil;
import com.torralor.myclock.utils.SPUtil;
import com.torralor.myclock.utils.ShareUtil;
import com.torralor.myclock.utils.WanPuUtil;

import java.util.List;

public class MainShowActivity extends BaseSingleActivity {

    /**
     * Settings store from SPUtil. It is read for the "firstcome" flag and the "ringNum" counter
     * and written once when the welcome dialog is acknowledged.
     */
    private SharedPreferences sp;

    /**
     * Replaced with a fresh connection on every initData call rather than opened once.
     */
    private DatabaseConnection db_Connection;

    //控件
    private TextView topbar_open_left, topbar_open_right;
    private ListView main_show_list;
    private LinearLayout main_add_clock_layout;
    private ImageView main_add_clock_image;

    /**
     * Both the adapter and its backing list are rebuilt on every reload; nothing edits them in
     * place.
     */
    private MyListAdapter myListAdapter;
    private List<Alarm> queryToList;

    @Override
    protected void loadViewLayout() {
        // The layout must be set before findViewById looks up the top bar and list views inside
        // it.
        setContentView(R.layout.activity_mainshow);
        sp = SPUtil.getMyClockSetSP(this);
        /** 网络检查 **/
        NetStateUtil.netStateGood(this);

    }

    /**
     * The shared top bar's cancel and ok buttons are hidden and the two "open" buttons are shown
     * in their place. After that the list is filled and both startup dialogs are checked. Each
     * dialog decides on its own, so on one launch both can appear, with the rating prompt shown
     * last.
     */
    @Override
    protected void findViewById() {

        setTopbarTitle(R.string.top_bar_title_show_clocks);

        TextView topbar_cancle = (TextView) findViewById(R.id.topbar_cancle);
        TextView topbar_ok = (TextView) findViewById(R.id.topbar_ok);
        topbar_open_left = (TextView) findViewById(R.id.topbar_open_left);
        topbar_open_right = (TextView) findViewById(R.id.topbar_open_right);

        topbar_cancle.setVisibility(View.GONE);
        topbar_ok.setVisibility(View.GONE);
        topbar_open_left.setVisibility(View.VISIBLE);
        topbar_open_left.setText(R.string.main_show_left);
        topbar_open_right.setVisibility(View.VISIBLE);

        main_show_list = (ListView) findViewById(R.id.main_show_list);
        main_add_clock_layout = (LinearLayout) findViewById(R.id.main_add_clock_layout);
        main_add_clock_image = (ImageView) findViewById(R.id.main_add_clock_image);

        initData();

        initComeIn();

        initRateApp();

    }

    /**
     * The welcome dialog appears only while the stored "firstcome" flag is true; a missing key
     * reads as false and shows nothing. The dialog cannot be cancelled, so its single button is
     * the only way out.
     */
    private void initComeIn() {
        /** 判断是否是第一次进入应用 **/
        Boolean isFirstCome = sp.getBoolean("firstcome", false);
        if (isFirstCome) {
            AlertDialog.Builder firstComeBuilder = getMySingleDialogBuilder();
            firstComeBuilder.setTitle(R.string.first_come_title);
            firstComeBuilder.setMessage(R.string.first_come_message);
            firstComeBuilder.setCancelable(false);
            firstComeBuilder.setNegativeButton(R.string.first_come_ok,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the flag before leaving keeps the dialog from returning on later
                    // launches. commit writes it synchronously.
                    sp.edit().putBoolean("firstcome", false).commit();
                    // Opens SplishActivity with the safe image set as "type" and "first" as
                    // "splish".
                    Intent intent = new Intent();
                    intent.putExtra("type", MyApplication.imgs_safe);
                    intent.putExtra("splish", "first");
                    intent.setClass(MainShowActivity.this, SplishActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            firstComeBuilder.show();
        }
    }

    /**
     * Asks for a rating only when the stored count is exactly 1, 10, 50, 100, 300 or 500. For
     * example, 10 gives the title with "10次" and 11 shows nothing. A missing key counts as 1, so a
     * device with no count yet gets the first-service title. This method only reads the count and
     * never changes it.
     */
    private void initRateApp() {
        /** 根据已服务次数提示评分 **/
        int ringNum = sp.getInt("ringNum", 1);
        if (ringNum == 1 || ringNum == 10 || ringNum == 50 || ringNum == 100 || ringNum == 300 || ringNum == 500) {

            String titleString;
            if (ringNum == 1) {
                titleString = "主人，已为您首次成功服务";
            } else {
                titleString = "主人，已为您成功服务" + ringNum+ "次";
            }
            AlertDialog.Builder raterBuilder = getMySingleDialogBuilder();
            raterBuilder.setTitle(titleString);
            raterBuilder.setMessage(R.string.rate_dialog_text);
            // The positive slot carries the "no" label and only closes the prompt; rating sits on
            // the negative slot.
            raterBuilder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            raterBuilder.setNegativeButton(R.string.rate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This opens the store listing through the market scheme for this package. A
                    // phone with no app store handles nothing of that scheme, and the prompt just closes.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            raterBuilder.show();
        }
    }

    /**
     * Queries the "alarms" table with its column set and default sort order, then wraps the result
     * in a new adapter that holds mainShowHandler. The adapter can then ask this activity to
     * reload. Swapping in the new adapter redraws the whole list.
     */
    private void initData() {
        db_Connection = new DatabaseConnection(this);
        queryToList = db_Connection.queryToList("alarms", DatabaseValue.columns_table_alarms, DatabaseValue.DEFAULT_SORT_ORDER);
        myListAdapter = new MyListAdapter(this, queryToList, mainShowHandler);
        main_show_list.setAdapter(myListAdapter);
    }

    /**
     * Both message codes lead to the same full reload from the database; any other code is
     * ignored.
     */
    Handler mainShowHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //刷新列表
                case CommonValue.change_clock_enabile:
                    initData();
                    break;
                //删除闹钟后刷新列表
                case CommonValue.delete_clock_enabile:
                    initData();
                    break;
            }
        }
    };

    @Override
    protected void setListener() {
        // The activity itself is the click listener for these four views; onClickEvent tells them
        // apart by id.
        topbar_open_left.setOnClickListener(this);
        topbar_open_right.setOnClickListener(this);
        main_add_clock_layout.setOnClickListener(this);
        main_add_clock_image.setOnClickListener(this);

        //ListView短按，编辑闹钟
        main_show_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A short tap and the long-press "edit" button send the same request: clock_type
                // "2" plus the Alarm object as an extra.
                Intent intent = new Intent();
                intent.setClass(MainShowActivity.this, NewClockActivity.class);
                intent.putExtra("clock_type", "2");
                Alarm click_item = myListAdapter.getItem(position);
                intent.putExtra("alarm_class", click_item);
                startActivity(intent);
            }
        });

        //ListView长按，删除或编辑闹钟
        main_show_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press offers delete, edit or cancel.
                AlertDialog.Builder messageBuilder = getMySingleDialogBuilder();

                messageBuilder.setTitle(R.string.builder_title);

                messageBuilder.setMessage(R.string.main_item_long_click_string);
                messageBuilder.setPositiveButton(R.string.builder_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is read at the pressed position before any reload, so it is
                        // still the row the user long-pressed. After the delete, the message makes
                        // the handler reload the list so the row disappears.
                        Alarm long_item = myListAdapter.getItem(position);
                        CommonAlarmValue.deleteAlarm(MainShowActivity.this, long_item._id);
                        Message mess = Message.obtain();
                        mess.what = CommonValue.delete_clock_enabile;
                        mainShowHandler.sendMessage(mess);
                    }
                });

                messageBuilder.setNeutralButton(R.string.builder_edit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(MainShowActivity.this, NewClockActivity.class);
                        intent.putExtra("clock_type", "2");
                        Alarm click_item = myListAdapter.getItem(position);
                        intent.putExtra("alarm_class", click_item);
                        startActivity(intent);
                    }
                });
                messageBuilder.setNegativeButton(R.string.builder_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                messageBuilder.show();
                // Returning true consumes the long press, so the short-tap editor does not open as
                // well.
                return true;
            }
        });
    }

    @Override
    protected void onClickEvent(View view) {
        // Only the settings branch uses this intent; the other branches build their own or call
        // newClock.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.topbar_open_left:
                //推荐应用与分享

                AlertDialog.Builder mainBuilder = getMySingleDialogBuilder();
                mainBuilder.setTitle(R.string.main_builder_title);
                mainBuilder.setMessage(R.string.main_builder_message);
                mainBuilder.setPositiveButton(R.string.main_builder_bt_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // When MyApplication reports neither a good mobile nor a good Wi-Fi
                        // connection, a one-button notice replaces the offer wall.
                        if (!MyApplication.getInstance().isNetGood() && !MyApplication.getInstance().isWIFINetGood()) {
                            AlertDialog.Builder mBuilder = getMySingleDialogBuilder();
                            mBuilder.setTitle(R.string.builder_title);
                            mBuilder.setMessage(R.string.no_netapp_message);
                            mBuilder.setPositiveButton(R.string.no_app_bt, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            mBuilder.show();
                        } else {
                            WanPuUtil.showALLOffers(MainShowActivity.this);
                        }
                    }
                });
                mainBuilder.setNegativeButton(R.string.main_builder_bt_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ShareUtil.showShare(MainShowActivity.this);
                    }
                });
                mainBuilder.show();
                break;

            case R.id.topbar_open_right:
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;

            // The add-clock row and its image both start the same new-alarm flow.
            case R.id.main_add_clock_layout:
            case R.id.main_add_clock_image:
                newClock();
                break;
        }
    }

    /**
     * 增加新的闹钟
     */
    private void newClock() {
        // Starts the pet picker with plain startActivity, not for a result. With select_pet set to
        // requestCode_select_pet, SelectPetActivity goes on to NewClockActivity itself and passes
        // clock_type "1" along.
        Intent intent = new Intent();
        intent.setClass(this, SelectPetActivity.class);
        intent.putExtra("clock_type", "1");
        intent.putExtra("select_pet", CommonValue.requestCode_select_pet);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        // The network check also runs here, so it repeats each time the screen becomes visible
        // again, not just at creation.
        super.onStart();
        //网络检查
        NetStateUtil.netStateGood(this);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. It always asks for confirmation through
        // confirmExit().
        confirmExit();
    }

    private void confirmExit() {

        // Cancel has no listener, so it only closes the dialog and the app keeps running.
        AlertDialog.Builder builder = getMySingleDialogBuilder();

        builder.setTitle(R.string.builder_title).setMessage(R.string.builder_out_message)
                .setPositiveButton(R.string.builder_out_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /** 关闭万普广告 **/
                        WanPuUtil.initWanPuOver(MainShowActivity.this);
                        // Killing the process ends every activity and service in it at once, so
                        // nothing runs its normal finish callbacks.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
                ).setNegativeButton(R.string.builder_out_cancle, null).show();

    }

    /**
     * Reloading here is what brings in alarms that were added or edited in other screens when the
     * user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics session that onResume opened.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
