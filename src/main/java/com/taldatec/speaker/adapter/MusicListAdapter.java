/*
 * Shows entries of the speaker's render-playlist message as rows of title and singer, using the
 * first subtitle as the singer. Positions map straight onto the given list, and a recycled row
 * view is reused when one is available.
 */
package com.taldatec.speaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.taldatec.speaker.R;

import java.util.List;

/**
 * 播放列表弹窗的适配器：每行歌名和歌手
 */
public class MusicListAdapter extends BaseAdapter {

    private List<RenderPlayListMessage.ListItem> listItems;
    private Context context;

    public MusicListAdapter(List<RenderPlayListMessage.ListItem> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public RenderPlayListMessage.ListItem getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false);
        }
        // Both text views are set for every row, so a recycled view never keeps the previous
        // song's text; a null title or subtitle shows as empty text.
        RenderPlayListMessage.ListItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_music_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.item_music_singer)).setText(item.getTitleSubtext1());
        return convertView;
    }
}
