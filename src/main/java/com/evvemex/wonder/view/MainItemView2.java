/*
 * A vertical grid cell like MainItemView, but with a video player where the icon would be. The
 * constructor inflates and binds the title and a TextureVideoPlayer. setTitle fills the text, and
 * setVideoUrl hands a list of video URIs to the player.
 */
package com.evvemex.wonder.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvemex.wonder.R;

import java.util.List;

/**
 * 首页宫格布局
 */

public class MainItemView2 extends LinearLayout {

    /** 标题文案 */
    @BindView(R.id.main_item_title)
    TextView mTextViewTitle;
    @BindView(R.id.videoPlayer)
    TextureVideoPlayer videoPlayer;

    public MainItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_main_item2, this, true);
        ButterKnife.bind(this);
    }

    /**
     * 主页 文本
     * @param title 文本
     */
    public void setTitle(String title)
    {
        this.mTextViewTitle.setText(title);
    }

    public void setVideoUrl(List<Uri> paths){
        // Passes the list to setPlaylist, which releases any current player and starts from the
        // first URI. Playback waits until the player's surface is ready.
        this.videoPlayer.setPlaylist(paths);
    }

}
