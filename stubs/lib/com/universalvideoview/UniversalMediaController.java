/* Stand-in for the UniversalVideoView library's UniversalMediaController (com.universalvideoview),
 * written for this project: a plain control bar over the video with a play/pause button, a status
 * text (loading / error) and a full-screen button, driving the UniversalVideoView it is set on. */
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UniversalMediaController extends FrameLayout {

    private UniversalVideoView videoView;
    private final TextView playButton;
    private final TextView statusText;
    private final TextView scaleButton;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library's controller, this bar has no seek bar, time labels or title, and it
        // never hides itself after a timeout.
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.argb(128, 0, 0, 0));
        playButton = addText(bar, "播放", 0);
        statusText = addText(bar, "", 1);
        scaleButton = addText(bar, "全屏", 0);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.setFullscreen(!videoView.isFullscreen());
                }
            }
        });
    }

    private TextView addText(LinearLayout bar, String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        bar.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    void setVideoView(UniversalVideoView view) {
        videoView = view;
    }

    void showLoading() {
        statusText.setText("加载中...");
    }

    void hideLoading() {
        statusText.setText("");
    }

    void showError() {
        statusText.setText("无法播放此视频");
        playButton.setText("播放");
    }

    void showPlaying(boolean playing) {
        playButton.setText(playing ? "暂停" : "播放");
    }

    void showFullscreen(boolean full) {
        scaleButton.setText(full ? "退出全屏" : "全屏");
    }
}
