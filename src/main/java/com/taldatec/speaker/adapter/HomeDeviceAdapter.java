/*
 * Fills the home screen's device list from DeviceItemInfo rows. Each row reuses a recycled view
 * when one is given. Type 1 shows the device name and a connected or not-connected label, and any
 * other type shows the add-device text with the state label hidden.
 */
package com.taldatec.speaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.entity.DeviceItemInfo;

import java.util.List;

/**
 * 首页设备列表：type 1 的行显示设备名和连接状态，type 0 的行为添加设备
 */
public class HomeDeviceAdapter extends BaseAdapter {

    private List<DeviceItemInfo> deviceItemInfoList;
    private Context context;

    public HomeDeviceAdapter(List<DeviceItemInfo> deviceItemInfoList, Context context) {
        this.deviceItemInfoList = deviceItemInfoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return deviceItemInfoList.size();
    }

    @Override
    public DeviceItemInfo getItem(int position) {
        return deviceItemInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_device, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.item_device_name);
        TextView tvState = (TextView) convertView.findViewById(R.id.item_device_state);
        DeviceItemInfo deviceItemInfo = getItem(position);
        if (deviceItemInfo.getType() == 1) {
            tvName.setText(deviceItemInfo.getName());
            // Both branches set the state label's visibility, because a recycled view may come
            // from a row of the other type.
            tvState.setVisibility(View.VISIBLE);
            tvState.setText(deviceItemInfo.isConnect() ? "已连接" : "未连接");
        } else {
            tvName.setText("+ 添加新设备");
            tvState.setVisibility(View.GONE);
        }
        return convertView;
    }
}
