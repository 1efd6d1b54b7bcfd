/*
 * Base for home-page fragments that casts the host context to BaseHomeListener on attach, so
 * subclasses can call back into the hosting screen to show or hide the bottom bar and to report
 * title-bar taps.
 */
package com.taldatec.speaker.fragment.base;

import android.content.Context;

public class BaseHomeFragment extends LazyFragment {
    protected BaseHomeListener baseHomeListener=null;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement BaseHomeListener.
        setBaseHomeListener((BaseHomeListener) context);
    }

    public interface BaseHomeListener{
        /**
         *  设置底部导航条显示或隐藏
         */
        void setBottomBarVisible(int visibility);
        /**
         * 左上角点击事件
         * @param prefix 点击事件前缀
         */
        void leftTopEventListener(String prefix);
        /**
         * 右上角语音唤醒处理
         */
        void waveRightTopClicked();

    }

    public void setBaseHomeListener(BaseHomeListener baseHomeListener) {
        this.baseHomeListener = baseHomeListener;
    }
}
