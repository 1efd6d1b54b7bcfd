/*
 * Title bar that inflates its layout into itself and offers setters for the title text, for the
 * back icon's visibility and click listener, and for the save button's visibility and click
 * listener. Callers supply all behavior through these setters, and the bar keeps no state beyond
 * its three child references.
 */
package com.taldatec.speaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldatec.speaker.R;

public class CommonTitle extends RelativeLayout {

    private TextView textView;
    private ImageView ivBack;
    private Button bt_save;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.home_common_title,this);
        textView = (TextView) root.findViewById(R.id.home_tv_title);
        ivBack = (ImageView) root.findViewById(R.id.home_iv_back);
        bt_save = (Button) root.findViewById(R.id.common_title_bt_save);
    }

    public void setTitle(String title){
        textView.setText(title);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setIvBackVisible(int visible) {
        ivBack.setVisibility(visible);
    }
    public int getIvBackVisible() {
       return ivBack.getVisibility();
    }

    public void setIvBackClickListener(OnClickListener ivBackClickListener) {
        ivBack.setOnClickListener(ivBackClickListener);
    }
    public void setSaveButtonClickListener(OnClickListener saveButtonClickListener) {
        bt_save.setOnClickListener(saveButtonClickListener);
    }
    public void setSaveButtonVisible(int visible) {
        bt_save.setVisibility(visible);
    }

    /**
     * No layout is inflated here, so the child fields stay null when this constructor is used.
     */
    public CommonTitle(Context context) {
        super(context);
    }

}
