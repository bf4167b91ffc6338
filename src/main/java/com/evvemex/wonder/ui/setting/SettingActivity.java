/*
 * Settings screen that lists four rows in a RecyclerView and acts on taps. onCreate binds the
 * layout, sets a vertical list with dividers, and registers this activity as the adapter's click
 * listener. SettingAdapter reports the tapped row's number to onItemClick, which opens the premium
 * page, a terms or policy page in BrowserActivity, or a feedback email. The numbers in the switch
 * must match the order in which SettingViewHolder.bind assigns row titles.
 */
package com.evvemex.wonder.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.manager.DeviceIds;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.setting.adapter.DividerItemDecoration;
import com.evvemex.wonder.ui.setting.adapter.SettingAdapter;
import com.evvemex.wonder.util.AppUtils;

public class SettingActivity extends BaseActivity implements SettingAdapter.OnSettingItemClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private SettingAdapter adapter;

    @OnClick(R.id.navigation_close)
    public void onClickClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must come after setContentView so mRecyclerView can be found in the inflated layout.
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));
        adapter = new SettingAdapter(this);
        // The listener is registered before the adapter is attached, so every row tap reaches
        // onItemClick.
        adapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(int position) {
        String title;
        String url;
        switch (position) {
            case 0:
                // Hands off to VipManager and returns, so the browser launch below is skipped.
                VipManager.getInstance(this).openVipPage(this, 5);
                return;
            case 1:
                title = getString(R.string.setting_term_title);
                url = "https://app.example/terms-of-use";
                break;
            case 2:
                title = getString(R.string.setting_policy_title);
                url = "https://app.example/privacy-policy";
                break;
            case 3:
                sendFeedbackEmail();
                return;
            // Unknown positions return early; only cases 1 and 2 reach the launch below, each with
            // both title and url assigned.
            default:
                return;
        }

        BrowserActivity.start(this, title, url);
    }

    /**
     * ACTION_SENDTO with a mailto address limits handlers to mail apps. The subject is the app
     * name in brackets, and the body lists package, version, device id, model and OS release, one
     * per line. If no app can handle it, startActivity throws and the catch shows a toast with the
     * address instead.
     */
    public void sendFeedbackEmail() {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@app.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format("[%s]Feedback", AppUtils.getAppName(this)));
            intent.putExtra(Intent.EXTRA_TEXT, "package:" + getPackageName() + "\n" +
            "version:" + AppUtils.getVersionName(this) + "\n" +
            "uid:" + DeviceIds.getDeviceId(this) + "\n" +
            "model:" + Build.MODEL + "\n" +
            "sdk:" + Build.VERSION.RELEASE + "\n\n");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, String.format("No mail client found, please contact us at %s", "feedback@app.example"), Toast.LENGTH_LONG).show();
        }
    }
}
