/*
 * Title bar that inflates its layout into itself and hands its search icon, animation image and
 * title text views to callers through getters, so callers set listeners, images and text directly
 * on those views.
 */
package com.taldatec.speaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldatec.speaker.R;

/*首页的Title（带有搜索功能）*/
public class SearchTitle extends RelativeLayout {

    private ImageView iv_search;
    private TextView tv_title;
    private ImageView iv_animal;

    public SearchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the inflated views to the bar, and the returned root is
        // the bar itself.
        View root = LayoutInflater.from(context).inflate(R.layout.home_search_title,this);
        iv_search = (ImageView) root.findViewById(R.id.home_search_icon_down);
        iv_animal = (ImageView) root.findViewById(R.id.animationIV);
        tv_title = (TextView) root.findViewById(R.id.home_tv_title);
    }


    /**
     * Skips inflation, so all three getters return null after this constructor.
     */
    public SearchTitle(Context context) {
        super(context);
    }
    public void setSearchImageResourceId( int resourceId){
        iv_search.setImageResource(resourceId);
    }

    public ImageView getIvSearch() {
        return iv_search;
    }

    public ImageView getIvAnimal() {
        return iv_animal;
    }

    public TextView getTv_title() {
        return tv_title;
    }
}
