/*
 * Shows four palm reading cards, Love, Wealth, Health and Life, after a staged loading dialog.
 * onCreate builds the card list at once, with random scores and, when stored JSON is present, a
 * random text for each card. It then starts a chain of delayed messages that changes the dialog's
 * subtitle each second; the fourth message dismisses the dialog and attaches the list to the
 * RecyclerView. Users who are not premium see a blurred overlay. A "be_premium" local broadcast
 * hides it and redraws the list, and leaving while premium sends "first_result".
 */
package com.evvemex.wonder.ui.hand;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.model.HandAnswerIndex;
import com.evvemex.wonder.model.HandAnswerInfo;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.util.SharedPrefs;
import com.evvemex.wonder.view.LoadingDialog;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import jp.wasabeef.blurry.Blurry;

public class HandAnswerActivity extends BaseActivity {
    @BindView(R.id.btn_nav_back)
    Button btnNavBack;
    @BindView(R.id.index_recycler)
    RecyclerView indexRecycler;
    @BindView(R.id.text_nav_title)
    TextView textNavTitle;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.hand_answer_all)
    ConstraintLayout hand_answer_all;

    @BindView(R.id.result_show_result)
    Button mButtonShowResult;
    @BindView(R.id.rela_blurry)
    RelativeLayout rela_blurry;
    @BindView(R.id.img_blurry)
    ImageView img_blurry;

    /**
     * Scores fall between minScore and maxScore inclusive, 70 to 100; see populateIndexList.
     */
    private final int maxScore = 100;
    private final int minScore = 70;

    private ArrayList<HandAnswerIndex> indexList;

    private LoadingDialog loadingDialog;

    /**
     * The static handler holds the activity only weakly, so a delayed message does not keep a
     * finished activity in memory. Messages that arrive after the activity is collected are
     * dropped.
     */
    @SuppressLint("HandlerLeak")
    private LoadingHandler handler = new LoadingHandler(this);

    /**
     * adapter stays null until message 3 builds it, and PremiumReceiver checks for that before
     * touching the list.
     */
    private PremiumReceiver premiumReceiver;
    private HandAnswerAdapter adapter;

    private static class LoadingHandler extends Handler {
        private final WeakReference<HandAnswerActivity> activityRef;

        public LoadingHandler(HandAnswerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                final HandAnswerActivity activity = activityRef.get();
                // Each step message schedules the next one a second later: 0 at 1 s, 1 at 2 s, 2
                // at 3 s, and 3 at 4 s ends the chain.
                switch (msg.what) {
                    case 0:
                    case 1:
                    case 2:
                        activity.showLoadingStep(msg.what);
                        // Removing any other queued copy of this step before posting the next
                        // keeps a single chain running, even if the same step was sent twice.
                        removeMessages(msg.what);
                        sendEmptyMessageDelayed(msg.what + 1, 1000);
                        break;
                    case 3:
                        // show and add blur
                        if (!VipManager.getInstance(activity).isPremium()){
                            activity.rela_blurry.setVisibility(View.VISIBLE);
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.blurry_palm);
                            // Blurry 4's async into() sets the blurred drawable on img_blurry itself.
                            Blurry.with(activity).radius(3).sampling(8)
                                .color(Color.argb(100, 255, 255, 255))
                                .async().from(bitmap).into(activity.img_blurry);
                        }
                        // indexList was filled in onCreate before the first message could run, so
                        // the adapter gets complete cards.
                        activity.loadingDialog.dismiss();
                        activity.hand_answer_all.setBackgroundColor(Color.parseColor("#f3f5fe"));
                        activity.adapter = new HandAnswerAdapter(activity, activity.indexList);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                        activity.indexRecycler.setLayoutManager(layoutManager);
                        activity.indexRecycler.setAdapter(activity.adapter);
                        activity.textNavTitle.setText(R.string.hand_answer_title);
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Steps 0, 1 and 2 map to the second, third and fourth subtitles; the first is set in onCreate
     * before the chain starts. Any other value leaves the subtitle unchanged.
     */
    private void showLoadingStep(int current) {
        switch (current) {
            case 0:
                loadingDialog.setSubtitle(R.string.loading_view_sign_two);
                break;
            case 1:
                loadingDialog.setSubtitle(R.string.loading_view_sign_three);
                break;
            case 2:
                loadingDialog.setSubtitle(R.string.loading_view_sign_four);
                break;
        }
    }

    private HandAnswerInfo loadAnswerInfo() {
        // Gson.fromJson returns null for null or empty input, and populateIndexList treats that as
        // no texts.
        String handStr = SharedPrefs.getString(this, "handAnswer");
        Gson gson = new Gson();
        return gson.fromJson(handStr, HandAnswerInfo.class);
    }

    private void populateIndexList() {
        indexList = new ArrayList<>();
        indexList.add(new HandAnswerIndex("Love", 0, "", R.drawable.icon_love));
        indexList.add(new HandAnswerIndex("Wealth", 0, "", R.drawable.icon_wealth));
        indexList.add(new HandAnswerIndex("Health", 0, "", R.drawable.icon_health));
        indexList.add(new HandAnswerIndex("Life", 0, "", R.drawable.icon_life));
        // Four passes match the four cards added above, in order Love, Wealth, Health, Life.
        for (int i = 0; i < 4; i++) {
            int score = new Random().nextInt(maxScore);
            // nextInt(100) gives 0 to 99; modulo 31 folds that to 0 to 30, and adding 70 gives 70
            // to 100. For example, 45 % 31 = 14, and 14 + 70 = 84.
            indexList.get(i).setIndexNum(score % (maxScore - minScore + 1) + minScore);
        }
        HandAnswerInfo handAnswerInfo = loadAnswerInfo();
        if (handAnswerInfo != null) {
            Random random = new Random();
            // Each category list must hold at least 15 entries, because nextInt(15) picks an index
            // from 0 to 14. A shorter list throws IndexOutOfBoundsException, and a null list
            // throws NullPointerException.
            indexList.get(0).setAbstractx(handAnswerInfo.getLove().get(random.nextInt(15)));
            indexList.get(1).setAbstractx(handAnswerInfo.getWealth().get(random.nextInt(15)));
            indexList.get(2).setAbstractx(handAnswerInfo.getHealth().get(random.nextInt(15)));
            indexList.get(3).setAbstractx(handAnswerInfo.getLife().get(random.nextInt(15)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_answer);
        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this);
        // The dialog is shown before the list is built and stays until message 3 dismisses it
        // about four seconds later.
        loadingDialog.show();
        loadingDialog.setTitle(R.string.loading_view_title);
        loadingDialog.setSubtitle(R.string.loading_view_sign_one);
        // start to send loading message after 1s
        handler.sendEmptyMessageDelayed(0, 1000);
        populateIndexList();

        // Registering with LocalBroadcastManager means only broadcasts sent inside this app's
        // process reach the receiver; onDestroy unregisters it.
        premiumReceiver = new PremiumReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("be_premium");
        LocalBroadcastManager.getInstance(this).registerReceiver(premiumReceiver, filter);
    }

    private class PremiumReceiver extends BroadcastReceiver{
        /**
         * Before message 3 the adapter is null and the overlay has not been shown, so the
         * broadcast is ignored; message 3 then checks isPremium on its own.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // hide blur effect, show result
            if (adapter != null){
                rela_blurry.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.result_show_result)
    public void onClickShowResult(){
        VipManager.getInstance(this).openVipPage(this, 9);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps a late "be_premium" broadcast away from views the activity is
        // tearing down.
        if (premiumReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(premiumReceiver);
        // "first_result" is sent only when the user is premium at the moment this screen is
        // destroyed, including after upgrading here.
        if (VipManager.getInstance(this).isPremium())
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("first_result"));
        super.onDestroy();
    }

    @OnClick(R.id.btn_nav_back)
    public void onViewClicked() {
        finish();
    }
}
